package com.cydetra.globalfriend_new.util;

/**
 * One image of a story: its URL and the width / height the server gave, as text.
 */
public class SocialImageData {

	private String imgUrl;
	private String imgW;
	private String imgH;

	public SocialImageData(String imgUrl, String imgW, String imgH) {
		this.imgUrl = imgUrl;
		this.imgW = imgW;
		this.imgH = imgH;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgW() {
		return imgW;
	}

	public String getImgH() {
		return imgH;
	}
}
