/*
 * Offers logout and account withdrawal, each behind a yes/no dialog. Logout saves the email for
 * the next login and then clears the session at once. Withdrawal sends DEF_013 with the stored
 * AuthKey, and only a SUCCESS reply clears the session and wipes the local database. Both paths
 * end in cleanData, which blanks the saved AuthKey and the shared Const login fields and closes
 * the main screens. It then posts to mHandlerLogIn, which opens the first login screen.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.intro.LogInActivity_first;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.main_2.SetActivity;
import com.cydetra.globalfriend_new.util.DBManager;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import kr.co.dratezo.jkh.library.Helper_ViewSizeSetter;

import org.json.JSONException;
import org.json.JSONObject;

public class Help_LogoutQuit extends Activity implements DoneTaskListener {
	private Activity mActivity;// this

	private TextView txtEmail;
	private Button btnLogout;
	private Button btnQuitMember;
	private TextView txtLogout;
	private TextView txtQuit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_help_logoutquit);

		mActivity = this;
		init();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	private void init() {
		txtEmail = (TextView)findViewById(R.id.txtEmail);
		Log.d("TEST", "Const.join_1_type : " + Const.join_1_type);
		// The email line is shown only for sign type "E" and is hidden for every other sign type.
		if(Const.server_signtype.equals("E")) {
			txtEmail.setText(Const.email);
		}else{
			txtEmail.setVisibility(View.GONE);
		}

		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(mOnClickListener);

		btnQuitMember = (Button) findViewById(R.id.btnQuitMember);
		btnQuitMember.setOnClickListener(mOnClickListener);

		txtLogout = (TextView)findViewById(R.id.txtLogout);
		txtQuit= (TextView)findViewById(R.id.txtQuit);

		Helper_ViewSizeSetter.getInstance(mActivity).SetTextSizeByWeight(txtLogout, 1.2f, false, false);
		Helper_ViewSizeSetter.getInstance(mActivity).SetTextSizeByWeight(txtQuit, 1.2f, false, false);
	}

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnLogout:
					// The "no" label sits on the positive slot and does nothing. The "yes" label
					// sits on the negative slot and runs the logout.
					new AlertDialog.Builder(mActivity).setTitle(R.string.msg_main_1_msg_memberlogoutandquit_asklogout).setMessage(R.string.msg_main_1_msg_memberlogoutandquit_logoutbody).setPositiveButton(R.string.msg_no, new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
							// The email must be saved before cleanData, because cleanData blanks
							// Const.join_1_Email, one of the two sources it reads.
							UserEmailCommit();
							cleanData();
						}
					}).show();
					break;
				case R.id.btnQuitMember:
					new AlertDialog.Builder(mActivity).setTitle(R.string.msg_main_1_msg_memberlogoutandquit_askquit).setMessage(R.string.msg_main_1_msg_memberlogoutandquit_quitbody).setPositiveButton(R.string.msg_no, new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
							SharedPreferences pref = getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
							String AuthKey = pref.getString("AuthKey", "");
							// Nothing is cleared here. The session ends only when onTaskComplete
							// receives a SUCCESS reply tagged DEF_00013.jsp.
							Protocol.getInstance().reqDEF_013(mActivity, Const.user_seq, AuthKey);
						}
					}).show();
					break;
			}
		}
	};

	/**
	 * Runs on a later pass of the main looper, after cleanData has finished, and opens the login
	 * screen with no transition animation.
	 */
	public Handler mHandlerLogIn = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			mActivity.finish();

			Intent intent = new Intent(mActivity, LogInActivity_first.class);
			startActivity(intent);

			overridePendingTransition(0, 0);
		}
	};

	public void UserEmailCommit(){
		//로그인 데이터 저장.
		if(Const.server_signtype.equals("E")){
			SharedPreferences pref = getSharedPreferences("saved_data", Activity.MODE_PRIVATE);
			SharedPreferences.Editor _prefEdit = pref.edit();

			String mail = "";
			// Const.email is checked last, so it wins when both are set. If join_1_Email is "a"
			// and email is "b", "b" is saved. If only join_1_Email is set, it is saved. If both
			// are empty, an empty string is saved.
			if(Const.join_1_Email.length()>0)
				mail = Const.join_1_Email;

			if(Const.email.length()>0)
				mail = Const.email;

			_prefEdit.putString("user_email", mail);
			_prefEdit.commit();
		}
	}

    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        String strResult = result.getString("RESULT");
        String strProtocolType = result.getString("protocolType");

        if (strProtocolType.equals("DEF_00013.jsp")) {
            if (strResult.equals("SUCCESS")) {
				// The session is cleared first, then every local database record is removed and
				// the database released.
				cleanData();
				DBManager db = new DBManager(this);
				if(db!=null) {
					db.removeAll();
					db.dispose();
				}
            } else  {
                // Every result other than SUCCESS shows the server's DESCRIPTION and leaves the
                // session as it was.
                String serverMessage = result.getString("DESCRIPTION");
                Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
            }
        }
    }

	private void cleanData(){
		SharedPreferences pref = this.getSharedPreferences ("SharedPreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit ();

		String AuthKey = "";
		// The stored AuthKey is set to empty rather than removed, so later reads with an empty
		// default see the same value either way.
		editor.putString("AuthKey", AuthKey);
		editor.commit();

		Const.server_signtype = "";

        Const.user_seq				= "";
        Const.join_1_Email			= "";
        Const.join_1_Gender			= "";
        Const.join_1_GenderCode		= "";
        Const.join_1_GenderCode_interest = "";
        Const.join_1_Firstname		= "";
        Const.join_1_Password		= "";
        Const.join_1_Yearofbirth	= "";
        Const.join_1_signid			= "";
        Const.join_1_type			= "";

        Const.join_2_C_From			= "";
        Const.join_2_C_FromCode		= "";
        Const.join_2_L_Interest		= "";
        Const.join_2_L_InterestCode = "";
        Const.join_2_Matching		= "";
        Const.join_2_MatchingCode	= "";
		Const.FACEBOOK_PROFILEPIC   = "";
        Const.FACEBOOK_ID           = "";

		// The main and settings screens are closed through their static instances, when present,
		// so Back cannot return to a logged-in screen.
		if(NewMainActivity.getInstance() != null){
			NewMainActivity.getInstance().finish();
		}
		if(SetActivity.getInstance() != null){
			SetActivity.getInstance().finish();
		}
		finish();
		// Posting with zero delay defers the login screen until this call and the dialog callback
		// have returned.
		mHandlerLogIn.sendEmptyMessageDelayed(0, 0);
	}

}
