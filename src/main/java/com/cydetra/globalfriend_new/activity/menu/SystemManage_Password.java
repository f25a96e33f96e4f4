/*
 * Lets the user change the account password. It shows the stored email, checks the three password
 * fields and sends the current and new password to the server with reqDEF_025. The reply comes
 * back in onTaskComplete, which on success closes the keyboard and finishes the screen, and on
 * failure shows the server's message. When Const.server_signtype is "F", the password form is
 * hidden and a text layout is shown instead.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.KeyboardController;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemManage_Password extends Activity implements DoneTaskListener{

	private EditText edtxt_menu_password_current;
	private EditText edtxt_menu_password_new;
	private EditText edtxt_menu_password_confirm;
	private TextView txtEmail;
	private Button btnChangePass;
	/**
	 * Kept so that the anonymous click listener can pass this activity to Toast and Protocol.
	 */
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_systemmanage_password);
		
		mActivity = this;
		init();
		
		Log.d("TEST", "Const.server_signtype : " + Const.server_signtype);
		
		if(Const.server_signtype.equals("F"))
		{
			findViewById(R.id.lay_pwd).setVisibility(View.GONE);
			findViewById(R.id.lay_text).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void init() {
		
		txtEmail = (TextView)findViewById(R.id.txtEmail);
		txtEmail.setText(Const.email);
		
		edtxt_menu_password_current = (EditText)findViewById(R.id.edtxt_menu_password_current);
		edtxt_menu_password_new = (EditText)findViewById(R.id.edtxt_menu_password_new);
		edtxt_menu_password_confirm = (EditText)findViewById(R.id.edtxt_menu_password_confirm);
		
		btnChangePass = (Button)findViewById(R.id.btnChangePass);
		btnChangePass.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Fields are checked in order: current, new, confirm. The first empty field shows its toast
	 * and stops the handler, and only then are new and confirm compared.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
				case R.id.btnChangePass:
					
					String opwd = edtxt_menu_password_current.getText().toString();
					String cpwd = edtxt_menu_password_new.getText().toString();
					String confirmPwd = edtxt_menu_password_confirm.getText().toString();
					
					if(opwd.equals("")){
						Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_password_inputcurrentpass), Toast.LENGTH_SHORT).show();
						return;
					}
						
					if(cpwd.equals("")){
						Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_password_inputnewpass), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(confirmPwd.equals("")){
						Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_password_inputconfirmpass), Toast.LENGTH_SHORT).show();
						return;
					}
					// The comparison is exact and case-sensitive, and no request is sent on a
					// mismatch.
					if(cpwd.equals(confirmPwd))
					{
						Protocol.getInstance().reqDEF_025(mActivity, Const.user_seq, opwd, cpwd);
					}
					else
						Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_password_wrongnewpass), Toast.LENGTH_SHORT).show();
					
					break;
			}
			
		}		
	};

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		// Only a reply whose protocolType is "DEF_00025.jsp" is handled, and RESULT values other
		// than SUCCESS and FAIL are ignored.
		if(strProtocolType.equals("DEF_00025.jsp"))
		{
			if(strResult.equals("SUCCESS")){
				
				Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_password_passchanged), Toast.LENGTH_SHORT).show();
				
				// The keyboard is closed on all three fields, since any of them may hold focus.
				KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_menu_password_confirm);
				KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_menu_password_current);
				KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_menu_password_new);
				
				finish();
			}
			else if(strResult.equals("FAIL"))
			{
				// On FAIL the reply must also carry DESCRIPTION, or getString throws
				// JSONException; the form stays open for another attempt.
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity,serverMessage);
			}
			
		}
	}
}
