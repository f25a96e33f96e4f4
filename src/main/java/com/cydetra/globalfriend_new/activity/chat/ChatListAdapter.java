/*
 * Expandable list adapter whose groups are the ChatListTitle entries and whose children are each
 * group's ChatListData items; the group list is held by reference, not copied. getChildView binds
 * one row and then picks its touch behaviour from three cases: modify mode (non-empty type), the
 * user's own row (favour code "M"), or a normal list-tab row. Avatars go through ViewPager_3's
 * shared downloader when it has one; otherwise the adapter lazily creates its own. release clears
 * that own downloader and drops the groups.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListData;
import com.cydetra.globalfriend_new.activity.chat.client.ChatListTitle;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;

import java.util.List;

/**
 * Groups (my profile / favourites / friends) and their chat rows for the chat list tab and for
 * ChatListModifyActivity. In the list tab a row opens the room and a long press offers block /
 * hide; the face opens ChatPopupProfileActivity. Once setType has been given a type (the modify
 * screen), a tap on a row asks ChatListModifyActivity to hide ("del_content") or block it.
 */
public class ChatListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Used for resources, for starting ChatPopupProfileActivity and for the application context of
	 * the fallback downloader; only the inflater comes from the separate context argument.
	 */
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<ChatListTitle> mGroups;
	/**
	 * "" selects list-tab behaviour; any other value selects modify mode, where "del_content" maps
	 * to "H" and every other value maps to "B".
	 */
	private String type = "";
	/**
	 * Created only when ViewPager_3 offers no downloader, and owned by this adapter, so release
	 * clears and drops only this one.
	 */
	private ImageDownloader_chat mImgDown = null;

	public ChatListAdapter(Activity context, Activity activity, ExpandableListView listView, List<ChatListTitle> groups)
	{
		mActivity = activity;
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	public void setType(String type)
	{
		// A null type is stored as "", so the type.equals calls in getChildView never meet null.
		this.type = type == null ? "" : type;
	}

	public void release()
	{
		if (mImgDown != null)
		{
			mImgDown.clearCache();
			mImgDown = null;
		}
		// After this, getGroupCount reports 0 groups.
		mGroups = null;
	}

	private ImageDownloader_chat getImgDown()
	{
		// The shared downloader is looked up on every call, so it is used whenever it exists and
		// the fallback is built at most once, from the application context.
		if (ViewPager_3.getInstance() != null && ViewPager_3.getInstance().getImgDown() != null)
			return ViewPager_3.getInstance().getImgDown();
		if (mImgDown == null)
			mImgDown = new ImageDownloader_chat(mActivity.getApplicationContext());
		return mImgDown;
	}

	@Override
	public int getGroupCount()
	{
		// A null group list, as after release, counts as no groups.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group whose item list is null reports no children.
		List<ChatListData> items = mGroups.get(groupPosition).getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public ChatListTitle getGroup(int groupPosition)
	{
		return mGroups.get(groupPosition);
	}

	@Override
	public ChatListData getChild(int groupPosition, int childPosition)
	{
		return mGroups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.chat_list_title, parent, false);

		ChatListTitle title = getGroup(groupPosition);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.chat_list_txt_grouptitle);
		txtTitle.setText(title.getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Row views are recycled, so every branch below sets both layouts and replaces or clears
		// every listener a previous row may have left.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.chat_list_data, parent, false);

		final ChatListData cd = getChild(groupPosition, childPosition);
		View layData = convertView.findViewById(R.id.chat_list_data_layout);
		View layNoData = convertView.findViewById(R.id.chat_list_data_layout_nodata);

		// An empty user seq is the placeholder row of an empty favourite group.
		if (cd.getUserSeq().equals(""))
		{
			layData.setVisibility(View.GONE);
			layNoData.setVisibility(View.VISIBLE);
			return convertView;
		}
		// Both layouts are set again because a recycled view may last have shown the placeholder.
		layData.setVisibility(View.VISIBLE);
		layNoData.setVisibility(View.GONE);

		ImageView imgFace = (ImageView) convertView.findViewById(R.id.chat_list_img_face);
		ImageView imgFlag = (ImageView) convertView.findViewById(R.id.chat_list_img_flag);
		((TextView) convertView.findViewById(R.id.chat_list_nickname)).setText(cd.getNickName());
		((TextView) convertView.findViewById(R.id.chat_list_txt_message)).setText(cd.getMsgText());
		((TextView) convertView.findViewById(R.id.chat_list_txt_time)).setText(cd.getWrtTime());

		TextView txtUnread = (TextView) convertView.findViewById(R.id.chat_list_txt_unread);
		// The count is shown as the given string, for example "3". Both "" and "0" hide the badge.
		if (cd.getUnReadCnt().equals("") || cd.getUnReadCnt().equals("0"))
		{
			txtUnread.setVisibility(View.GONE);
		}
		else
		{
			txtUnread.setText(cd.getUnReadCnt());
			txtUnread.setVisibility(View.VISIBLE);
		}

		// The nation code is used as a drawable name in this package. An empty code, or one with
		// no matching drawable, gives 0, and setImageResource(0) leaves the flag empty.
		int flag = cd.getNatCD().equals("") ? 0 : mActivity.getResources().getIdentifier(cd.getNatCD(), "drawable", mActivity.getPackageName());
		imgFlag.setImageResource(flag);

		// "" and "N" both mean there is no photo, so the default face is set directly and no load
		// starts.
		if (cd.getImgUrl().equals("") || cd.getImgUrl().equals("N"))
			imgFace.setImageResource(R.drawable.menu2_1_male_user);
		else
			getImgDown().download(cd.getImgUrl(), imgFace);

		imgFace.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// My own row goes out with an empty USER_SEQ, which the popup reads as "my profile".
				boolean isMe = cd.getFavorCD().equals("M");
				Intent intent = new Intent(mActivity, ChatPopupProfileActivity.class);
				intent.putExtra("USER_SEQ", isMe ? "" : cd.getUserSeq());
				intent.putExtra("USER_NAME", cd.getNickName());
				intent.putExtra("IMG_USER_URL", cd.getImgUrl());
				intent.putExtra("FAVOR_CD", cd.getFavorCD());
				// An empty nation code is sent as "0".
				intent.putExtra("NATCD", cd.getNatCD().equals("") ? "0" : cd.getNatCD());
				intent.putExtra("LIST_TYPE", cd.getListType());
				mActivity.startActivity(intent);
			}
		});

		if (!type.equals(""))
		{
			// The long-press listener is cleared so that one left on a recycled list-tab row
			// cannot fire in modify mode.
			layData.setOnLongClickListener(null);
			layData.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// If the modify screen instance is gone, the tap does nothing.
					if (ChatListModifyActivity.getInstance() != null)
						ChatListModifyActivity.getInstance().modifyChatItem(cd.getUserSeq(), type.equals("del_content") ? "H" : "B");
				}
			});
		}
		else if (cd.getFavorCD().equals("M"))
		{
			// My own profile row has no room and no block / hide.
			layData.setOnLongClickListener(null);
			layData.setOnClickListener(null);
			// setOnClickListener(null) still marks the view clickable, so clickability has to be
			// turned off after it; without this, the row would still react to touches.
			layData.setClickable(false);
		}
		else
		{
			layData.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// If ViewPager_3 has no instance, the tap is ignored.
					if (ViewPager_3.getInstance() != null)
						ViewPager_3.getInstance().goChatRoom(cd);
				}
			});
			layData.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View v)
				{
					if (ViewPager_3.getInstance() != null)
						ViewPager_3.getInstance().onLongClick(cd);
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
		}
		return convertView;
	}
}
