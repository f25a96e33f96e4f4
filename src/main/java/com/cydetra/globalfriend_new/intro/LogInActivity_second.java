/*
 * Runs the email login screen. On creation it collects candidate addresses from the device's
 * accounts and from a DEF_067 request, and fills the email field from saved preferences. Text
 * changes keep the login button enabled only while both fields hold non-blank text, and pressing
 * it sends a DEF_007 login with device details kept in Const. onTaskComplete sorts replies by
 * their protocolType: DEF_00067.jsp rows feed the email picker, and a successful DEF_00007.jsp
 * stores the auth key and user sequence before moving to the main screen. Every screen change goes
 * through a Handler message, so it runs after the current callback has returned.
 */
package com.cydetra.globalfriend_new.intro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.KeyboardController;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import kr.co.dratezo.jkh.library.Helper_ViewSizeSetter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LogInActivity_second extends Activity implements DoneTaskListener {
    
    private Button btnLoginOthers;
    private EditText edttxt_login_password, edttxt_login_email;
    
    private LinearLayout layoutEdittexts;
    private TextView txtFindPassword;
    private Activity mActivity;
    Context mContext;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_login2);
        // mActivity must be assigned before getGmail and init, because AccountManager, Protocol
        // and the view-size helper all receive it.
        mActivity = this;
        
        getGmail();		
        Protocol.getInstance().reqDEF_067(mActivity, Const.device_id);
        init();
    }
    
    public void onBtnClose(View v) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not just close this screen: after 200 ms the handler
        // finishes it and opens the first login screen in its place.
        mHandlerLoginActivity1.sendEmptyMessageDelayed(0, 200);
    }
    
    public void UserEmailDataLoad() {
        // If no address was ever saved, the default "" is used, so the email field starts empty
        // instead of null.
        SharedPreferences user = getSharedPreferences("saved_data", 0);
        Const.join_1_Email = user.getString("user_email", "");
    }
    
    private void init() {
        UserEmailDataLoad();
        layoutEdittexts = (LinearLayout)findViewById(R.id.layoutEdittexts);
        edttxt_login_email = (EditText)findViewById(R.id.edttxt_login_email);
        if (Const.join_1_Email.length() >= 0) {
            // This setText runs before the watcher is attached, so it does not change the login
            // button's enabled state.
            edttxt_login_email.setText(Const.join_1_Email);
        }
        edttxt_login_email.addTextChangedListener(mTextWatcher);
        edttxt_login_password = (EditText)findViewById(R.id.edttxt_login_password);
        edttxt_login_password.addTextChangedListener(mTextWatcher);
        edttxt_login_email.setOnClickListener(mClickListener);
        
        edttxt_login_email.requestFocus();
        
        btnLoginOthers = (Button)findViewById(R.id.btnLoginOthers);
        btnLoginOthers.setOnClickListener(mClickListener);
        
        //find password
        txtFindPassword = (TextView)findViewById(R.id.txtFindPassword);
        txtFindPassword.setOnClickListener(mClickListener);
        
        // join_now
        findViewById(R.id.txtGoJoin).setOnClickListener(mClickListener);
        
        
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(layoutEdittexts, "height", 120, 800);
        
        Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(btnLoginOthers, "height", 60, 800);
        
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            String id = edttxt_login_email.getText().toString();
            String pass = edttxt_login_password.getText().toString();
            
            if (TextUtils.isEmpty(id.trim()) || TextUtils.isEmpty(pass.trim())) {
                btnLoginOthers.setEnabled(false);
            } else {
                btnLoginOthers.setEnabled(true);
            }
        }
    };
    
    public Handler mHandlerMain = new Handler() {
        public void handleMessage(Message msg) {
            Utils.Log("########################## LoginActivity_second go MainActivity");
            // Both fields may hold focus, so the keyboard is closed for each one before this
            // activity finishes.
            KeyboardController.getInstance(mActivity).closeKeyboard(edttxt_login_email);
            KeyboardController.getInstance(mActivity).closeKeyboard(edttxt_login_password);
            mActivity.finish();
            Intent intent = new Intent(mActivity, NewMainActivity.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
        }
    };
    
    public Handler mHandlerLoginActivity1 = new Handler() {
        public void handleMessage(Message msg) {
            // LoginActivity_first
            mActivity.finish();
            Intent intent = new Intent(mActivity, LogInActivity_first.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
        }
    };
    
    /**
     * Posted from goJoin after join_1_signid is cleared. This handler and mHandlerJoIn_first both
     * finish this screen before opening the next join step.
     */
    public Handler mHandlerJoIn_zeroth = new Handler() {
        public void handleMessage(Message msg) {
            // join with agreement screen
            finish();
            Intent intent = new Intent(mActivity, JoinActivity_zeroth_agreement.class);
            mActivity.startActivity(intent);
        }
    };
    
    public Handler mHandlerJoIn_first = new Handler() {
        public void handleMessage(Message msg) {
            // join_1
            finish();
            Intent intent = new Intent(mActivity, JoinActivity_first.class);
            mActivity.startActivity(intent);
        }
    };
    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.txtGoJoin:
                goJoin();
                break;
            
            case R.id.btnLoginOthers:
                // The loading dialog shown here is hidden at the start of onTaskComplete.
                CDialog.showLoading(mActivity, false);
                final String mID = edttxt_login_email.getText().toString();
                final String mPass = edttxt_login_password.getText().toString();
                // The raw field text is sent without trimming, so leading or trailing spaces reach
                // the server as part of the ID.
                Const.join_1_signid = mID;
                Const.join_1_type = "E";
                // The push registration call is made before the request, which reads
                // Const.device_push_key.
                PushService.getInstance().setRegistID(mActivity);
                Protocol.getInstance().reqDEF_007(mActivity, Const.join_1_signid, mPass, Const.join_1_type, Const.app_ver, Const.device_os_type, Const.device_name, Const.device_push_key, Const.device_latitude, Const.device_longitude);
                break;
            
            case R.id.txtFindPassword:
                Intent intent = new Intent(LogInActivity_second.this, FindPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            
            case R.id.edttxt_login_email:
                String email = edttxt_login_email.getText().toString();
                // The chooser appears only when the field is empty and at least one candidate
                // address exists. Otherwise the tap just brings up the keyboard for normal typing.
                if (email.length() == 0 && arrMail.size() > 0) {
                    KeyboardController.getInstance(mActivity).closeKeyboard(edttxt_login_email);
                    showPopupReport(mActivity);
                } else {
                    KeyboardController.getInstance(mActivity).showKeyboard(edttxt_login_email);
                }
                break;
            default:
                break;
            }
        }
    };
    
    private void goJoin() {
        // reset join_1_signid
        Const.join_1_signid = "";
        
        String mJoinLan = "zh";
        // A language code of "ko" in any of the three listed casings leads to the agreement
        // screen. Any other value skips straight to the first join step.
        if (mJoinLan.equals("ko") || mJoinLan.equals("Ko") || mJoinLan.equals("KO")) {
            // with terms agreement
            mHandlerJoIn_zeroth.sendEmptyMessageDelayed(0, 0);
        } else {
            // without terms agreement
            mHandlerJoIn_first.sendEmptyMessageDelayed(0, 0);
        }
    }
    
    /**
     * Filled from two sources, device accounts and DEF_00067.jsp rows, with no duplicate check, so
     * one address can appear twice in the chooser.
     */
    private ArrayList<String> arrMail = new ArrayList<String>();	
    private void getGmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accMan = AccountManager.get(mActivity);
        Account[] accts = accMan.getAccounts();
        for (Account acc : accts) {
            // Only account names that match the platform's email pattern are kept, so accounts
            // whose names are not addresses are skipped.
            if (emailPattern.matcher(acc.name).matches()) {
                String possibleEmail = acc.name;
                Log.d("TEST","possibleEmail : " + possibleEmail);
                arrMail.add(possibleEmail);
            }
        }
    }
    
    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        // The loading dialog is hidden for every reply, including the DEF_067 lookup that was
        // started without one.
        CDialog.hideLoading();
        String strResult = result.getString("RESULT");
        String strProtocolType = result.getString("protocolType");
        
        if (strProtocolType.equals("DEF_00067.jsp") && strResult.equals("SUCCESS")) {
            JSONArray list = result.getJSONArray("CONTENT");
            // Each row must have an EMAIL field; if one lacks it, getString throws JSONException
            // and the rows after it are not added.
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.getJSONObject(i);
                
                String mEmail = row.getString("EMAIL").toString();
                Log.d("TEST","mEmail : " + mEmail);
                arrMail.add(mEmail);
            }
        } 
        // The two protocol checks are separate ifs, but each reply carries one protocolType, so at
        // most one branch runs.
        if (strProtocolType.equals("DEF_00007.jsp")) {
            if (strResult.equals("SUCCESS")) {
                Utils.Log("########################## LoginActivity_second 007");
                Const.user_seq = result.getString("USERSEQ");
                String mAUTHKEY = result.getString("AUTHKEY");
                
                // DATA SAVE
                SharedPreferences inPref_data = getSharedPreferences("SharedPreferences", 0);
                SharedPreferences.Editor editor = inPref_data.edit();
                String AuthKey = mAUTHKEY;
                editor.putString("AuthKey", AuthKey);
                editor.putString("UserSeq", Const.user_seq);
                // commit writes synchronously, so the key and sequence are already stored when the
                // main screen is opened next.
                editor.commit();
                
                mHandlerMain.sendEmptyMessageDelayed(0, 0);
            } else {
                // On failure the server's DESCRIPTION text is shown as it is, and the user stays
                // on this screen with the fields unchanged.
                String serverMessage = result.getString("DESCRIPTION");
                
                Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
            }
        }
    }

	@SuppressLint("NewApi")
	public void showPopupReport(Context mContext) {
        String str_calcel_btn = getString(R.string.exit_cancel);
        
    	// The list is copied into an array at the moment the dialog opens, so addresses that
    	// arrive later show up only the next time it is opened.
    	final CharSequence[] items = new CharSequence[arrMail.size()];
			for (int i = 0; i < arrMail.size(); ++i) {
				items[i] = arrMail.get(i);
			}	
			
        AlertDialog.Builder builder;
        try {
            // If this platform has no two-argument constructor, NoSuchMethodError is caught and
            // the plain builder is used without a theme.
            builder = new AlertDialog.Builder(mContext, 3);
        } catch (NoSuchMethodError e) {
            builder = new AlertDialog.Builder(mContext);
        }
        
        builder.setTitle("E-mail");
        // The first entry starts checked. Picking entry i copies arrMail.get(i) into the field,
        // which fires the watcher, and then dismisses the dialog.
        builder.setSingleChoiceItems(items, 0,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int index) {
				Log.d("TEST", "==== index : " +  index);
				KeyboardController.getInstance(mActivity).showKeyboard(edttxt_login_email);
				edttxt_login_email.setText(arrMail.get(index));
				dialog.dismiss();
			}
		});
        builder
        .setNegativeButton(str_calcel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Cancel only brings the keyboard back. The field stays empty, so tapping it again
            	// opens the chooser again.
            	KeyboardController.getInstance(mActivity).showKeyboard(edttxt_login_email);
            }
        });            
        
        AlertDialog dialog = builder.create();
        
        dialog.show();
    }
}
