/*
 * Settings screen whose buttons each open another screen or a share chooser. onCreate inflates the
 * layout, publishes the static instance, and sends btn_1 to btn_8 to one click listener. It also
 * swaps btn_7 for btn_9 depending on the server sign type, and shows a new-version badge when the
 * server's version differs from the installed one. Each click is dispatched by view id, mostly
 * through startActivityNew.
 */
package com.cydetra.globalfriend_new.main_2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.menu.Help_LogoutQuit;
import com.cydetra.globalfriend_new.activity.menu.Help_Notice;
import com.cydetra.globalfriend_new.activity.menu.Help_ServiceGuide;
import com.cydetra.globalfriend_new.activity.menu.Help_VersionServicecenter;
import com.cydetra.globalfriend_new.activity.menu.PushSettingActivity;
import com.cydetra.globalfriend_new.activity.menu.SystemManage_Password;
import com.cydetra.globalfriend_new.activity.translate.AutoTranslateActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity implements DoneTaskListener {
	/**
	 * Set in onCreate and cleared in onDestroy when it still points at this screen.
	 */
	public static SetActivity instance;
	public static SetActivity getInstance() {
		return instance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_new_set);
		instance = this;
		
		findViewById(R.id.btn_1).setOnClickListener(mOnClick);
		findViewById(R.id.btn_2).setOnClickListener(mOnClick);
		findViewById(R.id.btn_3).setOnClickListener(mOnClick);
		findViewById(R.id.btn_4).setOnClickListener(mOnClick);
		findViewById(R.id.btn_5).setOnClickListener(mOnClick);
		findViewById(R.id.btn_6).setOnClickListener(mOnClick);
		findViewById(R.id.btn_7).setOnClickListener(mOnClick);
		findViewById(R.id.btn_8).setOnClickListener(mOnClick);
		
		// When the sign type is anything other than "E", the btn_7 item is hidden and btn_9 is
		// shown in its place.
		if( !Const.server_signtype.equals("E") ){
			findViewById(R.id.btn_7).setVisibility(View.GONE);
			findViewById(R.id.btn_9).setVisibility(View.VISIBLE);
		}
		
		ImageView imgNew = (ImageView) findViewById(R.id.img_new_ver);
		// Example: server "1.2.0" and installed "1.1.9" show the badge. If getVersion returns
		// null, equals is false, so the badge is also shown.
		if( !Const.server_app_ver.equals(this.getVersion() ) ){
			imgNew.setVisibility(View.VISIBLE);
		} else {
			imgNew.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public String getVersion(){
        // Returns the installed package's versionName, or null when the package lookup throws
        // NameNotFoundException.
        String ver = null; 
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0); 
            ver =  packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
 
        }
        return ver;
	}
	
  View.OnClickListener mOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids not listed in the cases, including btn_9, fall through without action.
				switch ( v.getId() ) {
				case R.id.btn_1:
					Intent intent = new Intent(SetActivity.this, AutoTranslateActivity.class);
					// The translate screen receives an int "type" extra; it is the only target
					// here that gets an extra.
					intent.putExtra("type", 1004);
					startActivity(intent);
					break;
				case R.id.btn_2:
					startActivityNew(PushSettingActivity.class);
					break;
				case R.id.btn_3:
					startSend();
					break;
				case R.id.btn_4:
					startActivityNew(Help_ServiceGuide.class);
					break;
				case R.id.btn_5:
					startActivityNew(Help_Notice.class);
					break;
				case R.id.btn_6:
					startActivityNew(Help_VersionServicecenter.class);
					break;
				case R.id.btn_7:
					startActivityNew(SystemManage_Password.class);
					break;
				case R.id.btn_8:
					startActivityNew(Help_LogoutQuit.class);
					break;
				}
			}
		};

	public void onTaskComplete(JSONObject result) throws JSONException {
	}
		
		private void startSend(){

			// The subject string is used only as the chooser title, not as an intent extra.
			String subject = getString(R.string.notify_friend);
			String text = getString(R.string.msg_main_1_msg_sendfriends_text).toString();
			
			Intent it = new Intent(android.content.Intent.ACTION_SEND);
			it.putExtra(android.content.Intent.EXTRA_TEXT, text);
			// The body text is offered under the "text/html" MIME type, which decides which apps
			// the chooser lists.
			it.setType("text/html");
			
			startActivity(Intent.createChooser(it,subject));
			
		}

	/**
	 * Starts the given activity class from this screen with no extras.
	 */
	private void startActivityNew(Class<?> cls){
		Intent mIntent = new Intent(this, cls);
		startActivity(mIntent);
	}

}
