/*
 * Shows the emoticon sets from the CONTENT1 array of successful DEF_00135 replies, each row with
 * the set's icon and code. A tap passes that set's code to the activity's openPage with index 4.
 * The sets list is shared with the adapter, and release clears it along with the downloader's
 * memory cache.
 */
package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.EmoCategoryData;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.util.CustomViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second tab: the emoticon sets (CONTENT1 of a DEF_00135 reply); a tap opens that set on page five.
 */
public class EmoPageTwo
{
	private EmoActivity activity;
	/**
	 * Read directly by the adapter, so changes are followed by notifyDataSetChanged.
	 */
	private final ArrayList<EmoCategoryData> sets = new ArrayList<EmoCategoryData>();
	private ImageDownloader_chatroom imgDown;
	private BaseAdapter adapter;

	public View createView(Activity mActivity, CustomViewPager pager, final LayoutInflater inflater, View container)
	{
		activity = (EmoActivity) mActivity;
		imgDown = new ImageDownloader_chatroom(mActivity);
		View v = inflater.inflate(R.layout.emo_page_list, null);
		ListView list = (ListView) v.findViewById(R.id.emo_page_list);
		adapter = new BaseAdapter()
		{
			public int getCount() { return sets.size(); }
			public EmoCategoryData getItem(int position) { return sets.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Recycled rows keep the item layout; the icon and name are rewritten on every
				// bind.
				if (convertView == null)
					convertView = inflater.inflate(R.layout.emo_page_list_item, parent, false);
				EmoCategoryData d = getItem(position);
				imgDown.download_emo(d.getEmoCodeUrl(), (ImageView) convertView.findViewById(R.id.emo_page_list_img), null);
				((TextView) convertView.findViewById(R.id.emo_page_list_name)).setText(d.getEmoCode());
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position indexes the same list the adapter shows.
				activity.openPage(4, sets.get(position).getEmoCode());
			}
		});
		return v;
	}

	public void handleResponse(JSONObject responseObj) throws JSONException
	{
		if (!EmoGridPage.isEmoReply(responseObj))
			return;
		JSONArray array = responseObj.optJSONArray("CONTENT1");
		// A successful reply with no CONTENT1 keeps the sets already shown.
		if (array == null)
			return;
		// Cleared only after the array is known to exist, so a reply without sets never empties
		// the list.
		sets.clear();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject data = array.getJSONObject(i);
			// An entry missing EMOCODE or EMOCODEURL throws JSONException mid-loop, and the
			// adapter is not notified of the partly refilled list.
			sets.add(new EmoCategoryData(data.getString("EMOCODE"), data.getString("EMOCODEURL")));
		}
		adapter.notifyDataSetChanged();
	}

	public void release()
	{
		if (imgDown != null)
		{
			imgDown.clearCache();
			imgDown = null;
		}
		// The adapter is not notified of the emptied list.
		sets.clear();
	}
}
