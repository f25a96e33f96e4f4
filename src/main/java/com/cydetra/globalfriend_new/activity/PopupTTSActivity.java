/*
 * Offers copy and text-to-speech actions for a message passed in the intent extras "oMessage" and
 * "tMessage". Tapping outside the buttons closes the popup. Copy puts the text on the clipboard.
 * Speech sends the original text and the device language to Protocol for language detection, with
 * this activity as the listener. onTaskComplete then hands the detected code to Voice_new to start
 * speech, and on a finished TTS file download it starts playback and closes.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.util.Voice_new;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupTTSActivity extends Activity implements DoneTaskListener,DialogInterface.OnDismissListener{

	private String oMessage = "";
	private String tMessage = "";
	private TextView tv_title;
	
	/**
	 * Holds this activity so that the click listener and onTaskComplete can pass it as a Context
	 * and callback.
	 */
	private Activity activity = null;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.layout_popup_tts_bg:
				finish();
				break;
			case R.id.lay_popup_tts_copy:
			// The row layout and its button share each action, so a tap on either does the same
			// thing.
			case R.id.btn_popup_tts_copy:
				copyMessages(oMessage, tMessage);
				finish();
				break;
			case R.id.lay_popup_tts_tts:
			case R.id.btn_popup_tts_tts:					
				// The popup finishes right after sending the request; speech starts only when the
				// detection reply reaches onTaskComplete.
				Protocol.getInstance().reqDEF_TRANSLATE_DETECT_CD(activity, oMessage, Locale.getDefault().getLanguage());		
				finish();
				break;
			}
		}
	};
	
	private void initViews(){
		findViewById(R.id.lay_popup_tts_copy).setOnClickListener(clickListener);	
		findViewById(R.id.btn_popup_tts_copy).setOnClickListener(clickListener);
		
		findViewById(R.id.lay_popup_tts_tts).setOnClickListener(clickListener);	
		findViewById(R.id.btn_popup_tts_tts).setOnClickListener(clickListener);
		
		findViewById(R.id.layout_popup_tts_bg).setOnClickListener(clickListener);	
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		oMessage = getIntent().getStringExtra("oMessage");
		tMessage = getIntent().getStringExtra("tMessage");		
		// The title shows only the original message, not the translation.
		tv_title.setText(oMessage);
	}
	
	private void copyMessages(String oMessage,String tMessage){
    	
    	Utils.Log("oMessage:"+oMessage);
    	Utils.Log("tMessage"+tMessage);
    	
    	ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        String tmp;
        
        // The translation is appended on a new line only when it is non-empty, so "hi" and "안녕"
        // are copied as "hi\n안녕".
        if (!tMessage.equals("")) {
            tmp = oMessage+"\n"+tMessage;
        } else {
            tmp = oMessage;
        }
        
        clipboard.setText(tmp);   

        Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
    }

	public void onDismiss(DialogInterface dialog) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setOrientation(this);
		setContentView(R.layout.activity_popup_tts);
		activity = this;
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTaskComplete(JSONObject data) throws JSONException {
		String RESULT = data.getString("RESULT");
		String protocolType = data.getString("protocolType");

		if (protocolType.equals("DEF_TRANSLATE_DETECT_CD.jsp")) {
			if (RESULT.equals("SUCCESS")) {
				// ORGLNGCD is the language code detected for oMessage, and speech is started in
				// that language instead of the device language.
				String strOrgCode = data.getString("ORGLNGCD");
				Voice_new.getInstance().startTTS(activity, oMessage, strOrgCode);
			}
		} else if (protocolType.equals("DEF_DOWN_TTSFILE")) {
			if (RESULT.equals("SUCCESS")) {
				Voice_new.getInstance().startTTSPlay();

			}
			
			// This reply closes the popup whether or not the download succeeded.
			finish();
		}
	}
}
