/*
 * Shows up to four images, passed as separate intent extras, in a ViewPager that opens at the page
 * given by the "position" extra. init turns missing extras into empty strings, packs the non-empty
 * sources to the front so pages are contiguous, and counts them into mCount before attaching the
 * adapter. When type is "storyWrite", the sources are local file paths decoded with
 * loadBackgroundBitmap; otherwise they are fetched through ImageDownloader. The downloader's cache
 * is cleared in onDestroy.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;

public class PopupProfileImagePagerActivity extends Activity{	
	private String imgUrl1;
	private String imgUrl2;
	private String imgUrl3;
	private String imgUrl4;
	/**
	 * Count of non-empty sources after packing; the adapter returns it as the page count.
	 */
	private int mCount;
	/**
	 * Start page as a string extra; init parses it with Integer.valueOf, so it must be a decimal
	 * number.
	 */
	private String position;
	private String type;
	private ImageDownloader	 mImageDownloader;
	private Activity mActivity;
	private ViewPager mPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_guidepage);
		mActivity = this;
		init();
	}

	private void init(){
		mImageDownloader = new ImageDownloader(mActivity);
		
		// getExtras() must be non-null, so the launching intent has to carry extras.
		type = getIntent().getExtras().getString("type");
		position = getIntent().getExtras().getString("position");
		imgUrl1 = getIntent().getExtras().getString("imgUrl1");
		imgUrl2 = getIntent().getExtras().getString("imgUrl2");
		imgUrl3 = getIntent().getExtras().getString("imgUrl3");
		imgUrl4 = getIntent().getExtras().getString("imgUrl4");
		
		// Empty strings replace nulls so the equals calls below and in the adapter never run on
		// null.
		if(imgUrl1 == null) imgUrl1="";
		if(imgUrl2 == null) imgUrl2="";
		if(imgUrl3 == null) imgUrl3="";
		if(imgUrl4 == null) imgUrl4="";
		if(type == null) type="";
		
		// Non-empty entries are moved to the front so page n shows the n-th image.
		String[] urls = {imgUrl1, imgUrl2, imgUrl3, imgUrl4};
		String[] packed = {"", "", "", ""};
		int n = 0;
		// Order is kept while gaps are closed. Example: {"", "a", "", "b"} becomes {"a", "b", "",
		// ""}.
		for (String url : urls) {
			if (!url.equals("")) packed[n++] = url;
		}
		imgUrl1 = packed[0];
		imgUrl2 = packed[1];
		imgUrl3 = packed[2];
		imgUrl4 = packed[3];
		
		// After packing, the non-empty sources fill exactly the first mCount slots, so each page
		// 0..mCount-1 maps to a non-empty source.
		mCount = 0;
		
		if(!imgUrl1.equals("")) mCount++;
		if(!imgUrl2.equals("")) mCount++;
		if(!imgUrl3.equals("")) mCount++;
		if(!imgUrl4.equals("")) mCount++;
		
		// The start page is applied as given, against the packed order rather than the original
		// imgUrl1..imgUrl4 slots.
		int temp = Integer.valueOf(position);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));		
		mPager.setCurrentItem(temp);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the downloader's cache along with the activity and clears the reference.
		if(mImageDownloader != null){
			mImageDownloader.clearCache();
			mImageDownloader = null;
		}
	}

	private class PagerAdapterClass extends PagerAdapter {

		public PagerAdapterClass(Context context) {
			super();
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			// Stays null only for a position above 3, which a count of at most four never
			// produces.
			ImageView v = null;

			// type chooses the source: "storyWrite" means local files decoded here, and anything
			// else means URLs handed to ImageDownloader.
			if (type.equals("storyWrite")) {
				try {
					Bitmap bm;
					if (position == 0) {
						v = new ImageView(mActivity);
						bm = loadBackgroundBitmap(mActivity, imgUrl1);
						v.setImageBitmap(bm);
					} else if (position == 1) {
						v = new ImageView(mActivity);
						bm = loadBackgroundBitmap(mActivity, imgUrl2);
						v.setImageBitmap(bm);
					}else if (position == 2) {
						v = new ImageView(mActivity);
						bm = loadBackgroundBitmap(mActivity, imgUrl3);
						v.setImageBitmap(bm);
					}else if (position == 3) {
						v = new ImageView(mActivity);
						bm = loadBackgroundBitmap(mActivity, imgUrl4);
						v.setImageBitmap(bm);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (position == 0) {
					v = new ImageView(mActivity);
					mImageDownloader.download(imgUrl1, v);
				} else if (position == 1) {
					v = new ImageView(mActivity);
					mImageDownloader.download(imgUrl2, v);
				} else if (position == 2) {
					v = new ImageView(mActivity);
					mImageDownloader.download(imgUrl3, v);
				}else if (position == 3) {
					v = new ImageView(mActivity);
					mImageDownloader.download(imgUrl4, v);
				}
			}

			((ViewPager) pager).addView(v, 0);

			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	private Bitmap loadBackgroundBitmap(Context context, String imgFilePath)
            throws Exception , OutOfMemoryError {
        // Fills the Const screen size on first use, before the ratios below are computed.
        getDeviceWH();
        File mFile = new File(imgFilePath);
        if (!mFile.exists()) {
            throw new FileNotFoundException("background-image file not found : " + imgFilePath);
        }
        // get the width of the device(screen).
        int reqWidth = Const.device_width; 
        int reqHeight = Const.device_height;
        // getting bitmap original width and height
        BitmapFactory.Options options =  new BitmapFactory.Options();
        
        // set the bitmap decoding option and decoding
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // Bounds pass only: outWidth and outHeight are set, and no pixels are decoded.
        BitmapFactory.decodeFile(imgFilePath, options);

        // scaling resize.
        float rateWidth = options.outWidth/reqWidth;
        // Integer division gives whole-number ratios. Example: a 3000x4000 file on a 1080x1920
        // screen gives 2 and 2.
        float rateHeight = options.outHeight/reqHeight;
        float rate;

        // The larger ratio is used; on a tie, rateHeight is taken, which has the same value.
        if(rateWidth > rateHeight){
            rate = rateWidth;
        }
        else{
            rate = rateHeight;
        }

        // Buckets the ratio into a sample size of 8, 6, 4, 2 or 1; the example rate 2 gives 2.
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

        // The second pass decodes with the chosen sample size and returns the bitmap, or null if
        // the file cannot be decoded.
        options.inJustDecodeBounds = false;
        // getting bitmap data with size information read(decoding).
        return BitmapFactory.decodeFile(imgFilePath, options);
    }
	
	private void getDeviceWH(){
        // Screen metrics are read only while the shared width is still 0.
        if(Const.device_width == 0){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Const.device_width = dm.widthPixels;
            Const.device_height = dm.heightPixels;
        }
    }
}
