/*
 * Shows the user's proposal history as a list of sent and received entries fetched from the
 * server, and opens a profile screen when a row or its photo is tapped. init builds an adapter
 * over arrMyData and sends the DEF_032 request. Every server reply arrives in onTaskComplete,
 * which picks a parser by protocolType, rebuilds arrMyData in place and tells MyAdapter to redraw.
 * The sort dialog sends one of three other requests. onResume repeats the DEF_032 request only
 * while isLoadData is false, and setLoatData clears that flag so the next resume reloads.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Propose_ProfileLocation_history_new extends Activity implements DoneTaskListener {
	private Activity mActivity;
	private ImageDownloader_chat mImgdown;
	private LinearLayout layNoHistory;
	/**
	 * Set in onCreate to the most recently created screen; getInstance returns null until the
	 * first onCreate runs.
	 */
	public static Propose_ProfileLocation_history_new instance = null;

	public static Propose_ProfileLocation_history_new getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.menu_propose_profilelocation_history_new);
		init();
		PushService.getInstance().checkPushClear(this, "P");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The downloader is created in init and used by getView for face images; its cache is
		// cleared and the field dropped once the screen is destroyed.
		if (mImgdown != null) {
			mImgdown.clearCache();
			mImgdown = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isLoadData starts false, so the first onResume after onCreate sends DEF_032 again even
		// though init already sent it. After that, resumes send nothing until setLoatData resets
		// the flag.
		if (isLoadData == false) {
			isLoadData = true;
			Protocol.getInstance().reqDEF_032(mActivity, Const.user_seq, "zh");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Resets the reload flag so the following onResume fetches the list again.
	 */
	public void setLoatData() {
		isLoadData = false;
	}

	private void init() {
		mActivity = this;
		mImgdown = new ImageDownloader_chat(this);

		// The adapter holds this same list object, so onTaskComplete must clear and refill it in
		// place rather than replace it, or the list view would keep showing the old rows.
		arrMyData = new ArrayList<MyData>();

		myAdapter = new MyAdapter(mActivity, R.layout.menu_propose_profilelocation_history_new_data, arrMyData);

		listView = (ListView) findViewById(R.id.menu_propose_profilelocation_history_listView);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);

		layNoHistory = (LinearLayout) findViewById(R.id.layout_profile_location_history_no_list);
		// Hidden until a reply reports a COUNT of zero or less.
		layNoHistory.setVisibility(View.GONE);

		Button btnSort = (Button) findViewById(R.id.btn_profilelocation_history_sort);

		btnSort.setOnClickListener(mOnClickListener);

		Protocol.getInstance().reqDEF_032(mActivity, Const.user_seq, "zh");
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_profilelocation_history_sort: {
				AlertDialog mDialog = createSortDialog();
				mDialog.show();
			}
				break;
			}
		}
	};

	/**
	 * Builds a three-choice sort dialog. Choices 0 and 1 call setFirst and then send DEF_041 or
	 * DEF_033; choice 2 sends DEF_034 without calling setFirst.
	 */
	@SuppressLint("NewApi")
	private AlertDialog createSortDialog() {

		String[] modifyList = new String[] { getString(R.string.story_sort_current),
				getString(R.string.msg_main_1_child_satellite), getString(R.string.msg_main_1_child_wheremyprofile) };

		AlertDialog.Builder ab;

		// The Builder constructor that takes a theme exists only from API level 11, so older
		// platforms throw NoSuchMethodError and fall back to the default-themed builder.
		try {

			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);

		} catch (NoSuchMethodError m) {

			ab = new AlertDialog.Builder(this);

		}

		final AlertDialog.Builder mDialog = ab;

		mDialog.setTitle(getString(R.string.story_sort_select));
		mDialog.setItems(modifyList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					setFirst();
					Protocol.getInstance().reqDEF_041(mActivity, Const.user_seq, "zh");
					break;
				case 1:
					setFirst();
					Protocol.getInstance().reqDEF_033(mActivity, Const.user_seq, "zh");
					break;
				case 2:
					Protocol.getInstance().reqDEF_034(mActivity, Const.user_seq, "zh");
					break;
				default:
					break;
				}
			}
		});

		return mDialog.create();
	}

	public void setFirst() {
	}

	/**
	 * Guards the onResume reload; cleared again by setLoatData.
	 */
	private boolean isLoadData = false;
	private ListView listView;
	private ArrayList<MyData> arrMyData;
	private MyAdapter myAdapter;

	/**
	 * Opens ProfileInfoNew for the tapped row, passing the other user's sequence as BOWN_SEQ.
	 * MOVE_TYPE is "send" for rows whose type is exactly "SEND" and "recieve" for every other
	 * type.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			MyData pData = myAdapter.getItem(position);

			String type = pData.getType();
			String pownSEQ = pData.gethUserSeq();

			Log.d("TEST", "type:" + type);

			Log.d("TEST", "################################# BB");

			Intent intent = new Intent(mActivity, ProfileInfoNew.class);
			intent.putExtra("BOWN_SEQ", pownSEQ);

			if (type.equals("SEND")) {
				intent.putExtra("MOVE_TYPE", "send");
			} else {
				intent.putExtra("MOVE_TYPE", "recieve");
			}
			mActivity.startActivity(intent);
		}
	};

	/**
	 * Dispatches on protocolType: "mailbox/in" fills received rows, "mailbox/out" fills sent rows,
	 * and "DEF_00032.jsp" fills mixed rows whose type comes from MAIL_STATE. On SUCCESS the list
	 * is cleared and rebuilt from CONTENT. On FAIL the server DESCRIPTION appears in a popup that
	 * closes the screen. Any other RESULT or protocolType changes nothing, and a missing key
	 * throws JSONException to the caller.
	 */
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");

		Log.d("TEST", "result : " + result);

		if (strProtocolType.equals("mailbox/in")) {
			if (strResult.equals("SUCCESS")) {
				layNoHistory.setVisibility(View.GONE);
				int cnt = result.getInt("COUNT");

				// Clearing before the COUNT check means a reply with COUNT 0 empties the list and
				// shows the no-history layout.
				arrMyData.clear();
				if (cnt > 0) {
					JSONArray array = result.getJSONArray("CONTENT");
					// The loop trusts COUNT rather than the array length, so CONTENT must hold at
					// least COUNT objects. Otherwise getJSONObject throws partway, and the rows
					// added so far are never redrawn.
					for (int i = 0; i < cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String hUserSeq = jobj.getString("USERSEQ").toString();
						String hnickName = jobj.getString("SNICKNAME").toString();
						String hBNLT = jobj.getString("SNATCD").toString();
						String hBNLTNAME = jobj.getString("SNATNM").toString();
						String hImgUrl = jobj.getString("SIMG_URL").toString();
						String procDate = jobj.getString("SDATE").toString();
						String remainSEC = jobj.getString("REMAINSEC").toString();
						String isRead = jobj.getString("IS_READ").toString();

						// Inbox rows are tagged "recieve" and keep REMAINSEC for the day
						// countdown. Their state is empty, so getMainStatus labels them with the
						// "no" string.
						MyData myData = new MyData(hnickName, "recieve", hImgUrl, procDate, hUserSeq, hBNLT,
								hBNLTNAME, remainSEC, isRead, "");

						arrMyData.add(myData);
					}
				} else {
					layNoHistory.setVisibility(View.VISIBLE);
				}
				myAdapter.notifyDataSetChanged();
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				showPopup(serverMessage);
			}

		} else if (strProtocolType.equals("mailbox/out")) {
			if (strResult.equals("SUCCESS")) {
				layNoHistory.setVisibility(View.GONE);
				int cnt = result.getInt("COUNT");

				arrMyData.clear();
				if (cnt > 0) {
					JSONArray array = result.getJSONArray("CONTENT");
					for (int i = 0; i < cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String hUserSeq = jobj.getString("RECVSEQ").toString();
						String hnickName = jobj.getString("RNICKNAME").toString();
						String hBNLT = jobj.getString("RNATCD").toString();
						String hBNLTNAME = jobj.getString("RNATNM").toString();
						String hImgUrl = jobj.getString("RIMG_URL").toString();
						String procDate = jobj.getString("RDATE").toString();
						String isRead = jobj.getString("IS_READ").toString();

						// Outbox rows are tagged "SEND" with no remaining time, so getView shows
						// the send icon and hides the countdown and the new badge.
						MyData myData = new MyData(hnickName, "SEND", hImgUrl, procDate, hUserSeq, hBNLT, hBNLTNAME,
								"", isRead, "");

						arrMyData.add(myData);
					}
				} else {
					layNoHistory.setVisibility(View.VISIBLE);
				}

				myAdapter.notifyDataSetChanged();
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				showPopup(serverMessage);
			}
		} else if (strProtocolType.equals("DEF_00032.jsp")) {
			if (strResult.equals("SUCCESS")) {
				layNoHistory.setVisibility(View.GONE);
				int cnt = result.getInt("COUNT");

				arrMyData.clear();
				// Counts unread received rows for Const.rcvp. It starts at zero for each reply, so
				// the value reflects only this list.
				int read = 0;

				if (cnt > 0) {
					JSONArray array = result.getJSONArray("CONTENT");
					for (int i = 0; i < cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String hUserSeq = jobj.getString("USERSEQ").toString();
						String type = jobj.getString("MAIL_STATE").toString();
						String hnickName = jobj.getString("NICKNAME").toString();
						String hBNLT = jobj.getString("NATCD").toString();
						String hBNLTNAME = jobj.getString("NATNM").toString();
						String hImgUrl = jobj.getString("IMG_URL").toString();
						String procDate = jobj.getString("RDATE").toString();
						String remainSEC = jobj.getString("REMAINSEC").toString();
						String isRead = jobj.getString("IS_READ").toString();
						String status = jobj.getString("STATUS").toString();

						// Only non-SEND rows with IS_READ "N" count. For rows SEND/N, recieve/N
						// and recieve/Y, read ends at 1 and Const.rcvp becomes "1".
						if (!type.equals("SEND")) {
							if (isRead.equals("N")) {
								read++;
							}
						}

						MyData myData = new MyData(hnickName, type, hImgUrl, procDate, hUserSeq, hBNLT, hBNLTNAME,
								remainSEC, isRead, status);

						arrMyData.add(myData);
					}
				} else {
					layNoHistory.setVisibility(View.VISIBLE);
				}
				// Stored as a string even when COUNT is 0, in which case it becomes "0".
				Const.rcvp = read + "";

				myAdapter.notifyDataSetChanged();
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				showPopup(serverMessage);
			}
		}
	}

	/**
	 * Shows the server message with one button. Pressing it dismisses the dialog and finishes this
	 * screen, so a failed load leaves the history.
	 */
	private void showPopup(String serverMessage) {

		new AlertDialog.Builder(mActivity).setIcon(R.drawable.ic_launcher).setMessage(serverMessage)
				.setNegativeButton(mActivity.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				}).show(); // 보여주기
	}

	/**
	 * One list row. A type of "SEND" marks a sent entry and drives the icon, the badges and the
	 * MOVE_TYPE extra; a state of "W" selects the ok label in getMainStatus.
	 */
	private class MyData {
		String hnickName = "";
		String type = "SEND";
		String hImgUrl = "";
		String procDate = "";
		String hUserSeq = "";
		String hBNLT = "";
		String remainSEC = "";
		String isRead = "";
		String state = "";

		public MyData(String hnickName, String type, String hImgUrl, String procDate, String hUserSeq, String hBNLT,
				String hBNLTNAME, String remainSEC, String isRead, String state) {
			super();
			this.hnickName = hnickName;
			this.type = type;
			this.hImgUrl = hImgUrl;
			this.procDate = procDate;
			this.hUserSeq = hUserSeq;
			this.hBNLT = hBNLT;
			this.remainSEC = remainSEC;
			this.isRead = isRead;
			this.state = state;
		}

		public String getHnickName() {
			return hnickName;
		}

		public String getType() {
			return type;
		}

		public String gethImgUrl() {
			return hImgUrl;
		}

		public String getProcDate() {
			return procDate;
		}

		public String gethUserSeq() {
			return hUserSeq;
		}

		public String gethBNLT() {
			return hBNLT;
		}

		public String getRemainSEC() {
			return remainSEC;
		}

		public String getIsRead() {
			return isRead;
		}

		public String getState() {
			return state;
		}

	}

	/**
	 * Binds MyData rows to the row layout. It reads the activity's list directly, so getCount and
	 * getItem reflect changes as soon as onTaskComplete edits arrMyData.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<MyData> arrData;
		private int layout;

		public MyAdapter(Context context, int layout, ArrayList<MyData> arrMyData) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arrData = arrMyData;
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
			// Every row reports id 0, so the id argument of item clicks carries no information;
			// the click handler uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Row views are recycled, so every branch below sets visibility and images both ways
			// rather than only when they differ from the default.
			if (convertView == null) {
				convertView = mInflater.inflate(layout, parent, false);
			}

			final int mPosition = position;
			ImageView imgFace = (ImageView) convertView
					.findViewById(R.id.activity_menu_propose_profilelocation_history_img_face);
			TextView txtNickName = (TextView) convertView
					.findViewById(R.id.activity_menu_propose_profilelocation_history_nickname);
			ImageView imgNew = (ImageView) convertView
					.findViewById(R.id.activity_menu_propose_profilelocation_history_new_icon);
			ImageView imgPost = (ImageView) convertView.findViewById(R.id.activity_menu_propose_profilelocation_img_right);
			TextView txtRemainSEC = (TextView) convertView.findViewById(R.id.activity_menu_propose_profilelocation_txt_send);
			LinearLayout layoutData = (LinearLayout) convertView
					.findViewById(R.id.activity_menu_propose_profilelocation_history_data_layout);

			ImageView imgFlag = (ImageView) convertView.findViewById(R.id.activity_menu_propose_profilelocation_img_flag);
			TextView txtTime = (TextView) convertView.findViewById(R.id.activity_menu_propose_profilelocation_time);

			TextView mTvState = (TextView) convertView.findViewById(R.id.tv_state);

			// Odd positions get a light grey background and even ones white, giving alternating
			// stripes: rows 0, 2 and 4 are white, rows 1 and 3 grey.
			if (position % 2 == 1) {
				layoutData.setBackgroundColor(Color.rgb(242, 243, 245));
			} else {
				layoutData.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			MyData pData = arrData.get(position);

			String remainSEC = pData.getRemainSEC();
			String hnickName = pData.getHnickName();
			String type = pData.getType();
			String imgUrl = pData.gethImgUrl();
			String procDate = pData.getProcDate();
			String hBNLT = pData.gethBNLT();
			String isRead = pData.getIsRead();
			String state = pData.getState();

			txtTime.setText(procDate);
			mTvState.setText(getMainStatus(state));

			if (type.equals("SEND")) {
				imgPost.setImageResource(R.drawable.mailbox_send_icon);
				txtRemainSEC.setVisibility(View.GONE);
				imgNew.setVisibility(View.GONE);
			} else {
				imgPost.setImageResource(R.drawable.mailbox_receive_icon);

				// remainSEC is seconds left, turned into whole days plus one. For example, 90000
				// gives 90000/3600 = 25, then 25/24 = 1, plus 1, so "D-2"; 0 gives "D-1". A
				// negative value such as -100000 gives -27/24 = -1, plus 1 = 0, raised to 1 by the
				// clamp. A non-number leaves sec at 0 and skips the clamp, showing "D-0".
				if (!remainSEC.equals("")) {
					int sec = 0;
					try {
						sec = Integer.parseInt(remainSEC);

						// 하루
						sec = (sec / 3600) / 24 + 1;
						if (sec < 1) {
							sec = 1;
						}
					} catch (Exception e) {
					}
					txtRemainSEC.setText("D-" + sec);
					txtRemainSEC.setVisibility(View.VISIBLE);
				} else {
					txtRemainSEC.setVisibility(View.GONE);
				}

				// The new badge shows only on received rows whose IS_READ is exactly "N".
				if (isRead.equals("N")) {
					imgNew.setVisibility(View.VISIBLE);
				} else {
					imgNew.setVisibility(View.GONE);
				}
			}

			// A country code of "0" hides the flag. Any other code is looked up as a drawable of
			// that name, and getIdentifier returns 0 when none exists.
			if (!hBNLT.equals("0")) {
				int imageResource = getResources().getIdentifier(hBNLT, "drawable", getPackageName());
				imgFlag.setImageResource(imageResource);
				imgFlag.setVisibility(View.VISIBLE);
			} else {
				imgFlag.setVisibility(View.GONE);
			}

			txtNickName.setText(hnickName);

			// An empty URL or "N" falls back to the default user drawable; any other value is
			// fetched into imgFace by the shared downloader.
			if (imgUrl.equals("") || imgUrl.equals("N")) {
				imgFace.setImageResource(R.drawable.menu2_1_male_user);
			} else {
				mImgdown.download(imgUrl, imgFace);
			}

			// The user sequence is read from arrData by position at tap time, while type is the
			// value captured when the row was bound. The intent matches the one built by the
			// row-click handler.
			imgFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pownSEQ = arrData.get(mPosition).gethUserSeq();

					Log.d("TEST", "################################# AA");

					Intent intent = new Intent(mActivity, ProfileInfoNew.class);
					intent.putExtra("BOWN_SEQ", pownSEQ);

					if (type.equals("SEND")) {
						intent.putExtra("MOVE_TYPE", "send");
					} else {
						intent.putExtra("MOVE_TYPE", "recieve");
					}
					mActivity.startActivity(intent);
				}
			});

			// Tags the view with its row data; nothing in this class reads the tag back.
			convertView.setTag(pData);

			return convertView;
		}

	}

	/**
	 * Maps a row state to a label: only "W" gives btn_mail_ok. Every other value, including the
	 * empty state of inbox and outbox rows, gives btn_mail_no.
	 */
	private String getMainStatus(String state) {
		String mOK = getString(R.string.btn_mail_ok);
		String mNO = getString(R.string.btn_mail_no);
		if (state.equals("W")) {

		} else {
			mOK = mNO;
		}
		return mOK;
	}

}
