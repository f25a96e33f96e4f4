/*
 * Screen that shows the media grid. It reads the "type" extra, builds the adapter and a Gallery
 * loader, and starts the matching load. A static reference lets the adapter update the
 * selected-count badge. After a camera capture returns, the screen launches a fresh copy of itself
 * with the same type so the new file appears, then finishes.
 */
package com.cydetra.globalfriend_new.gallery_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;

public class GalleryActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this object. A relaunch
	 * starts the new screen before finishing the old one, and this check stops the old one's
	 * destroy from clearing the new one.
	 */
	public static GalleryActivity instance = null;
	private GalleryRecyclerView_Adapter_new mAdapter;
	private TextView mTvSelectedCnt;

	public static GalleryActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		instance = this;

		Intent intent = new Intent(getIntent());
		// A missing "type" extra falls back to "image".
		String G_Type = intent.getStringExtra("type");
		if (G_Type == null)
			G_Type = "image";

		mTvSelectedCnt = (TextView) findViewById(R.id.tv_selected_cnt);
		Button text_ok = (Button) findViewById(R.id.btn_save);
		// The save button appears only in image mode, which is the only multi-select mode.
		if(G_Type.equals("image")) {
			text_ok.setVisibility(View.VISIBLE);
		} else {
			text_ok.setVisibility(View.GONE);
		}

		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Setting this flag makes a later Gallery.ImageList call show the loading dialog.
				Const.isUpdate = true;
				finish();
			}

		});

		if (G_Type.equals("image") || !G_Type.equals("profile")) {
		}

		GridView gallery_RecyclerView = (GridView) findViewById(R.id.gallery_RecyclerView);
		mAdapter = new GalleryRecyclerView_Adapter_new(GalleryActivity.this);
		Gallery mGallery = new Gallery(GalleryActivity.this, mAdapter);

		if (G_Type.equals("image")) {
			mGallery.ImageList();
		} else {
			if (G_Type.equals("profile"))
				mGallery.ProfileList();
			else
				mGallery.VideoList();
		}

		// The adapter is attached after the load starts. Rows arrive later through
		// Gallery.flushRows.
		gallery_RecyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 100, 101 and 102 are the ones the adapter's camera tile uses for image,
		// profile and video capture.
		if (resultCode == RESULT_OK) {
			Const.isUpdate = false;
			if (requestCode == 100) {
				// The list is sorted newest first, so a new photo should land at index 1, right
				// after the marker. Each stored selected position is shifted down by one to match,
				// so [1, 4] becomes [2, 5].
				if (Const.arrSelectNum != null) {
					for (int i = 0; i < Const.arrSelectNum.size(); i++) {
						int num = Const.arrSelectNum.get(i);
						Const.arrSelectNum.set(i, num + 1);
					}
				}
				Intent camera = new Intent(this, GalleryActivity.class);
				camera.putExtra("type", "image");
				startActivity(camera);
				finish();
			} else if (requestCode == 101) {
				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("type", "profile");
				startActivity(intent);
				finish();
			} else if (requestCode == 102) {
				Intent video = new Intent(this, GalleryActivity.class);
				video.putExtra("type", "video");
				startActivity(video);
				finish();
			}
		}
	}
	
	public void setSelectedCount(int count) {
		if (mTvSelectedCnt != null) {
			// A count of 0 hides the badge instead of showing "0".
			if (count != 0) {
				mTvSelectedCnt.setText("" + count);
				mTvSelectedCnt.setVisibility(View.VISIBLE);
			} else {
				mTvSelectedCnt.setVisibility(View.GONE);
				mTvSelectedCnt.setText("" + count);
			}
		}
	}
}
