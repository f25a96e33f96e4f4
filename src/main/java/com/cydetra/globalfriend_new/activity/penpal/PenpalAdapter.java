/*
 * Feeds a list of penpals into an adapter view, one cell per entry. Each cell has a thumbnail
 * sized to about a third of the device width and a country flag chosen by the entry's nation code.
 * Cells are recycled through a ViewHolder kept in the view's tag, and every thumbnail shares the
 * one LayoutParams object built in the constructor.
 */
package com.cydetra.globalfriend_new.activity.penpal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.main_2.PenpalData;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

public class PenpalAdapter extends BaseAdapter {
	static class ViewHolder {
		ImageView mIvThumbnail;
		ImageView mIvFlag;

	}

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This is the caller's list itself, not a copy, so later changes to it show up once the
	 * adapter is told its data changed.
	 */
	private ArrayList<PenpalData> mList;
	private FrameLayout.LayoutParams mParams;
	private ImageLoader mImageLoader;

	public PenpalAdapter(Context context, ArrayList<PenpalData> item) {
		mContext = context;
		mList = item;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The width is a third of the device width less what Utils.convertDipsToPixels returns for
		// 2. On a 1080-pixel-wide screen that is 360 minus that value.
		mParams.width = Utils.getDeviceWidth(mContext) / 3
				- ((Utils.convertDipsToPixels(mContext, 2)));

		// The height uses the same third, minus the thumbnail_height_margin dimension truncated to
		// whole pixels.
		mParams.height = (Utils.getDeviceWidth(mContext)) / 3
				- (int) (mContext.getResources()
						.getDimension(R.dimen.thumbnail_height_margin));
		mImageLoader = new ImageLoader(mContext);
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
		// Ids are plain positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final PenpalData data = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.penpal_item_penpal, null,
					false);
			holder.mIvThumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			holder.mIvFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String thumbnailUrl = data.getPenPal_IMG();
		// The code is lower-cased because Android resource names are lowercase, so a code such as
		// "KR" has to become "kr" to match a drawable.
		holder.mIvFlag.setImageResource(getImgCountryCode(data.getPenNatCD()
				.toLowerCase()));
		holder.mIvThumbnail.setLayoutParams(mParams);
		// Clears a recycled view's previous picture before the loader is asked for this entry's
		// image.
		holder.mIvThumbnail.setImageBitmap(null);
		mImageLoader.DisplayImage(thumbnailUrl, holder.mIvThumbnail,
				Utils.getDeviceWidth(mContext) / 3, 0);
		return convertView;
	}

	/**
	 * Resolves a drawable whose name equals the code. getIdentifier yields 0 when no such drawable
	 * exists.
	 */
	private int getImgCountryCode(String CountryCode) {
		int tempID;
		tempID = mContext.getResources().getIdentifier(CountryCode, "drawable",
				mContext.getPackageName());
		return tempID;
	}

}
