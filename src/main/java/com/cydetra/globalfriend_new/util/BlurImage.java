package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Shows a picture from a URL blurred, as the backdrop behind the profile header.
 */
public class BlurImage {
	/** The picture is shrunk to this width before blurring: cheap, and the blur hides it. */
	private static final int SMALL_WIDTH = 160;
	private static final int RADIUS = 4;

	private Activity mActivity;

	public BlurImage(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Loads url (cached, off the UI thread), blurs it on the loader's thread and shows it in
	 * imageView, whose scale type crops it to the view.
	 */
	public void drawRightTopImg(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return blur(bitmap);
					}
				})
				.build();
		ImageDownloader.getLoader(mActivity).displayImage(url, imageView, options);
	}

	/**
	 * A box blur (two passes each way) of a shrunk copy.
	 */
	private static Bitmap blur(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		if (w > SMALL_WIDTH) {
			h = Math.max(1, h * SMALL_WIDTH / w);
			w = SMALL_WIDTH;
		}
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, tmp, w, h, 1, w);   // rows
			boxBlur(tmp, pixels, h, w, w, 1);   // columns
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Averages each pixel with RADIUS neighbours on either side along one direction. len pixels per
	 * line, lines lines; step moves along a line, lineStep to the next line.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				int from = Math.max(0, i - RADIUS);
				int to = Math.min(len - 1, i + RADIUS);
				for (int k = from; k <= to; k++) {
					int c = in[base + k * step];
					a += (c >>> 24);
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
