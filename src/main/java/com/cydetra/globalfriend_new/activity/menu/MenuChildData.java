/*
 * Plain holder for one menu entry: a title, an explanation text and a new flag.
 */
package com.cydetra.globalfriend_new.activity.menu;

public class MenuChildData {
	private String title = "";
	private String explanation = "";
	private boolean isNew = false;
	
	/**
	 * The first argument becomes the explanation and the second the title; isNew always starts
	 * false.
	 */
	public MenuChildData(String words, String title) {
		this.explanation = words;
		this.title = title;
		this.isNew = false;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getExplanation() {
		return explanation;
	}
	
	public boolean isNew() {
		return isNew;
	}
	
	public void setExplanation(String words) {
		this.explanation = words;
	}
	
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
}
