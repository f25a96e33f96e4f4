/*
 * load shows the emoticon at a URL and remembers that URL. handleResponse records a URL-to-number
 * entry for every emoticon in any DEF_00135 reply. Send works only once some reply has mapped the
 * loaded URL to a number, so the order is: a reply, then load, then Send.
 */
package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.util.CustomViewPager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The large preview opened from the third tab: load(url) shows the emoticon at that EMOURL, and
 * Send sends it. The EMONUM for a URL comes from the emoticon replies this page has seen.
 */
public class EmoPageFour
{
	private EmoActivity activity;
	private ImageDownloader_chatroom imgDown;
	private ImageView imgPreview;
	/**
	 * Null until the first load; Send does nothing while it is null.
	 */
	private String url = null;
	/**
	 * Keyed by EMOURL; a later reply with the same URL overwrites the number, and entries are
	 * never removed.
	 */
	private final HashMap<String, String> emoNums = new HashMap<String, String>();

	public View createView(Activity mActivity, CustomViewPager pager, LayoutInflater inflater, View container)
	{
		activity = (EmoActivity) mActivity;
		imgDown = new ImageDownloader_chatroom(mActivity);
		View v = inflater.inflate(R.layout.emo_page_preview, null);
		imgPreview = (ImageView) v.findViewById(R.id.emo_page_preview_img);
		v.findViewById(R.id.emo_page_preview_send).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Before any reply has mapped the URL, a tap on Send does nothing.
				if (url != null && emoNums.containsKey(url))
				{
					activity.sendEmoticon(emoNums.get(url), url);
					activity.finish();
				}
			}
		});
		return v;
	}

	public void load(String emoUrl)
	{
		url = emoUrl;
		imgDown.download_emo(emoUrl, imgPreview, null);
	}

	public void handleResponse(JSONObject responseObj) throws JSONException
	{
		// Unlike isEmoReply, RESULT is not checked; any DEF_00135 reply's CONTENT2 is recorded.
		if (!responseObj.optString("protocolType").equals("DEF_00135.jsp"))
			return;
		JSONArray array = responseObj.optJSONArray("CONTENT2");
		for (int i = 0; array != null && i < array.length(); i++)
		{
			JSONObject data = array.getJSONObject(i);
			emoNums.put(data.getString("EMOURL"), data.getString("EMONUM"));
		}
	}
}
