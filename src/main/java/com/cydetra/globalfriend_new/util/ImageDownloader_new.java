/*
 * Sets up the shared Universal Image Loader singleton and loads remote pictures into ImageViews
 * sized to the device width. The constructor initialises ImageLoader.getInstance() with disk
 * caching, RGB_565 bitmaps and a weak-reference memory cache. imgReSize sets layout params, lets
 * setImageDisplayCenterCrop replace them for very tall pictures, and then starts the load. dispose
 * calls destroy on that shared instance and drops this object's reference to it.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cydetra.globalfriend_new.lib.Const;

public class ImageDownloader_new {
	private ImageLoader imageLoader;	

	public ImageDownloader_new(Context mContext) {
		initImageLoader(mContext);
	}

	private void initImageLoader(Context mContext) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				mContext).defaultDisplayImageOptions(options)
				.memoryCache(new WeakMemoryCache());
		

		ImageLoaderConfiguration configg = config.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configg);
	}

	/**
	 * Width becomes the device width and height keeps the aspect ratio. With a 1080 device and an
	 * 800x600 image: 1080*600/800 = 810. An empty URL leaves the view untouched, and a width of 0
	 * (unknown) leaves the height to the picture.
	 */
	public void imgReSize(ImageView imgPicture, String tImgUrl, String imgW,
			String imgH) {
		

		if (tImgUrl != null && tImgUrl.length() > 0) {
			// Empty or non-numeric sizes become 0 through parseInt, which selects the WRAP_CONTENT
			// height below.
			int imgw = parseInt(imgW);
			int imgh = parseInt(imgH);

			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imgParams.width = Const.device_width;
			imgParams.height = imgw > 0 ? (Const.device_width * imgh) / imgw : LinearLayout.LayoutParams.WRAP_CONTENT;
			
			 Log.d("TEST", "imgParams.height : " + imgParams.height);
			 
			imgPicture.setLayoutParams(imgParams);

			 // Runs after setLayoutParams so that its own params can replace these for pictures
			 // whose scaled height exceeds 4096.
			 setImageDisplayCenterCrop(imgPicture, imgw, imgh);
			
			// Per-call options add memory caching and integer-factor subsampling on top of the
			// defaults from initImageLoader.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
			imageLoader.displayImage(tImgUrl, imgPicture,options);

		}

	}
	

	/**
	 * Returns 0 for null, empty or non-numeric text; for example, "abc" and "12.5" both give 0.
	 */
	public int parseInt(String str) {
		int i = 0;
		try {
			if (str != null && str.length() != 0) {
				i = Integer.parseInt(str);
			}
		} catch (Exception e) { /* Do nothing! */

		}
		return i;
	}
	
	private void setImageDisplayCenterCrop(ImageView imgPicture, int imgw, int imgh) {
		// Same height formula as imgReSize; it is 0 when the width is unknown, so the branch below
		// is skipped.
		int resizehwerc = imgw > 0 ? ((Const.device_width * imgh) / imgw) : 0;
		
		// 높이가 4096을 넘는 이미지는 고정된 크롭 영역으로 표시
		if (resizehwerc > 4096) {
			// imgh is nonzero here, since a zero height gives resizehwerc 0. For example,
			// 1000x20000 gives 1000*4096/20000 = 204, which the cap below lowers to 200.
			int resultWidth = imgw * 4096 / imgh;
			
			float dip = 270f; // 크롭 영역 설정
			Resources r = imgPicture.getContext().getResources();
			// Converts 270 dp to pixels, rounded half up; at density 3.0, 270*3.0+0.5 = 810.5
			// becomes 810.
			int inPix = (int) (dip * r.getDisplayMetrics().density + 0.5f);

			if (resultWidth > 200) { // 크롭 영역 설정
				resultWidth = 200;
			}
			
			
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(resultWidth, inPix);
			lparam.gravity = android.view.Gravity.CENTER;
			imgPicture.setLayoutParams(lparam);
		}
		// Applied to every picture, tall or not, so the image fills its box and is cropped at the
		// edges.
		imgPicture.setScaleType(ScaleType.CENTER_CROP);
}
	
	
	
	public void dispose(){
		imageLoader.destroy();
		imageLoader = null;
	}

}
