/*
 * Asks the user to confirm cancelling a video upload as soon as the screen opens. On confirmation
 * it stops UploadService, removes the notification posted under UploadService.NotificationID and
 * closes. On decline it only dismisses the dialog. showPopup is a static helper that builds and
 * shows the dialog.
 */
package com.cydetra.globalfriend_new.vitamio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cydetra.globalfriend_new.R;

public class UploadCancelActivity extends Activity {
	private final static String TAG = "[Onse]UploadCancelActivity";
	
	private final static String UPLOAD_SERVICE = "com.cydetra.service.UPLOAD_VIDEO";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The popup gets only positive and negative labels, both routed to mPopupClickListener,
		// and is cancelable, so Back closes it without either branch running.
		setContentView(R.layout.story_activity_upload_cancel);
		
		// 팝업
		UploadCancelActivity.showPopup(this, null, "동영상 올리기를 취소하시겠습니까?", 0, "확인", null, "취소", this.mPopupClickListener, true);
	}
	
	private DialogInterface.OnClickListener mPopupClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case AlertDialog.BUTTON_POSITIVE:
				Log.d(TAG, "###YJY# BUTTON_POSITIVE clicked!");
				
				dialog.dismiss();
				
				// Service 제거
				Intent intent = new Intent(UploadCancelActivity.this, UploadService.class);
				// Stopping the service runs its onDestroy, which raises the cancel flag so a
				// finished upload is not handed to WriteActivity.
				stopService(intent);
				
				// Notification 제거
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(UploadService.NotificationID);
				
				finish();
				
				break;
				
			case AlertDialog.BUTTON_NEGATIVE:
				Log.d(TAG, "###YJY# BUTTON_NEGATIVE clicked!");
				// Only the dialog closes here; the activity itself stays open.
				dialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Returns null without showing anything when context is null; otherwise returns the dialog
	 * already on screen.
	 */
	@SuppressLint("NewApi")
	public static AlertDialog showPopup(Context context, String title, CharSequence msg, int nIcon, String positiveButton, String naetralButton, String negativeButton, DialogInterface.OnClickListener clickListener, boolean bCancelAble) {
		AlertDialog builder = null;
		
		if (context != null) {
			AlertDialog.Builder ABuilder = null;
			
			try {
				// Where the themed constructor does not exist, the NoSuchMethodError catch falls
				// back to the default-themed builder.
				ABuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			} catch (NoSuchMethodError e) {
				ABuilder = new AlertDialog.Builder(context);
			}
			
			ABuilder.setCancelable(bCancelAble);
			ABuilder.setMessage(msg);
			
			// A null label leaves that button out; every shown button shares clickListener, which
			// tells them apart by its which argument.
			if (positiveButton != null) {
				ABuilder.setPositiveButton(positiveButton, clickListener);
			}
			
			if (naetralButton != null) {
				ABuilder.setNeutralButton(naetralButton, clickListener);
			}
			
			if (negativeButton != null) {
				ABuilder.setNegativeButton(negativeButton, clickListener);
			}
			
			builder = ABuilder.show();
		}
		
		return builder;
	}
}
