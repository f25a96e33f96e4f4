package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Network State Checker
 */
public class ConnectInternet {
    /**
     * is Wifi check
     *
     * @param mContext
     * @return false:OFF, true:ON
     */
    public static boolean isWifiOn(Context mContext) {
        // check Wifi Connectivity Manager:
        boolean result = false;

        if (mContext != null) {
            // A null context reports false.
            result = ((ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();
        }
        return result;
    }


    /**
     * is 3G check
     *
     * @param mContext
     * @return false:OFF, true:ON
     */
    public static boolean is3GOn(Context mContext) {
        // check 3G Connectivity Manager:
        boolean result = false;
        if (mContext != null) {
            ConnectivityManager netConn = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (netConn != null) {
                try {
                    // Any exception, such as a null NetworkInfo for the mobile type, reports
                    // false.
                    result = netConn.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE)
                            .isConnectedOrConnecting();
                } catch (Exception e) {}
            }
        }
        return result;
    }

    /**
     * is WIBRO check
     *
     * @param mContext
     * @return false:OFF, true:ON
     */
    public static boolean isWIBROOn(Context mContext) {
        // WIBRO state Connectivity Manager:
        boolean result = false;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // getNetworkInfo returns null when the device has no WiMAX network; that case
                // reports false.
                result = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnectedOrConnecting();
            } catch (NullPointerException npe) {
                result = false;
            }
        }
        return result;
    }

    /**
     * is Wifi, 3G, WiBRO check
     *
     * @param mContext
     * @return false:OFF, true:ON
     */
    public static boolean isConnect(Context mContext) {
        // True if any one network type is connected or connecting; checks stop at the first true.
        return (is3GOn(mContext) || isWifiOn(mContext) || isWIBROOn(mContext));
    }
}
