/*
 * Receives JPush broadcasts and dispatches on the intent action. A registration event resolves the
 * device's push id, saves it in Const and shared preferences, and sends it with Const.user_seq
 * through Protocol.reqDEF_019. Arriving and tapped notifications are both reduced by getPushData
 * to one string, T + R + "^" + alert text. That string goes to PushService.pushCheck or
 * clickNotifi respectively. Other actions lead to no further work here beyond logging.
 */
package com.cydetra.globalfriend_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.Utils;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	public MyReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		String regId = "";
		
		Log.d("TEST", "=======onReceive");

		// The id from the bundle is tried first; an empty or missing value falls back to asking
		// JPush directly.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
			// 번들에 없으면 JPush 에서 직접 가져옴
			if(regId == null || regId.equals("")) {	
				regId = JPushInterface.getRegistrationID(context);
			}
			
			// If both sources give nothing, the event is ignored and nothing is saved or sent.
			if(regId != null && !regId.equals("")) {
				Log.d("TEST", "######################################");
				Log.d("TEST", "Registration Id : " + regId);
				Log.d("TEST", "######################################");
				setRegID(context, regId);
			}
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			// 커스텀 메시지는 처리하지 않음
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			
			Log.d("TEST", "=======onReceive getPush");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			getPush(context, bundle, notifactionId);		// push check
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			Log.d("TEST", "=======onReceive click notification");
			
			clickNotification(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
			Log.d("TEST", bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE
				.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else {
			Log.d("TEST",  "Unhandled intent - "
					+ intent.getAction());
		}

	}

	/**
	 * Stores the id in Const, persists it under "pushkey" in the "devicepushKey" preferences, and
	 * reports it to the server.
	 */
	private void setRegID(Context context, String regID) {
		Const.device_push_key = regID;
		
		Log.d("TEST", "##########--------------- setRegisID");
		// The only caller passes a non-empty id, so from onReceive the else branch runs. The null
		// branch would restore the previously saved key instead.
		if(Const.device_push_key == null) {
			Log.d("TEST", "##########--------------- setRegisID  11111");
			Const.device_push_key = Utils.getPreference(context, "devicepushKey", "pushkey");		// shard 저장
		} else {
			Log.d("TEST", "##########--------------- setRegisID  22222");
			Utils.setPreference(context, "devicepushKey", "pushkey", Const.device_push_key);			// shard 저장
		}
		
		
		// The server request is skipped when no usable key exists.
		if(Const.device_push_key != null && !Const.device_push_key.equals("")) {
			Log.d("TEST", "##########--------------- setRegisID 33333");
			Protocol.getInstance().reqDEF_019(context, Const.user_seq, Const.device_push_key);
		}
		
 	}
	
	// 내부에서 쓰이는 push(foreground) 
	private void getPush(Context context, Bundle bundle, int notifactionId) {
		String gcm_msg = getPushData(context, bundle);
		
		PushService.getInstance().pushCheck(context, gcm_msg);
	}

	// 외부에서(백그라운드) 눌렀을 경우 push
	private void clickNotification(Context context, Bundle bundle) {
		String gcm_msg = getPushData(context, bundle);
		
		PushService.getInstance().clickNotifi(context, gcm_msg);
	}

	/**
	 * Builds the message string from the alert text and two fields, "T" and "R", of the JSON in
	 * the extras.
	 */
	private String getPushData(Context context, Bundle bundle) {
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);	// 받은 메시지 
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);	
		
		Log.d("TEST", "content : " + content + "  extra : " + extra);
		
		String rValue = "";
		String tValue = "";
		
		try {
			
			// A missing or non-JSON extra, or a missing "R", lands in the catch with both values
			// still empty. If only "T" is missing, R is kept and T stays empty.
			JSONObject result = new JSONObject(extra.toString());
			
			rValue = result.getString("R");
			tValue = result.getString("T");
			
		} catch (Exception e) {
			
		}
		
		String gcm_msg = "";
		
		// Example: T "C", R "123", alert "Hi" give "C123^Hi"; a failed parse gives "^Hi".
		gcm_msg = tValue + rValue + "^" + content;
		
		
		Log.d("TEST", "######################################");
		Log.d("TEST", "gcm_msg:" +  gcm_msg);
		Log.d("TEST", "######################################");
		
		return gcm_msg;
	
	}
	
}
