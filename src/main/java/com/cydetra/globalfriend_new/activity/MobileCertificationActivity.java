/*
 * Verifies a phone number by SMS code and blocks the user until it succeeds. The number field is
 * prefilled from the SIM. A request sends the number and Const.user_seq through Protocol, and the
 * reply comes back in onTaskComplete. A sent SMS starts a three-minute code timer and a 20-second
 * timer that reveals the resend button. Entering the code and pressing commit asks the server to
 * check it. A match sets verifiedFlags[2], and completeVerification saves isSMSPopup as false and
 * closes the screen. Both buttons show as enabled through their selected state, and onClick checks
 * that state before acting.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileCertificationActivity extends Activity implements View.OnClickListener, DoneTaskListener {

	private EditText phoneInput = null;
	private EditText authCodeInput = null;
	private LinearLayout callAuthLayout = null;
	private LinearLayout commitLayout = null;
	private LinearLayout recallLayout = null;
	private TextView callAuthText = null;
	private TextView commitText = null;
	private TextView timeCountText = null;

	/**
	 * Only index 2 is read or written here; it is true only after the server confirms the code,
	 * and any edit of the number or new request resets it.
	 */
	private boolean[] verifiedFlags = new boolean[3];

	private CountDownTimer codeTimer = null;

	private CountDownTimer recallTimer = null;

	/**
	 * True while an SMS request is in flight; onClick uses it to show the "sending" toast for taps
	 * on the disabled call button.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mobile_certification);
		bindViews();

		SharedPreferences preferencess = getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
		// The privacy notice opens on top of this screen unless "isSMSNoticePopup" has been stored
		// as false; it defaults to true.
		boolean isShowNoti = preferencess.getBoolean("isSMSNoticePopup", true);
		if (isShowNoti) {
			Intent intentNoti = new Intent(this, Notice_privacy.class);
			startActivity(intentNoti);
		}
	}

	@Override
	public void onBackPressed() {
	}

	private void completeVerification() {
		if (!verifiedFlags[2]) {
			Utils.showToast(this, "핸드폰 번호를 인증하여 주십시오.");
			return;
		}

		SharedPreferences.Editor editor = getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isSMSPopup", false);
		editor.commit();
		finish();
	}

	private void startTimers() {

		codeTimer.start();

		recallTimer.start();
	}

	private void stopTimers() {

		// Calling onFinish directly runs the reset at once: sending is cleared, resend is hidden,
		// call is enabled and commit is disabled, and only then is the countdown stopped.
		codeTimer.onFinish();
		codeTimer.cancel();

		recallTimer.onFinish();
		recallTimer.cancel();

		// Restores the label to the full three minutes the code timer starts from.
		timeCountText.setText("03:00");
	}

	private String getPhoneNumber() {
		try {
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String num = telManager.getLine1Number();

			if (!TextUtils.isEmpty(num)) {
				// Turns the Korean country prefix into a leading zero, so "+821012345678" becomes
				// "01012345678".
				if (num.startsWith("+82"))
					num = num.replace("+82", "0");
			}

			return num;

		} catch (SecurityException e) {
			e.printStackTrace();
			// Without the phone permission the field is prefilled with "".
			return "";
		}
	}

	private void bindViews() {
		phoneInput = (EditText) findViewById(R.id.edit_phone);
		authCodeInput = (EditText) findViewById(R.id.edit_authNm);

		callAuthLayout = (LinearLayout) findViewById(R.id.lay_callAuth);
		commitLayout = (LinearLayout) findViewById(R.id.layCommitSMS);
		recallLayout = (LinearLayout) findViewById(R.id.btn_RecallAuth);

		callAuthText = (TextView) findViewById(R.id.tv_callAuth);
		commitText = (TextView) findViewById(R.id.tvCommitSMS);
		timeCountText = (TextView) findViewById(R.id.tv_timeCount);

		callAuthLayout.setOnClickListener(this);
		recallLayout.setOnClickListener(this);
		commitLayout.setOnClickListener(this);

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only from 11 characters up, the length of a number such as
				// "01012345678".
				if (phoneInput.getText().length() > 10)
					setCallButtonState(true);
				else
					setCallButtonState(false);

				verifiedFlags[2] = false;
			}
		});

		authCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The commit button is enabled once the code has at least 6 characters.
				setCommitButtonState(authCodeInput.length() > 5);
			}
		});

		authCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Utils.HideKeyboard(getApplicationContext(), v);
					return true;
				}

				return false;
			}
		});

		codeTimer = new CountDownTimer(180000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Splits the remaining time into mm:ss; 125000 ms gives min 2 and sec 5, shown as
				// "02:05".
				long min = millisUntilFinished / 1000 / 60;
				long sec = millisUntilFinished / 1000 % 60;
				String time = null;

				if (sec < 10)
					time = "0" + min + ":0" + sec;
				else
					time = "0" + min + ":" + sec;

				timeCountText.setText(time);
			}

			public void onFinish() {

				sending = false;

				if (recallLayout != null)
					recallLayout.setVisibility(View.INVISIBLE);

				setCallButtonState(true);
				setCommitButtonState(false);
			}
		};

		// After 20 seconds without a reply the resend button appears, while the three-minute code
		// window keeps running.
		recallTimer = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				recallLayout.setVisibility(View.VISIBLE);
			}
		};

		phoneInput.setText(getPhoneNumber());
		setCommitButtonState(false);
	}

	private void verifyAuthCode() {
		String phonenum = phoneInput.getText().toString();
		String authNum = authCodeInput.getText().toString();
		Protocol.getInstance().confirmAuthNumber(this, Const.user_seq, phonenum, authNum);
	}

	private void requestAuthCode() {
		verifiedFlags[2] = false;

		String phonenum = phoneInput.getText().toString();
		Protocol.getInstance().requestAuthSms(this, Const.user_seq, phonenum);
	}

	private void setCallButtonState(boolean allowed) {

		if (callAuthLayout != null && callAuthText != null) {
			if (allowed) {
				callAuthLayout.setSelected(true);
				callAuthText.setTextAppearance(this, R.style.submitButtonText_Selected);
			} else {
				callAuthLayout.setSelected(false);
				callAuthText.setTextAppearance(this, R.style.submitButtonText);
			}
		}
	}

	private void setCommitButtonState(boolean allowed) {

		if (commitLayout != null && commitText != null) {
			if (allowed) {
				commitLayout.setSelected(true);
				commitText.setTextAppearance(this, R.style.submitButtonText_Selected);
			} else {
				commitLayout.setSelected(false);
				commitText.setTextAppearance(this, R.style.submitButtonText);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_callAuth:
			// setSelected on the layout is passed on to its child views, so the text's selected
			// state matches the button's enabled look.
			if (!callAuthText.isSelected()) {
				if (sending) {
					Utils.showToast(this, "인증번호가 전송 중 입니다.");
				}
				return;
			}

			requestAuthCode();

			sending = true;

			break;
		case R.id.layCommitSMS:
			// Stopping the timers first resets the buttons, and then the typed number and code are
			// sent for checking.
			if (commitLayout.isSelected()) {
				stopTimers();
				verifyAuthCode();
			}

			return;
		case R.id.btn_RecallAuth:
			stopTimers();

			sending = true;

			requestAuthCode();

			break;
		default:
			return;
		}

		// Reached after a request or a resend, so both buttons stay disabled until onTaskComplete
		// or a timer changes them.
		setCallButtonState(false);
		setCommitButtonState(false);
	}

	@Override
	public void onTaskComplete(JSONObject data) throws JSONException {
		String apiID = data.optString("protocolType");

		// The reply carrying SENDSMS: "Y" starts both timers; any other value clears sending and
		// enables the call button again if the number is long enough.
		if ("DEF_00146.jsp".equals(apiID)) {
			if (data.getString("SENDSMS").equals("Y")) {
				sending = false;
				Utils.showToast(this, "인증번호가 전송 되었습니다.");
				recallLayout.setVisibility(View.INVISIBLE);
				startTimers();
			} else {
				sending = false;
				Utils.showToast(this, "인증번호 전송에 실패했습니다. 다시 시도해주세요.");
				setCallButtonState(phoneInput.getText().length() > 10);
			}
		} else if ("DEF_00145.jsp".equals(apiID)) {
			// On a match COMPARENUM is "Y", and verifiedFlags[2] is set before
			// completeVerification, which refuses to close without it.
			if (data.getString("COMPARENUM").equals("Y")) {
				recallLayout.setVisibility(View.INVISIBLE);
				verifiedFlags[2] = true;

				setCommitButtonState(false);

				commitText.setText("인증 완료");
				completeVerification();
			} else {
				// A wrong code clears the field, which also disables commit through its watcher,
				// but the timers keep running.
				authCodeInput.setText("");
				Utils.showToast(this, "인증번호가 일치하지 않습니다. 확인후 다시 시도해주세요.");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The timers are cancelled here so that their callbacks do not touch views after the
		// activity is destroyed.
		codeTimer.cancel();
		recallTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
