package com.cydetra.globalfriend_new.activity.chat.client;

/**
 * One row of the chat room list. Every field is a String, including the unread count, so callers
 * parse it themselves.
 */
public class ChatListData {
	private String userSeq;
	private String favorCD;
	private String nickName;
	private String natCD;
	private String imgUrl;
	private String wrtTime;
	private String unReadCnt;
	private String msgText;
	private String lngCD;
	private String listType;
	private String timeCD;
	
	/**
	 * @param userSeq : 내 unique seq
	 * @param favorCD : 즐겨찾기 여부
	 * @param nickName : 상대방 닉네임
	 * @param imgUrl : 프로필 사진
	 * @param wrtTime : 채팅중 마지막 날짜
	 * @param unReadCnt : 안 읽은 채팅 수
	 * @param msgText : 최종 채팅 내용
	 * @param lngCD : 상대방이 선택한 언어
	 */
	
	public ChatListData(String userSeq, String favorCD
						, String nickName, String natCD, String imgUrl, String wrtTime
						, String unReadCnt, String msgText, String lngCD, String listType, String timeCD)
	{
		// Values are stored exactly as given. Only wrtTime, msgText and timeCD can change after
		// construction.
		this.userSeq = userSeq;
		this.favorCD = favorCD;
		this.nickName = nickName;
		this.natCD = natCD;
		this.imgUrl = imgUrl;
		this.wrtTime = wrtTime;
		this.unReadCnt = unReadCnt;
		this.msgText = msgText;
		this.lngCD = lngCD;
		this.listType = listType;
		this.timeCD = timeCD;
	}
	
	public String getListType() {
		return listType;
	}
	
	//user seq
	public String getUserSeq() {
		return userSeq;
	}	
	//즐겨찾기 여부
	public String getFavorCD() {
		return favorCD;
	}	
	//상대방 닉네임
	public String getNickName() {
		return nickName;
	}
	
	//국가 구분
	public String getNatCD() {
		return natCD;
	}
	//프로필 사진
	public String getImgUrl() {
		return imgUrl;
	}
	//채팅중 마지막 날짜
	public String getWrtTime() {
		return wrtTime;
	}
	//안 읽은 채팅 수
	public String getUnReadCnt() {
		return unReadCnt;
	}
	//최종 채팅 내용
	public String getMsgText() {
		return msgText;
	}
	
	//상대방이 선택한 언어
	public String getLngCD() {
		return lngCD;
	}
	
	//마지막 채팅 보낸 시간 set
	public void setWrtTime(String wrtTime)
	{
		this.wrtTime = wrtTime;
	}
	
	//최종 채팅 내용 set
	public void setMsgText(String msgText)
	{
		this.msgText = msgText;
	}
	
	//시간 편집 get
	public String getTimeCD()
	{
		return timeCD;
	}
	
	//시간 편집 set
	public void setTimeCD(String timeCD) {
		this.timeCD = timeCD;
	}	
}
