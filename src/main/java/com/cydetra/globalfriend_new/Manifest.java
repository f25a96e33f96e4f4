/*
 * Holds the name of the app's custom JPush message permission as a string constant.
 */
package com.cydetra.globalfriend_new;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cydetra.globalfriend_new.permission.JPUSH_MESSAGE";
    }
}
