/*
 * Holds one comment as received, plus two pieces of UI state: whether its button group is open and
 * its translated text. The constructor sets the data fields, and no setters change them.
 * transContext and isOpenBtnGroup start as "" and false and change through their setters. Being
 * Serializable, the object can travel in an Intent or Bundle.
 */
package com.cydetra.globalfriend_new.util;

import java.io.Serializable;

public class SocialCommentData implements Serializable{
	
	private String commentSeq;
	private String cownSeq;
	private String cownBnlt;
	private String cownNicNm;
	private String cownUrl;
	private String corgLngCd;
	private String creDate;
	private String context;
	private boolean isOpenBtnGroup;
	private String transContext;
	/**
	 * The "0" initialiser is always overwritten, because the only constructor assigns emoNum.
	 */
	private String emoNum = "0";
	
	/**
	 * Argument order differs from field order: language code, text and date come before nickname,
	 * cownBnlt and URL, so callers must follow this signature.
	 */
	public SocialCommentData (String commentSeq, String cownSeq, String corgLngCd, String context, String creDate, String cownNicNm, String cownBnlt, String conwUrl, String emoNum)
	{
		this.commentSeq = commentSeq;
		this.cownSeq = cownSeq;
		this.corgLngCd = corgLngCd;
		this.context = context;
		this.creDate = creDate;
		this.cownNicNm = cownNicNm;
		this.cownBnlt = cownBnlt;
		this.transContext = "";
		this.cownUrl = conwUrl;
		this.isOpenBtnGroup = false;
		this.emoNum = emoNum;
	}
	
	public String getEmoNum(){
		return emoNum;
	}
	
	public boolean isOpenBtnGroup(){
		return isOpenBtnGroup;
	}
	
	public void setOpenBtnGroup(boolean isOpen){
		this.isOpenBtnGroup = isOpen;
	}
	
	public String getCownUrl(){
		return cownUrl;
	}
	
	public String getCommentSeq(){
		return commentSeq;
	}
	public String getCownSeq(){
		return cownSeq;
	}
	public String getCorgLngCd(){
		return corgLngCd;
	}
	public String getContext(){
		return context;
	}
	public String getCreDate(){
		return creDate;
	}
	public String getCownNicNm(){
		return cownNicNm;
	}
	public String getCownBnlt(){
		return cownBnlt;
	}
	
	public String getTransContext(){
		return transContext;
	}
	
	public void setTransContext(String transText){
		this.transContext = transText;
	}

}
