/*
 * Lists the accounts a user follows or that user's followers, depending on the TYPE extra, and
 * lets the owner remove entries. init reads the intent extras, binds the adapter to arrMyData and
 * sends reqDEF_062. onTaskComplete rebuilds that same list from the DEF_00062.jsp reply and
 * refreshes the title and adapter, and onResume repeats the request on each later return. Deletion
 * spans two steps: a row's button stores its position in delNum and opens createDeleteDialog, and
 * the dialog's confirm button sends reqDEF_061 and removes that row locally without waiting for
 * the reply.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myinfo_MyProfile_Follow extends Activity implements
		DoneTaskListener {
	/**
	 * init overwrites this from the TYPE extra; "FW" selects the following titles, and any other
	 * value selects the follower titles.
	 */
	private String type = "FW"; // 팔로잉:FW, 그 외:팔로워
	private ListView listView;
	private MyAdapter myAdapter;
	private Activity mActivity;
	private ArrayList<MyData> arrMyData;
	private TextView txtTitle;
	private ImageDownloader_chat mImgdown;
	private ImageView mIvProgress;
	private RotateAnimation mAnim;
	private LinearLayout lay_no_list;
	/**
	 * init replaces this with the USER_SEQ extra, or with an empty string when the extra is
	 * absent, so this default never reaches the request.
	 */
	private String mUserSeq = Const.user_seq;
	/**
	 * Set from the IS_MYPROFILE extra; when it is false, the search icon and every row's delete
	 * button stay hidden.
	 */
	private boolean isMyProfile = true;
	/**
	 * init already sends the first request, so onResume skips the resume that follows onCreate and
	 * refetches only on later ones.
	 */
	private boolean isFirst = true;
	/**
	 * Row position chosen for deletion, written by a row's button and read by the dialog's confirm
	 * handler.
	 */
	private int delNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_myinfo_follow);
		isFirst = true;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			showLoadingAnim();
			Protocol.getInstance().reqDEF_062(mActivity, mUserSeq, type, "");
		}
		isFirst = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImgdown != null) {
			mImgdown.clearCache();
			mImgdown = null;
		}
	}

	private void init() {
		mActivity = this;
		mImgdown = new ImageDownloader_chat(this);
		arrMyData = new ArrayList<MyData>();

		mIvProgress = (ImageView) findViewById(R.id.iv_loading);
		lay_no_list = (LinearLayout) findViewById(R.id.layout_banlist_no_list);
		myAdapter = new MyAdapter(mActivity,
				R.layout.menu_myinfo_follow_data, arrMyData);
		listView = (ListView) findViewById(R.id.menu_list_propose_banlist_listView);
		txtTitle = (TextView) findViewById(R.id.txt_follow_title);
		// The listener reads the type field when it is clicked, so it passes the value that init
		// sets below rather than the default.
		findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Myinfo_MyProfile_Follow.this,
						Myinfo_MyProfile_Follow_Search_Friend.class);
				intent.putExtra("TYPE", type);
				startActivity(intent);
			}
		});
		Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		isMyProfile = intent.getBooleanExtra("IS_MYPROFILE", true);
		mUserSeq = intent.getStringExtra("USER_SEQ");
		if(mUserSeq == null) mUserSeq = "";

		if(isMyProfile) {			
			((ImageView)findViewById(R.id.img_search)).setVisibility(View.VISIBLE);
		}
		else {
			((ImageView)findViewById(R.id.img_search)).setVisibility(View.INVISIBLE);
		}
		setFollowTitle(0);
		listView.setAdapter(myAdapter);

		showLoadingAnim();
		Protocol.getInstance().reqDEF_062(mActivity, mUserSeq, type, "");
	}
	
	/**
	 * Builds a fresh rotation on each call and stores it in mAnim, which clearLoadingAnim uses to
	 * tell whether a spinner is running.
	 */
	private void showLoadingAnim() {
		mAnim = Utils.getRotateAnim(1700);
		mIvProgress.startAnimation(mAnim);
		mIvProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing when mAnim is null, so extra calls with no spinner running have no effect.
	 */
	private void clearLoadingAnim() {
		if(mAnim != null) {
			mAnim.cancel();
			mAnim = null;
			mIvProgress.clearAnimation();
			mIvProgress.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	private AlertDialog createDeleteDialog(final String userSEQ) {
		// Build the dialog
		AlertDialog.Builder ab;
		// Older platforms lack the themed builder constructor, so NoSuchMethodError falls back to
		// the default builder.
		try {
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError ex) {
			ab = new AlertDialog.Builder(this);
		}
		ab.setMessage("\n" + getString(R.string.story_follow_del) + "\n");
		// The positive button carries the exit_cancel label and only dismisses; the negative
		// button, labelled exit_ok, performs the removal.
		ab.setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ab.setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, with three rows and the second row's button tapped, delNum is 1, so
				// that row is removed and the title shows 2.
				Protocol.getInstance().reqDEF_061(mActivity, Const.user_seq, userSEQ, type);
				arrMyData.remove(delNum);
				setFollowTitle(arrMyData.size());
				myAdapter.notifyDataSetChanged();
			}
		});
		return ab.create();
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");

		// This runs for every reply type, so the spinner also stops on failure and on delete
		// replies.
		clearLoadingAnim();
		
		if (strProtocolType.equals("DEF_00062.jsp")) {
			if (strResult.equals("SUCCESS")) {
				// COUNT drives the loop, so CONTENT must hold at least that many objects or
				// getJSONObject throws JSONException.
				int cnt = result.getInt("COUNT");
				// Clearing the list that the adapter shares before refilling it keeps rows from
				// repeating across onResume refreshes.
				arrMyData.clear();
				if (cnt > 0) {
					lay_no_list.setVisibility(View.GONE);
					JSONArray array = result.getJSONArray("CONTENT");
					for (int i = 0; i < cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String bUserSEQ = jobj.getString("FWUSERSEQ")
								.toString();
						String bImgUrl = jobj.getString("IMG_URL").toString();
						String bNickName = jobj.getString("NICKNAME")
								.toString();
						String bBNLT = jobj.getString("NATCD").toString();
						// The MyData constructor ignores the "V" argument.
						MyData myData = new MyData(bUserSEQ, bNickName, bBNLT,
								bImgUrl, "V");
						arrMyData.add(myData);
					}
				} else {
					lay_no_list.setVisibility(View.VISIBLE);
				}
				// When cnt is above zero, setFollowTitle sets the empty layout to INVISIBLE,
				// replacing the GONE set above.
				setFollowTitle(cnt);
				myAdapter.notifyDataSetChanged();
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
		} else if (strProtocolType.equals("DEF_00061.jsp") && strResult.equals("SUCCESS")) {
			// 목록은 삭제 확인 시 이미 갱신됨
		}
	}

	/**
	 * For example, type "FW" with cnt 5 gives the my_following text followed by "(5)", while cnt 0
	 * shows the bare text and makes the empty layout visible.
	 */
	private void setFollowTitle(int cnt) {
		if (cnt == 0) {
			if (type.equals("FW")) {
				txtTitle.setText(getString(R.string.my_following));
			} else {
				txtTitle.setText(getString(R.string.my_follower));
			}

			lay_no_list.setVisibility(View.VISIBLE);
		} else {
			lay_no_list.setVisibility(View.INVISIBLE);
			if (type.equals("FW")) {
				txtTitle.setText(new StringBuilder(getString(R.string.my_following)).append("(")
						.append(cnt).append(")").toString());
			} else {
				txtTitle.setText(new StringBuilder(getString(R.string.my_follower)).append("(")
						.append(cnt).append(")").toString());
			}
		}
	}

	/**
	 * One list row: the user sequence, the nickname, the NATCD value (used as a drawable name) and
	 * the image URL.
	 */
	private class MyData {
		String userSEQ = "";
		String bNickName = "";
		String bBNLT = "";
		String pImgUrl = "";

		public MyData(String userSEQ, String bNickName, String bBNLT,
				String pImgUrl, String follow_feed) {
			this.userSEQ = userSEQ;
			this.bNickName = bNickName;
			this.bBNLT = bBNLT;
			this.pImgUrl = pImgUrl;
		}

		public String getUserSEQ() {
			return userSEQ;
		}

		public String getNickName() {
			return bNickName;
		}

		public String getBNLT() {
			return bBNLT;
		}

		public String getpImgUrl() {
			return pImgUrl;
		}
	}

	/**
	 * Holds the activity's own arrMyData list, so calling notifyDataSetChanged after changing that
	 * list refreshes the rows.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<MyData> arrData;
		private int layout;

		public MyAdapter(Context context, int layout,
				ArrayList<MyData> arrData) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arrData = arrData;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return arrData.size();
		}

		@Override
		public MyData getItem(int position) {
			return arrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every visibility and listener below is set again on each call,
			// not only when a row is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(layout, parent, false);
			}

			ImageView imgFace = (ImageView) convertView
					.findViewById(R.id.activity_menu_propose_banlist_img_face);
			ImageView imgFlag = (ImageView) convertView
					.findViewById(R.id.activity_menu_propose_banlist_img_flag);
			TextView txtNickName = (TextView) convertView
					.findViewById(R.id.activity_menu_propose_banlist_nickname);
			LinearLayout layoutData = (LinearLayout) convertView
					.findViewById(R.id.activity_menu_propose_banlist_data_layout);
			LinearLayout layoutNoData = (LinearLayout) convertView
					.findViewById(R.id.activity_menu_propose_banlist_data_layout_nodata);

			// Odd positions get a light grey background and even ones white, giving alternating
			// stripes.
			if (position % 2 == 1)
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			else
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));

			Button button = (Button) convertView
					.findViewById(R.id.activity_menu_propose_banlist_button);
			// On the user's own profile, the delete button shows for every row except one whose
			// user sequence is "1"; on other profiles it stays hidden.
			if(isMyProfile) {
				if (arrData.get(position).getUserSEQ().equals("1")) {
					button.setVisibility(View.INVISIBLE);
				} else {
					button.setVisibility(View.VISIBLE);
				}
			}
			else {
				button.setVisibility(View.INVISIBLE);
			}

			final MyData pData = arrData.get(position);

			layoutData.setTag(pData);
			layoutData.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MyData cd = (MyData) v.getTag();
					String userSEQ = cd.getUserSEQ();
					// Any open ProfileInfoNew instance is finished first, then a new one is
					// started for the tapped user with MOVE_TYPE "blog".
					if (ProfileInfoNew.getInstance() != null) {
						ProfileInfoNew.getInstance().finish();
					}
					Intent it = new Intent(mActivity, ProfileInfoNew.class);
					it.putExtra("BOWN_SEQ", userSEQ);
					it.putExtra("MOVE_TYPE", "blog");
					mActivity.startActivity(it);
				}
			});

			final String imgUrl = pData.getpImgUrl();
			final String userSEQ = pData.getUserSEQ();
			final String nickName = pData.getNickName();
			final String BNLT = pData.getBNLT();

			txtNickName.setText(nickName);
			
			// A row with an empty user sequence hides its images and button, overriding the button
			// state set above, and shows the no-data layout instead.
			if(userSEQ.equals("")) {
				imgFlag.setVisibility(View.GONE);
				button.setVisibility(View.INVISIBLE);
				imgFace.setVisibility(View.INVISIBLE);
			} else {
				imgFlag.setVisibility(View.VISIBLE);
				imgFace.setVisibility(View.VISIBLE);
			}

			if (userSEQ.equals("")) {
				layoutData.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
			} else {
				layoutData.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			}

			if (!BNLT.equals("")) {
				// The NATCD value is looked up as a drawable name in this package; getIdentifier
				// returns 0 when no drawable has that name.
				int imageResource = getResources().getIdentifier(BNLT,
						"drawable", getPackageName());
				imgFlag.setImageResource(imageResource);
			} else {
				imgFlag.setImageDrawable(null);
			}

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.activity_menu_propose_banlist_button:
						// position is captured each time the row is bound, so delNum receives that
						// row's index when the button is tapped.
						delNum = position;
						createDeleteDialog(userSEQ).show();
						break;
					}
				}
			});

			// Empty, "N" and "null" URLs all show the default face image instead of starting a
			// download.
			if (imgUrl.equals("")||imgUrl.equals("N")||imgUrl.equals("null"))
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			else
				mImgdown.download(imgUrl, imgFace);

			convertView.setTag(pData);

			return convertView;
		}
	}
}
