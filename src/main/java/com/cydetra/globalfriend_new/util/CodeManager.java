/*
 * Maps between list positions and a fixed table of 36 translation language codes, in both
 * directions. Positions are plain indexes into the array, so its order must match any list built
 * from the same positions; getInstance also records the given activity in a static field.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;

/**
 * Code Manager
 */
public class CodeManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static CodeManager instance = null;
    /**
     * Overwritten on every getInstance call with the latest activity passed in.
     */
    static Activity mActivity;

    public static CodeManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new CodeManager();
        }
        mActivity = activity;
        return instance;
    }

    /*****************************************************************************
     * translation language code
     *****************************************************************************/
    String[] language_codep = {"el", "nl", "no", "da", "de", "lv", "ru", "ro", "lt", "vi", "bg", "sv", "es", "sk", "sl", "ar",
            "et", "en", "uk", "it", "id", "ja", "zh-CN", "zh-TW", "cs", "ca", "th", "tr", "pt", "pl", "fr", "fi", "ko", "hu", "iw", "hi"};


    /**
     * Return Lanuage code for a position:
     *
     * @param mPosi
     * @return
     */
    public String getLanguageCode(int mPosi) {

        // Index lookup: position 17 gives "en" and 0 gives "el".
        String state = "en";

        // Positions at or past the end fall back to "en"; a negative position passes this test and
        // throws ArrayIndexOutOfBoundsException.
        if (language_codep.length > mPosi) {
            state = language_codep[mPosi];
        }

        return state;
    }


    /**
     * Return Lanuage position for a code:
     *
     * @param state
     * @return
     */
    public int getLanguagePosi(String state) {

        // An unknown code returns 0, which maps back to "el" rather than the "en" default of
        // getLanguageCode.
        int posiNum = 0;

        // Exact, case-sensitive match against each code, stopping at the first; a null state
        // throws NullPointerException.
        for (int i = 0; i < language_codep.length; i++) {
            if (state.equals(language_codep[i])) {
                posiNum = i;
                break;
            }

        }

        return posiNum;
    }

}
