/*
 * Holds recorder state shared statically: output folder, optional video size, and which camera
 * facing opened.
 */
package com.cydetra.globalfriend_new.util.recorder;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;

public class Statics {
	public static File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS), "GFRecord");

	public static Camera.Size cameraSize;

	public static int cameraType = 0;
}
