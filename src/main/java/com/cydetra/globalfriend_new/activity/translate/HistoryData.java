/*
 * Holds one translation history row as parsed from the history reply: the two language names, the
 * two texts, the server's sequence value and the row's index. AutoTranslateFragment builds these
 * objects, and the list adapter's views carry them as tags for the copy actions.
 */
package com.cydetra.globalfriend_new.activity.translate;

/**
 * 번역 히스트리 데이터
 *
 */
public class HistoryData {
	
	// 원본 국가이름
	private String originalCountry;
	// 원본 텍스트
	private String originalText;
	// 번역 국가이름
	private String transCountry;
	// 번역 텍스트
	private String transText;
	
	/**
	 * The server's HISTSEQ value, kept as the string received.
	 */
	private String seq;
	
	/**
	 * Index of the row in the reply's CONTENT array at parse time, starting from 0.
	 */
	private int position;
	
	public HistoryData(String originalCountry, String originalText,
			String transCountry, String transText, String seq, int position) {
		
		this.originalCountry = originalCountry;
		this.originalText = originalText;
		this.transCountry = transCountry;
		this.transText = transText;
		this.seq = seq;
		this.position = position;
	}
	
	public String getOriginalCountry() {
		return originalCountry;
	}
	public void setOriginalCountry(String originalCountry) {
		this.originalCountry = originalCountry;
	}
	public String getOriginalText() {
		return originalText;
	}
	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}
	public String getTransCountry() {
		return transCountry;
	}
	public void setTransCountry(String transCountry) {
		this.transCountry = transCountry;
	}
	public String getTransText() {
		return transText;
	}
	public void setTransText(String transText) {
		this.transText = transText;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
