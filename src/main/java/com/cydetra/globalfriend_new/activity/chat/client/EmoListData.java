/*
 * Read-only holder for one emoticon entry: its number, URL and page number, all kept as strings.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

public class EmoListData {
	private String emoNum = "";
	private String emoUrl = "";
	private String pageNo = "";
	
	public EmoListData(String emoNum, String emoUrl, String pageNo) {
		this.emoNum = emoNum;
		this.emoUrl = emoUrl;
		this.pageNo = pageNo;
	}
	
	public String getEmoNum() {
		return emoNum;
	}
	
	public String getEmoUrl() {
		return emoUrl;
	}
	
	public String getPageNo() {
		return pageNo;
	}
}
