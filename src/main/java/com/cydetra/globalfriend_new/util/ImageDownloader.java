package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Loads a URL into an ImageView off the UI thread, through the process-wide universal-image-loader
 * (memory and disk cache). The context is only kept here; the loader is set up on first use, so an
 * Activity may create this in a field initializer.
 */
public class ImageDownloader {
	private Context mContext;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	/**
	 * The shared loader, set up with the same configuration as ImageDownloader_new when nobody has
	 * done it yet (or after ImageDownloader_new.dispose() destroyed it). Used by every image loader
	 * of the app.
	 */
	public static synchronized ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options)
					.memoryCache(new WeakMemoryCache())
					.build();
			loader.init(config);
		}
		return loader;
	}

	/**
	 * Decoded at a size sampled down to the view (or the screen while the view has no size).
	 */
	public void download(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		getLoader(mContext).displayImage(url, imageView, options);
	}

	/**
	 * For very tall images (4096 px and more): power-of-two sampling, which also keeps the bitmap
	 * under the texture size limit, and no copy in the memory cache.
	 */
	public void download_new(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		getLoader(mContext).displayImage(url, imageView, options);
	}

	/**
	 * Drops the decoded bitmaps kept in memory; the disk cache stays.
	 */
	public static void clearCache() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}
}
