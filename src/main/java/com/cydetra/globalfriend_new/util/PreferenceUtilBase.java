package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Typed wrappers over the app's default SharedPreferences. Every setter uses commit, which blocks
 * until the value is written.
 */
public class PreferenceUtilBase
{
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences_push;

    protected PreferenceUtilBase(Context context)
    {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both fields open the same default file, so getPush/setPush share keys with get/set.
        this.sharedPreferences_push = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 해당 프리퍼런스의 값을 모두 삭제한다.
     */
    protected void clear()
    {
        // Push values are wiped too, because both fields point to the same file.
        Editor editor = this.sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 정수를 가져온다.
     *
     * @param key
     * @param defValue
     * @return
     */
    protected int get(String key, int defValue)
    {
        return this.sharedPreferences.getInt(key, defValue);
    }


    /**
     * 문자를 가져온다.
     *
     * @param key
     * @return
     */
    protected String get(String key)
    {
        // A missing key reads as "", not null, and the same default applies in getPush.
        return this.sharedPreferences.getString(key, "");
    }

    /**
     * 문자를 가져온다.
     *
     * @param key
     * @param defValue
     * @return
     */
    protected String get(String key, String defValue)
    {
        return this.sharedPreferences.getString(key, defValue);
    }

    /**
     * 불리언을 가져온다.
     *
     * @param key
     * @param defValue
     * @return
     */
    protected boolean get(String key, boolean defValue)
    {
        // getBoolean throws ClassCastException when the key holds another type, so each key must
        // keep one type.
        return this.sharedPreferences.getBoolean(key, defValue);
    }


    protected String getPush(String key)
    {
        return this.sharedPreferences_push.getString(key, "");
    }

    /**
     * long형태를 가져온다.
     *
     * @param key
     * @return
     */
    protected long getlong(String key)
    {
        // A missing key reads as 0.
        return this.sharedPreferences.getLong(key, 0);
    }

    /**
     * 정수를 저장한다.
     *
     * @param key
     * @param value
     */
    protected void set(String key, int value)
    {
        Editor editor = this.sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * long형태로 저장한다.
     *
     * @param key
     * @param value
     */
    protected void set(String key, long value)
    {
        Editor editor = this.sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 문자를 저장한다.
     *
     * @param key
     * @param value
     */
    protected void set(String key, String value)
    {
        Editor editor = this.sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 불리언을 저장한다.
     *
     * @param key
     * @param value
     */
    protected void set(String key, boolean value)
    {
        Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected void setPush(String key, String value)
    {
        Editor editor = this.sharedPreferences_push.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
