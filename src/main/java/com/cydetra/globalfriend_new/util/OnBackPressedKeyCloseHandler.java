/*
 * Implements press-back-twice-to-exit: a first press shows a toast and records the time. A second
 * press within 2000 ms finishes the Activity and cancels that toast.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;

public class OnBackPressedKeyCloseHandler {
	
	private long backKeyPressedTime = 0;
	private Activity activity;

	public OnBackPressedKeyCloseHandler(Activity context) {
		activity = context;
	}

	/**
	 * onBackPressed()메소드에 적용
	 */
	public void onBackPressed() {
		if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			showText();
			return;
		}
		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
			activity.finish();
			// toast is already set here, because backKeyPressedTime starts at 0 and so the first
			// call always runs showText.
			toast.cancel();
		}
	}

	private Toast toast;

	private void showText() {
		toast = Toast.makeText(activity, activity.getString(R.string.penpal_msg_back), Toast.LENGTH_SHORT);
		toast.show();
	}

}
