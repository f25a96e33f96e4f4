/*
 * Shows and edits the push notification settings: a sound, vibrate or mute mode, on/off switches
 * for chat, story and mailbox pushes plus a master switch, and a mute time range. onCreate
 * restores the mute hours from the shared "preference" store. loadControl binds the views, builds
 * the hour labels and asks the server for the current push state, and onTaskComplete fills the
 * checkboxes from that reply before revealing the settings panel. Later changes are written to the
 * same preference store through setPreference, and checkbox changes are also sent to the server
 * with reqDEF_00131. The mute hours live in sTimeNum and eTimeNum as indexes into the 24 hour
 * labels.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.wheelview.ArrayWheelAdapter;
import com.cydetra.globalfriend_new.wheelview.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the Protocol requests and handles their JSON replies in onTaskComplete.
 */
public class PushSettingActivity extends FragmentActivity implements DoneTaskListener{

	private ImageView mIvSoundPush = null;
	private ImageView mIvVibratePush = null;
	private ImageView mIvMutePush = null;
	
	private CheckBox mCbAllPush = null;
	private CheckBox mCbChatPush = null;
	private CheckBox mCbStoryPush = null;
	private CheckBox mCbMailBoxPush = null;
	
	private TextView mTvMuteITime = null;
	private ProgressBar mProgress = null;
	private LinearLayout mLlSetting = null;
	
	/**
	 * Mute start and end hours as indexes 0 to 23 into the label arrays, where index i means hour
	 * i+1. onCreate overwrites these initial values from preferences.
	 */
	private int sTimeNum = 9;
	private int eTimeNum = 6;
	
	/**
	 * Label arrays for the start and end wheels; loadControl fills both with the same 24 strings.
	 */
	private String[] pmTimes = null;
	private String[] amTimes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		
		setContentView(R.layout.menu_push_setting);
		
		// Preferences hold the hours as strings, and a missing key reads as the empty string. On
		// first launch the code falls back to index 21 (PM 10:00) and index 6 (AM 07:00) and
		// stores those defaults.
		String s = getPreference("sTimeNum");
		String e = getPreference("eTimeNum");
		if(s.equals(""))
		{
			s = "21";
			setPreference("sTimeNum", s);
		}
		if(e.equals(""))
		{
			e = "6";
			setPreference("eTimeNum", e);
		}
		
		// parseInt throws NumberFormatException if a stored value is not a whole number; the
		// values this class writes are always built from ints.
		sTimeNum = Integer.parseInt(s);
		eTimeNum = Integer.parseInt(e);
		
		// loadControl must run first, because setMuteTime and setSVM write to views that it looks
		// up.
		loadControl();
		setMuteTime(sTimeNum, eTimeNum);
		setSVM();
	}
	
	/**
	 * Shows only the indicator image matching the stored pushMode. If the key is unset or holds
	 * any other value, no branch runs and the layout's own visibility stays.
	 */
	private void setSVM(){
		String push_mode = getPreference("pushMode");
		
		if(push_mode.equals("sound"))
		{
			mIvSoundPush.setVisibility(View.VISIBLE);
			mIvVibratePush.setVisibility(View.GONE);
			mIvMutePush.setVisibility(View.GONE);
		}
		else if(push_mode.equals("vibrate"))
		{
			mIvSoundPush.setVisibility(View.GONE);
			mIvVibratePush.setVisibility(View.VISIBLE);
			mIvMutePush.setVisibility(View.GONE);
		}
		else if(push_mode.equals("mute"))
		{
			mIvSoundPush.setVisibility(View.GONE);
			mIvVibratePush.setVisibility(View.GONE);
			mIvMutePush.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadControl(){
		mIvSoundPush = (ImageView) findViewById(R.id.iv_sound_push);
		mIvVibratePush = (ImageView) findViewById(R.id.iv_vibrate_push);
		mIvMutePush = (ImageView) findViewById(R.id.iv_mute_push);
		mCbAllPush = (CheckBox) findViewById(R.id.cb_all_push);
		mCbChatPush = (CheckBox) findViewById(R.id.cb_chat_push);
		mCbStoryPush = (CheckBox) findViewById(R.id.cb_story_push);
		mCbMailBoxPush = (CheckBox) findViewById(R.id.cb_mailbox_push);
		mTvMuteITime = (TextView) findViewById(R.id.txt_mute_time);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mLlSetting = (LinearLayout) findViewById(R.id.ll_setting);
		
		// Index i stands for hour i+1 on a 1 to 12 clock, with AM for 0..11 and PM for 12..23, and
		// single-digit hours get a leading zero. For example, i=0 gives "AM 01 : 00", i=11 gives
		// "AM 12 : 00", i=12 gives "PM 01 : 00" and i=23 gives "PM 12 : 00".
		pmTimes = new String[24];
		amTimes = new String[24];
		for(int i=0;i<pmTimes.length;i++)
		{
			if(i < 9)
			{
				pmTimes[i] = "AM 0" + (i+1) + " : 00";
				amTimes[i] = "AM 0" + (i+1) + " : 00";
			}
			else if(i < 12)
			{
				pmTimes[i] = "AM " + (i+1) + " : 00";
				amTimes[i] = "AM " + (i+1) + " : 00";
			}
			else
			{
				int m = i - 12;
				if(m < 9)
				{
					pmTimes[i] = "PM 0" + (m+1) + " : 00";
					amTimes[i] = "PM 0" + (m+1) + " : 00";
				}
				else if (m < 12)
				{
					pmTimes[i] = "PM " + (m+1) + " : 00";
					amTimes[i] = "PM " + (m+1) + " : 00";
				}
			}
		}
		
		// Requests the current push state from the server. onTaskComplete hides the progress bar
		// and shows the settings panel only on a successful "setting/push/state" reply.
		Protocol.getInstance().reqDEF_00132(this,Const.user_seq);
	}

	/**
	 * Click handler for the three mode rows: it stores the chosen mode under pushMode and shows
	 * the matching indicator, using the same mapping as setSVM so the screen and the stored value
	 * agree.
	 */
	public void onBtnPushSetting(View v){
		switch(v.getId()){
			case R.id.ll_sound_push:
				setPreference("pushMode", "sound");
				mIvSoundPush.setVisibility(View.VISIBLE);
				mIvVibratePush.setVisibility(View.GONE);
				mIvMutePush.setVisibility(View.GONE);
				break;
			case R.id.ll_vibrate_push:
				setPreference("pushMode", "vibrate");
				mIvSoundPush.setVisibility(View.GONE);
				mIvVibratePush.setVisibility(View.VISIBLE);
				mIvMutePush.setVisibility(View.GONE);
				break;
			case R.id.ll_mute_push:
				setPreference("pushMode", "mute");
				mIvSoundPush.setVisibility(View.GONE);
				mIvVibratePush.setVisibility(View.GONE);
				mIvMutePush.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Keeps the local preferences and the server in step after a checkbox toggles; the fourth
	 * server argument is always "N" here.
	 */
	public void onBtnPushOnOff(View v){
		String settingChat;
		String settingStory;
		String settingMail;
		String settingAll;
		switch(v.getId()){
			case R.id.cb_all_push:
				// Toggling the master box copies its state to the three individual boxes, and the
				// same Y/N value is stored and sent for chat, story and mailbox.
				setAllPushSetting(mCbAllPush.isChecked());
				settingAll = getSettingValue(mCbAllPush.isChecked());
				
				setPreference("chat", settingAll);
				setPreference("story", settingAll);
				setPreference("mailbox", settingAll);

				Protocol.getInstance().reqDEF_00131(this, Const.user_seq, settingAll, settingAll, settingAll, "N");
				break;
			case R.id.cb_chat_push:
			case R.id.cb_story_push:
			case R.id.cb_mailbox_push:
				// The master box is recomputed before the three values are read, so it reflects
				// the new combination.
				checkPushSetting();	// 전체 푸쉬 체크를 위해
				settingChat = getSettingValue(mCbChatPush.isChecked());
				settingStory = getSettingValue(mCbStoryPush.isChecked());
				settingMail = getSettingValue(mCbMailBoxPush.isChecked());
				
				setPreference("chat", settingChat);
				setPreference("story", settingStory);
				setPreference("mailbox", settingMail);
				
				Protocol.getInstance().reqDEF_00131(this, Const.user_seq, settingChat, settingStory, settingMail, "N");
				break;
		}
	}
	
	/**
	 * Opens a dialog with two wheels preset to the current start and end indexes. Wheel positions
	 * map one-to-one to label indexes, so they are stored directly as the new hours.
	 */
	public void onBtnSelectTime(View v){
		LayoutInflater inflater = getLayoutInflater();
		View insertView = inflater.inflate(R.layout.menu_push_popup_time_select, null, false);
		final WheelView wvStartTime = (WheelView) insertView.findViewById(R.id.start_time_wheel_view);
		wvStartTime.setVisibleItems(5);
		wvStartTime.setDrawingCacheEnabled(true);
		final WheelView wvEndTime = (WheelView) insertView.findViewById(R.id.end_time_wheel_view);
		wvEndTime.setVisibleItems(5);
		wvEndTime.setDrawingCacheEnabled(true);
		
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, pmTimes);
        adapter.setItemResource(R.layout.menu_push_item_wheel_text);
        adapter.setItemTextResource(R.id.text);
        wvStartTime.setViewAdapter(adapter);
        wvStartTime.setCurrentItem(sTimeNum);//set default choice
        ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, amTimes);
        adapter1.setItemResource(R.layout.menu_push_item_wheel_text);
        adapter1.setItemTextResource(R.id.text);
        wvEndTime.setViewAdapter(adapter1);
        wvEndTime.setCurrentItem(eTimeNum);
        
        AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	// On this path the button labelled select is attached as the negative button and the
        	// one labelled cancel as the positive button; only the select handler saves.
        	timeDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        	timeDialog.setTitle(getString(R.string.select_time));
        	timeDialog.setView(insertView);
	        timeDialog.setPositiveButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			}).setNegativeButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The wheel index is both the stored value and the input to setMuteTime; for
					// example, picking "PM 10 : 00" stores 21.
					sTimeNum = wvStartTime.getCurrentItem();
					eTimeNum = wvEndTime.getCurrentItem();
			         setPreference("sTimeNum", ""+sTimeNum);
			         setPreference("eTimeNum", ""+eTimeNum);
			         setMuteTime(sTimeNum, eTimeNum);
				}
			}).create().show();
        }else{
        	timeDialog.setTitle(getString(R.string.select_time));
         	timeDialog.setView(insertView);
 	        timeDialog.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					return;
 				}
 			}).setPositiveButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {

 				public void onClick(DialogInterface dialog, int which) {
 					
 				}
 			}).create().show();
        }

	}
	
	/**
	 * Formats the two indexes with the same hour mapping as loadControl but with no spaces around
	 * the colon; for example, (21, 6) shows "PM 10:00 - AM 07:00". An index of 24 or more matches
	 * no branch and leaves that half empty.
	 */
	private void setMuteTime(int _sTimeNum, int _eTimeNum){
		String num1 = "";
		String num2 = "";
		if(_sTimeNum < 9)
		{
			num1 = "AM 0" + (_sTimeNum+1) + ":00";
		}
		else if(_sTimeNum < 12)
		{
			num1 = "AM " + (_sTimeNum+1) + ":00";
		}
		else
		{
			int mm = _sTimeNum - 12;
			if(mm < 9)
			{
				num1 = "PM 0" + (mm+1) + ":00";
			}
			else if(mm < 12)
			{
				num1 = "PM " + (mm+1) + ":00";
			}
		}
		
		if(_eTimeNum < 9)
		{
			num2 = "AM 0" + (_eTimeNum+1) + ":00";
		}
		else if(_eTimeNum < 12)
		{
			num2 = "AM " + (_eTimeNum+1) + ":00";
		}
		else
		{
			int mm = _eTimeNum - 12;
			if(mm < 9)
			{
				num2 = "PM 0" + (mm+1) + ":00";
			}
			else if(mm < 12)
			{
				num2 = "PM " + (mm+1) + ":00";
			}
		}
		
		mTvMuteITime.setText(num1 + " - " + num2);
	}
	
	public void onBtnBack(View v)
	{
		finish();
	}
	
	/**
	 * All keys share the "preference" file opened with mode 0 (MODE_PRIVATE). A missing key reads
	 * as the empty string, which callers treat as unset.
	 */
	private String getPreference(String key){
		return getSharedPreferences("preference", 0).getString(key, "");
	}
	
	/**
	 * commit writes the change synchronously on the calling thread, and its success flag is not
	 * checked.
	 */
	private void setPreference(String key, String value){
		SharedPreferences pref = getSharedPreferences("preference", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 전체 푸쉬 설정 해제 가능한지 체크함
	 */
	private void checkPushSetting(){
		if(mCbChatPush.isChecked() && mCbStoryPush.isChecked() && mCbMailBoxPush.isChecked())
		{
			mCbAllPush.setChecked(true);
		}
		
		if (!mCbChatPush.isChecked() || !mCbStoryPush.isChecked() || !mCbMailBoxPush.isChecked())
		{
			mCbAllPush.setChecked(false);
		}
	}
	
	/**
	 * 모든 푸쉬 설정을 변경함
	 * isAllCheck 가 true 면 전체 체크
	 */
	private void setAllPushSetting(boolean isAllCheck){
		mCbChatPush.setChecked(isAllCheck);
		mCbChatPush.setChecked(isAllCheck);
		mCbStoryPush.setChecked(isAllCheck);
		mCbMailBoxPush.setChecked(isAllCheck);
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		Log.d("TEST", "RESULT : " + result);
		
		if(strProtocolType.equals("setting/push/register"))
		{
			if(strResult.equals("SUCCESS"))
			{
				// 변경된 그 값그대로 그냥 클라이언트에서 셋팅
			}
		}
		else if(strProtocolType.equals("setting/push/state"))
		{
			if(strResult.equals("SUCCESS"))
			{
				String settingChat = result.getString("CHAT");
				String settingStory = result.getString("STORY");
				String settingMail = result.getString("MAILBOX");
				result.getString("RTYN");
				
				// Server flags arrive as Y/N strings, and only an exact "Y" checks a box.
				mCbChatPush.setChecked(getSettingValue(settingChat));
				mCbStoryPush.setChecked(getSettingValue(settingStory));
				mCbMailBoxPush.setChecked(getSettingValue(settingMail));
				
				checkPushSetting();	// 전체 푸쉬 체크를 위해
				
				// The panel is revealed only after the server state has been applied to the boxes.
				mProgress.setVisibility(View.GONE);
				mLlSetting.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private String getPreference(Context context, String key){
		return context.getSharedPreferences("preference", 0).getString(key, "");
	}
	
	/**
	 * 체크 값을 받아서 푸쉬 세팅 너이를 알려줌
	 * true : Y 가 되고
	 * false : N 이 됨
	 */
	private String getSettingValue(boolean isChecked){
		String setting;
		if(isChecked)
		{
			setting = "Y";
		}
		else
		{
			setting = "N";
		}
		
		return setting;
	}
	
	/**
	 * setting 값을 받아서 true or false 를 알려줌
	 * setting 값 Y true
	 * setting 값 N false
	 */
	private boolean getSettingValue(String setting){
		boolean isChecked;
		if(setting.equals("Y"))
		{
			isChecked = true;
		}
		else
		{
			isChecked = false;
		}
		
		return isChecked;
	}
}
