package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.widget.Toast;

public class CToast {

	/**
	 * Shows a short toast on the activity's UI thread, so it may be called from any thread.
	 */
	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
