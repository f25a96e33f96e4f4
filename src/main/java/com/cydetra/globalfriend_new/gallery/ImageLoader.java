package com.cydetra.globalfriend_new.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Thumbnails for grids and the attach list: a local file path (or a file://, content:// or http
 * address) is decoded off the UI thread as a bitmap sampled down to the requested size, and kept
 * in the shared memory cache.
 */
public class ImageLoader {
	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * @param path      a file path, or an address with a scheme
	 * @param imageView the view to show it in
	 * @param reqWidth  the width to sample down to; 0 means the view's size
	 * @param reqHeight the height to sample down to; 0 means the same as reqWidth (square cells)
	 */
	public void DisplayImage(String path, ImageView imageView, int reqWidth, int reqHeight) {
		String uri = path;
		if (path != null && path.startsWith("/")) {
			uri = "file://" + path;
		}
		// Without a width the view's own size is used.
		ImageSize size = null;
		if (reqWidth > 0) {
			size = new ImageSize(reqWidth, reqHeight > 0 ? reqHeight : reqWidth);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageDownloader.getLoader(mContext).displayImage(uri, new ImageViewAware(imageView), options,
				size, null, null);
	}

	/**
	 * Drops the decoded bitmaps kept in memory.
	 */
	public void clearCache() {
		ImageDownloader.clearCache();
	}
}
