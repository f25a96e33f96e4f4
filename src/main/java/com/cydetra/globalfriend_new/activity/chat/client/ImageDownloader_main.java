package com.cydetra.globalfriend_new.activity.chat.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads the sender's face in the main popup as a round image (cached, off the UI thread).
 */
public class ImageDownloader_main {
	private Context mContext;

	public ImageDownloader_main(Context context) {
		mContext = context;
	}

	public void download(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.build();
		ImageDownloader.getLoader(mContext).displayImage(url, imageView, options);
	}
}
