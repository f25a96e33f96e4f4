/*
 * Binds a list of HistoryData entries to rows that show the original and translated text with
 * their countries. Inflated rows are reused through a ViewHolder kept as the row's tag. Callers
 * install click listeners for the send button and the two text blocks, and each clicked view
 * carries its HistoryData as its tag. Tapping delete shrinks the row to zero height, then removes
 * the entry from the shared list, flags the row and refreshes the adapter. The delete also sends a
 * Protocol request, passing the fragment if one was given and otherwise the context.
 */
package com.cydetra.globalfriend_new.activity.translate;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {

	private static final int ANIMATION_DURATION = 300;

	private LayoutInflater mInflater;
	private Context mContext;
	private Fragment mFragment;
	/**
	 * The constructor stores the caller's list reference, so removals made by a delete also change
	 * the caller's list.
	 */
	private ArrayList<HistoryData> mList;
	/**
	 * The setter does not refresh the adapter, so a change shows only on rows bound after it, for
	 * example after notifyDataSetChanged.
	 */
	private boolean isSend = false;

	private View.OnClickListener mOnSendListener = null;
	private View.OnClickListener mOnOriginalListener = null;
	private View.OnClickListener mOnTransListener = null;

	public HistoryListAdapter(Context c, ArrayList<HistoryData> list) {
		this.mContext = c;
		this.mList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * When a fragment is given, the delete request is sent with it instead of the context.
	 */
	public HistoryListAdapter(Fragment f, Context c, ArrayList<HistoryData> list) {
		this.mContext = c;
		this.mList = list;
		this.mFragment = f;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnSendListener(View.OnClickListener l) {
		mOnSendListener = l;
	}

	public void setOnOriginalListener(View.OnClickListener l) {
		mOnOriginalListener = l;
	}

	public void setOnTransListener(View.OnClickListener l) {
		mOnTransListener = l;
	}

	public void setSendButton(boolean send) {
		isSend = send;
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
		// The position doubles as the id, so the ids of later rows shift down by one after a
		// delete.
		return position;
	}

	static class ViewHolder {
		TextView mTvOriginalCountry;
		TextView mTvOriginalText;
		TextView mTvTransCountry;
		TextView mTvTransText;
		ImageView mIvHistoryDelete;
		RelativeLayout mIvSend;
		LinearLayout mLlOriginal;
		LinearLayout mLlTrans;
		/**
		 * A row with this flag set has had its height and visibility changed by the collapse, so
		 * getView must inflate a fresh row instead of reusing it.
		 */
		boolean needInflate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistoryData data = mList.get(position);
		// The index is written into the item on every bind, so it always matches the row's current
		// place in the list.
		data.setPosition(position);
		mList.set(position, data);

		final View itemView;
		if (convertView == null) {
			itemView = mInflater.inflate(
					R.layout.trans_item_trans_history, parent,
					false);
			setViewHolder(itemView);
		} else if (((ViewHolder) convertView.getTag()).needInflate) {
			// A collapsed (deleted) row must not be reused as is
			itemView = mInflater.inflate(
					R.layout.trans_item_trans_history, parent,
					false);
			setViewHolder(itemView);
		} else {
			itemView = convertView;
		}

		ViewHolder holder = (ViewHolder) itemView.getTag();

		holder.mTvOriginalCountry.setText(data.getOriginalCountry());
		holder.mTvOriginalText.setText(data.getOriginalText());
		holder.mTvTransCountry.setText(data.getTransCountry());
		holder.mTvTransText.setText(data.getTransText());

		// The tag is the item that deleteCell removes, so it must be reset on every bind.
		// Otherwise a recycled row would delete the item it showed before.
		holder.mIvHistoryDelete.setTag(data);
		holder.mIvHistoryDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out immediately while the animation still runs. The list entry
				// is removed only when the animation ends.
				deleteCell(itemView, position);
				if(mFragment != null)
					Protocol.getInstance().reqDEF_211(mFragment, Const.user_seq, data.getSeq());
				else 
					Protocol.getInstance().reqDEF_211(mContext,Const.user_seq, data.getSeq());

			}
		});

		if (isSend) {
			holder.mIvSend.setVisibility(View.VISIBLE);
			holder.mIvSend.setOnClickListener(mOnSendListener);
			holder.mIvSend.setTag(data);
		} else {
			holder.mIvSend.setVisibility(View.GONE);
			holder.mIvSend.setOnClickListener(null);
		}

		holder.mLlOriginal.setTag(data);
		holder.mLlOriginal.setOnClickListener(mOnOriginalListener);
		holder.mLlTrans.setTag(data);
		holder.mLlTrans.setOnClickListener(mOnTransListener);

		return itemView;
	}

	private void setViewHolder(View itemView) {
		ViewHolder holder = new ViewHolder();
		holder.mTvOriginalCountry = (TextView) itemView
				.findViewById(R.id.tv_original_country);
		holder.mTvOriginalText = (TextView) itemView
				.findViewById(R.id.tv_orignal);
		holder.mTvTransCountry = (TextView) itemView
				.findViewById(R.id.tv_trans_country);
		holder.mTvTransText = (TextView) itemView.findViewById(R.id.tv_trans);
		holder.mIvHistoryDelete = (ImageView) itemView
				.findViewById(R.id.iv_history_delete);
		holder.mIvSend = (RelativeLayout) itemView
				.findViewById(R.id.iv_history_send);
		holder.mLlOriginal = (LinearLayout) itemView
				.findViewById(R.id.ll_original);
		holder.mLlTrans = (LinearLayout) itemView.findViewById(R.id.ll_trans);
		holder.needInflate = false;

		itemView.setTag(holder);
	}

	/**
	 * Removes the item bound to the row when the delete was tapped, after the collapse ends, then
	 * flags the view so getView never reuses it.
	 */
	private void deleteCell(final View v, final int index) {
		// The item is taken from the tag rather than looked up by index, so the right entry is
		// removed even if positions shift before the animation ends.
		final Object item = ((ViewHolder) v.getTag()).mIvHistoryDelete.getTag();
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// remove(Object) drops the first equal entry. If the entry is already gone, the
				// list stays unchanged.
				mList.remove(item);
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.needInflate = true;
				notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};
		collapse(v, al);
	}

	private void collapse(final View v, Animation.AnimationListener al) {
		// The measured height from the last layout is the start value. For a 120 px row,
		// interpolated time 0.5 gives a height of 120 - 60 = 60 px.
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the final frame the row is hidden rather than set to height 0, and its height
				// parameter keeps the last shrunk value.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Without a listener the row still collapses, but nothing is removed from the list.
		if(al!=null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(ANIMATION_DURATION);
		v.startAnimation(anim);
	}
}
