/*
 * Shows a single image. onCreate inflates the layout, then init takes the URL from the "IMG_URL"
 * intent extra and has an ImageDownloader load it into the ImageViewTouch. Each activity creates
 * its own downloader, whose cache is cleared and reference dropped in onDestroy.
 */
package com.cydetra.globalfriend_new.activity.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.cydetra.globalfriend_new.view.ImageViewTouch;

public class ImageDetailActivity extends Activity {

	private ImageViewTouch imgSocialDetailPic;
	private Context mContext;
	private ImageDownloader mImgDown;
	private String imgUrl;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_image_detail);

		init();
	}

	private void init() {
		mContext = this;
		mImgDown = new ImageDownloader(mContext);
		intent = getIntent();
		imgUrl = intent.getStringExtra("IMG_URL");
		imgSocialDetailPic = (ImageViewTouch) findViewById(R.id.img_social_detail_image);
		mImgDown.download(imgUrl, imgSocialDetailPic);
	}

	@Override
	protected void onDestroy() {
		if (mImgDown != null) {
			mImgDown.clearCache();
			mImgDown = null;
		}
		super.onDestroy();
	}
}
