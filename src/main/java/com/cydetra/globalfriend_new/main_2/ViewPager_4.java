/*
 * Shows one ViewPager page holding a pull-to-refresh list of notices, filled from one of two
 * server requests picked by two tabs: MODE_1 asks DEF_063 with "NOTICE", MODE_2 asks DEF_066.
 * set() must run first, since it inflates the page, stores itself as the static instance and wires
 * the tabs, the pull gesture, the adapter and the scroll listener. A tab switch, a pull or
 * setList() empties the list and sends the request for the current mode. The reply arrives in
 * onTaskComplete, which parses it into MyData rows in the same ArrayList the adapter reads, then
 * hides the spinner and the pull indicator and toggles the empty-list view. Tapping a row marks it
 * read and opens a story or a profile, depending on its type.
 */
package com.cydetra.globalfriend_new.main_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPager_4
{
	private Activity mActivity = null;
	private Context mContext = null;
	
	/**
	 * Set in set() and cleared in dispose(), so getInstance() returns null before set() runs and
	 * after dispose().
	 */
	private static ViewPager_4 instance = null;
	
	public static ViewPager_4 getInstance()
	{
		return instance;
	}
	
	private PullToRefreshListView socialListList;
	private ArrayList<MyData> arrMyData;
	private ImageDownloader_chat mImgdown;
	/**
	 * While true, the next successful reply clears the list before adding rows and always notifies
	 * the adapter. protocol63() sets it true on every request.
	 */
	public boolean isFirst = true;
	private ImageView mIvProgress;
	private RotateAnimation mAnim;
	private LinearLayout layNoSocialImg;

	/**
	 * Set only by the pull gesture, so onTaskComplete knows to release the pull indicator whether
	 * the reply succeeds or fails.
	 */
	private boolean isRefresh = false;


	private RelativeLayout mRlTabGlobal;
	private RelativeLayout mRlTabFriend;
	private ImageView mIvTabIndicator1;
	private ImageView mIvTabIndicator2;

	
	
	/**
	 * Must be called before any other method, because it creates the list, the adapter and the
	 * views the others use. It returns the inflated page.
	 */
	public View set(Activity act, ViewPager pViewPager, LayoutInflater pInflater, View pView)
	{
		View view = pInflater.inflate(R.layout.a_new_4, null);
		mActivity = act;
		mContext = act;
		instance = this;
		
		mImgdown = new ImageDownloader_chat(mActivity);
		
		mIvProgress = (ImageView)view.findViewById(R.id.iv_loading);
		
		layNoSocialImg = (LinearLayout)view.findViewById(R.id.layout_social_no_list);
		
		mRlTabGlobal = (RelativeLayout)view.findViewById(R.id.rl_tab_global);
		mRlTabFriend = (RelativeLayout)view.findViewById(R.id.rl_tab_friend);
		mIvTabIndicator1  = (ImageView)view.findViewById(R.id.iv_tab_indicator1);
		mIvTabIndicator2  = (ImageView)view.findViewById(R.id.iv_tab_indicator2);
		
		mRlTabGlobal.setOnClickListener(mOnClick);
		mRlTabFriend.setOnClickListener(mOnClick);
		mIvTabIndicator1.setOnClickListener(mOnClick);
		mIvTabIndicator2.setOnClickListener(mOnClick);
	
		// Matches the default mode MODE_1. The indicator images keep whatever visibility the
		// layout gives them until the first tab switch.
		mRlTabGlobal.setSelected(true);
		
		socialListList = (PullToRefreshListView) view.findViewById(R.id.listView_social_list);
		arrMyData = new ArrayList<MyData>();
		
		socialListList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Marking the refresh first lets the reply handler end the pull animation. The
				// list is then rebuilt from scratch.
				isRefresh = true;
				setFirst();
				showLoadingAnim();
				
				protocol63();
			}
		});
		
		// The adapter holds the same ArrayList as arrMyData, so rows added there appear after
		// notifyDataSetChanged().
		myAdapter = new MyAdapter(act, R.layout.trans_notice_list_data, arrMyData);
		socialListList.setAdapter(myAdapter);
		socialListList.setOnScrollListener(mScrollListener);

		return view;
	}

	/**
	 * Starts the spinner and requests the list for the current mode. isRefresh is left unchanged,
	 * so no pull indicator is touched.
	 */
	public void setList()
	{
		showLoadingAnim();
		
		protocol63();
	}

	public void setFirst()
	{
		isFirst = true;
	}

	private void showLoadingAnim()
	{
		// Each call replaces mAnim. clearLoadingAnim keys on mAnim being non-null, so it hides the
		// spinner only after this has run.
		mAnim = Utils.getRotateAnim(1700);
		mIvProgress.startAnimation(mAnim);
		mIvProgress.setVisibility(View.VISIBLE);
	}

	private void clearLoadingAnim()
	{
		if(mAnim!=null)
		{
			mAnim.cancel();
			mAnim = null;

			mIvProgress.clearAnimation();
			mIvProgress.setVisibility(View.GONE);
		}		
	}

	/**
	 * Serves both modes despite its name. It empties the list and notifies at once, so old rows
	 * vanish while the reply is pending.
	 */
	private void protocol63()
	{
		arrMyData.clear();
		myAdapter.notifyDataSetChanged();
		
		isFirst = true;
		
		if(mode==MODE_1)
			Protocol.getInstance().reqDEF_063(mContext, Const.user_seq, "NOTICE");
		else
			Protocol.getInstance().reqDEF_066(mContext, Const.user_seq);
	}


	/**
	 * Every reply first hides the shared dialog and the spinner. Throws JSONException if RESULT or
	 * protocolType is absent.
	 */
	public void onTaskComplete(JSONObject result) throws JSONException
	{
		if(CDialog.isShowing())
			CDialog.hideLoading();
		
		clearLoadingAnim();

		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		
		// A failed list reply skips both success branches below, so the pull indicator must be
		// released here or it would keep spinning.
		if (isRefresh && !strResult.equals("SUCCESS")
				&& (strProtocolType.equals("DEF_00063.jsp") || strProtocolType.equals("DEF_00066.jsp")))
		{
			socialListList.onRefreshComplete();
			isRefresh = false;
		}
		
		// A reply is used only if it matches the current mode. A DEF_00063 reply that arrives
		// after switching to the friend tab is dropped, so it cannot overwrite that list.
		if (strProtocolType.equals("DEF_00063.jsp") && strResult.equals("SUCCESS") && mode == MODE_1)
		{
			if (isFirst)
				arrMyData.clear();

			// The loop trusts COUNT rather than the array length. For example, COUNT "3" reads
			// indices 0 to 2, and a shorter CONTENT array makes getJSONObject throw JSONException.
			// A non-numeric COUNT throws NumberFormatException.
			int cnt = Integer.parseInt(result.getString("COUNT"));

			if (cnt > 0)
			{
				JSONArray array = result.getJSONArray("CONTENT");

				for (int i = 0; i < cnt; i++)
				{
					JSONObject jobj = array.getJSONObject(i);
					
					String userSEQ = jobj.getString("USERSEQ").toString(); // 작성자 시퀀스
					String tsnSEQ = jobj.getString("SEQ").toString(); // TSN시퀀스
					String userImgUrl = jobj.getString("IMG_URL").toString(); // 작성자 이미지
					String bText = jobj.getString("COMMENT").toString(); // 본문
					String bTime = jobj.getString("TIME").toString(); // 작성시간	
					String readYN = jobj.getString("READYN").toString(); // 읽음여부
					String type = jobj.getString("BLOGTYPE").toString();
					String name = jobj.getString("USER_NM").toString();

					MyData myData = new MyData(userSEQ, tsnSEQ, bText, bTime, userImgUrl, readYN, type, name);
					arrMyData.add(myData);
					
					// Cleared whenever at least one row is parsed, which lets the else-if below
					// notify even when isFirst is already false.
					isListUpdate = false;
				}
			}
			
			
			// On a first reply, isFirst is true, so the adapter is notified and isFirst becomes
			// false until the next protocol63() call.
			if (isFirst)
			{
				myAdapter.notifyDataSetChanged();
				isFirst = false;
			} else if (!isListUpdate)
			{
				myAdapter.notifyDataSetChanged();
			}

			setLayoutNoListImage();// 유저정보가 있을때는 안보여야 한다.

			// Set by the pull gesture; the pull indicator is released once the list response arrives.
			if (isRefresh)
			{
				socialListList.onRefreshComplete();
				isRefresh = false;
			}
			
			// After notices load and Const.noticeYN is "Y", DEF_072 is sent for the current user.
			// This method has no branch for that reply.
			if(Const.noticeYN.equals("Y"))
			{
				Protocol.getInstance().reqDEF_072(mContext, Const.user_seq);
			}
		}
		
		// Parses the same fields as the notice branch, except that the row type comes from ACTTYPE
		// instead of BLOGTYPE. No DEF_072 follow-up is sent.
		if (strProtocolType.equals("DEF_00066.jsp") && strResult.equals("SUCCESS") && mode == MODE_2)
		{
			if (isFirst)
				arrMyData.clear();

			int cnt = Integer.parseInt(result.getString("COUNT"));

			if (cnt > 0)
			{
				JSONArray array = result.getJSONArray("CONTENT");

				for (int i = 0; i < cnt; i++)
				{
					JSONObject jobj = array.getJSONObject(i);
					
					String userSEQ = jobj.getString("USERSEQ").toString(); // 작성자 시퀀스
					String tsnSEQ = jobj.getString("SEQ").toString(); // TSN시퀀스
					String userImgUrl = jobj.getString("IMG_URL").toString(); // 작성자 이미지
					String bText = jobj.getString("COMMENT").toString(); // 본문
					String bTime = jobj.getString("TIME").toString(); // 작성시간	
					String readYN = jobj.getString("READYN").toString(); // 읽음여부
					String type = jobj.getString("ACTTYPE").toString();
					String name = jobj.getString("USER_NM").toString();

					MyData myData = new MyData(userSEQ, tsnSEQ, bText, bTime, userImgUrl, readYN, type, name);
					arrMyData.add(myData);
					
					isListUpdate = false;
				}
			}
			
			
			if (isFirst)
			{
				myAdapter.notifyDataSetChanged();
				isFirst = false;
			} else if (!isListUpdate)
			{
				myAdapter.notifyDataSetChanged();
			}

			setLayoutNoListImage();// 유저정보가 있을때는 안보여야 한다.

			if (isRefresh)
			{
				socialListList.onRefreshComplete();
				isRefresh = false;
			}
		}
	}
	
	/**
	 * The placeholder shows only when the list holds zero rows.
	 */
	private void setLayoutNoListImage()
	{
		if (arrMyData.size() == 0)
			layNoSocialImg.setVisibility(View.VISIBLE);
		else
			layNoSocialImg.setVisibility(View.GONE);
	}
	
	/**
	 * Drops the static instance and the activity reference, so later getInstance() calls return
	 * null.
	 */
	public void dispose()
	{
		if(instance!=null)
			instance = null;

		if (mActivity != null)
			mActivity = null;
	}

	/**
	 * One list row. Its type picks what a tap opens: "B" opens a story, and "P" or "R" open a
	 * profile.
	 */
	private class MyData
	{
		String userSEQ = "";
		String tsnSEQ = "";

		String bText = "";
		String bTime = "";

		String userImgUrl = "";
		String readYN = "";
		String type = "";

		public MyData(String userSEQ, String tsnSEQ, String bText, String bTime, String userImgUrl, String readYN,
				String type, String userName)
		{
			this.userSEQ = userSEQ;
			this.tsnSEQ = tsnSEQ;
			this.bText = bText;
			this.bTime = bTime;
			this.userImgUrl = userImgUrl;
			this.readYN = readYN;
			this.type = type;	
		}
		
		public String getUserSeq()
		{
			return userSEQ;
		}

		public String getType()
		{
			return type;
		}
		
		/**
		 * Changes only the local copy, so the row greys out on the next redraw. The shown code
		 * sends no request for it.
		 */
		public void setREADYN()
		{
			this.readYN = "Y";
		}
		
		public String getReadYN()
		{
			return readYN;
		}

		public String getTnsSEQ()
		{
			return tsnSEQ;
		}

		public String getBText()
		{
			return bText;
		}

		public String getBTime()
		{
			return bTime;
		}

		public String getpImgUrl()
		{
			return userImgUrl;
		}
	}

	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<MyData> arrData = null;
		private int layout = 0;

		public MyAdapter(Context context, int alayout, ArrayList<MyData> arrMyData)
		{
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			arrData = arrMyData;
			layout = alayout;
		}

		@Override
		public int getCount()
		{
			return arrData.size();
		}

		@Override
		public MyData getItem(int position)
		{
			return (MyData) arrData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Recycled row views keep the previous row's state, so every call rebinds all text,
		 * colours, visibility and listeners.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// You only need to create the view if its null -- otherwise, modify its contents!
			if (null == convertView)
			{
				convertView = mInflater.inflate(layout, parent, false);
			}

			// 상단 인플레이션 된 Layout에 데이터 삽입을 위해 객체 생성
			ImageView imgFace = (ImageView) convertView.findViewById(R.id.trans_notice_img_face);
			TextView txtViewText = (TextView) convertView.findViewById(R.id.trans_notice_text);
			TextView txtViewTime = (TextView) convertView.findViewById(R.id.trans_notice_time);
			LinearLayout layoutData = (LinearLayout) convertView.findViewById(R.id.trans_notice_data_layout);

			// Alternating stripes: odd positions get light grey (242, 243, 245), even positions
			// white.
			if (position % 2 == 1)
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			else
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));

			MyData pData = arrData.get(position);

			final String imgUrl = pData.getpImgUrl();		
			final String tsnSEQ = pData.getTnsSEQ();

			String bText = pData.getBText();
			String time = pData.getBTime();
			String readYN = pData.getReadYN();
			
			final String userSeq = pData.getUserSeq();
			
			txtViewText.setText(bText);
			txtViewTime.setText(time);
			
			// Read rows are drawn in grey 170, unread rows in darker grey 80.
			if(readYN.equals("Y"))
			{
				txtViewText.setTextColor(Color.rgb(170, 170, 170));
				txtViewTime.setTextColor(Color.rgb(170, 170, 170));
			}
			else
			{
				txtViewText.setTextColor(Color.rgb(80, 80, 80));
				txtViewTime.setTextColor(Color.rgb(80, 80, 80));
			}
			
			// A row with an empty SEQ is hidden: the face goes invisible and the data layout is
			// removed from layout.
			if (tsnSEQ.equals(""))
				imgFace.setVisibility(View.INVISIBLE);
			else
				imgFace.setVisibility(View.VISIBLE);

			if (tsnSEQ.equals(""))
				layoutData.setVisibility(View.GONE);
			else
				layoutData.setVisibility(View.VISIBLE);

			// 프로필 사진
			imgFace.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent itProfile = new Intent(mActivity, ProfileInfoNew.class);
					itProfile.putExtra("BOWN_SEQ", userSeq);
					itProfile.putExtra("MOVE_TYPE", "blog");
					mActivity.startActivity(itProfile);
				}
			});

			// Looks up arrMyData at the captured position when tapped, marks the row read and
			// notifies the adapter so it repaints grey. Types "P" and "R" both pass SEQ as
			// BOWN_SEQ and differ only in MOVE_TYPE. Any other type is only marked read.
			layoutData.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyData pData = arrMyData.get(position);
					pData.setREADYN();
					myAdapter.notifyDataSetChanged();
					
					String type = pData.getType();
					
					if(type.equals("B"))
					{
						//스토리
						Intent intent = new Intent(mActivity, StoryDetailActivity.class);
						intent.putExtra("BLOG_SEQ", pData.getTnsSEQ());
						intent.putExtra("MOVE_TYPE", "SOCIAL");
						mActivity.startActivity(intent);
					}
					else if(type.equals("P"))
					{
						//Profile
						Intent itProfile = new Intent(mActivity, ProfileInfoNew.class);
						itProfile.putExtra("BOWN_SEQ", pData.getTnsSEQ()); //상대방 seq
						itProfile.putExtra("MOVE_TYPE", "blog");
						mActivity.startActivity(itProfile);
					}
					else if(type.equals("R"))
					{
						//Profile
						Intent itProfile = new Intent(mActivity, ProfileInfoNew.class);
						itProfile.putExtra("BOWN_SEQ", pData.getTnsSEQ()); //상대방 seq
						itProfile.putExtra("MOVE_TYPE", "recieve");
						mActivity.startActivity(itProfile);
					}
				}
			});

			// The values "", "N" and "null" all show the default face instead of starting a
			// download.
			if (imgUrl.equals("") || imgUrl.equals("N") || imgUrl.equals("null"))
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			else
				mImgdown.download(imgUrl, imgFace);

			convertView.setTag(pData);
			return convertView;
		}
	}
	
	private MyAdapter myAdapter;
	
	/**
	 * Becomes true on the first touch scroll and stays true. Until then, scroll events are not
	 * forwarded to NewMainActivity.
	 */
	boolean isScroolFirstMove = false;
	private boolean isListUpdate = true;
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				isScroolFirstMove = true;

			if (isScroolFirstMove)
				NewMainActivity.getInstance().scrollCheck(scrollState);

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (isScroolFirstMove)
				NewMainActivity.getInstance().onDetectedListScroll(view, firstVisibleItem);
		}
	};


	/**
	 * Mode values for the two tabs. mode starts at MODE_1.
	 */
	public final static int MODE_1 = 1;
	public final static int MODE_2 = 2;
	
	private int mode = MODE_1;
	
	View.OnClickListener mOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only the two tab ids have cases, so clicks on the indicator images fall through and
			// do nothing. Tapping the active tab also does nothing.
			switch(v.getId())
			{
				case R.id.rl_tab_global:
				{
					if(mode==MODE_2)
					{
						mRlTabGlobal.setSelected(true);
						mRlTabFriend.setSelected(false);
						mIvTabIndicator1.setVisibility(View.VISIBLE);
						mIvTabIndicator2.setVisibility(View.GONE);
						// The mode changes before protocol63(), so both the request and the later
						// reply check use the new mode.
						mode = MODE_1;
						protocol63();
					}
				}
				break;
				
				case R.id.rl_tab_friend:
				{
					if(mode==MODE_1)
					{
						mRlTabGlobal.setSelected(false);
						mRlTabFriend.setSelected(true);
						mIvTabIndicator1.setVisibility(View.GONE);
						mIvTabIndicator2.setVisibility(View.VISIBLE);
						// Same ordering as the global tab: with MODE_2 set first, the DEF_066
						// request goes out and only its reply is accepted.
						mode = MODE_2;
						protocol63();
					}
				}
				break;
			}
		}
	};
}
