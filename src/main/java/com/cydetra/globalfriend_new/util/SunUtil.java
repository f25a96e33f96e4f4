package com.cydetra.globalfriend_new.util;

import android.os.Environment;

import com.cydetra.globalfriend_new.lib.Const;

import java.io.File;

public class SunUtil {

	/**
	 * Creates (if needed) the folder dirName inside the app's hidden work folder on external
	 * storage and returns its path with a trailing "/", so callers can append a file name.
	 */
	public static String makeDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), Const.app_folder2 + "/" + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
