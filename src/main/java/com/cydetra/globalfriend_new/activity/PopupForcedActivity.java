/*
 * Shows the message passed by SplashActivity, and for TYPE K also an update button that opens the
 * app's store page. The title shows the forced-update text for K, is cleared for P, and stays as
 * the layout sets it for other types.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;

public class PopupForcedActivity extends Activity {
	private Activity mActivity;
	private TextView txtTitle, txtMessage;
	private Button btncedUpdate;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_forced);
		Log.d("TEST","======com.cydetra.globalfriend.activity : ");
		mActivity = this;

		init();
	}
	
	
	private void init(){
		// Requires both extras to be present; SplashActivity sets them before starting this
		// screen.
		String mTYPE = getIntent().getExtras().getString("mTYPE");
		String mMESSAGE = getIntent().getExtras().getString("mMESSAGE");
		
		txtTitle   = (TextView) findViewById(R.id.txtTitle);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		btncedUpdate = (Button) findViewById(R.id.btncedUpdate);
		
		if(mTYPE.equals("K")){
			txtTitle.setText(getString(R.string.msg_popup_forcedupdate));
			btncedUpdate.setVisibility(View.VISIBLE);
			
			btncedUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Opens the store first, then closes this popup.
					 openStore(mActivity);

					 mActivity.finish();
					
				
				}
			});
		}else if(mTYPE.equals("P")){
			txtTitle.setText("");
		}
			
		
		
		
		 txtMessage.setText(mMESSAGE);
		
	}

	/** Opens the app's store page (the update buttons). */
	public static void openStore(Activity activity) {
		 // First tries the market URI aimed at the store activity named in Const; if starting it
		 // throws, it falls back to opening Const.MARKET_XIA with a plain view intent.
		 Intent mIntent = new Intent(Intent.ACTION_VIEW);
		 try {
			 mIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			 mIntent.setClassName(Const.MARKET_XIA_PKG, Const.MARKET_XIA_CLASS);
			 activity.startActivity(mIntent);
		 } catch (Exception e) {
			Intent _intent = new Intent(Intent.ACTION_VIEW);
			_intent.setData(Uri.parse(Const.MARKET_XIA));
			activity.startActivity(_intent);
		 }
	}
}
