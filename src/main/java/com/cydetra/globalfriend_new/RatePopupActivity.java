/*
 * Asks the user to rate the app and records the answer in the "RATE_INFO" preferences. Each of the
 * three buttons ends in closeRatePopup. That method finishes the live NewMainActivity if there is
 * one, saves the shown count and the rated flag, and closes this popup.
 */
package com.cydetra.globalfriend_new;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.Utils;

public class RatePopupActivity extends Activity {
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// "Later" leaves rated false, so ISRATE is saved as false.
			case R.id.rat_later:
				closeRatePopup();
				break;
			case R.id.rat_now:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The market: scheme opens this app's page in the store app, keyed by the package
				// name.
				intent.setData(Uri.parse("market://details?id=" +getPackageName()));
				startActivity(intent);
				// 평가 후에도 다시 묻지 않도록 rat_no 처리로 이어짐
			case R.id.rat_no:
				rated = true;
				closeRatePopup();
				break;
			}
		}
	};

	/**
	 * Set to true only by the "now" and "no" buttons, and written out as ISRATE.
	 */
	public boolean rated = false;
	/**
	 * This is loaded from "RATE_INFO" in onCreate, so each save increments the stored COUNT.
	 */
	public int rateCount = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setOrientation(this);
		setContentView(R.layout.activity_popup_rate);
		rateCount = getSharedPreferences("RATE_INFO", MODE_PRIVATE).getInt("COUNT", 0);
		bindRateButtons();
	}

	
	private void bindRateButtons(){
		findViewById(R.id.rat_now).setOnClickListener(clickListener);
		findViewById(R.id.rat_later).setOnClickListener(clickListener);
		findViewById(R.id.rat_no).setOnClickListener(clickListener);
	}
	
	private void closeRatePopup(){
		// The main screen is finished before this popup, so closing the rating prompt also leaves
		// the main screen.
		if(NewMainActivity.getInstance() != null)NewMainActivity.getInstance().finish();
		saveRateInfo();
		finish();
	}
	
	public void saveRateInfo(){
		SharedPreferences rate = getSharedPreferences("RATE_INFO", MODE_PRIVATE);
		SharedPreferences.Editor edit = rate.edit();
		// The file is cleared first, so after a save only COUNT and ISRATE remain in it.
		edit.clear();
		// The pre-increment stores the new value; a stored COUNT of 2 becomes 3.
		edit.putInt("COUNT", ++rateCount);
		edit.putBoolean("ISRATE", rated);
		edit.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
}
