/*
 * Reads a table of string rows by index: column 0 is parsed as a number, column 1 is returned as
 * text.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

public class EmoData {
	String[][] imgNum;
	
	public EmoData(String[][] imgNum) {
		this.imgNum = imgNum;
	}
	
	/**
	 * Returns 0 when the cell is not an integer or the row index is out of range.
	 */
	public int getEmo(int position) {
		int img = 0;
		try {
			img = Integer.parseInt(imgNum[position][0]);
		} catch (Exception e) {}
		return img;
	}
	
	public String getNum(int position) {
		return imgNum[position][1];
	}
}
