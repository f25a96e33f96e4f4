/*
 * Shows a popup with another user's photo, nickname, flag and a message, all taken from intent
 * extras. init reads the extras, binds them to the views and wires one shared click listener. The
 * background, the close button and button1 each close the popup. The DoneTaskListener callback is
 * left empty.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_main;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPopupProfileActivity extends Activity  implements DoneTaskListener{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("TEST", "================ MainPopupProfileActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_popup);	
		init();
	}
	
	
	private void init(){
		
		
		//GetIntent
		ImageDownloader_main mImgDown = new ImageDownloader_main(getApplicationContext());
		Intent intent = getIntent();
		String rImgUrl = intent.getStringExtra("RIMG_URL");
		String rNickName = intent.getStringExtra("RNICK_NAME");
		String rBNLT = intent.getStringExtra("RBNLT");
		String message = intent.getStringExtra("MESSAGE");
		
		ImageView imgUser = (ImageView)findViewById(R.id.activity_main_popup_img_face);
		ImageView imgFlag = (ImageView)findViewById(R.id.activity_main_popup_img_flag);
		TextView  txtUserName = (TextView)findViewById(R.id.activity_main_popup_nickname);
		TextView txtContent = (TextView)findViewById(R.id.activity_main_popup_txt_content);
		Button   btnClose= (Button)findViewById(R.id.activity_main_popup_btn_close);
		Button   btn1     = (Button)findViewById(R.id.activity_main_popup_button1);
		LinearLayout frameBG =(LinearLayout)findViewById(R.id.activity_main_popup_profile_bg);
		
		LinearLayout nlayout = (LinearLayout)findViewById(R.id.activity_main_popup_layout_n);
		nlayout.setOnClickListener(mOnClickListener);
		btnClose.setOnClickListener(mOnClickListener);
		btn1.setOnClickListener(mOnClickListener);
		frameBG.setOnClickListener(mOnClickListener);
		
		Utils.showLog(2,"rImgUrl : "+rImgUrl);
		// "", "N" and the text "null" all mean no photo, so the default male user image is shown
		// instead of starting a download.
		if(rImgUrl.equals("") || rImgUrl.equals("N") || rImgUrl.equals("null")){
			imgUser.setImageResource(R.drawable.menu2_1_male_user);
		}else{
			// The download runs through ImageDownloader_main, which fills imgUser.
			mImgDown.download(rImgUrl, imgUser);
		}
		
		
		txtUserName.setText(rNickName);
		txtContent.setText(message);
		
		// RBNLT names a drawable resource; getIdentifier returns 0 when no drawable has that name.
		// An empty value leaves the flag image as it is in the layout.
		if(!rBNLT.equals("")){
			int imageResource = getResources().getIdentifier(rBNLT, "drawable", this.getPackageName());
			imgFlag.setImageResource(imageResource);
		}
		
		
		
		
		
	}
	
	
	

	
	
	
	
	/**
	 * nlayout is also registered with this listener, but its id has no case, so tapping it does
	 * nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			
			case R.id.activity_main_popup_profile_bg:
				finish();
				break;
				
			case R.id.activity_main_popup_btn_close:
				finish();
				break;
		
			case R.id.activity_main_popup_button1:
				finish();
				break;
				
			default:
				break;
				
				
			}
		}
	};





	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		
	}


	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
