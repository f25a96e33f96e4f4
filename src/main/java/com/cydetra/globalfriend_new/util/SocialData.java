/*
 * Holds one feed post: author, text, counts, media, its comments and UI state. Counts are kept as
 * Strings, and addCommentCnt and removeCommentCnt parse, adjust and write them back. Either method
 * leaves the value unchanged when it is not an integer. transContext and isOpenBtnGroup start as
 * "" and false and hold UI state that is set later. The comment and image lists are stored by
 * reference, so changes made through the getters or by whoever built them show up in this object.
 */
package com.cydetra.globalfriend_new.util;

import java.util.ArrayList;

public class SocialData {

	private String blogSeq;
	private String bOwnSeq;
	private String bOwnNickName;
	private String bOwnImgUrl;
	private String orgLnCd;
	private String context;
	/**
	 * Trimmed when set by the constructor, but stored exactly as given by setLikeCnt.
	 */
	private String likeCnt;
	private String bnlt;
	private String commentCnt;
	private String wrtDate;
	private String showType;
	/**
	 * Filled from the constructor's isLikeClick argument and read and written through getVoteCnt
	 * and setVoteCnt.
	 */
	private String isLikeClick;
	private String transContext;
	private String voiceUrl;
	private String voiceSec;
	private ArrayList<SocialCommentData> arrayCommentContent;
	private ArrayList<SocialImageData> arrImgData;
	private boolean isOpenBtnGroup;
	/**
	 * These "" defaults matter only for the no-argument constructor, because the full constructor
	 * overwrites them.
	 */
	private String movFileNm            = "";
	private String thumType             = "";
	private String emoNumMain;
	private String linkUrl;
	
	/**
	 * Leaves every object field null except movFileNm and thumType, which start as "".
	 */
	public SocialData(){
		
	}
	
	/**
	 * upCnt is stored trimmed as likeCnt, so it must not be null.
	 */
	public SocialData(String blogSeq, String bOwnSeq, String bOwnNickName,
			String bOwnImgUrl, String orgLnCd, String context, String upCnt,
			String downCnt, String bnlt, String commentCnt, String wrtDate,
			String showType, String isLikeClick,
			ArrayList<SocialCommentData> arrayCommentcontent, String voiceSec,
			String voiceUrl, ArrayList<SocialImageData> arrImgData,
			String latitude, String longitude, String sMovFileNm, String sThumType, String emoNumMain, String linkUrl)
			{
		
		this.blogSeq = blogSeq;
		this.bOwnSeq = bOwnSeq;
		this.bOwnNickName = bOwnNickName;
		this.bOwnImgUrl = bOwnImgUrl;
		this.orgLnCd = orgLnCd;
		this.context = context;
		this.likeCnt = upCnt.trim();
		this.bnlt = bnlt;
		this.commentCnt = commentCnt;
		this.wrtDate = wrtDate;
		this.showType = showType;
		this.arrayCommentContent = arrayCommentcontent;
		this.isLikeClick = isLikeClick;
		this.transContext = "";
		this.isOpenBtnGroup = false;
		this.voiceSec = voiceSec;
		this.voiceUrl = voiceUrl;
		this.arrImgData = arrImgData;
		this.movFileNm      = sMovFileNm;
		this.thumType       = sThumType;
		this.emoNumMain     = emoNumMain;
		this.linkUrl        = linkUrl;
	}
	
	public String getLinkUrl()
	{
		return linkUrl;
	}
	
	public String getMovFileNm(){
		return movFileNm;
	}
	
	public void setMoviefileNm(String moviefileNm){
		this.movFileNm = moviefileNm;
	}
	
	public void setArrImgData(ArrayList<SocialImageData> arrImgData){
		this.arrImgData = arrImgData;
	}
	
	public ArrayList<SocialImageData> getArrImgData(){
		return arrImgData;
	}
	
	public String getVoiceSec(){
		return voiceSec;
	}
	
	public String getVoiceUrl(){
		return voiceUrl;
	}
	
	public void setVoiceSec(String voiceSec){
		this.voiceSec = voiceSec;
	}
	
	public void setVoiceUrl(String voiceUrl){
		this.voiceUrl = voiceUrl;
	}
	
	
	public boolean isOpenBtnGroup(){
		return isOpenBtnGroup;
	}
	
	public void setOpenBtnGroup(boolean isOpen){
		this.isOpenBtnGroup = isOpen;
	}
	
	public void setArrComment(ArrayList<SocialCommentData> arrayCommentContent){
		this.arrayCommentContent = arrayCommentContent;
	}

	public String getBlogSeq() {
		return blogSeq;
	}

	public String getbOwnSeq() {
		return bOwnSeq;
	}

	public String getbOwnNickName() {
		return bOwnNickName;
	}

	public String getbOwnImgUrl() {
		return bOwnImgUrl;
	}

	public String getOrgLnCd() {
		return orgLnCd;
	}

	public String getContext() {
		return context;
	}
	
	/**
	 * Writes the context field that getContext returns.
	 */
	public void setContent(String content){
		this.context = content;
	}

	public String getLikeCnt() {
		return likeCnt;
	}
	
	public String getBnlt() {
		// An empty bnlt is rewritten to "0" in the field itself, so later reads also see "0"; a
		// null bnlt throws here.
		if( bnlt.equals("")){
			bnlt = "0";
		}
		return bnlt;
	}

	public String getCommentCnt() {
		return commentCnt;
	}
	
	/**
	 * For example, "7" becomes "8". A null, empty or non-numeric count throws
	 * NumberFormatException, which is swallowed, leaving the field as it was.
	 */
	public void addCommentCnt(){
		try{
			int iComment = Integer.parseInt(commentCnt);
			iComment++;
			commentCnt = "" + iComment;
		}catch(Exception e){
			
		}
	}
	
	/**
	 * For example, "1" becomes "0". Unparsable counts stay as they were, as in addCommentCnt.
	 */
	public void removeCommentCnt(){
		try{
			int iComment = Integer.parseInt(commentCnt);
			iComment--;
			commentCnt = "" + iComment;
		}catch(Exception e){
			
		}
	}
	
	public void setLikeCnt(String upCnt) {
		this.likeCnt = upCnt;
	}
	
	public void setWrtDate(String wData){
		this.wrtDate = wData;
	}
	
	public String getWrtDate(){
		return wrtDate;
	}

	public String getShowType() {
		return showType;
	}

	public String getTransContext() {
		return transContext;
	}

	public void setTransContext(String transText) {
		this.transContext = transText;
	}

	/**
	 * Returns the isLikeClick field, which setVoteCnt also writes.
	 */
	public String getVoteCnt() {
		return isLikeClick;
	}
	
	public void setVoteCnt(String votCnt) {
		this.isLikeClick = votCnt;
	}

	public ArrayList<SocialCommentData> getArrayCommentContent() {
		return arrayCommentContent;
	}
	
	public String getThumType(){
		return thumType;
	}
	
	/**
	 * getEmoNum and setEmoNum both work on emoNumMain.
	 */
	public String getEmoNum(){
		return emoNumMain;
	}
	
	public void setEmoNum(String emoNumMain){
		this.emoNumMain = emoNumMain;
	}
	
	public void setThumType(String thumType){
		this.thumType = thumType;
	}
	
}
