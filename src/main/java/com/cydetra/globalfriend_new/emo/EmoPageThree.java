package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.cydetra.globalfriend_new.util.CustomViewPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third tab: the default set again, but a tap opens the large preview (page four) instead of sending.
 * It shows the first emoticon reply (the one EmoPageOne asked for).
 */
public class EmoPageThree extends EmoGridPage
{
	private boolean filled = false;

	public View createView(Activity mActivity, CustomViewPager pager, LayoutInflater inflater, View container)
	{
		return createGrid(mActivity, inflater);
	}

	public void handleResponse(JSONObject responseObj) throws JSONException
	{
		if (!filled && isEmoReply(responseObj))
		{
			filled = true;
			fill(responseObj);
		}
	}

	protected void onEmoClick(String emoNum, String emoUrl)
	{
		activity.openPage(3, emoUrl);
	}
}
