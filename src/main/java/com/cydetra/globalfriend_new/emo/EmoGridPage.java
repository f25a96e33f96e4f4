/*
 * Subclasses must call createGrid before fill, because fill writes to txtEmpty and adapter, which
 * createGrid creates. The items list is shared with the adapter. fill replaces its contents from a
 * reply's CONTENT2 array and then notifies the grid. A tap looks up the tapped item in that same
 * list and passes its number and URL to the subclass's onEmoClick.
 */
package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part EmoPageOne, EmoPageThree and EmoPageFive share: a grid of the emoticons (CONTENT2) of
 * one DEF_00135 reply, loaded from their EMOURL. A tap on one hands it to onEmoClick.
 */
abstract class EmoGridPage
{
	/**
	 * Set by casting in createGrid, so the hosting activity must be an EmoActivity or a
	 * ClassCastException follows.
	 */
	protected EmoActivity activity;
	/**
	 * Read directly by the adapter, so any change must be followed by notifyDataSetChanged.
	 */
	protected final ArrayList<EmoListData> items = new ArrayList<EmoListData>();
	private ImageDownloader_chatroom imgDown;
	protected BaseAdapter adapter;
	private TextView txtEmpty;

	protected View createGrid(Activity mActivity, LayoutInflater inflater)
	{
		activity = (EmoActivity) mActivity;
		imgDown = new ImageDownloader_chatroom(mActivity);
		View v = inflater.inflate(R.layout.emo_page_grid, null);
		txtEmpty = (TextView) v.findViewById(R.id.emo_page_empty);
		GridView grid = (GridView) v.findViewById(R.id.emo_page_grid);
		// Each cell is a 72dp square, converted to pixels for this screen.
		final int size = Utils.dp2px(mActivity, 72);
		adapter = new BaseAdapter()
		{
			public int getCount() { return items.size(); }
			public EmoListData getItem(int position) { return items.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Grid cells are bare ImageViews, so a recycled view casts directly; only new ones
				// get the size and scale type.
				ImageView iv = (ImageView) convertView;
				if (iv == null)
				{
					iv = new ImageView(parent.getContext());
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				// No progress bar is passed for grid cells.
				imgDown.download_emo(getItem(position).getEmoUrl(), iv, null);
				return iv;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				EmoListData d = items.get(position);
				onEmoClick(d.getEmoNum(), d.getEmoUrl());
			}
		});
		return v;
	}

	/** True for a successful DEF_00135 reply. */
	protected static boolean isEmoReply(JSONObject responseObj) throws JSONException
	{
		// optString gives "" for a missing key, so a reply without these keys just counts as not
		// an emoticon reply rather than throwing.
		return responseObj.optString("protocolType").equals("DEF_00135.jsp") && responseObj.optString("RESULT").equals("SUCCESS");
	}

	protected void fill(JSONObject responseObj) throws JSONException
	{
		// Replaces rather than appends, so a second reply shows only its own emoticons.
		items.clear();
		JSONArray array = responseObj.optJSONArray("CONTENT2");
		// A missing CONTENT2 gives an empty grid and shows the empty text. An entry without EMONUM
		// or EMOURL makes getString throw JSONException to the caller before the grid is
		// refreshed.
		for (int i = 0; array != null && i < array.length(); i++)
		{
			JSONObject data = array.getJSONObject(i);
			items.add(new EmoListData(data.getString("EMONUM"), data.getString("EMOURL"), ""));
		}
		txtEmpty.setText(R.string.emo_empty);
		txtEmpty.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	protected abstract void onEmoClick(String emoNum, String emoUrl);

	public void release()
	{
		if (imgDown != null)
		{
			// clearCache drops decoded bitmaps held in memory; the adapter is not notified of the
			// emptied list.
			imgDown.clearCache();
			imgDown = null;
		}
		items.clear();
	}
}
