/*
 * Picks or records a video, checks its file size, saves a still thumbnail and hands the path to an
 * upload service. A screen starts the picker with doTakeVideoAlbumAction or the recorder with
 * doTakeVideoRecording. It then passes the matching onActivityResult data to
 * activityResultMovieAlbum or activityResultRecAction, which store an accepted path in mVideoPath
 * and write the thumbnail through generateThumbnail and saveBitmap. startUpload later reads
 * mVideoPath, and getFileUrl returns the thumbnail path that saveBitmap left in imageFilepath, so
 * both depend on a result having been handled first. getInstanse hands out one shared object, so
 * this state carries over between screens.
 */
package com.cydetra.globalfriend_new.vitamio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.util.recorder.RecordingActivity;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoEngine {
	private static final String TAG = "[Onse]TEST";
	
	/**
	 * Fixed base name, so every saved thumbnail overwrites the same file.
	 */
	private String fileName = "movie";		// 파일명
	public static VideoEngine instance = null;
	private Intent mServiceIntent;
	private String imageFilepath = "";
	
	/**
	 * Path of the last accepted video; it is reset to "" when a size check fails, so startUpload
	 * then starts nothing.
	 */
	private String mVideoPath = "";
	
	/**
	 * Request codes given to startActivityForResult; the caller's onActivityResult compares
	 * against them to choose which activityResult method to call.
	 */
	public static final int VIDEO_ALBUM_ACTION = 1111;
	public static final int VIDEO_REC_ACTION = 1112;
	
	/**
	 * Creates the object on the first call and returns that same object afterwards, so mVideoPath
	 * and imageFilepath persist between callers.
	 */
	public static VideoEngine getInstanse() 
	{
		if( instance == null ) instance = new VideoEngine();
		return instance;
	}
	
	/**
	 * Resolves the picked content Uri to a file path through MediaStore; a null path fails the
	 * overload's null check, so the result is false.
	 */
	public boolean activityResultMovieAlbum(Activity mActivity,Context context, Intent data)
	{
		Log.d(TAG + getClass().getSimpleName(), "# FROM VIDEO ALBUM!");
		Uri originalUri = data.getData();
		originalUri.getPath();
		String file_path = getRealContentPathFromUri(mActivity,originalUri);
		return activityResultMovieAlbum(mActivity, context, file_path);
	}

	/**
	 * Returns false only for an existing file whose size lies from 100,000 bytes up to
	 * Const.movLimit times 1,000,000, both ends inclusive; a null, empty or missing path counts as
	 * over. For example, a movLimit of 5 accepts a 3,000,000-byte file and rejects a 90,000-byte
	 * one.
	 */
	public boolean isOver(String filePath)
	{
		boolean isOver = true;
		// 파일 사이즈 체크
		if (filePath != null && filePath.length() > 0) 
		{
			File f = new File(filePath);
			if (f.exists()) 
			{
				// 파일을 가져와서 크기 체크
				long test = f.length();
				
				if ( test > Const.movLimit * 1000000 || test < 100000) 
				{
					isOver = true;
				}
				else
					isOver = false;
			}
		}
		return isOver;
	}
	
	/**
	 * Uses the same size bounds as isOver, but each failure shows its own message dialog and
	 * clears mVideoPath. Returns true once the size passes, whether or not a thumbnail could be
	 * made.
	 */
	public boolean activityResultMovieAlbum(Activity mActivity,Context context,String filePath)
	{
		boolean isTrue = false;
		Log.d(TAG + getClass().getSimpleName(), "# FROM VIDEO ALBUM!");
		mVideoPath = filePath;
		
		// 파일 사이즈 체크
		if (mVideoPath != null && mVideoPath.length() > 0) 
		{
			File f = new File(mVideoPath);
			if (f.exists()) 
			{
				// 파일을 가져와서 크기 체크
				long test = f.length();
				
				if ( test > Const.movLimit * 1000000) 
				{
					mVideoPath = "";
					showPopup(mActivity,
							null, 
							Const.strMovie_20m, 
							0,
							Const.strOk , 
							null,
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									if(which == DialogInterface.BUTTON_POSITIVE)
									{
										Log.d("[Onse]TEST", "###YJY# BUTTON_POSITIVE clicked!");
										dialog.dismiss();
									}
								}
							},false
							);					
				}
				else if( test < 100000)
				{
					mVideoPath = "";
					showPopup(context,
							null, 
							Const.strMovie_100k, 
							0,
							Const.strOk , 
							null,
							null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										if(which == DialogInterface.BUTTON_POSITIVE)
										{
											Log.d("[Onse]TEST", "###YJY# BUTTON_POSITIVE clicked!");
											dialog.dismiss();
										}
									}
								},false
							);
				}
				else
				{
					generateThumbnail(mActivity,mVideoPath);
					isTrue = true;
				}
			}
		}
		
		
		return isTrue;
	}
	
	/**
	 * Accepts a recording from the "rec_path" extra. Only a lower bound of 50,000 bytes applies
	 * here, with no upper limit. A missing file returns false and leaves mVideoPath as read.
	 */
	public boolean activityResultRecAction(Activity mActivity, Intent data)
	{
		boolean isTrue = false;
		mVideoPath = data.getStringExtra("rec_path");
		if (mVideoPath != null && mVideoPath.length() > 0) 
		{
			File f = new File(mVideoPath);
			if (f.exists()) 
			{
				// 용량 체크
				if(f.length() < 50000)
				{
					mVideoPath = "";
					showPopup(mActivity,
							null, 
							Const.strMovie_50k, 
							0,
							Const.strOk , 
							null,
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(which == DialogInterface.BUTTON_POSITIVE)
									{
										Log.d("[Onse]TEST", "###YJY# BUTTON_POSITIVE clicked!");
										dialog.dismiss();
									}
								}
							}, false
						);
				}
				else
				{					
					generateThumbnail(mActivity,mVideoPath);
					isTrue = true;
				}
			}
		}
		
		return isTrue;
	}
	
	public String getFileUrl() {
		return imageFilepath;
	}

	public void setFileUrl(String filepath) {
		this.imageFilepath = filepath;
	}

	/**
	 * Starts UploadService with the accepted path in the "path" extra, and starts nothing when no
	 * path was accepted. The intent is kept so stopUpload can stop the same service.
	 */
	public void startUpload(Context context)
	{
		Log.d(TAG, "+-- startUpload --+");
		
		if (mVideoPath != null && mVideoPath.length() > 0) {
			mServiceIntent = new Intent(context, UploadService.class);
			mServiceIntent.putExtra("path", mVideoPath);
			
			context.startService(mServiceIntent);
		}
	}
	private void stopUpload(Context context)
	{
		Log.d(TAG, "+-- stopUpload --+");
		context.stopService(mServiceIntent);
	}
	
	/**
	 * Builds a mini-kind frame with Vitamio's ThumbnailUtils and saves it; returns false when the
	 * path is empty or no frame could be decoded.
	 */
	private boolean generateThumbnail(Activity mActivity,String path)
	{
		boolean isTrue = false;
		if (path != null && path.length() > 0) 
		{
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mActivity, path, MediaStore.Images.Thumbnails.MINI_KIND);			
			Utils.Log("BITMAP is null???????:"+path);
			if(bitmap == null)
			{
				Utils.Log("BITMAP is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				isTrue = false;
			}
			else
			{
				saveBitmap(bitmap);
				isTrue = true;
			}
		}
		
		return isTrue;
	}
	
	/**
	 * Replaces everything in the MOV_INFO preferences with today's yyyyMMdd string under TIME;
	 * commit writes synchronously.
	 */
	public void saveMOVINFO(Activity mActivity)
	{
		// 임시 파일 저장
		SharedPreferences pref = mActivity.getSharedPreferences("MOV_INFO", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		    
		String strDT = DateFormat.format("yyyyMMdd", System.currentTimeMillis() ).toString();
		editor.putString("TIME", strDT);
		// Apply the edits!
		editor.commit();
	}
	
	/**
	 * Returns true when the stored TIME differs from today's yyyyMMdd string, which includes the
	 * case where nothing was ever stored; after saveMOVINFO it stays false for the rest of that
	 * day.
	 */
	public boolean getMOVINFO(Activity mActivity)
	{
		boolean isCheck = false;
		// 임시 파일 불러오기
		SharedPreferences pref =  mActivity.getSharedPreferences("MOV_INFO", Activity.MODE_PRIVATE);
		String nowTime = pref.getString("TIME", "");
		try
		{
			String strDT = DateFormat.format("yyyyMMdd", System.currentTimeMillis() ).toString();
			if(!nowTime.equals(strDT))
			{
				isCheck = true;
			}
		}
		catch(Exception e) 
		{
			isCheck = false;
		}
		return isCheck;
	}
	
	/**
	 * Writes the thumbnail under the external storage app folder and records its path in
	 * imageFilepath. mkdir creates only the last folder level. If the file cannot be opened, the
	 * path is reset to "" so getFileUrl reports no image; other write errors keep the path.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File fileFolder = new File(getDeviceSdcardPath() + "/"+Const.app_folder2);
		if (!fileFolder.exists()) { // 폴더 없으면 만들기
			fileFolder.mkdir();
		}
	
		imageFilepath = android.os.Environment.getExternalStorageDirectory() + "/" + Const.app_folder2 + "/" + fileName + ".png";
		File imagePath = new File(imageFilepath);
		Utils.Log("imagePath.getPath():"+imagePath.getPath());
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			try {
				// Quality 100 asks for the least compression; the flush before the finally close
				// pushes buffered bytes out.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
	
		} catch (FileNotFoundException e) {
			imageFilepath = "";
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the external storage root only while the state is MEDIA_MOUNTED, and otherwise the
	 * literal "unmounted".
	 */
	private String getDeviceSdcardPath() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { // SDCARD가 MOUNT되어 있는지 체크
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return "unmounted";
		}
	}
	
	 /**
	  * Opens the player on the current mVideoPath.
	  */
	 private void testVideoLocal(Activity mActivity) {
    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
    intent.putExtra(VideoPlayerActivity.PATH, mVideoPath);
    mActivity.startActivity(intent);
 }

  /**
   * Opens the player on a fixed HLS playlist URL to try streaming playback.
   */
  private void testVideoStreaming(Activity mActivity) {
		String httpVideoUri = "http://media-stream.example/vod/_definst_/20140916_155822.mp4/playlist.m3u8";
		
    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
     intent.putExtra(VideoPlayerActivity.PATH, httpVideoUri);
     mActivity.startActivity(intent);
  } 

	/**
	 * Starts the recorder for a result under VIDEO_REC_ACTION; activityResultRecAction reads the
	 * recorded path from that result.
	 */
	public void doTakeVideoRecording(Activity mActivity)
	{
		Intent intent = new Intent(mActivity, RecordingActivity.class);
		// 다른 액티비티가 떠있다면 없애고, 스택에 추가한다.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivityForResult(intent, VIDEO_REC_ACTION);
	}
	
	  /**
	   * Opens the system picker limited to video items; the chosen Uri comes back under
	   * VIDEO_ALBUM_ACTION for activityResultMovieAlbum.
	   */
	  public void doTakeVideoAlbumAction(Activity activity) {
	    	Intent intent = new Intent(Intent.ACTION_PICK);
	    	intent.setType(android.provider.MediaStore.Video.Media.CONTENT_TYPE);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	activity.startActivityForResult(intent, VIDEO_ALBUM_ACTION);
	    }
	
	/**
	 * Reads the DATA column for the Uri. Returns null when there is no cursor, no such column or
	 * no row, and the cursor is closed in every case.
	 */
	private String getRealContentPathFromUri(Activity mActivity,Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = mActivity.getContentResolver().query(contentUri, proj, null,
			null, null);
			if (cursor == null) return null;
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) return null;
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Shows a message dialog with only those of the three buttons whose labels are non-null, all
	 * sharing inListener; no_cancel goes straight to setCancelable. Returns null when the context
	 * is null.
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
			if( neutral != null ) builder.setNeutralButton(neutral, inListener);
			if( negative != null ) builder.setNegativeButton(negative, inListener); 
			dialog = builder.show();
		}		
		return dialog; 
	}
	
	/**
	 * Returns 0 for a null or empty string; any other non-numeric text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private long _parseLong(String strVideoId){
		long videoId = 0;
		if(strVideoId==null || strVideoId.length()==0) return videoId;
		
		videoId = Long.parseLong(strVideoId);
		return videoId;
	}
}
