package com.cydetra.globalfriend_new.util.recorder.manager;

import android.util.Log;

import com.cydetra.globalfriend_new.util.recorder.Statics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileManager {

	/**
	 * A new file for one recorded video in Statics.mediaStorageDir (created if missing), named
	 * VID_yyyyMMdd_HHmmss.mp4. Returns null when that folder cannot be created.
	 */
	public static File getOutputMediaFile() {
		File dir = Statics.mediaStorageDir;
		if (dir == null) return null;

		if (!dir.exists() && !dir.mkdirs()) {
			Log.d("FileManager", "failed to create directory " + dir);
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, "VID_" + timeStamp + ".mp4");
	}
}
