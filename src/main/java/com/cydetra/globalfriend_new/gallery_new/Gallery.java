/*
 * Lists the device's images or videos for the gallery grid. A background task queries MediaStore
 * and queues each row in a locked list. On the main thread, onPostExecute moves the queued rows
 * into the adapter and refreshes the grid. Each load first queues a marker row whose data is
 * "profile", "image" or "video" and whose id is null. That row becomes position 0, the camera
 * tile, and the adapter takes its mode from it. Each call appends rows and nothing clears the
 * adapter first.
 */
package com.cydetra.globalfriend_new.gallery_new;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.CDialog;

/**
 * Reads MediaStore on a background task, then adds the rows to the shared adapter and refreshes
 * the grid on the main thread.
 */
public class Gallery {
	private Activity mActivity;
	private GalleryRecyclerView_Adapter_new mAdapter;
	/**
	 * Each entry is {id, data, thumbnail}. It is filled on the AsyncTask worker thread and drained
	 * on the main thread, so every access locks on the list itself.
	 */
	private final List<String[]> mPendingRows = new ArrayList<String[]>();

	public Gallery(Activity activity,
			GalleryRecyclerView_Adapter_new adapter) {
		this.mActivity = activity;
		this.mAdapter = adapter;
	}

	/**
	 * Called only from the find methods, which run inside doInBackground.
	 */
	private void addRow(String id, String data, String thumbnail) {
		synchronized (mPendingRows) {
			mPendingRows.add(new String[] { id, data, thumbnail });
		}
	}

	/**
	 * Runs from onPostExecute, on the main thread, because it changes the adapter's list and calls
	 * notifyDataSetChanged. The notify happens after the lock is released. Clearing the list keeps
	 * a later flush from adding the same rows again.
	 */
	private void flushRows() {
		synchronized (mPendingRows) {
			for (String[] row : mPendingRows) {
				mAdapter.onCreateData(row[0], row[1], row[2]);
			}
			mPendingRows.clear();
		}
		mAdapter.notifyDataSetChanged();
	}

	public void ProfileList() {
		new DoFindProfileList().execute();
	}

	public void ImageList() {
		// The loading dialog appears only when Const.isUpdate is set. findThumbList hides it on
		// all of its return paths.
		if (Const.isUpdate) {
			CDialog.showLoading(mActivity);
		}
		new DoFindImageList().execute();
	}

	public void VideoList() {
		new DoFindVideoList().execute();
	}

	private class DoFindProfileList extends AsyncTask<String, Integer, Long> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			// The count is returned, but onPostExecute does not use it.
			long nValueCnt = findProfile();
			return nValueCnt;
		}

		protected void onPostExecute(Long result) {
			flushRows();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class DoFindImageList extends AsyncTask<String, Integer, Long> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			long nValueCnt = findThumbList();
			return nValueCnt;
		}

		protected void onPostExecute(Long result) {
			flushRows();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class DoFindVideoList extends AsyncTask<String, Integer, Long> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			long nValueCnt = findVideoList();
			return nValueCnt;
		}

		protected void onPostExecute(Long result) {
			flushRows();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * The "profile" marker is queued before the query. So even with no images, or a null cursor,
	 * the grid still gets its camera tile. Rows come newest first by DATE_MODIFIED.
	 */
	private long findProfile() {
		long returnValue = 0;
		addRow(null, "profile", null);
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor imageCursor = mActivity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc ");
		if (imageCursor != null) {
			if (imageCursor.getCount() <= 0) {
				imageCursor.close();
				return 0;
			}
			int image_column_index = imageCursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			int data_column_index = imageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			while (imageCursor.moveToNext()) {
				// Images have no separate thumbnail, so the third field is null and the adapter
				// loads the DATA path directly.
				addRow(imageCursor.getString(image_column_index),
						imageCursor.getString(data_column_index), null);
				returnValue++;
			}
			imageCursor.close();
		}
		return returnValue;
	}

	private long findThumbList() {
		long returnValue = 0;
		addRow(null, "image", null);
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor imageCursor = mActivity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc ");
		if (imageCursor != null) {
			if (imageCursor.getCount() <= 0) {
				imageCursor.close();
				// Hidden here as well because this early return skips the hideLoading call at the
				// end.
				CDialog.hideLoading();
				return 0;
			}
			int image_column_index = imageCursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			int data_column_index = imageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			while (imageCursor.moveToNext()) {
				addRow(imageCursor.getString(image_column_index),
						imageCursor.getString(data_column_index), null);
				returnValue++;
			}
			imageCursor.close();
		}
		// Also reached when the cursor is null, so the dialog never stays up after this method
		// returns.
		CDialog.hideLoading();
		return returnValue;
	}

	/**
	 * Queries videos newest first, plus a second cursor on the video thumbnails table. Each video
	 * row is queued after the "video" marker.
	 */
	private long findVideoList() {
		long returnValue = 0;
		addRow(null, "video", null);
		String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATA };
		Cursor videoCursor = mActivity.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Video.Media.DATE_MODIFIED + " desc ");
		Cursor videoThumbnailCursor = mActivity.getContentResolver().query(
				MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, null,
				null, "3 desc ");
		if (videoCursor != null) {
			// Both cursors are closed before the early return, because the thumbnail cursor is
			// otherwise closed only at the end.
			if (videoCursor.getCount() <= 0) {
				videoCursor.close();
				if (videoThumbnailCursor != null) {
					videoThumbnailCursor.close();
				}
				return 0;
			}
			int image_column_index = videoCursor
					.getColumnIndex(MediaStore.Video.Media._ID);
			int data_column_index = videoCursor
					.getColumnIndex(MediaStore.Video.Media.DATA);
			// When the thumbnail query returns null, the DATA column index is used instead, so the
			// third field repeats the video path.
			int thumbnail_column_index = videoThumbnailCursor != null ? videoThumbnailCursor
					.getColumnIndex(MediaStore.Video.Thumbnails.DATA) : data_column_index;
			while (videoCursor.moveToNext()) {
				addRow(videoCursor.getString(image_column_index),
						videoCursor.getString(data_column_index),
						videoCursor.getString(thumbnail_column_index));
				returnValue++;
			}
			videoCursor.close();
		}
		// Closed here whether or not the video cursor was null.
		if (videoThumbnailCursor != null) {
			videoThumbnailCursor.close();
		}
		return returnValue;
	}
}
