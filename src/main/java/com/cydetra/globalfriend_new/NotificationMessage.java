/*
 * Turns a pending push message saved under "gcmMSG" into navigation, then closes at once without
 * showing any layout. onCreate reads the text and splits off a one-letter code and a payload.
 * routePushMessage stores the payload in a Const field picked by the code. It then asks the live
 * NewMainActivity to open the matching page, or saves the code in Const.pushType and restarts
 * SplashActivity when no main screen exists. Before finishing it removes the notification with
 * notificationId and sets Const.pushEntryFlag to 1.
 */
package com.cydetra.globalfriend_new;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.StringTokenizer;

public class NotificationMessage extends Activity {

	/**
	 * Public and static, so other code can post or cancel the same notification slot with one
	 * shared id.
	 */
	public static int notificationId = 20131010;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setOrientation(this);
		
		//SharedPreferences 에 저장된 gcmMSG 를 읽어 처리함.
		
		NotificationManager NM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// getPreferenceValue returns "" for a missing key, so this one check covers both a missing
		// and an empty message.
		if(getPreferenceValue("gcmMSG").equals("")){
			finish();
		}else{
			String msg = getPreferenceValue("gcmMSG");
			String sendCode = "";
			String sendMessage = "";
			
			
			// Only the text before the first '^' is used; for "C123^extra" the token is "C123".
			StringTokenizer STmessage = new StringTokenizer(msg , "^");
			String dataTmp = "";
			if(STmessage.hasMoreTokens()){
				dataTmp = STmessage.nextToken();
			}
			// The first character is the code and the rest is the payload, so "C123" gives code
			// "C" and message "123".
			sendCode = dataTmp.substring(0, 1);
			
			// Only the seven codes C, B, A, K, L, M and W take a payload; any other code keeps
			// sendMessage as "" but is still routed.
			if(sendCode.equals("C")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("B")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("A")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("K")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("L")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("M")){
				sendMessage = dataTmp.substring(1);
			}else if(sendCode.equals("W")){
				sendMessage = dataTmp.substring(1);
			}
			
			routePushMessage( sendCode, sendMessage );
			
			// Runs after routing, so the notification disappears once its target page has been
			// asked for.
			NM.cancel(notificationId);
			Const.pushEntryFlag=1;
			finish();
		}

	}
	
	private String getPreferenceValue(String key){
		// Mode 0 is MODE_PRIVATE; every read goes through the file "preference".
		SharedPreferences sharedPrefs = getSharedPreferences("preference", 0);
		String value = sharedPrefs.getString(key, "");
		return value;
	}
	
	/**
	 * Stores the message in the Const slot for its code group: C/L/M/W share one, B/A share
	 * one, K has its own, and unknown codes store nothing. The code then goes to the live main
	 * screen, or to Const.pushType when none exists.
	 */
	private void routePushMessage(String sendCode, String message){		
		Log.d("TEST","startApp FlowPushService Notification");
		if (sendCode.equals("C") || sendCode.equals("L") || sendCode.equals("M")) {
			Const.otherSEQ = message;
		} else if (sendCode.equals("B") || sendCode.equals("A")) {
			Const.pushStoryCommentSEQ = message;
		} else if (sendCode.equals("K")) {
			Const.pushTnsCommentSEQ = message;
		} else if(sendCode.equals("W")) {
			Const.otherSEQ = message;
		}
		
		//main activity 값이 있으면 정해진 위치로 이동
		if(NewMainActivity.getInstance() != null){
			NewMainActivity.getInstance().goPushPage(sendCode);
		}else{ //main 이 없으면 splash 를 다시 시작함
			Const.pushType = sendCode;
			openSplash();
		}
	}
	
	private void openSplash(){
        // With CLEAR_TOP, NEW_TASK and SINGLE_TOP, the splash screen is started as the top of its
        // task.
        Intent intent = new Intent( getBaseContext(), SplashActivity.class );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // The one-shot PendingIntent is fired at once by send(), and a cancelled intent is only
        // logged.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT);  
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }       
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
}
