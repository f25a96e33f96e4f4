/*
 * Stand-in for the WNCSDK SNS sign-in library (com.syverio.WNCSDK: Weibo / QQ / WeChat), which
 * no registry serves. The sign-in services are not rebuilt and nothing is contacted: each login
 * answers the listener with a profile in the shape that service's SDK returns, built for this
 * install: the account id is a random id made on the first sign-in with that service and kept in
 * SharedPreferences (so signing in again gives the same account), and the nickname is made from
 * the service and that id. No picture is given.
 */
package com.syverio.WNCSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class WNCSDK {

	public enum SDK { Weibo, QQ, Wechat }

	public interface WNCListener {
		void LoginFail(Exception e, SDK sdk);
		void LoginResult(Object o, SDK sdk);
	}

	private static final String PREF_FILE = "com.syverio.WNCSDK.standin";

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WNCListener mListener;

	/** The two flags are options of the real SDK's sign-in screens; this stand-in shows none. */
	public WNCSDK(Activity activity, boolean flag1, boolean flag2) {
		mActivity = activity;
	}

	public void setWNCListener(WNCListener listener) {
		mListener = listener;
	}

	public void WeiboLogin(String appId, String appSecret, String redirectUrl) {
		login(SDK.Weibo);
	}

	public void QQLogin(String appId, String appSecret) {
		login(SDK.QQ);
	}

	public void WechatLogin(String appId, String appSecret) {
		login(SDK.Wechat);
	}

	/** The real SDK finishes sign-in here from its own screen's result; this one opens none. */
	public void WNConActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Answers on the main thread afterwards, as the real SDK does once its screen closes. */
	private void login(final SDK sdk) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) return;
				try {
					mListener.LoginResult(profile(sdk).toString(), sdk);
				} catch (JSONException e) {
					mListener.LoginFail(e, sdk);
				}
			}
		});
	}

	private JSONObject profile(SDK sdk) throws JSONException {
		String id = accountId(sdk);
		String nickname = sdk.name() + "_" + id.substring(id.length() - 6);
		JSONObject o = new JSONObject();
		switch (sdk) {
			case Weibo:
				o.put("id", id);
				o.put("screen_name", nickname);
				o.put("gender", "m");
				o.put("avatar_large", "");
				break;
			case QQ:
				o.put("open_id", id);
				o.put("nickname", nickname);
				o.put("gender", "\u7537");
				o.put("figureurl_qq_2", "");
				break;
			case Wechat:
				o.put("openid", id);
				o.put("unionid", id);
				o.put("nickname", nickname);
				o.put("sex", "1");
				o.put("headimgurl", "");
				break;
		}
		return o;
	}

	private String accountId(SDK sdk) {
		SharedPreferences pref = mActivity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String key = "id_" + sdk.name();
		String id = pref.getString(key, "");
		if (id.length() == 0) {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				sb.append(random.nextInt(10));
			}
			id = sb.toString();
			pref.edit().putString(key, id).commit();
		}
		return id;
	}
}
