/*
 * Test screen with four buttons that pick a gallery video, upload it, play a fixed stream or
 * record a clip. Picking and recording come back through onActivityResult, which stores the path
 * in mVideoPath. An album pick over 20,000,000 bytes is rejected with a dialog; otherwise its
 * thumbnail is shown. startUpload then sends mVideoPath to UploadService, with the same steps as
 * VideoEngine but with its own state, and the thumbnail is shown instead of saved.
 */
package com.cydetra.globalfriend_new.vitamio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.recorder.RecordingActivity;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;

public class VideoTestActivity extends Activity {
	private static final String TAG = "[Onse]";
	
	private Activity mActivity;
	private Intent mServiceIntent;
	private String mVideoPath = "";

	/**
	 * Same values as VideoEngine's request codes, so results from either flow are told apart the
	 * same way.
	 */
	private static final int VIDEO_ALBUM_ACTION = 1111;
	private static final int VIDEO_REC_ACTION = 1112;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    Log.d(TAG, "+-- onCreate --+");
	    
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.story_activity_video_test);
		
		mActivity = VideoTestActivity.this;
		
		View btnSelectVideo = findViewById(R.id.btnSelectVideo);
		View btnUploadFile = findViewById(R.id.btnUploadFile);
		View btnVideoTest = findViewById(R.id.btnVideoTest);
		View btnRecord = findViewById(R.id.btnRecord);

		btnSelectVideo.setOnClickListener(mOnClickListener);
		btnUploadFile.setOnClickListener(mOnClickListener);
		btnVideoTest.setOnClickListener(mOnClickListener);
		btnRecord.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "+-- onResume --+");
		
		super.onResume();
	}
	
	/**
	 * Any result other than OK, including a cancelled picker, is dropped before the request code
	 * is checked, so mVideoPath keeps its previous value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode != Activity.RESULT_OK) 
		{
			Log.e(TAG, "# doTakeVideoAlbumAction RESULT ERROR!!!");
			return;
		}
		
		if (requestCode == VIDEO_ALBUM_ACTION) 
		{
			Log.d(TAG + getClass().getSimpleName(), "# FROM VIDEO ALBUM!");
			Uri originalUri = data.getData();
			originalUri.getPath();
			// May be null when MediaStore has no file path for the Uri; the check below then skips
			// the size test.
			mVideoPath = getRealContentPathFromUri(originalUri);
			
			// 파일 사이즈 체크
			if (mVideoPath != null && mVideoPath.length()>0 ) 
			{
				File f = new File(mVideoPath);
				if (f.exists()) 
				{
					// 파일을 가져와서 크기 체크
					long test = f.length();
					
					// Fixed 20,000,000-byte cap with no lower bound, unlike VideoEngine, which
					// uses Const.movLimit and minimum sizes.
					if( test > 20000000) 
					{
						// Clearing the path stops a later upload from sending the rejected file.
						mVideoPath = "";
						showPopup(this,
								null, 
								Const.strMovie_20m, 
								0,
								"확인" , 
								null,
								null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										if(which == DialogInterface.BUTTON_POSITIVE)
										{
											Log.d(TAG, "###YJY# BUTTON_POSITIVE clicked!");
											dialog.dismiss();
										}
									}
								},false);					
					}
					else
					{
						generateThumbnail(mVideoPath);
					}
				}
			}
			
		} 
		else if (requestCode == VIDEO_REC_ACTION) 
		{
			Log.d(TAG + getClass().getSimpleName(), "# FROM VIDEO RECORDER!");
			// The recorded path is taken as is, with no existence or size check.
			mVideoPath = data.getStringExtra("rec_path");
		}
	}

	/**
	 * Single listener that dispatches by view id to the four actions.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btnSelectVideo:
				Log.d(TAG, "###YJY# btnSelectVideo is Clicked!!!!!");
				doTakeVideoAlbumAction();
				break;
			case R.id.btnUploadFile:
				Log.d(TAG, "###YJY# btnUploadFile is Clicked!!!!!");
				startUpload();
				break;
			case R.id.btnVideoTest:
				Log.d(TAG, "###YJY# btnVideoTest is Clicked!!!!!");
				testVideoStreaming();
				break;
			case R.id.btnRecord:
				Log.d(TAG, "###YJY# btnRecord is Clicked!!!!!");
				testVideoRecording();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts nothing until a pick or a recording has set mVideoPath.
	 */
	private void startUpload()
	{
		Log.d(TAG, "+-- startUpload --+");
		
		if (mVideoPath != null && mVideoPath.length()>0) {
			mServiceIntent = new Intent(getBaseContext(), UploadService.class);
			mServiceIntent.putExtra("path", mVideoPath);
			startService(mServiceIntent);
		}
	}
	private void stopUpload()
	{
		Log.d(TAG, "+-- stopUpload --+");
		stopService(mServiceIntent);
	}
	/**
	 * A null bitmap from ThumbnailUtils simply clears the image view.
	 */
	private void generateThumbnail(String path)
	{
		if (path != null && path.length()>0) 
		{
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mActivity, path, MediaStore.Images.Thumbnails.MINI_KIND);
			
			ImageView thumbnailView = (ImageView) findViewById(R.id.thumbnailView);
			thumbnailView.setImageBitmap(bitmap);
		}
	}
	 /**
	  * Plays the picked or recorded file.
	  */
	 private void testVideoLocal() {
    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
    intent.putExtra(VideoPlayerActivity.PATH, mVideoPath);
    mActivity.startActivity(intent);
 }
 
  /**
   * Plays a fixed HLS playlist to test streaming.
   */
  private void testVideoStreaming() {
		String httpVideoUri = "http://media-stream.example/vod/_definst_/20140916_155822.mp4/playlist.m3u8";
		
    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
    intent.putExtra(VideoPlayerActivity.PATH, httpVideoUri);
    mActivity.startActivity(intent);
 }
  
  /**
   * onActivityResult reads the recorded file path from the "rec_path" extra under
   * VIDEO_REC_ACTION.
   */
  private void testVideoRecording()
  {
		Intent intent = new Intent(mActivity, RecordingActivity.class);
		// 다른 액티비티가 떠있다면 없애고, 스택에 추가한다.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivityForResult(intent, VIDEO_REC_ACTION);
  }
  
  /**
   * Picker limited to video items; CLEAR_TOP is added to any flags already set.
   */
  public void doTakeVideoAlbumAction() {
  	Intent intent = new Intent(Intent.ACTION_PICK);
  	intent.setType(android.provider.MediaStore.Video.Media.CONTENT_TYPE);
  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	mActivity.startActivityForResult(intent, VIDEO_ALBUM_ACTION);
  }
  
  private void toast(String text) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }
  
	private String getRealContentPathFromUri(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = mActivity.getContentResolver().query(contentUri, proj, null,
			null, null);
			// A missing cursor, a missing DATA column or an empty result gives null; the cursor is
			// still closed by finally.
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same as VideoEngine.showPopup: buttons appear only for non-null labels and share inListener,
	 * and the result is null when the context is null.
	 */
	@SuppressLint("NewApi")
	public static AlertDialog showPopup(Context context
					,String title
					,CharSequence message
					,int iconid
					,String positive
					,String neutral
					,String negative
					,DialogInterface.OnClickListener inListener
					,boolean no_cancel)
	{
		AlertDialog dialog = null;
		if( context != null )
		{
			AlertDialog.Builder builder = null;
			try{		
				builder = new AlertDialog.Builder(context,3); /* THEME_HOLO_LIGHT */
			}
			catch( NoSuchMethodError n ){
				builder = new AlertDialog.Builder(context);
			}		
			builder.setCancelable(no_cancel);									
			builder.setMessage(message);
			if( positive != null ) builder.setPositiveButton(positive, inListener);
			if( neutral != null ) builder.setNeutralButton(neutral, inListener); // 닫기버튼
			if( negative != null ) builder.setNegativeButton(negative, inListener); 
			dialog = builder.show();
		}		
		return dialog; 
	}
	
}
