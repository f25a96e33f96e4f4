/*
 * Formats the current moment as digit-only strings in the device's default time zone, building a
 * new SimpleDateFormat on every call; Locale.US keeps the digits ASCII.
 */
package com.cydetra.globalfriend_new.util.ktcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Today as yyyyMMdd, e.g. "20140916".
	 */
	public static String getCurrDateNumber() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * Now as HHmmss (24-hour), e.g. "155822".
	 */
	public static String getCurrTimeNumber() {
		return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
	}
}
