/*
 * Screen where the user enters an email and sends a password request to the server. A text watcher
 * enables the confirm button only while the field holds non-blank text. A click shows a loading
 * dialog and sends the email through Protocol request DEF_010. The reply arrives in
 * onTaskComplete, which hides the dialog and shows either a fixed success message or the server's
 * DESCRIPTION in an alert.
 */
package com.cydetra.globalfriend_new.intro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 패스워드 찾기 
 *
 */
public class FindPasswordActivity extends Activity implements DoneTaskListener
{	
	private Activity mActivity ;
	
	private Button btnConfirm;
	private EditText edttxt_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_find_password);
		mActivity = this;

		init();	
	}
	
	public void onBtnClose(View v){
		onBackPressed();
	}
	
	
	
	private void init(){
		
		edttxt_email = (EditText) findViewById(R.id.edttxt_email);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		
		edttxt_email.addTextChangedListener(mTextWatcher);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				

				// The blank check repeats the watcher's rule because the button's starting state
				// comes from the layout and the watcher runs only after the text changes; the
				// untrimmed text is what gets sent.
				String id = edttxt_email.getText().toString(); 
				if(id.trim().equals("")==false){
					CDialog.showLoading(mActivity, false);
					Protocol.getInstance().reqDEF_010(mActivity, edttxt_email.getText().toString());
					
				}
				
			}
		});
	
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException 
	{
		// Hidden before any parsing, so a JSONException below does not leave the loading dialog
		// up.
		CDialog.hideLoading();

		// getString throws JSONException when RESULT or protocolType is missing; replies of any
		// other protocolType are ignored.
		String strResult = result.getString("RESULT");   
		String strProtocolType = result.getString("protocolType");   
		Log.d("TEST", "#result:" + result);
		if( strProtocolType.equals("DEF_00010.jsp"))
		{
			if( strResult.equals("SUCCESS") == true ) 
			{
				dialogPopup(getString(R.string.msg_password_changed) + "\n").show();
			} 
			else 
			{
				String serverMessage = result.getString("DESCRIPTION");
				dialogPopup(serverMessage + "\n").show();
			}
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String id = edttxt_email.getText().toString();
			if(TextUtils.isEmpty(id.trim())){
				btnConfirm.setEnabled(false);
							
			}else{
				btnConfirm.setEnabled(true);
			
			}
					
		}
		
	};


	@SuppressLint("NewApi")
	private AlertDialog dialogPopup(String message) 
	{
		AlertDialog.Builder ab;

		try 
		{
			// The themed two-argument constructor is absent on older platforms; calling it there
			// throws NoSuchMethodError, and the plain builder is used instead.
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		catch (NoSuchMethodError e) 
		{
			ab = new AlertDialog.Builder(this);
		}

		ab.setMessage(message);
		// The button has no action of its own; the dialog closes because AlertDialog dismisses on
		// a button click.
		ab.setNegativeButton(getString(R.string.exit_ok),new DialogInterface.OnClickListener() 
		{
			@Override public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		});
		
		return ab.create();
	}
	
}
