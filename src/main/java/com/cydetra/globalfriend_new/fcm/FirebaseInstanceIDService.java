/*
 * Receives FCM messages and token refreshes. A data message's "pushmsg" value goes to
 * handlePushData, which saves it to the private "preference" file under "gcmMSG" and then hands it
 * to PushDispatcher with the service's base context. Messages without a data payload are ignored.
 * A refreshed token is kept only in the static Const.device_push_key.
 */
package com.cydetra.globalfriend_new.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import android.support.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.d.PushDispatcher;

import java.util.Map;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    /*
    * FCM 로 푸시메세지를 받을경우 호출됨
    */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        if(data.size() > 0) {
            Log.d("XMAN", "onMessageReceived #######################################" +remoteMessage.getData());

            // If the "pushmsg" key is missing, get returns null, and handlePushData then neither
            // saves nor dispatches anything.
            handlePushData( (String)remoteMessage.getData().get("pushmsg") );

        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Const.device_push_key = s;
    }

    private void handlePushData(String data){

        if( (data != null) &&  (!( data.equals("") )) ){
            putPreference("gcmMSG", data);
            dispatchPush(data);
        }
    }

    private void putPreference(String key, String val) {
        SharedPreferences mPref = getSharedPreferences("preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPref.edit();
        ed.putString(key, val);
        // commit writes synchronously, so the message is stored on disk before dispatchPush runs.
        ed.commit();
    }

    private void dispatchPush( String pushMsg ){

        if( ((String)pushMsg).equals("") ) return;

        Context context = getBaseContext();
        PushDispatcher.getInstance().dispatch(context, pushMsg);
    }

}
