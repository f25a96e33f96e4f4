package com.cydetra.globalfriend_new.activity.chat.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads a user's picture as a round avatar (cached, off the UI thread).
 */
public class ImageDownloader_chat {
	private Context mContext;

	public ImageDownloader_chat(Context context) {
		mContext = context;
	}

	/** No photo ("", null or "N") and a failed load show the default face. */
	public void download(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.showImageForEmptyUri(R.drawable.menu2_1_male_user).showImageOnFail(R.drawable.menu2_1_male_user)
				.build();
		ImageDownloader.getLoader(mContext).displayImage("N".equals(url) ? null : url, imageView, options);
	}

	/**
	 * Drops the decoded bitmaps kept in memory; the disk cache stays.
	 */
	public void clearCache() {
		ImageDownloader.clearCache();
	}
}
