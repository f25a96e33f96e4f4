/*
 * Shows the user's chat partners in an expandable list with a bookmark group and a friend group,
 * and lets a single entry be blocked or hidden. onCreate sends reqDEF_00100. onTaskComplete builds
 * both groups from the DEF_00100.jsp response and installs a fresh ChatListAdapter. modifyChatItem
 * stores targetId and type, then sends reqDEF_00101. The DEF_00101.jsp success branch reads those
 * two fields to find the matching row, remove it and redraw. The static instance lets other
 * classes reach the live screen; it is set in onCreate and cleared in onDestroy.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListData;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListTitle;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListModifyActivity extends Activity implements DoneTaskListener
{
	/**
	 * getInstance returns null before onCreate has run and after onDestroy has run.
	 */
	private static ChatListModifyActivity instance = null;
	private Activity activity = null;

	private ChatListAdapter adapter = null;
	private ExpandableListView expandableList;

	private List<ChatListTitle> items = null;

	/**
	 * Starts as the intent's TYPE extra and is replaced by each modifyChatItem call. The
	 * DEF_00100.jsp branch reads it to decide whether "S" entries are listed, and passes it on to
	 * the adapter.
	 */
	private String type = "";
	/**
	 * The DEF_00101.jsp branch compares this with each ChatListData.getUserSeq to find the row to
	 * remove.
	 */
	private String targetId = "0";

	public static ChatListModifyActivity getInstance()
	{
		return instance;
	}

	/**
	 * The success branch reads targetId and type from these fields, not from the response, so they
	 * are set before the request goes out. A second call before the first reply overwrites both.
	 */
	public void modifyChatItem(String recvSeq, String type)
	{
		this.targetId = recvSeq;
		this.type = type;

		Protocol.getInstance().reqDEF_00101(activity, Const.user_seq, recvSeq, type);
	}

	public void refreshList()
	{
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * NETWORK_ERROR shows no toast. "N/A" keeps the default chat_list_data_fail text. Any other
	 * value is shown as the toast text itself, which is why the FAIL branch passes DESCRIPTION
	 * here.
	 */
	public void showError(String errorCd)
	{
		String message = activity.getString(R.string.chat_list_data_fail);

		if (! errorCd.equals("NETWORK_ERROR"))
		{
			if(errorCd.equals("N/A"))
				message = message;
			else
				message = errorCd;

			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.setOrientation(this);

		instance = this;
		activity = this;

		setContentView(R.layout.chat_list_modify);

		// Read before the list request is sent, because the list response branch filters on it.
		type = getIntent().getStringExtra("TYPE");
		expandableList = (ExpandableListView) this.findViewById(R.id.chat_list_expList);
		expandableList.setChildDivider(null);
		expandableList.setDividerHeight(0);

		// The DEF_00100.jsp branch clears and refills this same list before handing it to the
		// adapter.
		items = new ArrayList<ChatListTitle>();

		Protocol.getInstance().reqDEF_00100(activity, Const.user_seq);
	}

	protected void onDestroy()
	{
		super.onDestroy();

		if(adapter != null)
		{
			adapter.release();
			adapter = null;
		}

		if(expandableList != null)
		{
			expandableList = null;
		}

		if(items != null)
		{
			items.clear();
			items = null;
		}

		if(instance != null)
			instance = null;

		if(activity == null)
			activity = null;
	}

	/**
	 * Finishing on pause means the screen never survives going to the background. Coming back
	 * needs a new launch, which requests the list again.
	 */
	protected void onPause()
	{
		super.onPause();

		finish();
	}

	/**
	 * Branches on RESULT and then on protocolType. Any other RESULT or protocolType is ignored,
	 * and a missing RESULT or protocolType key throws JSONException to the caller.
	 */
	public void onTaskComplete(JSONObject responseObject) throws JSONException
	{
		String code = responseObject.getString("RESULT");
		String method = responseObject.getString("protocolType");

		if (code.equals("SUCCESS"))
		{
			if (method.equals("DEF_00101.jsp"))
			{
				// The break only leaves the inner loop, so every group is scanned and at most one
				// match is removed per group. For example, with targetId "42" at bookmark index 1,
				// that row is removed and the friend group is still searched.
				for(int i=0; i<items.size(); i++)
				{
					List<ChatListData> childItems = items.get(i).getItems();

					for(int j=0; j<childItems.size(); j++)
					{
						ChatListData item = childItems.get(j);

						if (targetId.equals(item.getUserSeq()))
						{
							String message = "";

							// A toast appears only for B and H; any other type still removes the
							// row, silently.
							if (type.equals("B"))     //회원 채팅 차단 성공
							{
								message = item.getNickName() + activity.getString(R.string.chat_list_friend_intercept);

								Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
							}
							else if (type.equals("H"))     //채팅내용 보기 제거 (삭제) 성공
							{
								message = activity.getString(R.string.chat_list_complete);

								Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
							}
							childItems.remove(j);
							refreshList();
							break;
						}
					}
				}
			}
			else if (method.equals("DEF_00100.jsp"))
			{
				// When COUNT is 0, CONTENT is never read and both groups start empty.
				int count = responseObject.getInt("COUNT");

				List<ChatListData> bookmarkItems = new ArrayList<ChatListData>();
				List<ChatListData> friendItems = new ArrayList<ChatListData>();

				items.clear();

				ChatListTitle bookmarkGroup = new ChatListTitle();
				ChatListTitle friendGroup = new ChatListTitle();

				bookmarkGroup.setTitle(activity.getString(R.string.chat_list_title_bookmark));
				friendGroup.setTitle(activity.getString(R.string.chat_list_title_friends));

				if (count > 0)
				{
					JSONArray jsonArr = responseObject.getJSONArray("CONTENT");

					for(int i=0; i<jsonArr.length(); i++)
					{
						JSONObject curObj = jsonArr.getJSONObject(i);

						String recvSeq = curObj.getString("RECVSEQ").toString();
						String favorCd = curObj.getString("FAVORCD").toString();
						String nickName = curObj.getString("NICKNAME").toString();
						String natCd = curObj.getString("NATCD").toString();
						String imgUrl = curObj.getString("IMG_URL").toString();
						String wrtTime = curObj.getString("WRTTIME").toString();
						String unReadCnt = curObj.getString("UNREADCNT").toString();
						String msgText = curObj.getString("MSGTEXT").toString();
						String lngCd = curObj.getString("LNGCD").toString();
						String listType = curObj.getString("LISTTYPE").toString();
						String timeCd = curObj.getString("TIMECD").toString();

						// Clears the time and message preview for entries whose favorCd is not
						// "M", whose unread count is "0" and for which
						// NewMainActivity.isOtherDataDB returns false. The preview is left alone
						// while NewMainActivity has no instance.
						if (! favorCd.equals("M") && NewMainActivity.getInstance() != null && !NewMainActivity.getInstance().isOtherDataDB(recvSeq) && unReadCnt.equals("0"))
						{
							wrtTime = "";
							msgText = "";
						}

						ChatListData item = new ChatListData(recvSeq, favorCd, nickName, natCd, imgUrl, wrtTime, unReadCnt, msgText, lngCd, listType, timeCd);

						// "A" entries are never listed. "S" entries go to friends only when type
						// is "del_content". For the rest, favorCd "M" is dropped, "Y" goes to
						// bookmarks and anything else goes to friends.
						if(! listType.equals("A"))
						{
							if (listType.equals("S"))
							{
								if (type.equals("del_content"))
									friendItems.add(item);
							}
							else
							{
								if(! favorCd.equals("M"))
								{
									if(favorCd.equals("Y"))
										bookmarkItems.add(item);
									else
										friendItems.add(item);
								}
							}
						}
					}
				}

				// An empty bookmark group gets one placeholder with all-empty fields. That makes
				// the next check always true, so bookmarks are always group 0 and friends are
				// always group 1.
				if (bookmarkItems.size() == 0)
					bookmarkItems.add(new ChatListData("", "", "", "", "", "", "", "", "", "", ""));

				if (bookmarkItems.size() != 0)
				{
					bookmarkGroup.setDatas(bookmarkItems);
					items.add(bookmarkGroup);
				}

				friendGroup.setDatas(friendItems);
				items.add(friendGroup);

				adapter = new ChatListAdapter(activity, activity, expandableList, items);
				adapter.setType(type);
				expandableList.setAdapter(adapter);
				// Both groups end up expanded, since bookmarkItems is never empty at this point.
				expandableList.expandGroup(0);

				if (bookmarkItems.size() != 0)
					expandableList.expandGroup(1);
			}
		}
		else if (code.equals("FAIL"))
		{
			String message = activity.getString(R.string.chat_list_data_fail);

			// If DESCRIPTION is missing, getString throws and the default text is restored.
			try
			{
				message = responseObject.getString("DESCRIPTION");
			}
			catch(Exception e)
			{
				message = activity.getString(R.string.chat_list_data_fail);
			}			

			showError(message);
		}
	}
}
