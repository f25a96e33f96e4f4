/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which no registry
 * serves. It does not talk to the push service: it gives the install a registration id made
 * locally (a random id kept in SharedPreferences) and, when init() first makes that id, sends the
 * app the ACTION_REGISTRATION_ID broadcast the real client sends after registering. Only the
 * members the app calls are here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPush";
	private static final String PREF_FILE = "cn.jpush.android.standin";
	private static final String PREF_REG_ID = "registration_id";

	private static boolean sDebug = false;
	private static boolean sStopped = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	/**
	 * Registers this install: the first time, a registration id
	 * is made, saved and broadcast to the app's own package. Does nothing while push is stopped.
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sStopped) {
			debug("init while stopped: not registering");
			return;
		}

		SharedPreferences pref = app.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String regId = pref.getString(PREF_REG_ID, "");
		if (regId.length() > 0) {
			debug("already registered: " + regId);
			return;
		}

		regId = newRegistrationId();
		pref.edit().putString(PREF_REG_ID, regId).commit();
		debug("registered: " + regId);

		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		app.sendBroadcast(intent);
	}

	/** The id init() made for this install, or "" when it has not registered yet. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(PREF_REG_ID, "");
	}

	public static void stopPush(Context context) {
		sStopped = true;
		debug("push stopped");
	}

	public static void resumePush(Context context) {
		sStopped = false;
		debug("push resumed");
	}

	private static String newRegistrationId() {
		SecureRandom random = new SecureRandom();
		char[] hex = "0123456789abcdef".toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 19; i++) {
			sb.append(hex[random.nextInt(16)]);
		}
		return sb.toString();
	}

	private static void debug(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
