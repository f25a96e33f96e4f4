package com.cydetra.globalfriend_new.activity.chat.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads a profile face picture as a round image (cached, off the UI thread).
 */
public class ImageDownloader_profile {
	private Activity mActivity;

	public ImageDownloader_profile(Activity activity) {
		mActivity = activity;
	}

	public void download(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.build();
		ImageDownloader.getLoader(mActivity).displayImage(url, imageView, options);
	}
}
