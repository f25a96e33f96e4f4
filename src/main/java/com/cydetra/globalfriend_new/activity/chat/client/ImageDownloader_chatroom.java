/*
 * Two entry points hand a URL and an ImageView to the shared loader from ImageDownloader with
 * memory and disk caching. They differ only in bitmap format: download uses RGB_565 and
 * download_emo uses ARGB_8888. Each call builds its own ProgressListener, which shows or hides the
 * bar it was given.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads chat pictures and emoticons (cached, off the UI thread). The progress bar, when given, is
 * shown while loading and hidden when the load ends, whatever the outcome.
 */
public class ImageDownloader_chatroom {
	private Context mContext;

	public ImageDownloader_chatroom(Context context) {
		mContext = context;
	}

	/**
	 * RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888. The listener
	 * checks progress for null, so null is accepted here too.
	 */
	public void download(String url, ImageView imageView, ProgressBar progress) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// A new listener per call ties each load to the bar passed with it, so concurrent loads
		// never toggle each other's bars.
		ImageDownloader.getLoader(mContext).displayImage(url, imageView, options, new ProgressListener(progress));
	}

	/**
	 * Emoticons keep their transparency (ARGB_8888). progress may be null.
	 */
	public void download_emo(String url, ImageView imageView, ProgressBar progress) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		ImageDownloader.getLoader(mContext).displayImage(url, imageView, options, new ProgressListener(progress));
	}

	/**
	 * Drops the decoded bitmaps kept in memory; the disk cache stays.
	 */
	public void clearCache() {
		// A static call, not tied to this instance or its context.
		ImageDownloader.clearCache();
	}

	/**
	 * Static, so it keeps no reference to the downloader, only to the bar.
	 */
	private static class ProgressListener extends SimpleImageLoadingListener {
		private ProgressBar mProgress;

		ProgressListener(ProgressBar progress) {
			mProgress = progress;
		}

		private void show(boolean visible) {
			// Null is allowed so callers without a progress bar can pass null.
			if (mProgress != null) {
				mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			show(true);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			show(false);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			show(false);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			show(false);
		}
	}
}
