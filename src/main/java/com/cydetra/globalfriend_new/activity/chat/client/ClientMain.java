/*
 * Keeps one shared chat connection to the server and carries messages over it. connectServer
 * starts a daemon ReplyThread that opens a MsgSocket, swaps it in for any old socket and reader,
 * starts a ReadSocketThread and sends JOI. PingThread polls every two seconds and sends HNI once
 * 40 seconds pass without traffic; each send or receive resets pingPreTime. receive handles one
 * incoming ProtocolBean, passing messages and read receipts to the chat screen. onPause tears
 * everything down, and onResume restarts the ping loop and reconnects.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.text.format.DateFormat;
import android.util.Log;

import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ClientMain {
	/**
	 * Created lazily by getInstance and cleared by dispose, so the next getInstance after dispose
	 * builds a new client and a new ping thread.
	 */
	public static ClientMain instance = null;
	private MsgSocket msgSocket = null;
	private ReadSocketThread readThread = null;

	/**
	 * Reconnect attempts that sendHNI may still make while the socket is down; startPing resets it
	 * to 2.
	 */
	private int tryConnect = 2;

	/**
	 * Time of the last accepted connectServer call, used to drop calls that come less than one
	 * second apart.
	 */
	private long connectPreTime = 0;

	private PingThread pingThread = new PingThread();
	/**
	 * Loop flag for PingThread; ReplyThread also checks it, so a connect that finishes after
	 * disconnecServer closes its new socket instead of keeping it.
	 */
	private boolean isPingThread = true;
	/**
	 * Time of the last send or receive; PingThread sends HNI when this is more than 40000 ms old.
	 */
	private long pingPreTime = System.currentTimeMillis();
	/**
	 * Time of the last JOI actually sent, used to drop JOI calls within one second of it.
	 */
	private long joiTime = 0;
	public String myId = null;
	public String otherId = null;

	/**
	 * Building the client starts the keep-alive loop at once, so getInstance alone starts a ping
	 * thread.
	 */
	public ClientMain() {
		startPing();
	}

	public static ClientMain getInstance() {
		if (instance == null)
			instance = new ClientMain();
		return instance;
	}

	/**
	 * Interrupting the old thread makes its sleep throw and end its loop. Without that, two loops
	 * would run side by side. Resetting pingPreTime delays the first HNI by a full 40 seconds.
	 */
	public void startPing() {
		pingPreTime = System.currentTimeMillis();
		if (pingThread != null) pingThread.interrupt();
		pingThread = new PingThread();
		isPingThread = true;
		pingThread.start();

		tryConnect = 2;
	}
	
	/**
	 * Starts a new ping thread, then reconnects only when the socket is down.
	 */
	public void onResume() {
		startPing();
		if (!checkSocketConnect()) connectServer(myId, otherId);
	}
	
	public String getMyId() {
		return myId;
	}
	
	public String getOtherId() {
		return otherId;
	}
	
	/**
	 * Connecting runs off the caller's thread. Calls at 0 ms and 500 ms start one thread, and a
	 * call at 1200 ms starts a second.
	 */
	public void connectServer(String myId, String otherId) {
		if (System.currentTimeMillis() - connectPreTime > 1000) {
			connectPreTime = System.currentTimeMillis();
			ReplyThread thread = new ReplyThread(myId, otherId);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * pingPreTime is updated before the throttle check, so even a rejected JOI delays the next
	 * HNI. Returns false when throttled or when there is no socket; otherwise returns the result
	 * of write.
	 */
	public boolean sendJOI(String myId, String otherId) {
		Log.d("TEST", "SEND JOI");
		pingPreTime = System.currentTimeMillis();
		
		if (System.currentTimeMillis() - joiTime < 1000)
			return false;

		joiTime = System.currentTimeMillis();

		// The ids are kept only when JOI passes the throttle, and later reconnects reuse them.
		this.myId = myId;
		this.otherId = otherId;
		
		ProtocolBean PB = new ProtocolBean("JOI", "1");

		ParameterBean PTB1 = new ParameterBean();
		PTB1.TAG = 1; PTB1.VALUE = myId;
		PB.vParameter.addElement(PTB1);

		ParameterBean PTB2 = new ParameterBean();
		PTB2.TAG = 2; PTB2.VALUE = otherId;
		PB.vParameter.addElement(PTB2);

		boolean bRes = false;
		if (msgSocket != null) bRes = msgSocket.write(PB);
		return bRes;
	}

	/**
	 * If the socket is down, a reconnect is requested but the message is still written to the
	 * current msgSocket at once. When that is null, the method returns false and nothing keeps the
	 * message. Type "P" adds tags 10 to 14 for the image sequence and both size pairs; "V" adds
	 * only tag 10.
	 */
	public boolean sendSNI(String messageType, String inputMsg, String strDT, String imgSeq,
						   String oImgWidth, String oImgHeight, String tImgWidth, String tImgHeight)
	{
		pingPreTime = System.currentTimeMillis();
		if (!checkSocketConnect()) connectServer(myId, otherId);

		ProtocolBean PB = new ProtocolBean("SNI", "1");

		ParameterBean PTB1 = new ParameterBean();
		PTB1.TAG = 3; PTB1.VALUE = messageType;
		PB.vParameter.addElement(PTB1);

		ParameterBean PTB2 = new ParameterBean();
		PTB2.TAG = 4;
		
		String sendMsg = "";
		try {
			// URL encoding turns spaces into '+', and receive reverses it with URLDecoder, so both
			// ends must use this pair.
			sendMsg = URLEncoder.encode(inputMsg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		PTB2.VALUE = sendMsg;
		PB.vParameter.addElement(PTB2);

		ParameterBean PTB3 = new ParameterBean();
		PTB3.TAG = 5; PTB3.VALUE = strDT;
		PB.vParameter.addElement(PTB3);
		
		//이미지 전송인 경우 추가.
		if (messageType.equals("P")) {
			ParameterBean PTB4 = new ParameterBean();
			PTB4.TAG = 10; PTB4.VALUE = imgSeq;
			PB.vParameter.addElement(PTB4);
			ParameterBean PTB5 = new ParameterBean();
			PTB5.TAG = 11; PTB5.VALUE = oImgWidth;
			PB.vParameter.addElement(PTB5);
			ParameterBean PTB6 = new ParameterBean();
			PTB6.TAG = 12; PTB6.VALUE = oImgHeight;
			PB.vParameter.addElement(PTB6);
			ParameterBean PTB7 = new ParameterBean();
			PTB7.TAG = 13; PTB7.VALUE = tImgWidth;
			PB.vParameter.addElement(PTB7);
			ParameterBean PTB8 = new ParameterBean();
			PTB8.TAG = 14; PTB8.VALUE = tImgHeight;
			PB.vParameter.addElement(PTB8);
		} else if (messageType.equals("V")) {
			ParameterBean PTB4 = new ParameterBean();
			PTB4.TAG = 10; PTB4.VALUE = imgSeq;
			PB.vParameter.addElement(PTB4);
		}

		boolean bRes = false;
		if (msgSocket != null) bRes = msgSocket.write(PB);
		return bRes;
	}

	/**
	 * Sends nothing when disconnected; disconnecServer calls this before it closes the socket so
	 * the server is told first.
	 */
	public void sendREI() {
		pingPreTime = System.currentTimeMillis();
		if (!checkSocketConnect())
			return;
		ProtocolBean PB = new ProtocolBean("REI", "1");
		if (msgSocket != null) msgSocket.write(PB);
	}

	/**
	 * Called by PingThread. While the socket is down, each call uses up one tryConnect attempt, so
	 * after two tries no more reconnects happen until startPing resets the count.
	 */
	public void sendHNI() {
		if (checkSocketConnect()) {
			ProtocolBean PB = new ProtocolBean("HNI", "1");
			if (msgSocket != null) msgSocket.write(PB);
		}
		else {
			if (tryConnect > 0) {
				tryConnect--;
				connectServer(myId, otherId);
			}
		}
	}

	/**
	 * Tag 5 echoes the sender's write time, tag 6 is the local time in yyyyMMddkkmmss form (kk is
	 * hour 1 to 24), and tag 7 is "A", the same receipt type that receive acts on.
	 */
	public boolean sendSRR(String receiveTime) {
		if (!checkSocketConnect())
			return false;
		ProtocolBean PB = new ProtocolBean("SRR", "2");

		String strDT = android.text.format.DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();  // 20120522103001

		ParameterBean PTB1 = new ParameterBean();
		PTB1.TAG = 5; PTB1.VALUE = receiveTime;
		PB.vParameter.addElement(PTB1);

		ParameterBean PTB2 = new ParameterBean();
		PTB2.TAG = 6; PTB2.VALUE = strDT;
		PB.vParameter.addElement(PTB2);

		ParameterBean PTB3 = new ParameterBean();
		PTB3.TAG = 7; PTB3.VALUE = "A";
		PB.vParameter.addElement(PTB3);

		boolean bRes = false;
		if (msgSocket!= null) bRes = msgSocket.write(PB);
		return bRes;
	}

	public boolean checkSocketConnect() {
		return msgSocket != null && msgSocket.isConnected();
	}

	/**
	 * For SNI, a P or V message uses its decoded text as the image URL. The message is added only
	 * when checkKeyData accepts its write time, but SRR is sent either way, even with no chat
	 * screen open. An SRR of type "A" marks messages read by write time, and EOF shows the exit
	 * popup.
	 */
	public void receive(ProtocolBean recvPB) {
		try {
			pingPreTime = System.currentTimeMillis();
			
			String opCode = recvPB.H_OPCODE;
			Log.d("TEST", "RECEIVE : " + opCode);
			
			if (opCode.equals("SNI")) {
				Log.d("TEST", "decodeMsg1 : " + recvPB.P_MSGTEXT);
				String decodeMsg = URLDecoder.decode(recvPB.P_MSGTEXT, "UTF-8");
				Log.d("TEST", "decodeMsg2 : " + decodeMsg);
				
				String imgUrl = "";
				String type = recvPB.P_MSGTYPE;
				if (type.equals("P")) {
					imgUrl = decodeMsg;
				} else if (type.equals("V")) {
					imgUrl = decodeMsg;
				}
				
				String wrttime = recvPB.P_WRTTIME;
				
				String imgSeq = recvPB.P_IMGSEQ;
				String oImgWidth = recvPB.P_OIMGWIDTH;
				String oImgHeight = recvPB.P_OIMGHEIGHT;
				int iWidth = 0;
				int iHeight = 0;
				// Missing or non-numeric sizes, as in text messages, leave the image size at 0 by
				// 0.
				try {
					iWidth = Integer.parseInt(oImgWidth);
					iHeight = Integer.parseInt(oImgHeight);
				} catch (Exception e) {}
				
				boolean dataCheck = false;
				if (ChatRoomActivity.getInstance() != null)
					dataCheck = ChatRoomActivity.getInstance().checkKeyData(wrttime);
		    	if( dataCheck ) {
		    		String deviceDate = getNowTime();
		    		ChatData chatData = new ChatData(type, 2, Const.user_seq, Const.otherSEQ, deviceDate, wrttime, Const.otherNickName, true, false, decodeMsg, "", imgUrl, imgSeq, iWidth, iHeight, true);
		    		
		    		if (ChatRoomActivity.getInstance() != null)
		    			ChatRoomActivity.getInstance().addMessage(chatData, true);
		    	}
				sendSRR(recvPB.P_WRTTIME);
			} else if (opCode.equals("SRR")) {
				String rcvType = recvPB.P_RCVTYPE;
				if (rcvType.equals("A")) {
					String wrtTime = recvPB.P_WRTTIME;
					if (ChatRoomActivity.getInstance() != null)
						ChatRoomActivity.getInstance().checkReadData(wrtTime);
				}
			} else if (opCode.equals("JOR")) {
			} else if (opCode.equals("EOF")) {
				if (ViewPager_3.getInstance() != null)
					ViewPager_3.getInstance().showExitPopup();
			}
		} catch (UnsupportedEncodingException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends milliseconds padded to three digits to the seconds-precision stamp. For example, 7
	 * ms becomes "007", 45 becomes "045" and 123 stays "123", giving 17 digits.
	 */
	private String getNowTime() {
		String strDT = android.text.format.DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();  // 20120522103001

		GregorianCalendar cal = new GregorianCalendar();
		int milliscond = cal.get(Calendar.MILLISECOND);
		String sMilliscond = ""+milliscond;
		if (milliscond < 10) {
			sMilliscond = "00" + milliscond;
		} else if (milliscond < 100) {
			sMilliscond = "0" + milliscond;
		}
		strDT = strDT + sMilliscond;

		return strDT;
	}

	public void onPause() {
		disconnecServer();
	}

	/**
	 * REI goes out while the socket is still open. The reader is disposed before the socket it
	 * reads is closed. Clearing isPingThread ends the ping loop and makes any ReplyThread still
	 * connecting throw away its socket.
	 */
	private void disconnecServer() {
		sendREI();
		if (readThread != null) {
			readThread.dispose();
			readThread = null;
		}
		if (msgSocket != null) {
			msgSocket.close();
			msgSocket = null;
		}
		isPingThread = false;
		if (pingThread != null) {
			pingThread.interrupt();
			pingThread = null;
		}
	}

	public void dispose() {
		disconnecServer();
		instance = null;
	}

	/**
	 * Keeps the ids given at request time; any connect failure is printed and not retried here.
	 */
	class ReplyThread extends Thread {
		String myId = "";
		String otherId = "";
		public ReplyThread(String myId, String otherId) {
			this.myId = myId;
			this.otherId = otherId;
		}
		public void run() {
			try {
				Log.d("TEST", "connectServer run");
				MsgSocket socket = new MsgSocket(Const.CHAT_IP, 10800);
				if (!isPingThread) {
					socket.close();
					return;
				}
				// The old reader and socket are shut before the swap, so only one reader runs on
				// the live socket.
				if (readThread != null) {
					readThread.dispose();
					readThread = null;
				}
				if (msgSocket != null) msgSocket.close();
				msgSocket = socket;

				if (msgSocket.isConnected()) {
					readThread = new ReadSocketThread(msgSocket);
					readThread.start();
					// JOI can still be dropped here if another JOI went out within the last
					// second.
					sendJOI(myId, otherId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class PingThread extends Thread {
		String myId = "";
		String otherId = "";

		/**
		 * Checking every 2 seconds means HNI goes out between 40 and about 42 seconds after the
		 * last activity; an interrupt ends the loop quietly.
		 */
		public void run() {
			try {
				while (isPingThread) {
					if (System.currentTimeMillis() - pingPreTime > 40000) {
						pingPreTime = System.currentTimeMillis();
						sendHNI();
					}
					sleep(2000);
				}
			} catch( InterruptedException e ) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
