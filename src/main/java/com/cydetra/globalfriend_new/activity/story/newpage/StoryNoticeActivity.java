/*
 * Shows the user's notice list. onCreate starts a spinner and sends a DEF_063 request with the
 * user seq and "NOTICE". onTaskComplete reads the JSON reply, appends one MyData per entry to the
 * list the adapter shares, and refreshes the list. Tapping a row marks it read and, depending on
 * its type, opens a story detail or a profile screen. Face images come from an
 * ImageDownloader_chat whose cache is cleared in onDestroy.
 */
package com.cydetra.globalfriend_new.activity.story.newpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryNoticeActivity extends Activity implements DoneTaskListener
{
	private ArrayList<MyData> arrMyData;
	private ListView listView;
	private Activity mActivity;
	private LinearLayout lay_no_list;
	private MyAdapter myAdapter;
	private ImageDownloader_chat mImgdown;
	private RotateAnimation mAnim;
	private ImageView mIvProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trans_notice_list);

		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearLoadingAnim();
		if (mImgdown != null) {
			mImgdown.clearCache();
			mImgdown = null;
		}
	}

	private void init()
	{
		mActivity = this;
		mImgdown=new ImageDownloader_chat(this);
		// The adapter holds this same list object, so adding to it and then calling
		// notifyDataSetChanged updates the ListView.
		arrMyData = new ArrayList<StoryNoticeActivity.MyData>();
		lay_no_list = (LinearLayout)findViewById(R.id.layout_banlist_no_list);
		
		myAdapter = new MyAdapter(mActivity, R.layout.trans_notice_list_data, arrMyData);
		listView = (ListView)findViewById(R.id.menu_list_propose_banlist_listView);
		mIvProgress = (ImageView)findViewById(R.id.iv_loading);
		listView.setAdapter(myAdapter);
		
		showLoadingAnim();
		// onTaskComplete picks out the reply to this request by protocolType DEF_00063.jsp.
		Protocol.getInstance().reqDEF_063(mActivity, Const.user_seq, "NOTICE");
	}
	
	private void showLoadingAnim() {
		mAnim = Utils.getRotateAnim(1700);
		mIvProgress.startAnimation(mAnim);
		mIvProgress.setVisibility(View.VISIBLE);
	}
	
	private void clearLoadingAnim() {
		// The null check means a second call, such as onDestroy after onTaskComplete, does
		// nothing.
		if (mAnim != null) {
			mAnim.cancel();
			mAnim = null;
			mIvProgress.clearAnimation();
			mIvProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException
	{
		// The spinner stops before the result is checked, so it also stops on FAIL and on other
		// protocol types.
		clearLoadingAnim();
		String strResult = result.getString("RESULT");
		Log.d("TEST", "====result:" + result);

		String strProtocolType;
		
		strProtocolType = result.getString("protocolType");
		if (strProtocolType.equals("DEF_00063.jsp"))
		{
			if (strResult.equals("SUCCESS"))
			{
				
				// COUNT, not the CONTENT array length, drives the loop; a COUNT larger than the
				// array makes getJSONObject throw JSONException.
				int cnt = result.getInt("COUNT");

				if(cnt > 0)
				{
					lay_no_list.setVisibility(View.GONE);
					JSONArray array = result.getJSONArray("CONTENT");
					for(int i = 0; i < cnt; i++)
					{
						JSONObject jobj = array.getJSONObject(i);
						String tsnSEQ = jobj.getString("SEQ").toString();
						String userImgUrl = jobj.getString("IMG_URL").toString();
						String bText = jobj.getString("COMMENT").toString();
						String bTime = jobj.getString("TIME").toString();
						String readYN = jobj.getString("READYN").toString();
						String type = jobj.getString("BLOGTYPE").toString();
						String name = jobj.getString("USER_NM").toString();
						
						MyData myData = new MyData(tsnSEQ, bText, bTime, userImgUrl, readYN, type, name);
						// Rows are appended, never cleared, so each successful reply adds to what
						// is already shown.
						arrMyData.add(myData);
					}
				}
				else
				{
					Utils.Log("################## no list");
					lay_no_list.setVisibility(View.VISIBLE);
				}

				// Runs after both branches, so a zero count still refreshes the list.
				myAdapter.notifyDataSetChanged();
			}
			else if(strResult.equals("FAIL"))
			{
				// On FAIL the server's DESCRIPTION is shown; any other RESULT value is ignored.
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
		}
	}

	/**
	 * One notice row; readYN equal to "Y" marks it read, and setREADYN is the only way it changes
	 * after construction.
	 */
	private class MyData
	{
		String tsnSEQ = "";
		String bText = "";
		String bTime = "";
		
		String userImgUrl = "";
		String readYN = "";
		String type = "";


		public MyData(String tsnSEQ, String bText, String bTime, String userImgUrl, String readYN, String type, String name)
		{
			this.tsnSEQ = tsnSEQ;
			this.bText = bText;
			this.bTime = bTime;
			this.userImgUrl = userImgUrl;
			this.readYN = readYN;
			this.type = type;
		}
		
		public String getType(){
			return type;
		}

		public void setREADYN()
		{
			this.readYN = "Y";
		}
		
		public String getReadYN()
		{
			return this.readYN;
		}

		public String getTnsSEQ()
		{
			return this.tsnSEQ;
		}

		public String getBText()
		{
			return this.bText;
		}

		public String getBTime()
		{
			return this.bTime;
		}
		
		public String getpImgUrl()
		{
			return this.userImgUrl;
		}
	}

	private class MyAdapter extends BaseAdapter
	{
		private ArrayList<MyData> arrData;
		private LayoutInflater mInflater;
		private int layout;

		public MyAdapter(Context context, int layout, ArrayList<MyData> arrMyData)
		{
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arrData = arrMyData;
			this.layout = layout;
		}

		@Override
		public int getCount()
		{
			return arrData.size();
		}

		@Override
		public MyData getItem(int position)
		{
			return arrData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Passing the parent with false keeps the row's layout params from its XML without
				// attaching it twice.
				convertView = mInflater.inflate(layout, parent, false);
			}
			ImageView imgFace = (ImageView)convertView.findViewById(R.id.trans_notice_img_face);
			TextView txtViewText = (TextView)convertView.findViewById(R.id.trans_notice_text);
			TextView txtViewTime = (TextView)convertView.findViewById(R.id.trans_notice_time);
			LinearLayout layoutData = (LinearLayout)convertView.findViewById(R.id.trans_notice_data_layout);
			
			// Rows alternate backgrounds: position 0 is white, 1 light grey, 2 white.
			if(position%2==1)
			{
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			}
			else
			{
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			MyData pData = arrData.get(position);

			String imgUrl = pData.getpImgUrl();
			String tsnSEQ = pData.getTnsSEQ();
			String bText = pData.getBText();
			String time = pData.getBTime();
			String readYN = pData.getReadYN();
			
			
			txtViewText.setText(bText);
			txtViewTime.setText(time);
			
			// Read rows get light grey text (170), unread rows darker text (80); both branches set
			// the color so recycled rows don't keep the old one.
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

			if(tsnSEQ.equals(""))
			{
				// INVISIBLE keeps the face's space in the row.
				imgFace.setVisibility(View.INVISIBLE);
			}
			else
			{
				imgFace.setVisibility(View.VISIBLE);
			}
			
			// A row with an empty SEQ collapses its data layout entirely.
			if(tsnSEQ.equals(""))
			{
				layoutData.setVisibility(View.GONE);
			}
			else
			{
				layoutData.setVisibility(View.VISIBLE);
			}
			

			// A new listener is set on each bind; it captures this position and reads arrMyData,
			// the same list as arrData.
			layoutData.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyData pData = arrMyData.get(position);
					pData.setREADYN();
					// Redraws so the row switches to the read text color.
					myAdapter.notifyDataSetChanged();
					
					String type = pData.getType();
					// "B" opens StoryDetailActivity with BLOG_SEQ; "P" opens ProfileInfoNew with
					// BOWN_SEQ; any other type is only marked read.
					if(type.equals("B"))
					{
						Intent intent2 = new Intent(mActivity, StoryDetailActivity.class);
						intent2.putExtra("BLOG_SEQ", pData.getTnsSEQ());
						intent2.putExtra("MOVE_TYPE", "SOCIAL");
						startActivity(intent2);
					}
					else if(type.equals("P"))
					{
						Intent intent = new Intent(mActivity, ProfileInfoNew.class);
						intent.putExtra("BOWN_SEQ", pData.getTnsSEQ());
						intent.putExtra("MOVE_TYPE", "blog");
						startActivity(intent);
					}
				}
			});
			
			// "", "N" and "null" count as no image, and the else branch sets the default face so a
			// recycled row doesn't keep an earlier face.
			if(!imgUrl.equals("") && !imgUrl.equals("N") && !imgUrl.equals("null"))
			{
				mImgdown.download(imgUrl, imgFace);	
			}
			else
			{
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			}
			
			convertView.setTag(pData);

			return convertView;
		}
	}
}
