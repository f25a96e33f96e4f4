/*
 * Uploads social posts or a voice clip for the profile in the background and passes the JSON reply
 * to the Fragment or Context given to the constructor. One of the two setParam overloads must run
 * before execute: the long one fills every post field, while the short one fills only the voice
 * fields. httpRequestSender chooses the upload by showType. When the device is offline or the
 * upload returns null, the reply becomes a FAIL_NETWORK object. onPostExecute adds protocolType to
 * the reply before calling the listener.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cydetra.globalfriend_new.lib.Const;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileManager_Social extends AsyncTask<String, Void, JSONObject>{

	private Context context;	
	private DoneTaskListener doneTaskListener;
	
	private String serverUrl = "";
	private String userSeq = "";	
	/**
	 * Stays empty unless the long setParam sets it, and httpRequestSender then routes the request
	 * to the voice-only upload.
	 */
	private String showType = "";
	private String socialContext = "";	
	
	private String protocolType =null;
	private String lang = "";
	private String vocSec = "";
	
	private ArrayList<String> arrImgFilePath = null;	
	private String voiceFilePath = "";
	
	private String blogSeq = "";	
	private String latitude = "";	
	private String longitude = "";
	private String movieFileNm = "";
	private String emoNum = "";
	
	public HttpFileManager_Social(Fragment fragment){		
		// Toasts and connectivity checks use the Fragment's Activity, while results go to the
		// Fragment itself, which must implement DoneTaskListener.
		this.context = fragment.getActivity();
		doneTaskListener  = (DoneTaskListener)fragment;		
	}
	
	public HttpFileManager_Social(Context context){		
		this.context = context;
		doneTaskListener  = (DoneTaskListener)context;		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {		
		JSONObject result = httpRequestSender();
		return result;
	}
	
	public void setParam(String protocolType, String serverUrl, String userSeq, String lang, String showType, String socialContext, 
			String vocSec, ArrayList<String> arrImgFilePath, String voiceFilePath, String blogSeq, String latitude, String longitude, String movieFileNm, String emoNum){
		this.protocolType = protocolType;
		this.serverUrl = serverUrl;
		this.userSeq = userSeq;
		this.lang = lang;
		this.showType = showType;
		this.socialContext = socialContext;		
		this.vocSec = vocSec;		
		this.arrImgFilePath = arrImgFilePath;		
		this.voiceFilePath = voiceFilePath;		
		this.blogSeq = blogSeq;		
		this.latitude = latitude;		
		this.longitude = longitude;
		this.movieFileNm = movieFileNm;
		this.emoNum = emoNum;
	}
	
	public void setParam(String protocolType, String serverUrl, String userSeq, String vocSec, String voiceFilePath){
		this.protocolType = protocolType;
		this.serverUrl = serverUrl;
		this.userSeq = userSeq;
		this.vocSec = vocSec;
		this.voiceFilePath = voiceFilePath;		
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {		
		super.onPostExecute(result);
		if(result !=null){
			try {
				if(result.getString("RESULT").equals("SUCCESS")){					
				}
				result.put("protocolType", protocolType);					
				doneTaskListener.onTaskComplete(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}							
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}	

	private JSONObject httpRequestSender(){
		JSONObject temp;
		String  url = serverUrl + protocolType;		
		
		if(ConnectInternet.isConnect(context)){
			// A non-empty showType sends a full post with images, voice, location and video name;
			// an empty one sends only the voice profile fields.
			if(!showType.equals("")){
				temp = HttpConnect.HttpChatFileUpload_social_new2 (url, userSeq, lang, showType, socialContext, 
						vocSec, arrImgFilePath, voiceFilePath, blogSeq, latitude, longitude, movieFileNm, emoNum);
			}else{
				 temp = HttpConnect.HttpChatFileUpload_my_profile(url, userSeq, vocSec, voiceFilePath);
			}			 
			 if(temp != null){ return temp;}
		 }else{
			 new Thread(new Runnable() {
				 public void run(){					
					 if(context != null){						
						 ((Activity) context).runOnUiThread(new Runnable() {
							 public void run() {
								 showConnectConfirmPopup();
							 };
						 });
					 }
				 };
			 }).start();
		 };
				
		 // Reached both when offline and when either upload returned null.
		 temp = getFailJson();		 
		 return temp;		
	}
	
	
	/**
	 * Mirrors the reply shape, with RESULT set to FAIL_NETWORK.
	 */
	private JSONObject getFailJson(){
		JSONObject temp = new JSONObject();
		try {
			temp.put("protocolType", protocolType);
			temp.put("RESULT", "FAIL_NETWORK");
			temp.put("DESCRIPTION", "NETWORK_ERROR");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return temp;
	}
		
	private void showConnectConfirmPopup(){		
		Toast.makeText(context, Const.strDataFailNetwork, Toast.LENGTH_SHORT).show();
	}
	
	
}
