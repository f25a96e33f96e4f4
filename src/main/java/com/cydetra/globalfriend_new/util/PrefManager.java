/*
 * Wraps one app-wide SharedPreferences file, named by PREFS_STRING, behind static helpers.
 * getPreferences keeps the first instance it opens in a static field, and each helper calls it
 * first so that the field is set before use. Reads default to an empty string, and writes and
 * clearing use commit(), which writes synchronously and reports success.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
	public static final String PREFS_STRING = "com.cydetra.globalfriend_new";


	public static final String PREFS_ORIGINAL_LANGUAGE = "original_language";			//원문언어
	public static final String PREFS_TRANSLATE_LANGUAGE = "translate_language";			//번역언어
	public static final String PREFS_PENPAL_SEARCH = "penpal_search";					//펜팔 설정 팝업 체크값
	public static final String PREFS_PUSH_ICON_Y = "push_icon_y";						//메인 푸시아이콘 Y값
	
	private static SharedPreferences mMyPreferences = null;
	public static SharedPreferences getPreferences(Context ctx) {
		if (null == mMyPreferences) {
        	// Mode 0 is Context.MODE_PRIVATE.
        	mMyPreferences = ctx.getSharedPreferences(PREFS_STRING, 0); 
        }
		return mMyPreferences;
	}
	
	public static void removeAll(Context ctx) {
		getPreferences(ctx);	  
		mMyPreferences.edit().clear().commit();
	}

	
	public static String getPrefString(Context ctx, String pref) {
		getPreferences(ctx);
		return mMyPreferences.getString(pref, "");
	}


	public static boolean setPrefStringAndCommit(Context ctx, String pref, String value)
	{
		getPreferences(ctx);
		return mMyPreferences.edit().putString(pref, value).commit();
	}

}
