package com.cydetra.globalfriend_new.activity.story;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.util.ImageDownloader;

import java.util.ArrayList;

/**
 * The pictures attached to a story, one thumbnail each with a delete button. An empty path is the
 * "add" slot: it shows an add icon and no delete button. Both the picture and the delete button
 * carry an ImageAttachData tag telling the listeners which entry was touched.
 */
public class ImageAttachAdapter extends BaseAdapter {

	/** The entry behind a touched view: its path ("" for the add slot) and its list position. */
	public static class ImageAttachData {
		private String imgPath;
		private int position;

		public ImageAttachData(String imgPath, int position) {
			this.imgPath = imgPath;
			this.position = position;
		}

		public String getImgPath() {
			return imgPath;
		}

		public int getPosition() {
			return position;
		}
	}

	private static class ViewHolder {
		ImageView image;
		Button delete;
	}

	private Context mContext;
	private ArrayList<String> mList;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnImageListener;
	private View.OnClickListener mOnImageDeleteListener;
	private int mThumbSize;

	public ImageAttachAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader) {
		mContext = context;
		mList = list;
		mImageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
		mThumbSize = (int) (88 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnImageListener(View.OnClickListener listener) {
		mOnImageListener = listener;
	}

	public void setOnImageDeleteListener(View.OnClickListener listener) {
		mOnImageDeleteListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.story_item_attach_image, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_attach_img);
			holder.delete = (Button) convertView.findViewById(R.id.ib_attach_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = mList.get(position);
		ImageAttachData data = new ImageAttachData(path == null ? "" : path, position);
		holder.image.setTag(data);
		holder.delete.setTag(data);
		holder.image.setOnClickListener(mOnImageListener);
		holder.delete.setOnClickListener(mOnImageDeleteListener);

		// A load still running for the picture this recycled view showed before must not land here.
		ImageDownloader.getLoader(mContext).cancelDisplayTask(holder.image);
		if (TextUtils.isEmpty(path)) {
			holder.image.setScaleType(ImageView.ScaleType.CENTER);
			holder.image.setImageResource(android.R.drawable.ic_input_add);
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.image.setImageBitmap(null);
			mImageLoader.DisplayImage(path, holder.image, mThumbSize, 0);
			holder.delete.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
