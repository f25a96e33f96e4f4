/*
 * Shows the installed app version next to the version held in Const.server_app_ver and offers a
 * button that opens the store through PopupForcedActivity. The button is hidden when both strings
 * match.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.PopupForcedActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Help_VersionServicecenter extends Activity implements DoneTaskListener {
	private TextView txtNowVersion, txtNewVersionRelease;
	private Button btnGoUpdate;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_help_versionservicecenter);
		
		init();
	}
	
	private void init()
	{
		txtNowVersion = (TextView)findViewById(R.id.txtNowVersion);
		// StringBuilder appends the text "null" if getVersion returns null.
		txtNowVersion.setText(new StringBuilder("v ").append(getVersion()));
		
		txtNewVersionRelease = (TextView)findViewById(R.id.txtNewVersionRelease);
		txtNewVersionRelease.setText(new StringBuilder("v ").append(Const.server_app_ver));
		
		btnGoUpdate = (Button)findViewById(R.id.btnGoUpdate);
		btnGoUpdate.setOnClickListener(mOnClickListener);
		
		// The comparison is exact string equality, so "1.2" against "1.2.0" counts as different
		// and the button stays visible.
		if(getVersion().equals(Const.server_app_ver)){
			btnGoUpdate.setVisibility(View.INVISIBLE);
		}
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.btnGoUpdate:
					PopupForcedActivity.openStore(Help_VersionServicecenter.this);
					break;
			}
		}
	};
	
	/**
	 * Reads versionName for this app's own package; a NameNotFoundException is swallowed and null
	 * is returned.
	 */
	public String getVersion() {
		String now_version = null;
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			now_version = i.versionName;
		} catch(PackageManager.NameNotFoundException e) { }
		return now_version;
	}
	
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		// 이 화면은 서버 응답을 처리하지 않음
	}
}
