/*
 * Stand-in for Vitamio's io.vov.vitamio.ThumbnailUtils, which no registry serves: hands on to
 * the platform's android.media.ThumbnailUtils.
 */
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

public class ThumbnailUtils {

	/** A frame of the video at path, or null when it cannot be read. kind: MINI_KIND / MICRO_KIND. */
	@SuppressWarnings("deprecation")
	public static Bitmap createVideoThumbnail(Context ctx, String filePath, int kind) {
		return android.media.ThumbnailUtils.createVideoThumbnail(filePath, kind);
	}
}
