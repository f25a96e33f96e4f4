/*
 * Backs a grid of story thumbnails in which every cell is sized to about a third of the screen
 * width. getView reuses cell views through a ViewHolder stored as the view's tag. It chooses which
 * overlay views to show from the item's thumb type string and hands the chosen image URL to an
 * ImageLoader that the whole adapter shares. dispose clears that loader's cache.
 */
package com.cydetra.globalfriend_new.activity.story.newpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SocialImageData;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

public class StoryGridViewAdapter extends BaseAdapter{

	/**
	 * Context kept for the screen-width and dp lookups that getView repeats on every bind.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SocialData> mList;
	private ImageLoader mImageLoader;
	private FrameLayout.LayoutParams mParams;
	
	public StoryGridViewAdapter(Context context, ArrayList<SocialData> list)
	{
		mContext = context;
		mList = list; 
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Width is a third of the screen minus 2 dp in pixels; on a 1080-pixel-wide screen that is
		// 360 minus the pixel value of 2 dp.
		mParams.width = Utils.getDeviceWidth(mContext) / 3 - Utils.convertDipsToPixels(mContext, 2);
		// Height uses the same third but subtracts a dimension resource instead, so cells are
		// square only when the two amounts match.
		mParams.height = Utils.getDeviceWidth(mContext) / 3  - (int)mContext.getResources().getDimension(R.dimen.thumbnail_height_margin) ;
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		
		// The position doubles as the id, so ids follow list order rather than the item.
		return index;
	}

	@Override
	public View getView(int idx, View cvtView, ViewGroup parent) {
		SocialData socialData = mList.get(idx);
		ViewHolder holder;
		
		// A new holder is built only when no view is recycled; recycled views bring theirs back
		// through the tag.
		if(cvtView == null)
		{
			holder = new ViewHolder();
			cvtView = mInflater.inflate(R.layout.story_item_thumbnail, null, false);
			
			holder.mIvThumbnail = (ImageView)cvtView.findViewById(R.id.iv_thumbnail);
			holder.mIvVoice = (ImageView) cvtView.findViewById(R.id.iv_voice);
			holder.mRlVideo = (RelativeLayout) cvtView.findViewById(R.id.rl_video);
			holder.mIvTxt = (ImageView) cvtView.findViewById(R.id.iv_txt);
			holder.mTvContent = (TextView) cvtView.findViewById(R.id.tv_content);
			cvtView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) cvtView.getTag();
		}
		
		// Starting empty means the TextUtils.isEmpty checks below skip loading when the item has
		// no images.
		String imgUrl = "";
		
		ArrayList<SocialImageData> arrImg = socialData.getArrImgData();
		// Only the first image of the item is used as the thumbnail.
		if(arrImg != null && arrImg.size() > 0)
			imgUrl = arrImg.get(0).getImgUrl();
			
		// One shared params object is applied to every child of every cell, so changing mParams
		// resizes all cells.
		holder.mRlVideo.setLayoutParams(mParams);
		holder.mIvVoice.setLayoutParams(mParams);
		holder.mIvTxt.setLayoutParams(mParams);
		holder.mTvContent.setLayoutParams(mParams);
		
		holder.mIvThumbnail.setLayoutParams(mParams);
		// Clears any bitmap left by a recycled cell, so an item with no URL shows no image from an
		// earlier row.
		holder.mIvThumbnail.setImageBitmap(null);
	
		Utils.showLog(2, "thumType : "+socialData.getThumType());
		Utils.showLog(2, "imgUrl : "+imgUrl);
		
		String type = socialData.getThumType();
		// Type "M" shows the mRlVideo overlay above the first image.
		if(type.equals("M"))
		{
			
			holder.mRlVideo.setVisibility(View.VISIBLE);
			holder.mIvThumbnail.setVisibility(View.VISIBLE);
			holder.mIvVoice.setVisibility(View.GONE);
			holder.mIvTxt.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(imgUrl)) { 
				mImageLoader.DisplayImage(imgUrl, holder.mIvThumbnail, Utils.getDeviceWidth(mContext)/3, 0);
			} 
		}

		else if(type.equals("V"))
		{
			// Type "V" shows the voice icon and loads the thumbnail from getbOwnImgUrl, not from
			// the image list.
			holder.mIvVoice.setVisibility(View.VISIBLE);
			holder.mIvTxt.setVisibility(View.GONE);
			holder.mRlVideo.setVisibility(View.GONE);
			holder.mIvThumbnail.setVisibility(View.VISIBLE);
			holder.mTvContent.setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(socialData.getbOwnImgUrl())) { 
				mImageLoader.DisplayImage(socialData.getbOwnImgUrl(), holder.mIvThumbnail, Utils.getDeviceWidth(mContext)/3, 0);
			}
		}

		else if(type.equals("I"))
		{
			// Type "I" shows only the first image.
			holder.mRlVideo.setVisibility(View.GONE);
			holder.mIvThumbnail.setVisibility(View.VISIBLE);
			holder.mIvVoice.setVisibility(View.GONE);
			holder.mIvTxt.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(imgUrl)) { 
				mImageLoader.DisplayImage(imgUrl, holder.mIvThumbnail, Utils.getDeviceWidth(mContext)/3, 0);
			}
			
		}
		else
		{ 
			// Any other type shows the item's text and loads the thumbnail from getbOwnImgUrl.
			holder.mRlVideo.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.VISIBLE);
			holder.mTvContent.setText(socialData.getContext());
			holder.mIvVoice.setVisibility(View.GONE);
			holder.mIvThumbnail.setVisibility(View.VISIBLE);
			
			if(!TextUtils.isEmpty(socialData.getbOwnImgUrl())) { 
				mImageLoader.DisplayImage(socialData.getbOwnImgUrl(), holder.mIvThumbnail, Utils.getDeviceWidth(mContext)/3, 0);
			} 
		}
		return cvtView;
	}

	public void dispose() {
		// Drops the loader's cached images; call it when the grid is no longer shown.
		mImageLoader.clearCache();
	}

	/**
	 * Caches the child view lookups so findViewById runs once per inflated cell.
	 */
	static class ViewHolder
	{
		ImageView mIvTxt;
		ImageView mIvThumbnail;
		ImageView mIvVoice;
		RelativeLayout mRlVideo;
		TextView mTvContent;
	}
}
