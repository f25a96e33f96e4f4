package com.cydetra.globalfriend_new.emo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CustomViewPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First tab: the emoticons of the default set (DEF_00135 "X"); a tap sends one and closes the picker.
 */
public class EmoPageOne extends EmoGridPage
{
	private boolean waiting = false;

	public View createView(Activity mActivity, CustomViewPager pager, LayoutInflater inflater, View container)
	{
		View v = createGrid(mActivity, inflater);
		waiting = true;
		Protocol.getInstance().reqDEF_00135(mActivity, Const.user_seq, "X");
		return v;
	}

	public void handleResponse(JSONObject responseObj) throws JSONException
	{
		// The first emoticon reply after the request is this page's; later ones belong to other pages.
		if (waiting && isEmoReply(responseObj))
		{
			waiting = false;
			fill(responseObj);
		}
	}

	protected void onEmoClick(String emoNum, String emoUrl)
	{
		activity.sendEmoticon(emoNum, emoUrl);
		activity.finish();
	}
}
