/*
 * Runs the app's startup check and routes the user to login, the main screen or a forced-update
 * popup. onCreate starts the spinner and a random background, then init fills the shared Const
 * fields (device id, version, model, screen size, location, storage path), empties the two image
 * folders and sends the DEF_028 request. Server replies come back through onTaskComplete, told
 * apart by protocolType: the DEF_00028.jsp reply either opens PopupForcedActivity or sends DEF_002
 * with the stored AuthKey. The DEF_00002.jsp reply then stores the user and auth key and navigates
 * through one of the two handlers, each of which waits 500 ms before switching screens.
 */
package com.cydetra.globalfriend_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.cydetra.globalfriend_new.activity.PopupForcedActivity;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.intro.LogInActivity_first;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.LocationInfo;
import com.cydetra.globalfriend_new.util.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashActivity extends Activity implements DoneTaskListener{

	Activity mActivity;
	private ImageView mIvLoading;
	private ParallaxImageView mIvIntroBg;
	private RotateAnimation mIntroAnim;
	
	/**
	 * Posts to the main looper 500 ms after the message arrives; with the 500 ms send delay used
	 * on failure, the login screen appears about one second after the reply.
	 */
	public Handler mHandlerLogIn = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				public void run() {
					mActivity.finish();
					Intent intent = new Intent(SplashActivity.this, LogInActivity_first.class);
					// CLEAR_TOP with NEW_TASK clears the activities above the target so the user
					// cannot go back to the splash screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					startActivity(intent);
				}
			}, 500);
		}
	};
	
	/**
	 * Reached with no send delay after a successful DEF_00002.jsp reply, so the main screen opens
	 * about 500 ms after it.
	 */
	public Handler mHandlerMain = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				public void run() {
					Utils.Log("########################## SplashActivity go MainActivity");
					mActivity.finish();
					Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}, 500);
		}
	};
	/**
	 * Holds three entries, matching the bound of 3 passed to nextInt in onCreate.
	 */
	private int[] introBgResource = {R.drawable.intro_bg1,R.drawable.intro_bg2,R.drawable.intro_bg3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_splash_new);
		
		Fabric.with(this, new Crashlytics());
		
		mActivity = this;
		mIvIntroBg = (ParallaxImageView)findViewById(R.id.iv_intro_bg);
		mIvLoading = (ImageView)findViewById(R.id.iv_loading);
		// Spins the loading image a full turn about its own center, taking 1700 ms per turn and
		// repeating without end until onDestroy cancels it.
		mIntroAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		mIntroAnim.setInterpolator(new LinearInterpolator());
		mIntroAnim.setRepeatCount(Animation.INFINITE);
		mIntroAnim.setDuration(1700);
		mIvLoading.startAnimation(mIntroAnim);
		mIvLoading.setVisibility(View.VISIBLE);
		
		// nextInt(3) returns 0, 1 or 2, so every index is valid for introBgResource.
		int bgNumber = new Random().nextInt(3);
		mIvIntroBg.setImageResource(introBgResource[bgNumber]);
		
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the parallax view stop listening to the sensor when the screen closes.
		mIvIntroBg.unregisterSensorManager();
		mIntroAnim.cancel();
		mIntroAnim = null;
		mIvLoading.clearAnimation();
	}


	
	/**
	 * Empties Const.app_folder2 under the storage path and makes sure the folder exists
	 * afterwards.
	 */
	private void removeImgfile(){
		try {
            File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder2);
            if(fileFolder.exists()){
            	// DeleteDir removes the contents but not the folder itself, so the mkdir below
            	// only runs when the folder was absent to begin with.
            	DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder2);
            }
            
            if(!fileFolder.exists()){
            	fileFolder.mkdir();
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same as removeImgfile, but for Const.app_folder.
	 */
	private void removeImgfile2(){
		try {
            File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder);
            if(fileFolder.exists()){
            	DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder);
            }
            
            if(!fileFolder.exists()){
            	fileFolder.mkdir();
            }
        
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Deletes files recursively, descending into subfolders, but leaves each folder itself in
	 * place; each directory level stops after 300 entries, so a folder with 450 files keeps the
	 * last 150. Any exception is caught and printed.
	 */
	void DeleteDir(String folder_name){
		try {
			File tempFile = new File(folder_name);
			File[] tempFileList = tempFile.listFiles();
			int cnt = 0;
			for(File item : tempFileList){
				cnt++;
				if(cnt > 300){
					return;
				}
				
				if(item.isDirectory()) DeleteDir(item.getAbsolutePath());
				else item.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	private void init() {
			
		// These Const fields are static and shared, so later screens read the values set here.
		Const.device_id = getDeviceId_2();
		Const.app_ver = getVersion();
		Const.device_name = Build.MODEL;
		Log.d("TEST","Const.device_id:"+Const.device_id);
		
		// Screen size is measured only while the width is still 0, so it is taken once per
		// process.
		if(Const.device_width == 0){
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			Const.device_width = displayMetrics.widthPixels;
			Const.device_height = displayMetrics.heightPixels;
		}
		
		LocationInfo mLocationInfo = new LocationInfo(mActivity);
		mLocationInfo.checkLocation();
		// If no location is known, the values may be empty strings; the DEF_00028.jsp branch
		// checks for that.
		Const.device_latitude = mLocationInfo.getLat();//위도
		Const.device_longitude = mLocationInfo.getLng();//경도
		// Must be set before the two folder cleanups, because both build their paths from
		// Const.device_sdcard_path.
		Const.device_sdcard_path = getDeviceSdcardPath();
		
		removeImgfile();
		removeImgfile2();
		
		Const.FACEBOOK_PROFILEPIC = "";
		
		Const.join_2_FlagimgProfile1 = false;
		Const.join_2_FlagimgProfile2 = false;
		Const.join_2_FlagimgProfile3 = false;
		Const.join_2_FlagimgProfile4 = false;
		
		// Starts the server chain. Its reply, tagged DEF_00028.jsp, is handled in onTaskComplete.
		Protocol.getInstance().reqDEF_028(mActivity, Const.app_ver,Const.device_os_type);
	}
	
	
	/**
	 * Uses the telephony device id, and falls back to Settings.Secure.ANDROID_ID when that is
	 * null.
	 */
	public String getDeviceId_2() {	
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String strmobileAgentKey = null;
		if (mgr.getDeviceId() != null) {
			strmobileAgentKey = mgr.getDeviceId();
		} else {
			strmobileAgentKey = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		
		return strmobileAgentKey;
	}
	
	/**
	 * Returns the manifest versionName, or null if the package lookup fails.
	 */
	public String getVersion() {
		String ver = null;
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(),0);
			ver = i.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		return ver;
	}

	/**
	 * Returns the external storage root when it is mounted; otherwise returns the literal
	 * "unmounted", which then becomes the start of the folder paths.
	 */
	private String getDeviceSdcardPath() {
		String ret = "";
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			ret = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			ret = "unmounted";
		}
		return ret;
	}
	



	@Override
	public void onTaskComplete(final JSONObject result) throws JSONException {
		
		// Both keys must be present; if either is missing, getString throws a JSONException to the
		// caller.
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		
		if(strProtocolType.equals("DEF_00002.jsp")){
			if(strResult.equals("SUCCESS"))
			{
				Log.d("TEST","######################## 200" );
				Log.d("TEST","######################## : "+result);
				String mUSERSEQ = result.getString("USERSEQ");
				Const.user_seq = mUSERSEQ;
				// Requests the language list with the new user sequence. Navigation below does not
				// wait for its reply.
				Protocol.getInstance().reqDEF_200(this, Const.user_seq);
				Log.d("TEST", "=================== Const.user_seq :" + Const.user_seq);
				String mAUTHKEY = result.getString("AUTHKEY");
				
				SharedPreferences pref = getSharedPreferences("SharedPreferences",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				String AuthKey = mAUTHKEY;
				// Saves the auth key so a later DEF_028 check can send it again in the P branch.
				editor.putString("AuthKey", AuthKey);
				editor.commit();
				mHandlerMain.sendEmptyMessageDelayed(0, 0);
				
			}else{
				mHandlerLogIn.sendEmptyMessageDelayed(0, 500);
			}
		}
		
		if(strProtocolType.equals("DEF_00200.jsp")){
			if(strResult.equals("SUCCESS")){
				
				// Rebuilds the shared language list from scratch, so a repeated reply does not add
				// duplicates.
				Const.langArray.clear();
				
				String mCount = result.getString("COUNT");
				// COUNT, not the array length, sets the loop bound; if COUNT is larger than
				// CONTENT, getJSONObject throws a JSONException.
				int countryCnt = Integer.parseInt(mCount);
				String[] country = new String[countryCnt];
				JSONArray array = result.getJSONArray("CONTENT");
				for(int i=0; i<countryCnt; i++) {
					JSONObject obj = array.getJSONObject(i);
					String code = obj.getString("NATCD");
					String name = obj.getString("LANGNM");
					String langCD = obj.getString("LANGCD");
					country[i] = name; 
					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, langCD);
					Const.langArray.add(countryData);
				}
			}else if(strResult.equals("FAIL")){
				
			}
		
		}
		
		


		if(strProtocolType.equals("DEF_00028.jsp")){
			if(strResult.equals("SUCCESS")){
				
				String mMESSAGE = result.getString("MESSAGE");
				String mTYPE = result.getString("TYPE");
			Log.d("TEST", "mTYPE = " + mTYPE);
				
				// TYPE K and TYPE Q both close the splash screen and hand TYPE and MESSAGE to
				// PopupForcedActivity, which decides what to show. Only P continues with login.
				if(mTYPE.equals("K")){
					mActivity.finish();
					Intent intent = new Intent(SplashActivity.this, PopupForcedActivity.class);
					intent.putExtra("mTYPE", mTYPE);
					intent.putExtra("mMESSAGE", mMESSAGE);
					startActivity(intent);
				}else if(mTYPE.equals("Q")){
					mActivity.finish();
					Intent intent = new Intent(SplashActivity.this, PopupForcedActivity.class);
					intent.putExtra("mTYPE", mTYPE);
					intent.putExtra("mMESSAGE", mMESSAGE);
					startActivity(intent);
				}else if(mTYPE.equals("P")){
					SharedPreferences pref = getSharedPreferences("SharedPreferences",MODE_PRIVATE);
					String AuthKey = pref.getString("AuthKey", "");

					// Empty coordinates are sent as two empty strings rather than as partial
					// values.
					if(Const.device_latitude.equals("") || Const.device_longitude.equals(""))
						Protocol.getInstance().reqDEF_002(mActivity,AuthKey, Const.app_ver,Const.device_os_type, Const.device_name, Const.device_push_key, "", "");
					else
						Protocol.getInstance().reqDEF_002(mActivity,AuthKey, Const.app_ver,Const.device_os_type, Const.device_name, Const.device_push_key, Const.device_latitude, Const.device_longitude);
				}
				

			}else{
				
				// Any non-SUCCESS version-check result shows a dialog that can't be cancelled, and
				// its only button closes the app screen.
				showConnectConfirmPopup();
				
			}
		
		}
	}

	private void showConnectConfirmPopup() {
		new AlertDialog.Builder(mActivity).setCancelable(false)
		.setTitle(getString(R.string.exit_ok))
		.setMessage(getString(R.string.chat_list_data_fail_check_network))
		.setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}
	
}
