/*
 * Uploads one chat file as an AsyncTask; setParam must be called before execute. The background
 * step posts the file with sender and recipient seq to serverUrl followed by protocolType, but
 * only when ConnectInternet reports a connection. Otherwise it shows an alert on the UI thread.
 * Offline, or when the upload returns null, a FAIL/NETWORK_ERROR JSON is used instead.
 * onPostExecute stamps protocolType on the result and hands it to the listener, which is the
 * context.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.ConnectInternet;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.HttpConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileManager_chat extends AsyncTask<String, Void, JSONObject> {
	private DoneTaskListener doneTaskListener;
	private Context context;
	private String protocolType = null;
	private String serverUrl = null;
	private String filePath = null;
	private String userSeq = null;
	private String recvSeq = null;

	/**
	 * The context must implement DoneTaskListener and, for the offline popup, must also be an
	 * Activity.
	 */
	public HttpFileManager_chat(Context context){
		this.context = context;
		doneTaskListener = (DoneTaskListener) context;
	}
	
	public void setParam(String protocolType, String serverUrl, String filePath, String userSeq, String recvSeq) {
		this.serverUrl = serverUrl;
		this.protocolType = protocolType;
		this.filePath = filePath;
		this.userSeq = userSeq;
		this.recvSeq = recvSeq;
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

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try {
			if(result != null){
				// The listener gets each non-null result, success or failure. A result without
				// RESULT makes getString throw, which is caught below, so the listener is not
				// called.
				if(result.getString("RESULT").equals("SUCCESS")){
	
				}
				result.put("protocolType", protocolType);
				doneTaskListener.onTaskComplete(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	private JSONObject httpRequestSender() {
		// protocolType is appended straight onto serverUrl, so "base/" and "UP" give "base/UP".
		String url = serverUrl + protocolType;
		JSONObject temp;

		if(ConnectInternet.isConnect(context)){
			temp = HttpConnect.HttpChatFileUpload(url, filePath, userSeq, recvSeq);
			if(temp != null)	return temp;
		}else{
			// doInBackground runs off the UI thread, so the dialog has to be posted through
			// runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					if (context != null) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								showConnectConfirmPopup();
							}
						});
					}
				}
			}).start();
		}

		// Also reached when HttpChatFileUpload returned null while online.
		temp = getFailJson();
		return temp;
	}
	
	private JSONObject getFailJson() {
		JSONObject temp = new JSONObject();
		try {
			temp.put("protocolType", protocolType);
			temp.put("RESULT", "FAIL");
			temp.put("DESCRIPTION", "NETWORK_ERROR");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return temp;
	}
	
	private void showConnectConfirmPopup() {
		new AlertDialog.Builder(context).setTitle(Const.strOk).setMessage(Const.strDataFailNetwork).setNegativeButton(Const.strOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
}
