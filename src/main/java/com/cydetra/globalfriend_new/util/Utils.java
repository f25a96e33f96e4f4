package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small static methods shared by the screens: logging, toasts, keyboard, sizes, preferences and
 * the storage path.
 */
public class Utils {

	private static final String TAG = "TEST";

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	/**
	 * level is an android.util.Log priority (2 = VERBOSE ... 6 = ERROR).
	 */
	public static void showLog(int level, String msg) {
		android.util.Log.println(level, TAG, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void hideKeyboard(Context context, EditText editText) {
		HideKeyboard(context, editText);
	}

	public static void HideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * A full turn about the view's centre, linear, repeated forever, one turn per duration ms
	 * (the same spinner CDialog builds).
	 */
	public static RotateAnimation getRotateAnim(int duration) {
		RotateAnimation anim = new RotateAnimation(
				0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * The screens are laid out for portrait only.
	 */
	public static void setOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int convertDipsToPixels(Context context, int dips) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
				context.getResources().getDisplayMetrics());
	}

	public static int dp2px(Context context, int dp) {
		return convertDipsToPixels(context, dp);
	}

	/**
	 * Reads key from the preference file fileName; "" when it was never saved.
	 */
	public static String getPreference(Context context, String fileName, String key) {
		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public static void setPreference(Context context, String fileName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The external storage root (callers pass 0), or "unmounted" when there is none, like the
	 * screens' own getDeviceSdcardPath().
	 */
	public static String getDeviceSdcardPath(int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "unmounted";
	}
}
