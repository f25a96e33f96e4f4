/*
 * Uploads one video per queued intent on a background worker thread and hands the resulting cloud
 * file name to the open WriteActivity on the main thread. onStartCommand lets the base class queue
 * the intent for onHandleIntent, then counts the call and records the path. onDestroy, which
 * UploadCancelActivity triggers through stopService, sets a volatile flag that blocks delivery of
 * the result. The shared NotificationID lets the cancel screen remove the upload notification.
 */
package com.cydetra.globalfriend_new.vitamio;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.util.ktcloud.CloudApiManager;
import com.cydetra.globalfriend_new.util.ktcloud.DateUtil;

public class UploadService extends IntentService {
	private static final String TAG = "[Onse]UploadService";
	
	private String mVideoPath = "";
	
	private int mCallingCount;
	
	public static int NotificationID = 2014082117;
	/**
	 * Written on the main thread in onDestroy and read on the worker thread, hence volatile.
	 */
	private volatile boolean mUploadCanceledByUser = false;
	
	public UploadService() {
		super("MyUploadService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int returnVal = super.onStartCommand(intent, flags, startId);
		
		Log.d(TAG, "# called Count is : " + mCallingCount);
		Log.d(TAG, "# flags: " + flags + " / startId: " + startId);
		
		mCallingCount ++;
		
		if(intent != null){
			mVideoPath = intent.getStringExtra("path");
		}
		
		Log.d(TAG, "# onStartCommand - mVideoPath: " + mVideoPath);
		
		Log.d(TAG, "# returnVal: " + returnVal);
		
		// With NOT_STICKY, a killed process is not restarted to redo a lost upload.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		mUploadCanceledByUser = true;
		super.onDestroy();
		
		Log.d(TAG, "# service destroyed..");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		mVideoPath = intent.getStringExtra("path");
		
		Log.d(TAG, "# mVideoPath: " + mVideoPath);
		
		String fileName = "";
		if (mVideoPath != null && mVideoPath.length() > 0) {
			String filePath = mVideoPath;
			
			// The stored name is built from date and time digits plus .mp4, not from the local
			// file name.
			fileName = DateUtil.getCurrDateNumber() + "_" +DateUtil.getCurrTimeNumber() + ".mp4";
			
			CloudApiManager CAMMan = new CloudApiManager();
			
			int result = CAMMan.uploadFile(filePath, fileName);
			Log.d(TAG, "# result: " + result);
			
			// Any status other than 200 clears the name, so the writer receives an empty name on
			// failure, as it also does when no path was given.
			if(result != 200){
				fileName = "";
			}
		}
		// The flag is checked only after uploadFile returns, so a cancel does not interrupt the
		// transfer; it only suppresses delivery.
		if (!mUploadCanceledByUser && WriteActivity.getInstance() != null) {
			// upLoadMovieProtocol touches the screen, so it runs on the main thread.
			final String movieFileNm = fileName;
			final WriteActivity writer = WriteActivity.getInstance();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					writer.upLoadMovieProtocol(movieFileNm);
				}
			});
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created during construction, so it handles messages on the main looper; it posts an
	 * indeterminate progress notification under NotificationID.
	 */
	private Handler mNotiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NotificationManager fNotificationManag = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder fNotificationBuilder = new NotificationCompat.Builder(UploadService.this);
			fNotificationBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("동영상을 올리고 있습니다.").setProgress(0, 0, true);
			Notification notification = fNotificationBuilder.build();
			
			fNotificationManag.notify(UploadService.NotificationID, notification);
		}
	};
}
