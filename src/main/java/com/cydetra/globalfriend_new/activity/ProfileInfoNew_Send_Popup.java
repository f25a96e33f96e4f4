/*
 * Popup for writing a short message to another user. It shows the target's nickname and avatar
 * from intent extras, opens the keyboard shortly after start, and tracks the text length against
 * 200. Send issues protocol requests through Protocol's singleton and closes the popup right away.
 * onTaskComplete, the DoneTaskListener callback, reacts to DEF_00038.jsp results: on success it
 * opens MainPopupProfileActivity with the recipient extras and calls ProfileInfoNew's setStatus. A
 * static instance field exposes the live popup and is cleared in onDestroy.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoNew_Send_Popup extends Activity implements DoneTaskListener {
	private Context mContext;
	private ImageDownloader_chat roundDown;
	
	/**
	 * Target key and relationship type from the intent; otherType decides whether sendPenpal sends
	 * an extra request first.
	 */
	String targetSeq = "";
	String otherType = "";
	
	/**
	 * Recipient profile values, shown here and forwarded unchanged to MainPopupProfileActivity.
	 */
	String RIMG_URL = "";
	String RNICK_NAME = "";
	String RBNLT = "";
	
	TextView txt_byte;
	EditText editContext;
	/**
	 * True while the text is under 200 characters; it lets the limit toast fire once per crossing
	 * instead of on every keystroke.
	 */
	private boolean is200 = false;
	/**
	 * Points at the most recently created popup; onDestroy clears it only if it still refers to
	 * that same object.
	 */
	public static ProfileInfoNew_Send_Popup instance = null;
	
	public static ProfileInfoNew_Send_Popup getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profileinfo_send_popup);
		mContext = this;
		instance = this;
		roundDown = new ImageDownloader_chat(mContext);
		
		targetSeq = getIntent().getStringExtra("targetSeq");
		otherType = getIntent().getStringExtra("otherType");
		
		RIMG_URL = getIntent().getStringExtra("RIMG_URL");
		RNICK_NAME = getIntent().getStringExtra("RNICK_NAME");
		RBNLT = getIntent().getStringExtra("RBNLT");
		
		
		findViewById(R.id.btn_send).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_close).setOnClickListener(mOnClickListener);
		
		txt_byte = (TextView)findViewById(R.id.txt_byte);
		editContext = (EditText)findViewById(R.id.editText_context);
		
		// The keyboard is requested after 200 ms through mHandlerKeyboard rather than directly
		// here.
		mHandlerKeyboard.sendEmptyMessageDelayed(0, 200);
		
		TextView txt_user_name = (TextView)findViewById(R.id.txt_user_name);
		
		ImageView imgUser = (ImageView)findViewById(R.id.img_user);
		
		txt_user_name.setText(RNICK_NAME);
		roundDown.download(RIMG_URL, imgUser);
		
		editContext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// The counter shows the character count from getText().length() against a fixed
				// 200.
				int cnt = editContext.getText().length();
				
				txt_byte.setText(cnt+"/" + 200 +" byte");
				// Example: going from 199 to 200 characters shows the toast and clears is200; 201
				// shows nothing more; deleting back to 199 sets is200 again. A first change that
				// already lands at 200 or more shows no toast, because is200 starts false.
				if (cnt >= 200) {
					if(is200){
						Toast.makeText(mContext, getString(R.string.trans_write_edittext_350), Toast.LENGTH_SHORT).show();
					}
					is200 = false;
				}else{
					is200 = true;
				}
			}
		});
		
	}
	
	/**
	 * Created during activity construction, so it handles messages on that thread's looper, where
	 * showKeyboard can touch the views.
	 */
	public Handler mHandlerKeyboard = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	showKeyboard();
        }
    };
	
    private void showKeyboard(){
    	// Any failure while requesting the keyboard is swallowed, leaving the popup usable without
    	// it.
    	try{
    		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    		im.showSoftInputFromInputMethod(editContext.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
    		im.showSoftInput(editContext, 0);
    	}catch(Exception ex){}
    }
    
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Close and cancel fall through to the same finish.
			case R.id.btn_close:				
			case R.id.btn_cancel:
				finish();
				break;
				
			case R.id.btn_send:
				// The popup finishes right after sendPenpal returns, without waiting for a reply.
				sendPenpal();
				finish();
				break;
			}
		}
	};
	
	
	private void sendPenpal() {

		// Type "B" first sends DEF_00101 with "O"; "N" and any other value send nothing extra.
		// otherType must not be null here.
		if(otherType.equals("B")){
			Protocol.getInstance().reqDEF_00101(mContext,Const.user_seq, targetSeq, "O");
		}
		else if(otherType.equals("N")){
			
		}
		
		String message = editContext.getText().toString();
		
		Log.d("TEST","==== message : " + message);
		
		// Sends the typed text with the fixed arguments "M" and "zh".
		Protocol.getInstance().reqDEF_038(mContext, Const.user_seq, targetSeq, "M","zh",message);
	}
	
	
	private void showPanpalPopup(String message){

		
		Intent intent = new Intent(this, MainPopupProfileActivity.class);
		// Opens the profile popup with NEW_TASK and SINGLE_TOP flags, passing the recipient values
		// and the given message.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RECVSEQ", targetSeq);
		intent.putExtra("RIMG_URL", RIMG_URL);
		intent.putExtra("RNICK_NAME", RNICK_NAME);
		intent.putExtra("RBNLT", RBNLT);
		intent.putExtra("MESSAGE", message);
		
		startActivity(intent);
	}
	
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		// getString throws JSONException when a key is missing. Only DEF_00038.jsp results are
		// handled, and RESULT values other than SUCCESS and FAIL are ignored.
		String resultCode = result.getString("RESULT");
		String protocolType = result.getString("protocolType");
		if (protocolType.equals("DEF_00038.jsp")) {
			if (resultCode.equals("SUCCESS")) {
				// The reply's NICKNAME field is what gets passed on as MESSAGE.
				String message = result.getString("NICKNAME");
				showPanpalPopup(message);
				// ProfileInfoNew.getInstance() is dereferenced directly, so a live ProfileInfoNew
				// instance must exist here.
				ProfileInfoNew.getInstance().setStatus();
			} else if (resultCode.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The check keeps the reference of a newer popup that has already replaced this one.
		if(instance == this){
			instance = null;
		}
		if(roundDown != null){
			roundDown.clearCache();
			roundDown = null;
		}
		super.onDestroy();
	}
	
	
}
