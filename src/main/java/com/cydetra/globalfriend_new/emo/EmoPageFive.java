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
 * The emoticons of one set chosen on the second tab: load(code) asks DEF_00135 for that EMOCODE;
 * a tap sends one and closes the picker.
 */
public class EmoPageFive extends EmoGridPage
{
	private String code = null;

	public View createView(Activity mActivity, CustomViewPager pager, LayoutInflater inflater, View container)
	{
		return createGrid(mActivity, inflater);
	}

	public void load(String emoCode)
	{
		code = emoCode;
		items.clear();
		adapter.notifyDataSetChanged();
		Protocol.getInstance().reqDEF_00135(activity, Const.user_seq, emoCode);
	}

	public void handleResponse(JSONObject responseObj) throws JSONException
	{
		// DEFCODE names the set whose emoticons the reply carries.
		if (code != null && isEmoReply(responseObj) && code.equals(responseObj.optString("DEFCODE")))
		{
			code = null;
			fill(responseObj);
		}
	}

	protected void onEmoClick(String emoNum, String emoUrl)
	{
		activity.sendEmoticon(emoNum, emoUrl);
		activity.finish();
	}
}
