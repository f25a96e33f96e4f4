/*
 * Gives typed access to two keys in the default shared preferences through PreferenceUtilBase:
 * whether the permission notice was confirmed, and a stored version string. One process-wide
 * instance is created on the first getInstance call, from either a Context or a Fragment's
 * context. Later calls reuse that instance whatever argument they pass.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;

import android.support.v4.app.Fragment;

/**
 * 프리퍼런스를 관리한다.
 *
 */
public class PreferenceUtil extends PreferenceUtilBase
{
    /**
     * 권한 안내창 확인여부
     */
    private static final String PRE_PERMISSION_NOTICE_YN = "permission_yn";
    private static final String PRE_VERSION = "version";

    private static PreferenceUtil instance;

    protected PreferenceUtil(Context context)
    {
        super(context);
    }
    protected PreferenceUtil(Fragment fragment)
    {
        super(fragment.getContext());
    }
    /**
     * 프리퍼런스 유틸을 반환한다.
     *
     * @param context
     * @return
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (PreferenceUtil.instance == null) {
            PreferenceUtil.instance = new PreferenceUtil(context);
        }
        return PreferenceUtil.instance;
    }


    public static synchronized PreferenceUtil getInstance(Fragment fragment) {
        if (PreferenceUtil.instance == null) {
            PreferenceUtil.instance = new PreferenceUtil(fragment);
        }
        return PreferenceUtil.instance;
    }

    /**
     * 권한 안내창 확인여부를 가져온다.
     *
     * @return
     */
    public boolean getPermissionNoticeYn()
    {
        // Returns false until setPermissionNoticeYn has stored a value.
        return get(PreferenceUtil.PRE_PERMISSION_NOTICE_YN, false);
    }


    /**
     * Returns an empty string if no version has been saved.
     */
    public String getVersion() { return get(PreferenceUtil.PRE_VERSION); }
    /**
     * 권한 안내창 확인여부를 저장한다.
     *
     * @param value
     */
    public void setPermissionNoticeYn(boolean value) {set(PreferenceUtil.PRE_PERMISSION_NOTICE_YN, value); }

    public void setVersion(String value) {set(PreferenceUtil.PRE_VERSION, value); }

}
