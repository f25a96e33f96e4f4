package com.cydetra.globalfriend_new.activity.chat.client;

/**
 * One chat message, sent or received. The constructor normalizes the send and translation flags.
 */
public class ChatData {
	private String type;
	/**
	 * The default of 1 is always overwritten by the constructor.
	 */
	private int user = 1;
	private String mySEQ;
	private String otherSEQ;
	private String deviceDate;
	private String date;
	private String nickName;
	private String message;
	private String transMessage;
	private String fileImgUrl;
	private String imgSeq;	
	private int oImgWidth;
	private int oImgHeight;
	private boolean isRead;
	private boolean isSend;
	private boolean translation;
	
	public ChatData(String type, int user, String mySEQ, String otherSEQ, String deviceDate, String date, String nickName, boolean isRead, boolean isTranslation, String message, String transMessage, String fileImgUrl, String imgSeq, int oImgWidth, int oImgHeight, boolean isSend){
		this.type = type;
		this.user = user;
		this.mySEQ = mySEQ;
		this.otherSEQ = otherSEQ;
		this.deviceDate = deviceDate;
		this.date = date;
		this.nickName = nickName;
		this.isRead = isRead;
		this.message = message;
		this.transMessage = transMessage;
		this.fileImgUrl = fileImgUrl;
		this.imgSeq = imgSeq;
		this.oImgWidth =oImgWidth;
		this.oImgHeight =oImgHeight;
		this.translation = isTranslation;
		
		// Only user 1 keeps the given send flag. Any other user value is stored as already sent.
		if(user == 1){
			this.isSend = isSend;
		}else{ //전송 완료 처리
			this.isSend = true;
		}
		
		// The isTranslation argument only takes effect for type "T" with user 2. For example, type
		// "I" with user 2, or "T" with user 1, is always stored as translated.
		if(!type.equals("T") || user != 2){ // 수신된 텍스트가 아니면 번역된 것으로 처리
			this.translation = true;
		}			
	}
	
	//나의 시퀀스
	public String getMySEQ() {
		return mySEQ;
	}
	
	//상대방 시퀀스
	public String getOtherSEQ() {
		return otherSEQ;
	}
	
	//기기전송시간
	public String getDeviceDate() {
		return deviceDate;
	}
	
	//채팅 타입
	public String getType(){
		return this.type;
	}
	
	//메시지 보낸 사람
	public int getUser() {
		return user;
	}
	
	//메시지 보낸 시간
	public String getDate(){
		return this.date;
	}
	
	//메시지 작성자
	public String getNickName(){
		return nickName;
	}
	
	//읽음 표시
	public boolean isRead(){
		return this.isRead;
	}
	
	//보냄/보내는중 표시
	public boolean isSend(){
		return this.isSend;
	}
	
	//메시지
	public String getMessage(){
		return this.message;
	}
	
	//번역된 메시지
	public String getTransMessage(){
		return this.transMessage;
	}
	
	//img url
	public String getFileImgUrl(){
		return fileImgUrl;
	}
	
	//img seq
	public String getImgSeq(){
		return imgSeq;
	}	
	
	//원본 이미지 너비
	public int getOImgWidth() {
		return oImgWidth;
	}
	
	//원본 이미지 높이
	public int getOImgHeight() {
		return oImgHeight;
	}	
		
	//메시지 번역 되었는지 
	public boolean isTranslation(){
		return this.translation;
	}				
	
	//시간
	public void setDate(String date) {
		this.date = date;
	}	
	
	//메시지 set
	public void setMessage(String msg){
		message = msg;
	}
	
	//번역된 메시지
	public void setTransMessage(String transMsg){
		transMessage = transMsg;
	}	
	
	//읽음 표시
	public void setRead(boolean isRead){
		this.isRead = isRead;
	}
	
	//보냄/보내는중 표시
	public void setSend(boolean isSend){
		this.isSend = isSend;
	}	

	//번역 되었는지
	public void setTranslation(boolean isTranslation) {
		this.translation = isTranslation;
	}
}
