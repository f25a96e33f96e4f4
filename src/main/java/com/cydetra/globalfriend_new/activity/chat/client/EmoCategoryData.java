/*
 * Mutable holder pairing an emoticon category code with its URL string; both fields start empty
 * until the constructor or setters fill them.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

public class EmoCategoryData {
	private String emoCode = "";
	private String emoCodeUrl = "";
	
	public EmoCategoryData(String emoCode, String emoCodeUrl) {
		this.emoCode = emoCode;
		this.emoCodeUrl = emoCodeUrl;
	}
	
	public String getEmoCode() {
		return emoCode;
	}
	
	public void setEmoCode(String emoCode) {
		this.emoCode = emoCode;
	}
	
	public String getEmoCodeUrl() {
		return emoCodeUrl;
	}
	
	public void setEmoCodeUrl(String emoCodeUrl) {
		this.emoCodeUrl = emoCodeUrl;
	}
}
