/*
 * Shows a swipeable gallery of images passed in the launching intent as parallel arrays of
 * sources, widths and heights, opening at a given page. Empty entries in the source array are
 * skipped: onCreate counts the non-empty ones into imgCount, which the adapter reports as its page
 * count, and rawIndex maps each page back to its array slot. Sources starting with "http" go
 * through ImageDownloader, which picks download or download_new by the declared height. Any other
 * source is treated as a local file path and decoded downsampled to the screen size, which
 * getDeviceWH caches in Const.
 */
package com.cydetra.globalfriend_new.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.cydetra.globalfriend_new.view.ViewTouchImage;

import java.io.File;
import java.io.FileNotFoundException;

public class PopupPhotoDetailActivity extends FragmentActivity {
	
	/**
	 * Parallel arrays from the intent, where index i of each array describes the same image.
	 */
	private String []	imgUrl;
	private String []	imgWidth;
	private String []	imgHeight;
	private int			startIndex	= 0;
	private ImageDownloader	 mImageDownloader;
	/**
	 * Number of non-empty entries in imgUrl, computed once in onCreate; it is the pager's page
	 * count, so page indexes run 0..imgCount-1 rather than over the raw array.
	 */
	private int					imgCount = 0;
	private ViewPager	mViewPager;
	private ImageViewPagerAdapter	mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_photo_detail);
		
		mImageDownloader = new ImageDownloader(getApplicationContext());
		
		imgUrl = getIntent().getStringArrayExtra("images");
		imgWidth = getIntent().getStringArrayExtra("imgwidth");
		imgHeight = getIntent().getStringArrayExtra("imgheight");
		startIndex = getIntent().getIntExtra("position", 0);
		
		// Counting must finish before setAdapter, because getCount reads imgCount. Example: {"a",
		// "", "b"} gives 2 pages. imgUrl must be non-null here, so the "images" extra is required.
		for(int j=0; j<imgUrl.length; j++){
			if(!TextUtils.isEmpty(imgUrl[j])){
				imgCount++;
			}
		}
		
		// view-pager.
		mViewPager = (ViewPager)findViewById(R.id.viewpager_image);
		mAdapter = new ImageViewPagerAdapter(getApplicationContext(), imgUrl, imgWidth, imgHeight);
		mViewPager.setAdapter(mAdapter);
		// startIndex is used as a page index, which counts only non-empty entries, not as a raw
		// array index.
		mViewPager.setCurrentItem(startIndex);
	}
	
	public class ImageViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds the image view of the most recently instantiated page only; each instantiateItem
		 * overwrites it, so it cannot be used to reach an earlier page.
		 */
		private ViewTouchImage		mIvDetail;
		private LayoutInflater		mInflater;
		String[]			mImgUrl;
		String[]			mWidth;
		String[]			mHeight;
		private Context 	mContext;

		/** Constructor */
		public ImageViewPagerAdapter(
				Context ctx, String[] list, String[] width, String[] height
		) {
			mInflater = LayoutInflater.from(ctx);
			mImgUrl = list;
			mWidth = width;
			mHeight = height;
			mContext = ctx;
		}
		
		/** Get the number of view */
		@Override
		public int getCount() {
			// Reads the outer activity's count of non-empty sources, not mImgUrl.length.
			return imgCount;
		}

		/** Is right view for object */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		/** View Destroy */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public void finishUpdate(View arg0) {}

		/** Recovery state */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		/** Recovery state Capacity */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
		
		/** View Create */
		@Override
		public Object instantiateItem(View pager, final int position) {

			View v = null;
			// Page positions skip empty entries, so they must be translated before indexing the
			// parallel arrays.
			int idx = rawIndex(position);

			// rawIndex lands only on non-empty slots for positions below imgCount, so this
			// normally passes; if it fails, null is returned and nothing is added to the pager.
			if (!TextUtils.isEmpty(mImgUrl[idx])) {
				
				ViewPager viewPager = (ViewPager) pager;
				v = mInflater.inflate(R.layout.item_image, null);
				v.setTag(position);

				mIvDetail = (ViewTouchImage) v.findViewById(R.id.iv_detail);
				mIvDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
				
				
				// Height picks the download path: parseInt yields 0 for a missing, empty or
				// non-numeric height, so such entries use download, while 4096 and above use
				// download_new.
				if (mImgUrl[idx].startsWith("http")) {
					
					if(parseInt(mHeight[idx]) < 4096){
						mImageDownloader.download(mImgUrl[idx], mIvDetail);
					}
					else{
						mImageDownloader.download_new(mImgUrl[idx], mIvDetail);
					}
				} else {
					Bitmap bm;
					try {
						// Decode failures, including OutOfMemoryError and a missing file, are only
						// printed; the page is still added, just without a bitmap.
						bm = loadBackgroundBitmap(mContext, mImgUrl[idx]);
						mIvDetail.setImageBitmap(bm);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				viewPager.addView(v);
			}

			return v;
		}
		/** Maps a page position to the index of the matching non-empty entry. */
		private int rawIndex(int position) {
			// Counts only non-empty entries, and short-circuit && means n++ runs only for those.
			// Example: {"", "a", "", "b"} with position 1 matches "a" as n 0, then returns 3 for
			// "b". If there are fewer than position+1 non-empty entries, the position itself is
			// returned.
			for (int j = 0, n = 0; j < mImgUrl.length; j++) {
				if (!TextUtils.isEmpty(mImgUrl[j]) && n++ == position) {
					return j;
				}
			}
			return position;
		}

		/**
		 * If an Item position is changed, update all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds
			// all pages.
			return POSITION_NONE;
		}
	}
	
	/**
	 * Returns 0 for null, empty or unparseable input instead of throwing.
	 */
	public int parseInt(String str) {
		int ret = 0;
		try {
			if (str != null && str.length() != 0) {
				ret = Integer.parseInt(str);
			}
		} catch (Exception ex) {
		}
		return ret;
	}
	
	private Bitmap loadBackgroundBitmap(Context context, String imgFilePath)
            throws Exception , OutOfMemoryError {
        // The screen size must be cached before reqWidth and reqHeight are read below.
        getDeviceWH();
        File mFile = new File(imgFilePath);
        if (!mFile.exists()) {
            // A missing file is reported as an exception, which instantiateItem catches.
            throw new FileNotFoundException("background-image file not found : " + imgFilePath);
        }
        // get the width of the device(screen).
        int reqWidth = Const.device_width; 
        int reqHeight = Const.device_height;
        // getting bitmap original width and height
        BitmapFactory.Options options =  new BitmapFactory.Options();
        
        // set the bitmap decoding option and decoding
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, options);

        // scaling resize.
        float rateWidth = options.outWidth/reqWidth;
        // These are integer divisions converted to float, so fractions are dropped. Example: a
        // 4000x3000 image on a 1080x1920 screen gives 3 and 1.
        float rateHeight = options.outHeight/reqHeight;
        float rate;

        // The larger ratio wins so the image fits both dimensions; in the example, rate is 3.
        if(rateWidth > rateHeight){
            rate = rateWidth;
        }
        else{
            rate = rateHeight;
        }

        // Buckets rate into a fixed sample size. Rate 3 falls to 2, halving each dimension, and
        // any rate below 2 decodes at full size.
        if(rate >= 8){
            options.inSampleSize = 8;
        }
        else if(rate >= 6){
            options.inSampleSize = 6;
        }
        else if(rate >= 4){
            options.inSampleSize = 4;
        }
        else if(rate >= 2){
            options.inSampleSize = 2;
        }
        else{
            options.inSampleSize = 1;
        }

        // Must be reset so the second decode returns actual pixels.
        options.inJustDecodeBounds = false;
        // getting bitmap data with size information read(decoding).
        return BitmapFactory.decodeFile(imgFilePath, options);
    }
	
	private void getDeviceWH(){
        // Screen metrics are read only while Const.device_width is still 0; later calls from
        // either activity reuse the stored values.
        if(Const.device_width == 0){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Const.device_width = dm.widthPixels;
            Const.device_height = dm.heightPixels;
        }
    }
}
