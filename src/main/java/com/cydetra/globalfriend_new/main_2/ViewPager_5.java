/*
 * Builds and drives one pager page that shows a user's profile above a scrolling list of that
 * user's story posts. set() inflates the page, publishes this object as the shared instance and
 * targets the signed-in user; StoryInit wires the list and profileInit wires the profile controls
 * and sends the profile requests. Server replies arrive through onTaskComplete, which first hands
 * every reply to onTaskComplete_STORY for list and like updates, then fills profile text, follow
 * buttons, the photo pager, translations and report results. Fields such as targetSeq, strImgUrl,
 * mCount, imsiSeq and friendSocialArrayList carry state between the requests, their replies and
 * the click handlers.
 */
package com.cydetra.globalfriend_new.main_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.PopupProfileImagePagerActivity;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew_Send_Popup;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_profile;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile_Follow;
import com.cydetra.globalfriend_new.activity.menu.Propose_ProfileLocation_history_new;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.ImageDownloader;
import com.cydetra.globalfriend_new.util.SocialCommentData;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SocialImageData;
import com.cydetra.globalfriend_new.vitamio.VideoEngine;
import com.cydetra.globalfriend_new.vitamio.VideoPlayerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns whichever object last ran set(), or null before any call to set().
 */
public class ViewPager_5 {

	private Activity mActivity = null;
	/**
	 * Set only by the my-profile button before it opens the profile editor; onResume then reloads
	 * the profile once and clears the flag.
	 */
	private boolean isUpdate = false;
	private Intent intent;

	/**
	 * Static handle assigned in set(), so a later set() on another object replaces it.
	 */
	private static ViewPager_5 instance = null;
	private int transPosi;
	private RelativeLayout layFollow, layFollowing, layPenpal, layChatting;
	private TextView txtGreeting,txtGreetingTns;
	private ImageView imgFace;
	private ViewPager mPager;
	private Context mContext;
	private View mView;
	private String targetSeq, nickName, penpalMessage, profileUserLanguageCode;
	private String status, bnlt_cd;
	private TextView txtFollowerCnt, txtFollowingCnt;
	private String stampType;
	private ImageDownloader mImageDownloader;
	private ImageDownloader_chatroom imgDown;
	private ImageDownloader_chat roundDown;
	private ImageDownloader_profile mImageDownloader_Profile;
	/**
	 * Four profile photo URLs taken from PIMG1 to PIMG4; setTopImage turns nulls into empty
	 * strings, and the number of non-empty entries sizes the photo pager.
	 */
	private String[] strImgUrl = new String[4];
	/**
	 * Page indicator dots, one per photo slot; filled and shown or hidden by setTopImage.
	 */
	private ImageView[] imgDot = new ImageView[4];
	/**
	 * Parsed from FOLLOWER_CNT, then moved by one on each successful DEF_00060 or DEF_00061 reply
	 * so the shown count changes without a new profile request.
	 */
	private int followerCnt = 0;
	/**
	 * Relation type from the public/friend reply ("O", "B" or "N"); passed on to the penpal send
	 * screen.
	 */
	private String otherType = "N";
	private LinearLayout lay_penpal_pop_1, lay_penpal_pop_2, lay_bg_null,
			lay_penpal_pop_1_bg, layNoFriendListImg;
	/**
	 * From MY_STATE in the profile reply; while it is "N", tapping the penpal button shows the
	 * profile prompt dialog instead of the penpal actions.
	 */
	private String mYstate = "N";
	private String mFollowerCnt;
	private LinearLayout linearlayoutTrans;
	/**
	 * When true, the next init() shows a loading indicator and requests the profile detail, then
	 * clears the flag.
	 */
	private boolean isGoMyProfile = false;

	public static ViewPager_5 getInstance() {
		return instance;
	}

	/**
	 * Must run before any other method: every view lookup uses the mView inflated here, and the
	 * image downloaders created here are used by the profile and pager code.
	 */
	public View set(Activity mActivity, ViewPager mPager, LayoutInflater mInflater, View mView) {
		View view = mInflater.inflate(R.layout.story_friend_social, null);
		this.mActivity = mActivity;
		instance = this;
		this.mView = view;
		mContext = mActivity;
		isGoMyProfile = false;
		imgDown = new ImageDownloader_chatroom(mContext);
		mImageDownloader_Profile = new ImageDownloader_profile(mActivity);

		// The page always starts on the signed-in user's own profile, so ownership checks such as
		// targetSeq.equals(Const.user_seq) hold at first.
		targetSeq = Const.user_seq;
		stampType = "blog";
		// StoryInit runs first so mImageDownloader, the list and its adapter exist before
		// profileInit sends requests whose replies use them.
		StoryInit();
		profileInit();
		return view;
	}

	/**
	 * Reloads the profile only after the my-profile button was used; other returns to the screen
	 * leave the shown data alone.
	 */
	public void onResume() {
		if (isUpdate) {
			profileInit();
			isUpdate = false;
		}

	}

	/**
	 * Resets paging to page 1 and forces init() to request both the first story page and the
	 * profile detail.
	 */
	public void setList() {
		setFirst();
		isGoMyProfile = true;
		init();
	}

	/**
	 * isFirst is true at start and after setFirst, and stays true until the first successful
	 * DEF_00051_MY reply is handled.
	 */
	protected void init() {
		if (isFirst) {
			Protocol.getInstance().reqDEF_051_MY(mContext, "M",
					Const.user_seq, targetSeq, Integer.toString(SocialPage),
					srType, "zh");
		}
		if (isGoMyProfile) {
			// The loading indicator is hidden when the DEF_00143 reply is handled in
			// onTaskComplete.
			CDialog.showLoading(mContext, true);
			isGoMyProfile = false;
			String TYPE = "";
			Protocol.getInstance().reqDEF_143(mContext, Const.user_seq,
					targetSeq, TYPE, "zh");
		}
	}

	public void setStatus() {
		// Marks the penpal state as waiting, so the next penpal tap shows the request-sent popup;
		// a later profile reply overwrites it with STATUS.
		status = "W";
	}

	/**
	 * Closes the first popup if open, else the second; both fields are assigned only in
	 * setPenpalImg, so this relies on a profile reply having been handled.
	 */
	public void onBackPressed() {
		if (lay_penpal_pop_1.getVisibility() == View.VISIBLE) {
			lay_penpal_pop_1.setVisibility(View.GONE);
		} else if (lay_penpal_pop_2.getVisibility() == View.VISIBLE) {
			lay_penpal_pop_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the profile controls in mView, routes their clicks to the shared listeners, sets up
	 * the view mode for stampType, then sends the DEF_044 request.
	 */
	public void profileInit() {

		layFollow = (RelativeLayout) mView.findViewById(R.id.id_follow);
		layFollowing = (RelativeLayout) mView.findViewById(R.id.id_following);
		layPenpal = (RelativeLayout) mView.findViewById(R.id.id_penpal);
		layChatting = (RelativeLayout) mView.findViewById(R.id.id_chatting);

		imgFace = (ImageView) mView.findViewById(R.id.img_face);
		
		txtGreeting = (TextView) mView.findViewById(R.id.txtGreeting);
		txtGreetingTns = (TextView) mView.findViewById(R.id.txtGreetingTranslated);
		linearlayoutTrans = (LinearLayout) mView.findViewById(R.id.linearlayoutTrans);
		
		txtFollowerCnt = (TextView) mView.findViewById(R.id.txt_follower_cnt);
		txtFollowingCnt = (TextView) mView.findViewById(R.id.txt_following_cnt);

		Button btnReport = (Button) mView.findViewById(R.id.btn_report);
		Button btnSet = (Button) mView.findViewById(R.id.btn_set);

		btnSet.setVisibility(View.VISIBLE);
		// The report button is hidden for the user's own profile and for the target sequences "1"
		// and "2"; the settings button is always shown.
		if (targetSeq.equals(Const.user_seq) || targetSeq.equals("1")
				|| targetSeq.equals("2")) {
			btnReport.setVisibility(View.INVISIBLE);
		}

		mView.findViewById(R.id.lay_follower).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.lay_following).setOnClickListener(
				mOnClickListener);
		mView.findViewById(R.id.lay_story).setOnClickListener(mOnClickListener);
		btnSet.setOnClickListener(mOnClickListener);
		btnReport.setOnClickListener(mOnClickListener);
		layFollow.setOnClickListener(mOnClickListener);
		layFollowing.setOnClickListener(mOnClickListener);
		layPenpal.setOnClickListener(mOnClickListener);
		layChatting.setOnClickListener(mOnClickListener);
		imgFace.setOnClickListener(mOnClickListener);
		linearlayoutTrans.setOnClickListener(mOnClickListener);
		// Long press on the original or translated greeting copies both texts through txtCopy.
		txtGreeting.setOnLongClickListener(mOnLongClick);
		txtGreetingTns.setOnLongClickListener(mOnLongClick);
		
		// eachViewSetting reads linearlayoutTrans, so it must run after that field is assigned
		// above.
		eachViewSetting(stampType);

		Protocol.getInstance().reqDEF_044(mContext, Const.user_seq, targetSeq);

	}

	/**
	 * Falls back to the "UserSeq" entry in SharedPreferences when the shared user sequence is
	 * null, and writes that value back into Const.user_seq; a missing entry gives "".
	 */
	private String getUserSEQ(String userSeq) {
		if (userSeq == null) {
			SharedPreferences pref = mActivity.getSharedPreferences(
					"SharedPreferences", 0);
			userSeq = pref.getString("UserSeq", "");
			Const.user_seq = userSeq;
		}
		return userSeq;
	}

	/**
	 * Chooses a request TYPE and which action block to show for the given mode, then requests the
	 * profile detail.
	 */
	private void eachViewSetting(String stampType) {
		LinearLayout layoutBypassView = (LinearLayout) mView.findViewById(R.id.layoutBypassView);
		LinearLayout layoutFollow = (LinearLayout) mView.findViewById(R.id.layout_follow);
		LinearLayout layoutMyProfile = (LinearLayout) mView.findViewById(R.id.layoutMyProfile);

		String TYPE = "";
		// Received mode wires the pass and accept buttons and asks the history screen, if it
		// exists, to reload via setLoatData.
		if (stampType.equals("recieve")) { // 받은 페이지
			mView.findViewById(R.id.btnPass).setOnClickListener(mOnClickListener);
			mView.findViewById(R.id.btnAccept).setOnClickListener(mOnClickListener);
			if(Propose_ProfileLocation_history_new.getInstance() != null) {
				Propose_ProfileLocation_history_new.getInstance().setLoatData();
			}
			TYPE = "R";
		} else if (stampType.equals("send")) { // 보낸 페이지
			TYPE = "S";
		} else if (stampType.equals("blog")) { // 블로그

		} else if (stampType.equals("chat")) { // 채팅 페이지
		}
		
		// TYPE is "R" for received, "S" for sent and "" for blog, chat or any other mode.
		Protocol.getInstance().reqDEF_143(mContext, Const.user_seq, targetSeq,
				TYPE, "zh");

		// All three blocks are hidden first so exactly one is shown below, whatever was visible
		// before.
		layoutMyProfile.setVisibility(View.GONE);
		layoutFollow.setVisibility(View.GONE);
		layoutBypassView.setVisibility(View.GONE);

		// Own profile wins over every mode: the translate button is hidden and the my-profile
		// block is shown.
		if (getUserSEQ(Const.user_seq).equals(targetSeq)) {
			linearlayoutTrans.setVisibility(View.GONE);
			layoutMyProfile.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.btnMyProfile).setOnClickListener(mOnClickListener);
		} else if (stampType.equals("recieve")) { // 받은 페이지
			layoutBypassView.setVisibility(View.VISIBLE);
		} else {
			layoutFollow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prompt shown when MY_STATE is "N"; confirming opens the profile editor, cancelling does
	 * nothing.
	 */
	@SuppressLint("NewApi")
	private AlertDialog createNotiDialog() {
		AlertDialog ad;
		AlertDialog.Builder ab;

		// The themed two-argument Builder constructor is missing on older platforms, where calling
		// it throws NoSuchMethodError; the catch falls back to the default theme.
		try {
			ab = new AlertDialog.Builder(mActivity,
					AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setNegativeButton(mContext.getString(R.string.exit_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		ab.setPositiveButton(mContext.getString(R.string.profile_popup_edit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Flags the next init() to reload the profile detail.
						isGoMyProfile = true;
						Intent intent = new Intent(mActivity,
								Myinfo_MyProfile.class);
						mActivity.startActivity(intent);
					}
				});

		String Title = "\n" + mContext.getString(R.string.profile_popup_title)
				+ "\n";
		ab.setMessage(Title);

		ad = ab.create();
		return ad;
	}

	/**
	 * Confirmation for following ("FW") or, for any other type, unfollowing the target.
	 */
	@SuppressLint("NewApi")
	private AlertDialog createDeleteDialog(final String type) {
		AlertDialog.Builder ab;

		try {
			ab = new AlertDialog.Builder(mActivity,
					AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mContext);
		}

		if (type.equals("FW")) {
			ab.setMessage("\n" + mContext.getString(R.string.story_follow)
					+ "\n");
		} else {
			ab.setMessage("\n" + mContext.getString(R.string.story_follow_del)
					+ "\n");
		}

		// The button labelled cancel does nothing; the action sits on the button labelled OK.
		ab.setPositiveButton(mContext.getString(R.string.exit_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(mContext.getString(R.string.exit_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (type.equals("FW")) {

							Protocol.getInstance().reqDEF_060(mActivity,
									Const.user_seq, targetSeq);

							// The follow and following buttons swap at once, before the server
							// reply; followerCnt changes only when the reply reports SUCCESS.
							layFollow.setVisibility(View.GONE);
							layFollowing.setVisibility(View.VISIBLE);

						} else {
							// Unfollow sends "FW" as the relation type; the reply is handled as
							// DEF_00061 and lowers followerCnt by one.
							Protocol.getInstance().reqDEF_061(mActivity,
									Const.user_seq, targetSeq, "FW");

							layFollow.setVisibility(View.VISIBLE);
							layFollowing.setVisibility(View.GONE);

						}

					}
				});
		return ab.create();
	}

	/**
	 * Both greeting views copy the same pair of texts, original then translation, whichever one
	 * was pressed.
	 */
	View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			switch (v.getId()) {
			case R.id.txtGreetingTranslated: //인사말 번역
				txtCopy(txtGreeting.getText().toString(),
						txtGreetingTns.getText().toString());
				break;
			case R.id.txtGreeting: //인사말 원문
				txtCopy(txtGreeting.getText().toString(),
						txtGreetingTns.getText().toString());
				break;
			}

			// Returning false leaves the long click unconsumed, so the view's default long-press
			// handling can still run.
			return false;
		}
	};

	/**
	 * Chooses where a translation reply goes: true fills the greeting translation, false fills the
	 * penpal message translation.
	 */
	private boolean isGreeting;
	/**
	 * One listener serves every clickable view on the page and dispatches on the view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the photo viewer at the photo now on the pager, passing all four URLs, but
			// only when the current slot has a non-empty URL.
			case R.id.img_face:
				Intent intent3 = new Intent(mActivity,
						PopupProfileImagePagerActivity.class);
				intent3.putExtra("position", facePosition + "");
				intent3.putExtra("imgUrl1", strImgUrl[0]);
				intent3.putExtra("imgUrl2", strImgUrl[1]);
				intent3.putExtra("imgUrl3", strImgUrl[2]);
				intent3.putExtra("imgUrl4", strImgUrl[3]);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (strImgUrl[facePosition] != null
						&& !strImgUrl[facePosition].equals("")) {
					mActivity.startActivity(intent3);
				}
				break;

			case R.id.sound_record: // 녹음 클릭

				// vocURL "N" or "" means there is no voice introduction, so the tap is ignored.
				if (vocURL.equals("N") || vocURL.equals("")) {

				} else {
					Intent intent = new Intent(mActivity,
							ChatRoomVoicePopup.class);
					intent.putExtra("file_url", vocURL);
					intent.putExtra("type", "play");
					intent.putExtra("from", "chat");
					mActivity.startActivity(intent);
				}
				break;
			case R.id.btnPass:
				// Pass and accept send the same request, differing only in the final flag: "F" for
				// pass, "S" for accept.
				Protocol.getInstance().reqDEF_035(mActivity, Const.user_seq,
						targetSeq, "zh", "F");
				break;
			case R.id.btnAccept:
				Protocol.getInstance().reqDEF_035(mActivity, Const.user_seq,
						targetSeq, "zh", "S");
				break;
			case R.id.btnMyProfile: // 내 프로필일 경우
				// isUpdate makes onResume reload the profile after the editor closes.
				isUpdate = true;
				Log.d("TEST", "============ my Profile ");
				isGoMyProfile = true;
				Intent intent4 = new Intent(mActivity, Myinfo_MyProfile.class);
				mActivity.startActivity(intent4);
				break;
			case R.id.id_follow:
				createDeleteDialog("FW").show();
				break;
			case R.id.id_following:
				createDeleteDialog("FI").show();
				break;
			// With MY_STATE "N" the prompt dialog shows; otherwise STATUS "W" or "F" opens the
			// second popup with the request or rejected text, and any other status opens the send
			// screen.
			case R.id.id_penpal:
				if (mYstate.equals("N")) {
					createNotiDialog().show();
				} else {
					if (status.equals("W")) {
						lay_penpal_pop_2.setVisibility(View.VISIBLE);
						TextView txtSent = (TextView) mView
								.findViewById(R.id.penpal_msg_sent);
						txtSent.setText(mActivity
								.getString(R.string.penpal_msg_request));
					} else if (status.equals("F")) {
						lay_penpal_pop_2.setVisibility(View.VISIBLE);
						TextView txtSent = (TextView) mView
								.findViewById(R.id.penpal_msg_sent);
						txtSent.setText(mActivity
								.getString(R.string.penpal_msg_rejected));
					} else {
						Intent intent5 = new Intent(mActivity,
								ProfileInfoNew_Send_Popup.class);
						intent5.putExtra("otherType", otherType);
						intent5.putExtra("targetSeq", targetSeq);
						// The send screen gets the first profile photo URL with "TM" appended.
						intent5.putExtra("RIMG_URL", strImgUrl[0] + "TM");
						intent5.putExtra("RNICK_NAME", nickName);
						intent5.putExtra("RBNLT", bnlt_cd);
						mActivity.startActivity(intent5);
					}
				}

				break;
			case R.id.id_chatting:
				// The chat room reads the partner from Const.otherSEQ, so it is set before the
				// activity starts; SINGLE_TOP reuses a chat room already on top.
				Const.otherSEQ = targetSeq;
				Intent intent2 = new Intent(mActivity, ChatRoomActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent2);
				break;

			case R.id.btn_report: // 신고하기
				createReportDialog();
				break;
			case R.id.btn_set :
				Intent intent6 = new Intent(mActivity, SetActivity.class);
				mActivity.startActivity(intent6);
				break;
			case R.id.img_msg_btn:
				// Tapping the message icon toggles the first popup between shown and gone.
				if (lay_penpal_pop_1.getVisibility() == View.GONE) {
					lay_penpal_pop_1.setVisibility(View.VISIBLE);
				} else {
					lay_penpal_pop_1.setVisibility(View.GONE);
				}
				break;
			case R.id.lay_pop_1:
				lay_penpal_pop_1.setVisibility(View.GONE);
				break;
			case R.id.btn_close:
				lay_penpal_pop_2.setVisibility(View.GONE);
				break;
			case R.id.lay_pop_2:
				lay_penpal_pop_2.setVisibility(View.GONE);
				break;
			case R.id.lay_bg_null:
				lay_penpal_pop_1.setVisibility(View.GONE);
				break;

			// Translates the penpal message; the loading indicator is hidden by mHandlerDialog
			// after 1100 ms whether or not the reply has arrived.
			case R.id.img_tns:
				isGreeting = false;
				CDialog.showLoading(mContext, true);
				mHandlerDialog.sendEmptyMessageDelayed(0, 1100);
				Protocol.getInstance().reqDEF_TRANSLATE(mActivity, profileUserLanguageCode
						, Const.server_blang, txtContent_1.getText().toString());
				break;
			case R.id.linearlayoutTrans: //번역 버튼
				// isGreeting routes the DEF_TRANSLATE reply to the greeting views instead of the
				// penpal message.
				isGreeting = true;
				CDialog.showLoading(mContext, true);
				mHandlerDialog.sendEmptyMessageDelayed(0, 1100);
				Protocol.getInstance().reqDEF_TRANSLATE(mActivity, profileUserLanguageCode
						, Const.server_blang, txtGreeting.getText().toString());
				break;
			case R.id.lay_follower:

				// Target sequence "1" opens no follower list; otherwise IS_MYPROFILE tells the
				// list screen whether the target is the signed-in user.
				if (!targetSeq.equals("1")) {
					intent = new Intent(mContext, Myinfo_MyProfile_Follow.class);
					intent.putExtra("TYPE", "FI");
					if (targetSeq.equals(Const.user_seq)) {
						intent.putExtra("IS_MYPROFILE", true);
						intent.putExtra("USER_SEQ", Const.user_seq);
					} else {
						intent.putExtra("IS_MYPROFILE", false);
						intent.putExtra("USER_SEQ", targetSeq);
					}
					mActivity.startActivity(intent);
				}
				break;
			case R.id.lay_following:

				if (!targetSeq.equals("1")) {
					intent = new Intent(mContext, Myinfo_MyProfile_Follow.class);
					// Same as the follower case but with TYPE "FW" instead of "FI".
					intent.putExtra("TYPE", "FW");
					if (targetSeq.equals(Const.user_seq)) {
						intent.putExtra("IS_MYPROFILE", true);
						intent.putExtra("USER_SEQ", Const.user_seq);
					} else {
						intent.putExtra("IS_MYPROFILE", false);
						intent.putExtra("USER_SEQ", targetSeq);
					}
					mActivity.startActivity(intent);
				}

				break;

			default:
				break;
			}
		}

	};
	/*
	 *
	 * 
	 * Social Feild
	 * 
	 */

	private String vocURL = "", vocSEC = "";

	/**
	 * mCount is the number of pages in the profile photo pager; facePosition is the page now
	 * selected there, reset to 0 whenever the pager is rebuilt.
	 */
	private int mCount = 0, facePosition = 0;

	private TextView txtContent_1, txtContent_1_tns;
	/**
	 * Runs on each successful profile reply: assigns the penpal popup fields, opens the popup that
	 * matches stampType, and fills both popups with the nickname, message and first profile photo.
	 */
	private void setPenpalImg() {

		ImageView imgMsgBtn = (ImageView) mView.findViewById(R.id.img_msg_btn);
		ImageView imgPenpalUser_1 = (ImageView) mView.findViewById(R.id.img_user_1);
		ImageView imgPenpalUser_2 = (ImageView) mView.findViewById(R.id.img_user_2);
		ImageView imgTns = (ImageView) mView.findViewById(R.id.img_tns);
		TextView txtUser_1 = (TextView) mView.findViewById(R.id.txt_user_1);
		TextView txtUser_2 = (TextView) mView.findViewById(R.id.txt_user_2);
		txtContent_1 = (TextView) mView.findViewById(R.id.txt_content_1);
		txtContent_1_tns = (TextView) mView.findViewById(R.id.txt_content_1_tns);
		TextView txtContent_2 = (TextView) mView.findViewById(R.id.txt_content_2);
		lay_penpal_pop_1 = (LinearLayout) mView.findViewById(R.id.lay_pop_1);
		LinearLayout lay_penpal_pop_1_1 = (LinearLayout) mView.findViewById(R.id.lay_pop_1_1);
		lay_penpal_pop_2 = (LinearLayout) mView.findViewById(R.id.lay_pop_2);
		
		lay_penpal_pop_2.setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.lay_pop_2_bg).setOnClickListener(mOnClickListener);

		// Sent mode opens the second popup at once and received mode opens the first; other modes
		// leave both as they are.
		if (stampType.equals("send")) {
			lay_penpal_pop_2.setVisibility(View.VISIBLE);
		} else if (stampType.equals("recieve")) {
			lay_penpal_pop_1.setVisibility(View.VISIBLE);
			lay_penpal_pop_1_1.setVisibility(View.VISIBLE);
		}
		lay_penpal_pop_1_bg = (LinearLayout) mView.findViewById(R.id.lay_none);
		lay_bg_null = (LinearLayout) mView.findViewById(R.id.lay_bg_null);

		Button btn_close = (Button) mView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(mOnClickListener);
		lay_bg_null.setOnClickListener(mOnClickListener);
		lay_penpal_pop_1.setOnClickListener(mOnClickListener);
		lay_penpal_pop_1_bg.setOnClickListener(mOnClickListener);

		txtUser_1.setText(nickName);
		txtUser_2.setText(nickName);
		txtContent_1.setText(penpalMessage);
		txtContent_2.setText(penpalMessage);

		imgMsgBtn.setOnClickListener(mOnClickListener);
		imgTns.setOnClickListener(mOnClickListener);

		mImageDownloader_Profile.download(strImgUrl[0], imgPenpalUser_1);
		mImageDownloader_Profile.download(strImgUrl[0], imgPenpalUser_2);

	}

	/**
	 * Rebuilds the profile photo pager from strImgUrl and shows one dot per photo, with the first
	 * dot highlighted.
	 */
	public void setTopImage() {

		imgDot[0] = (ImageView) mView.findViewById(R.id.img_ball_0);
		imgDot[1] = (ImageView) mView.findViewById(R.id.img_ball_1);
		imgDot[2] = (ImageView) mView.findViewById(R.id.img_ball_2);
		imgDot[3] = (ImageView) mView.findViewById(R.id.img_ball_3);

		if (strImgUrl[0] == null) {
			strImgUrl[0] = "";
		}
		if (strImgUrl[1] == null) {
			strImgUrl[1] = "";
		}
		if (strImgUrl[2] == null) {
			strImgUrl[2] = "";
		}
		if (strImgUrl[3] == null) {
			strImgUrl[3] = "";
		}

		// mCount counts non-empty URLs; for example "a", "", "c", "" gives 2.
		mCount = 0;

		if (!strImgUrl[0].equals(""))
			mCount++;
		if (!strImgUrl[1].equals(""))
			mCount++;
		if (!strImgUrl[2].equals(""))
			mCount++;
		if (!strImgUrl[3].equals(""))
			mCount++;

		// Target sequence "1" always gets a single page, whatever URLs it has.
		if (targetSeq.equals("1")) {
			mCount = 1;
		}

		imgDot[0].setVisibility(View.VISIBLE);
		imgDot[1].setVisibility(View.VISIBLE);
		imgDot[2].setVisibility(View.VISIBLE);
		imgDot[3].setVisibility(View.VISIBLE);
		// Dots from index mCount upward are hidden: with mCount 2, dots 2 and 3 are hidden and
		// dots 0 and 1 stay visible.
		if (mCount <= 3) {
			imgDot[3].setVisibility(View.GONE);
		}
		if (mCount <= 2) {
			imgDot[2].setVisibility(View.GONE);
		}
		if (mCount <= 1) {
			imgDot[1].setVisibility(View.GONE);
		}

		mPager = (ViewPager) mView.findViewById(R.id.pager);
		// A new adapter is set each time, so the pager restarts at page 0; the listener from
		// positionCheck then tracks later page changes.
		mPager.setAdapter(new PagerAdapterClass(mActivity
				.getApplicationContext()));
		mPager.setOffscreenPageLimit(mCount);
		positionCheck();
		// Resets facePosition and the highlight together so the face tap and the dots agree with
		// the fresh pager on page 0.
		facePosition = 0;
		for (int i = 0; i < 4; i++) {
			imgDot[i].setBackgroundResource(i == 0 ? R.drawable.photo_count_navi_clk
					: R.drawable.photo_count_navi_nml);
		}
	}

	/**
	 * Photo pager adapter whose page count is the outer mCount; the Context argument is not
	 * stored.
	 */
	private class PagerAdapterClass extends PagerAdapter {

		public PagerAdapterClass(Context c) {
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(View view, int position) {

			ImageView v = new ImageView(mActivity);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);

			RelativeLayout.LayoutParams progressParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			progressParams2.width = Const.device_width;
			v.setLayoutParams(progressParams2);

			// Page 0 also reloads the small face image from the first URL; for target "1" the
			// large page shows the second URL instead.
			if (position == 0) {
				if (targetSeq.equals("1")) {
					mImageDownloader.download(strImgUrl[1], v);
				} else {
					mImageDownloader.download(strImgUrl[0], v);
				}
				ImageView imgView = (ImageView) mView
						.findViewById(R.id.img_face);
				mImageDownloader_Profile.download(strImgUrl[0], imgView);
			} else if (position == 1) {
				mImageDownloader.download(strImgUrl[1], v);
			} else if (position == 2) {
				mImageDownloader.download(strImgUrl[2], v);
			} else if (position == 3) {
				mImageDownloader.download(strImgUrl[3], v);
			}

			((ViewPager) view).addView(v, 0);

			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// Each page's key object is its ImageView, so identity comparison matches a page to
			// its view.
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Installs the page listener on mPager, so it must run after mPager is assigned in
	 * setTopImage.
	 */
	public void positionCheck() {

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// All four dots are reset before the selected one is highlighted, so at most one
				// dot looks selected.
				imgDot[0].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[1].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[2].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[3].setBackgroundResource(R.drawable.photo_count_navi_nml);

				// The face image follows the selected page, and facePosition tells the face tap
				// which photo to open.
				facePosition = position;
				mImageDownloader_Profile.download(strImgUrl[position], imgFace);

				imgDot[position]
						.setBackgroundResource(R.drawable.photo_count_navi_clk);
			}

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Every reply first goes to onTaskComplete_STORY; the checks below are independent, and a
	 * reply with any other protocolType changes nothing here.
	 */
	public void onTaskComplete(JSONObject result) throws JSONException {

		onTaskComplete_STORY(result);

		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		String serverMessage = "";
		// Success of DEF_00060 raises the shown follower count by one, e.g. 12 becomes 13.
		if (strProtocolType.equals("DEF_00060.jsp")) {
			if (strResult.equals("SUCCESS")) {
				followerCnt++;
				txtFollowerCnt.setText(followerCnt + "");
			}
		}

		// Success of DEF_00061 lowers the shown follower count by one.
		if (strProtocolType.equals("DEF_00061.jsp")) {
			if (strResult.equals("SUCCESS")) {
				followerCnt--;
				txtFollowerCnt.setText(followerCnt + "");
			}
		}

		// [ 상세 페이지 ]
		if (strProtocolType.equals("DEF_00143.jsp")) {

			// The profile detail reply fills every profile field; any missing key makes getString
			// throw JSONException, which leaves this method before hideLoading runs.
			if (strResult.equals("SUCCESS")) {
				String countryName;
				String gender;
				String age;
				String wLang_CD;
				String wLang_NM;

				String introMsg;
				String fwState;
				String storyCnt;
				String followingCnt;

				nickName = result.getString("NICK_NAME");
				bnlt_cd = result.getString("BNLT_CD");
				countryName = result.getString("BNLT_NAME");
				String useCd = result.getString("USEPORPOSE_CD");
				age = result.getString("AGE");
				gender = result.getString("SEX");
				String mCountry = result.getString("LOCAL");
				profileUserLanguageCode = result.getString("BLANG_CD");
				wLang_CD = result.getString("WANT_LANG_CD");
				wLang_NM = result.getString("WANT_LANG_NM");
				penpalMessage = result.getString("MESSAGE");
				status = result.getString("STATUS");

				// STATUS "W" or "F" sets the text the second penpal popup will show; any other
				// status leaves it unchanged.
				if (status.equals("W")) {
					TextView txtSent = (TextView) mView
							.findViewById(R.id.penpal_msg_sent);
					txtSent.setText(mActivity
							.getString(R.string.penpal_msg_request));
				} else if (status.equals("F")) {
					TextView txtSent = (TextView) mView
							.findViewById(R.id.penpal_msg_sent);
					txtSent.setText(mActivity
							.getString(R.string.penpal_msg_rejected));
				}

				mYstate = result.getString("MY_STATE");

				// SOCIAL FEild
				introMsg = result.getString("INTRO_MSG");
				fwState = result.getString("FW_STATE");
				vocURL = result.getString("VOCURL");
				vocSEC = result.getString("VOCSEC");
				storyCnt = result.getString("STORY_CNT");
				followingCnt = result.getString("FOLLOWING_CNT");
				mFollowerCnt = result.getString("FOLLOWER_CNT");
				
				// A non-numeric FOLLOWER_CNT keeps the previous followerCnt, while the raw string
				// is still shown below.
				try{
					followerCnt = Integer.parseInt(mFollowerCnt);
				}catch(NumberFormatException e){
					
				}

				TextView txtStoryCnt = (TextView) mView
						.findViewById(R.id.txt_story_cnt);
				txtStoryCnt.setText(storyCnt);
				txtFollowerCnt.setText(mFollowerCnt);
				txtFollowingCnt.setText(followingCnt);

				// Own profile and target "2" show neither follow button; otherwise FW_STATE "Y"
				// shows the following button and any other value shows the follow button.
				if (targetSeq.equals(Const.user_seq) || targetSeq.equals("2")) {
					layFollow.setVisibility(View.GONE);
					layFollowing.setVisibility(View.GONE);
				} else {
					if (fwState.equals("Y")) {
						layFollow.setVisibility(View.GONE);
						layFollowing.setVisibility(View.VISIBLE);
					} else {
						layFollow.setVisibility(View.VISIBLE);
						layFollowing.setVisibility(View.GONE);
					}
				}

				// Target "1" hides the three user info blocks and the menu icon.
				if (targetSeq.equals("1")) {
					mView.findViewById(R.id.lay_user_info).setVisibility(
							View.GONE);
					mView.findViewById(R.id.lay_user_info2).setVisibility(
							View.GONE);
					mView.findViewById(R.id.lay_user_info3).setVisibility(
							View.GONE);
					mView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
				}

				TextView txtSoundSec = (TextView) mView
						.findViewById(R.id.txt_sound_sec);
				// The voice length is shown with a trailing double quote, e.g. VOCSEC "15" shows
				// as 15".
				txtSoundSec.setText(vocSEC + "\"");
				// VOCURL "N" hides the length; any other value makes the record icon clickable and
				// gives it the voice icon.
				if (vocURL.equals("N")) {
					txtSoundSec.setVisibility(View.GONE);
				} else {
					ImageView imgSoundRecord = (ImageView) mView
							.findViewById(R.id.sound_record);
					imgSoundRecord.setOnClickListener(mOnClickListener);
					imgSoundRecord
							.setBackgroundResource(R.drawable.profile_voice_introduce_icon);
				}

				// The four URLs must be stored before setPenpalImg and setTopImage, since both
				// read strImgUrl.
				strImgUrl[0] = result.getString("PIMG1");
				strImgUrl[1] = result.getString("PIMG2");
				strImgUrl[2] = result.getString("PIMG3");
				strImgUrl[3] = result.getString("PIMG4");

				setPenpalImg();
				setTopImage();

				ImageView imgFlag = (ImageView) mView.findViewById(R.id.imgFlag);
				// BNLT_CD "0" hides the flag; any other code becomes a drawable looked up by that
				// name.
				if (bnlt_cd.equals("0")) {
					imgFlag.setVisibility(View.GONE);
				} else {
					imgFlag.setVisibility(View.VISIBLE);
					imgFlag.setBackgroundResource(setImgCountryCode(bnlt_cd));
				}

				TextView txtName = (TextView) mView.findViewById(R.id.txtName);
				txtName.setText(mContext.getString(R.string.str_title_5));

				TextView txtBnltAge = (TextView) mView
						.findViewById(R.id.txtBnltAge);
				// Country and age are joined only when both are set: "Kenya" and "25" give "Kenya
				// | Age : 25", a country of "0" with age "25" gives " Age : 25", and both "0" hide
				// the line.
				String country_age = "";
				if (!countryName.equals("0")) {
					country_age = countryName.trim();
				}
				if (!age.equals("0")) {
					if (!country_age.equals("")) {
						country_age = country_age + " | Age : " + age;
					} else {
						country_age = " Age : " + age;
					}
				}
				txtBnltAge.setText(country_age);
				if (country_age.equals("")) {
					txtBnltAge.setVisibility(View.GONE);
				} else {
					txtBnltAge.setVisibility(View.VISIBLE);
				}
				ImageView imgGender = (ImageView) mView
						.findViewById(R.id.imgGender);

				// Only "F" and "M" set an icon; "0" or "" hide the view, and any other value shows
				// it with whatever icon it had.
				if (gender.equals("F")) {
					imgGender
							.setBackgroundResource(R.drawable.profile_gender_female_icon);
				} else if (gender.equals("M")) {
					imgGender
							.setBackgroundResource(R.drawable.profile_gender_male_icon);
				}

				if (gender.equals("0") || gender.equals("")) {
					imgGender.setVisibility(View.INVISIBLE);
				} else {
					imgGender.setVisibility(View.VISIBLE);
				}

				TextView txtLanguageinterest = (TextView) mView
						.findViewById(R.id.txtLanguageinterest);
				txtLanguageinterest.setText(mActivity
						.getString(R.string.profile_interest_lang)
						+ " : "
						+ wLang_NM);
				LinearLayout layInterest = (LinearLayout) mView
						.findViewById(R.id.lay_interest);
				// WANT_LANG_CD "0" hides the interest language line.
				if (wLang_CD.equals("0")) {
					layInterest.setVisibility(View.GONE);
				} else {
					layInterest.setVisibility(View.VISIBLE);
				}

				txtGreeting.setText(introMsg);

			} else if (strResult.equals("FAIL")) {
				serverMessage = result.getString("DESCRIPTION");
				Toast toast = Toast.makeText(mContext, serverMessage,
						Toast.LENGTH_SHORT);
				toast.show();
			}
			// Runs after both SUCCESS and FAIL, closing the loading indicator opened by init() or
			// the delayed handler.
			CDialog.hideLoading();
		}

		// 채팅
		if (strProtocolType.equals("DEF_00035.jsp")) {

			// After either result the history screen, if it exists, reloads via setLoatData; on
			// success the shared flags ask for the chat room list and chat room.
			if (strResult.equals("SUCCESS")) {
				if(Propose_ProfileLocation_history_new.getInstance() != null) {
					Propose_ProfileLocation_history_new.getInstance().setLoatData();
				}
				Const.goChatRoomLIST = true;
				Const.goChatRoom = true;
			} else {
				serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity,
						serverMessage);
				if(Propose_ProfileLocation_history_new.getInstance() != null) {
					Propose_ProfileLocation_history_new.getInstance().setLoatData();
				}
			}
		}

		// 번역
		if (strProtocolType.equals("DEF_TRANSLATE.jsp")) {
			if (strResult.equals("SUCCESS")) {
				Toast.makeText(mActivity, mActivity.getString(R.string.msg_main_1_msg_translate_transdone), 
						Toast.LENGTH_SHORT).show();
				// TNSTEXT goes to the greeting or the penpal message, chosen by isGreeting from
				// the button that started the request.
				String tnsText = result.getString("TNSTEXT");
				if (isGreeting) { //인사말 번역
					txtGreetingTns.setText(tnsText);
					// For the greeting, the translate button is hidden and the translation block
					// is shown; for the penpal message, only its translate icon is hidden.
					linearlayoutTrans.setVisibility(View.GONE);
					LinearLayout layoutTranLayout = (LinearLayout) mView.findViewById(R.id.lay_profile_greeting_translate);
					layoutTranLayout.setVisibility(View.VISIBLE);
					txtGreetingTns.setVisibility(View.VISIBLE);
				} else { 
					mView.findViewById(R.id.img_tns).setVisibility(View.INVISIBLE);
					txtContent_1_tns.setText(tnsText);
				}
			}else if (strResult.equals("FAIL")) {
				serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity,
						serverMessage);
			}
		}

		if (strProtocolType.equals("account/black/register")) {
			String msg;
			// SUCCESS, "901" and "902" each show their own string; any other result shows the
			// server's DESCRIPTION.
			if (strResult.equals("SUCCESS")) {
				msg = mContext.getString(R.string.story_report_ok_msg);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else if (strResult.equals("901")) {
				msg = mActivity.getString(R.string.story_report_ok_901);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			} else if (strResult.equals("902")) {
				msg = mActivity.getString(R.string.story_report_ok_902);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			} else {
				msg = result.getString("DESCRIPTION");
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
		
		
		if(strProtocolType.equals("public/friend")){
			if (strResult.equals("SUCCESS")) {
				// TYPE "O" or "B" shows the chat button, "N" shows the penpal button, and other
				// values leave both unchanged.
				otherType =  result.getString("TYPE");
				RelativeLayout layPenpal2 = (RelativeLayout) mView.findViewById(R.id.id_penpal);
				RelativeLayout layChatting2 = (RelativeLayout) mView.findViewById(R.id.id_chatting);
				if(otherType.equals("O")){
					layPenpal2.setVisibility(View.GONE);
					layChatting2.setVisibility(View.VISIBLE);
				}else if(otherType.equals("B")){
					layPenpal2.setVisibility(View.GONE);
					layChatting2.setVisibility(View.VISIBLE);
				}else if(otherType.equals("N")){
					layPenpal2.setVisibility(View.VISIBLE);
					layChatting2.setVisibility(View.GONE);
				}
				// Own profile and targets "1" and "2" hide both buttons, overriding the choice
				// above.
				if(targetSeq.equals(Const.user_seq) || targetSeq.equals("1") || targetSeq.equals("2")){
					layPenpal2.setVisibility(View.GONE);
					layChatting2.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/*
	 * 
	 * Social Feild
	 */

	private ListView socialList;
	/**
	 * Adapter over friendSocialArrayList; both are created in StoryInit and share the same list
	 * object.
	 */
	private friendSocialAdapter friendSocialAdapter = null;
	/**
	 * Next story page to request; reset to 1 by setFirst and raised by one for each
	 * scroll-triggered request.
	 */
	private int SocialPage = 1;
	/**
	 * True while a page request is outstanding, so reaching the list end does not send it twice; a
	 * reply with at least one entry clears it.
	 */
	private boolean isListUpdate = true;
	
	public boolean isFirst = true;

	public ArrayList<SocialData> friendSocialArrayList = null;

	/**
	 * Sort or search type sent with every page request; this class never changes it from "N".
	 */
	private String srType = "N";
	/**
	 * Stays false until the user first drags the list, so scroll events before that trigger
	 * neither paging nor the main screen callbacks.
	 */
	boolean isScroolFirstMove = false;
	/**
	 * Loads the next page when the last row becomes visible and reports scroll state and position
	 * to the main activity.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				isScroolFirstMove = true;
			}

			if (isScroolFirstMove) {

				NewMainActivity.getInstance().scrollCheck(scrollState);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (isScroolFirstMove) {

				// totalItemCount includes the header row: with the header and 10 posts it is 11,
				// so first visible 6 plus 5 visible rows reaching 11 triggers the next page.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount == totalItemCount) {
					// A reply with zero entries leaves isListUpdate true, so no further pages are
					// requested until it is cleared again.
					if (!isListUpdate) {
						SocialPage++;
						isListUpdate = true;
						Protocol.getInstance().reqDEF_051_MY(mContext, "M",
								Const.user_seq, targetSeq,
								Integer.toString(SocialPage), srType, "zh");
					}
				}

				NewMainActivity.getInstance().onDetectedListScroll(view,
						firstVisibleItem);
			}
		}
	};

	/**
	 * Creates the image downloaders and the story list adapter, attaches the profile header layout
	 * above the posts, and hooks the scroll listener.
	 */
	private void StoryInit() {
		
		intent = mActivity.getIntent();
		mImageDownloader = new ImageDownloader(mContext);
		roundDown = new ImageDownloader_chat(mContext);
		friendSocialArrayList = new ArrayList<SocialData>();
		friendSocialAdapter = new friendSocialAdapter(mActivity,
				R.layout.story_row_list, friendSocialArrayList);
		
		socialList = (ListView) mView
				.findViewById(R.id.listView_social);

		View header = mActivity.getLayoutInflater().inflate(
				R.layout.activity_profileinfo_new, null, false);
		// The header is added before setAdapter, so the profile layout appears as the first row of
		// the list.
		socialList.addHeaderView(header);

		socialList.setAdapter(friendSocialAdapter);
		socialList.setOnScrollListener(mScrollListener);

		layNoFriendListImg = (LinearLayout) mView
				.findViewById(R.id.layout_friend_social_no_list);
	}

	/**
	 * Makes the next DEF_00051_MY reply replace the list instead of appending to it.
	 */
	public void setFirst() {
		isFirst = true;
		SocialPage = 1;
	}

	/**
	 * Rounds to the nearest pixel: 4 dips at density 1.5 gives 4 × 1.5 + 0.5 = 6.5, cast to 6.
	 */
	public int convertDipsToPixels(Context c, int dips) {
		float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dips * scale + 0.5f);
	}

	/**
	 * Updates the first post with the given blog sequence, marks it as liked with "U", and
	 * refreshes the list; an unknown sequence changes nothing.
	 */
	public void addLikeCnt(String likeCnt, String blogSeq) {
		
		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			SocialData socialData = friendSocialArrayList.get(i);

			if (blogSeq.equals(socialData.getBlogSeq())) {
				socialData.setLikeCnt(likeCnt);
				socialData.setVoteCnt("U");
				friendSocialAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Replaces the text of the first post with a matching sequence; compares from the post's side,
	 * so each stored blog sequence must be non-null.
	 */
	public void updateContent(String seq, String content) {
		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			SocialData socialData = friendSocialArrayList.get(i);
			if (socialData.getBlogSeq().equals(seq)) {
				socialData.setContent(content);
				friendSocialAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Appends the comment to the matching post's comment list and raises its comment count; only
	 * the first matching post is changed.
	 */
	public void addComment(String blog_seq, SocialCommentData socialCommentData) {
		for (int i = 0; i < friendSocialArrayList.size(); i++) {

			SocialData socialData = friendSocialArrayList.get(i);

			if (blog_seq.equals(socialData.getBlogSeq())) {

				ArrayList<SocialCommentData> arrSocialCommentData = socialData
						.getArrayCommentContent();
				arrSocialCommentData.add(socialCommentData);
				socialData.addCommentCnt();
				friendSocialAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Removes the first comment with the given sequence from each post matching blog_seq, lowering
	 * that post's comment count.
	 */
	public void removeComment(String blog_seq, String comment_seq) {

		for (int i = 0; i < friendSocialArrayList.size(); i++) {

			SocialData socialData = friendSocialArrayList.get(i);

			if (blog_seq.equals(socialData.getBlogSeq())) {

				ArrayList<SocialCommentData> arrSocialCommentData = socialData
						.getArrayCommentContent();

				for (int j = 0; j < arrSocialCommentData.size(); j++) {
					SocialCommentData csd = arrSocialCommentData.get(j);
					if (comment_seq.equals(csd.getCommentSeq())) {
						arrSocialCommentData.remove(j);
						socialData.removeCommentCnt();
						friendSocialAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Scans posts in order and stops at the first with the given sequence; with an empty list it
	 * returns a new empty SocialData.
	 */
	public SocialData getSocialData(String blog_seq) {
		SocialData socialData = new SocialData();
		for (int i = 0; i < friendSocialArrayList.size(); i++) {

			socialData = friendSocialArrayList.get(i);
			String seq = socialData.getBlogSeq();
			if (seq.equals(blog_seq)) {
				break;
			}
		}
		return socialData;
	}

	/**
	 * Binds story rows from the shared list; each row carries its own image pager, voice player,
	 * like and comment controls and a copy menu.
	 */
	class friendSocialAdapter extends BaseAdapter {
		Context context;
		LayoutInflater mInflater;
		ArrayList<SocialData> items;
		int layout;

		public friendSocialAdapter(Context context, int layout,
				ArrayList<SocialData> items) {
			this.context = context;

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
			this.layout = layout;
		}

		/**
		 * Closes the first post whose button group is open, using the views of the row passed in,
		 * then refreshes the list so other rows redraw from their flags.
		 */
		public void hideBtnGroup( View convertView ){
			
			for(int i=0; i<getCount(); i++){
				if( items.get(i).isOpenBtnGroup() ){
					LinearLayout layout_btn_group =(LinearLayout) convertView.findViewById(R.id.layout_btn_group);
					Button        btn_group       =(Button)       convertView.findViewById(R.id.btn_social_all);
					items.get(i).setOpenBtnGroup(false);
					layout_btn_group.setVisibility(View.INVISIBLE);
					btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
					break;
				}
			}
			friendSocialAdapter.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public SocialData getItem(int position) {

			// An index outside the list returns a new empty SocialData instead of throwing.
			SocialData sData = null;

			try {

				sData = items.get(position);

			} catch (Exception e) {

				sData = new SocialData();
			}

			return sData;
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0.
			return 0;
		}

		/**
		 * Rows are recycled, so every view state below is set for both branches; leaving one out
		 * would show a previous post's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(layout, parent, false);
			}
			
			final int pos = position;
			final View convertView2 = convertView;

			final SocialData socialData = items.get(position);

			ImageView imgUser = (ImageView) convertView
					.findViewById(R.id.img_social_user);
			ImageView imgCoCode = (ImageView) convertView
					.findViewById(R.id.img_social_user_country_code);
			TextView txtUserName = (TextView) convertView
					.findViewById(R.id.txt_social_user_name);
			TextView txtSocialContext = (TextView) convertView
					.findViewById(R.id.txt_social_context);
			TextView txtSocialDate = (TextView) convertView
					.findViewById(R.id.txt_social_date);
			TextView txtTranslate = (TextView) convertView
					.findViewById(R.id.txt_social_context_translate);

			RelativeLayout layContents = (RelativeLayout) convertView
					.findViewById(R.id.layout_social_click);
			FrameLayout shadow = (FrameLayout) convertView
					.findViewById(R.id.shadow);

			TextView txtLikes = (TextView) convertView
					.findViewById(R.id.txt_social_likes);

			ImageView imgHeart = (ImageView) convertView
					.findViewById(R.id.img_social_heart);
			ImageView imgCommnet = (ImageView) convertView
					.findViewById(R.id.img_social_comment);

			RelativeLayout line = (RelativeLayout) convertView
					.findViewById(R.id.line);
			LinearLayout transLay = (LinearLayout) convertView
					.findViewById(R.id.layout_social_translate);

			ImageView imgMoveArrow = (ImageView) convertView
					.findViewById(R.id.movie_arrow);

			ImageView imgEmoMain = (ImageView) convertView
					.findViewById(R.id.img_emo);

			String txtEmoMainNum = socialData.getEmoNum();

			// An empty emotion number hides the icon; any other value loads the image from
			// Const.SVR_EMO plus that number.
			if (txtEmoMainNum.equals("")) {

				imgEmoMain.setVisibility(View.GONE);

			} else {

				ProgressBar progress = new ProgressBar(mContext);
				imgDown.download_emo(Const.SVR_EMO + txtEmoMainNum, imgEmoMain,
						progress);

				imgEmoMain.setVisibility(View.VISIBLE);
			}

			String movFileNm = socialData.getMovFileNm();

			// A movie name of "N" or "" hides the movie arrow.
			if (movFileNm.equals("N") || movFileNm.equals("")) {

				imgMoveArrow.setVisibility(View.GONE);

			} else {

				imgMoveArrow.setVisibility(View.VISIBLE);
			}

			// A BNLT of "0" shows the empty flag drawable; any other code is looked up as a
			// drawable name.
			if (!socialData.getBnlt().equals("0")) {
				imgCoCode
						.setImageResource(setImgCountryCode(socialData.getBnlt()));
			} else {
				imgCoCode.setImageResource(R.drawable.none);
			}

			txtUserName.setText(socialData.getbOwnNickName());

			txtSocialDate.setText(socialData.getWrtDate());

			txtSocialContext.setText(socialData.getContext());

			if (socialData.getContext().equals("")) {

				txtSocialContext.setVisibility(View.GONE);

			} else {

				txtSocialContext.setVisibility(View.VISIBLE);
			}

			final RelativeLayout layout_voice = (RelativeLayout) convertView
					.findViewById(R.id.frameLayout_voice);

			TextView txt_voice_sec = (TextView) convertView
					.findViewById(R.id.txt_social_detail_voice);

			final String voiceUrl = socialData.getVoiceUrl();

			final String voiceSec = socialData.getVoiceSec();

			// A voice URL of "N" or "" hides the voice block; otherwise the length shows with
			// "sec", e.g. "12sec".
			if (voiceUrl.equals("N") || voiceUrl.equals("")) {

				layout_voice.setVisibility(View.GONE);

			} else {

				layout_voice.setVisibility(View.VISIBLE);
				txt_voice_sec.setText(voiceSec + "sec");
			}

			layout_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							ChatRoomVoicePopup.class);
					intent.putExtra("file_url", voiceUrl);
					intent.putExtra("type", "play");
					intent.putExtra("from", "chat");
					mActivity.startActivity(intent);

				}
			});

			// Vote state "U" shows the filled heart; any other value shows the plain heart.
			if (socialData.getVoteCnt().equals("U")) {
				imgHeart.setImageResource(R.drawable.like_bt_clk);
			} else {
				imgHeart.setImageResource(R.drawable.like_bt_nml);
			}

			String likeCnt = socialData.getLikeCnt();
			String commentCnt = socialData.getCommentCnt();
			String sLike = mContext.getString(R.string.my_like);
			String sComment = mContext.getString(R.string.my_comment);
			String strLike = likeCnt + " " + sLike;
			String strComment = commentCnt + " " + sComment;

			// Counts are joined only when both are non-zero: likes "3" and comments "0" show "3"
			// followed by the like word, and both "0" hide the line.
			if (!likeCnt.equals("0") && !commentCnt.equals("0")) {
				txtLikes.setText(strLike + " & " + strComment);
			} else if (!likeCnt.equals("0")) {
				txtLikes.setText(strLike);
			} else if (!commentCnt.equals("0")) {
				txtLikes.setText(strComment);
			}

			if (likeCnt.equals("0") && commentCnt.equals("0")) {
				txtLikes.setVisibility(View.GONE);
			} else {
				txtLikes.setVisibility(View.VISIBLE);
			}

			// A non-empty stored translation shows the translation block; empty clears the text
			// and hides it.
			String transText = socialData.getTransContext();
			if (!transText.equals("")) {
				txtTranslate.setText(transText);
				transLay.setVisibility(View.VISIBLE);
			} else {
				txtTranslate.setText("");
				transLay.setVisibility(View.GONE);
			}

			// image download

			if ("N".equals(socialData.getbOwnImgUrl())) {
				imgUser.setBackgroundResource(R.drawable.menu2_1_male_user);
			} else {
				roundDown.download(socialData.getbOwnImgUrl(), imgUser);
			}

			ArrayList<SocialImageData> arrImgData = socialData.getArrImgData();
			String isImg = "N";
			if (arrImgData.size() > 0) {
				isImg = arrImgData.get(0).getImgUrl();
			}

			// The pager is set up only when the first image URL is not "N"; otherwise the shadow
			// and line are hidden.
			if (arrImgData.size() > 0 && !isImg.equals("N")) {
				ViewPager mPager = (ViewPager) convertView
						.findViewById(R.id.pager);
				mPager.setAdapter(new PagerAdapterStory(mActivity
						.getApplicationContext(), arrImgData, socialData
						.getBlogSeq(), movFileNm, pos));

				// Two or more images add side padding with clipping off so neighbouring images
				// peek in: 4 dips of padding and 2 dips of margin, e.g. 8 px and 4 px at density
				// 2.
				if (arrImgData.size() >= 2) {
					int width = convertDipsToPixels(mActivity, 4);
					mPager.setPadding(width, 0, width, 0);
					mPager.setClipToPadding(false);
					mPager.setPageMargin(convertDipsToPixels(mActivity, 2));

				} else {
					mPager.setPadding(0, 0, 0, 0);
					mPager.setPageMargin(0);
					mPager.setPageMargin(0);
				}
				if (arrImgData.size() != 0) {

					// Keeps all pages of a post alive: 3 images give an offscreen limit of 2.
					mPager.setOffscreenPageLimit(arrImgData.size() - 1);
				}
				shadow.setVisibility(View.VISIBLE);

				line.setVisibility(View.VISIBLE);

			} else {

				shadow.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			
			final Button btn_group       =(Button)       convertView.findViewById(R.id.btn_social_all);
			final LinearLayout layout_btn_group =(LinearLayout) convertView.findViewById(R.id.layout_btn_group);
			Button btn_copy        =(Button)       convertView.findViewById(R.id.btn_social_t1);
			Button btn_trans       =(Button)       convertView.findViewById(R.id.btn_social_t3);
			
			// The open or closed state of the copy menu is stored on the post, so it survives row
			// recycling.
			if( socialData.isOpenBtnGroup() ){
				layout_btn_group.setVisibility(View.VISIBLE);
				btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
			}else{
				layout_btn_group.setVisibility(View.INVISIBLE);
				btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
			}
			
			// Opening first closes any other open group, then opens this one; closing clears this
			// post's flag through hideBtnGroup.
			btn_group.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if( !socialData.isOpenBtnGroup() ){
						hideBtnGroup( convertView2 );
						socialData.setOpenBtnGroup(true);
						layout_btn_group.setVisibility(View.VISIBLE);
						btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
					}else{
						hideBtnGroup( convertView2 );
						layout_btn_group.setVisibility(View.INVISIBLE);
						btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
					}
				}
			});
			
			// Posts without text get no copy menu button.
			if("".equals(socialData.getContext())){
				btn_group.setVisibility(View.INVISIBLE);
			}else{
				btn_group.setVisibility(View.VISIBLE);
			}
			
			// Text and translation are captured when the row binds, so the copy button copies what
			// was shown then.
			final String txtContext = txtSocialContext.getText().toString();
			final String transText2 = socialData.getTransContext();
			
			btn_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager mClipboardManager = (ClipboardManager) mActivity.getSystemService( Context.CLIPBOARD_SERVICE );
					if(!transText2.equals("")){
						mClipboardManager.setText( txtContext +"\n"+ transText2);
					}else{
						mClipboardManager.setText(txtContext);
					}
					Toast.makeText(mActivity.getBaseContext(), 
							mActivity.getString(R.string.msg_main_1_msg_translate_copydone), 
							Toast.LENGTH_SHORT).show();
					hideBtnGroup( convertView2);
				}
			});
			
			// The translate button in the menu is always hidden.
			btn_trans.setVisibility(View.GONE);
			
			layContents.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// imsiSeq records the row index so a later like reply can update the right
					// post.
					imsiSeq = pos;
					Intent intent = new Intent(friendSocialAdapter.this.context,
							StoryDetailActivity.class);
					intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
					friendSocialAdapter.this.context.startActivity(intent);
					((Activity) context).overridePendingTransition(0, 0);
				}
			});

			// The heart does not change at once; DEF_00054_MY success in onTaskComplete_STORY
			// updates the count and state of the post at imsiSeq.
			imgHeart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					imsiSeq = pos;
					Protocol.getInstance().reqDEF_054_MY(mContext,
							Const.user_seq, socialData.getBlogSeq(), "U");
				}
			});

			imgCommnet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					imsiSeq = pos;
					Intent intent = new Intent(friendSocialAdapter.this.context,
							StoryDetailActivity.class);
					intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
					intent.putExtra("MOVE_COMMENT", "Y");
					friendSocialAdapter.this.context.startActivity(intent);
				}
			});

			return convertView;

		}
	}

	/**
	 * Image pager for one post; each page loads one image, and a tap plays the post's movie or
	 * opens the post's detail screen.
	 */
	private class PagerAdapterStory extends PagerAdapter {

		private ArrayList<SocialImageData> arrImgData;
		private String blogSeq, movFileNm;
		private int pos = 0;

		public PagerAdapterStory(Context c,
				ArrayList<SocialImageData> arrImgData, String blogSeq,
				String movFileNm, int pos) {

			this.arrImgData = arrImgData;
			this.blogSeq = blogSeq;
			this.movFileNm = movFileNm;
			this.pos = pos;
		}

		@Override
		public int getCount() {

			return arrImgData.size();
		}

		/**
		 * The loop makes exactly one ImageView, for the entry whose index equals position.
		 */
		@Override
		public Object instantiateItem(View view, int position) {

			ImageView imgv = null;

			for (int i = 0; i < getCount(); i++) {
				if (position == i) {
					imgv = new ImageView(mContext);
					{
						imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);

						mImageDownloader.download(arrImgData.get(i).getImgUrl(),
								imgv);

						imgv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// A movie name other than "N" or "" plays the movie stream; when
								// VideoEngine.getMOVINFO returns true a warning dialog comes
								// first.
								if (!movFileNm.equals("N")
										&& !movFileNm.equals("")) {

									String movUrl = "http://mov.media.example/bu2943vol00/_definst_/"
											+ movFileNm + "/playlist.m3u8";

									if (VideoEngine.getInstanse().getMOVINFO(
											mActivity)) {

										dialogMOVWarning(movUrl).show();

									} else {

										startVideo(movUrl);
									}

								} else {

									// Without a movie, the tap opens the detail screen with no
									// transition animation and records the row in imsiSeq.
									imsiSeq = pos;
									Intent intent = new Intent(mContext,
											StoryDetailActivity.class);
									intent.putExtra("BLOG_SEQ", blogSeq);
									mContext.startActivity(intent);
									((Activity) mContext)
											.overridePendingTransition(0, 0);
								}
							}
						});
					}
				}
			}

			((ViewPager) view).addView(imgv, 0);

			return imgv;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * The button labelled OK calls saveMOVINFO and then plays the video; the button labelled
	 * cancel does nothing.
	 */
	private AlertDialog dialogMOVWarning(final String movUrl) {

		AlertDialog ad;
		AlertDialog.Builder ab;

		try {
			ab = new AlertDialog.Builder(mActivity,
					AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mContext);
		}

		ab.setMessage(mContext.getString(R.string.msg_movie_warning));

		ab.setNegativeButton(mContext.getString(R.string.exit_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						VideoEngine.getInstanse().saveMOVINFO(mActivity);
						startVideo(movUrl);
					}
				}).setPositiveButton(mContext.getString(R.string.exit_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		ad = ab.create();
		return ad;
	}

	/**
	 * Passes the stream address to the player activity under the "path" extra.
	 */
	private void startVideo(String httpVideoUri) {

		Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
		intent.putExtra("path", httpVideoUri);
		mActivity.startActivity(intent);
	}

	/**
	 * Only ever hides the loading indicator; the translate buttons post to it with a 1100 ms
	 * delay.
	 */
	public Handler mHandlerDialog = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			CDialog.hideLoading();
		}
	};
	/**
	 * Adapter index of the post whose like reply is pending; -1 means none, and the like reply
	 * resets it to -1.
	 */
	private int imsiSeq = -1;

	/**
	 * Clears both image caches and drops the downloaders; after this the image code in this class
	 * has no downloader to use.
	 */
	protected void onDestroy() {
		if (mImageDownloader != null) {
			mImageDownloader.clearCache();
			mImageDownloader = null;
		}

		if (roundDown != null) {
			roundDown.clearCache();
			roundDown = null;
		}
	}

	/**
	 * Handles the story page and like replies; onTaskComplete calls it first for every reply.
	 */
	public void onTaskComplete_STORY(JSONObject result) throws JSONException {

		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");

		if (strProtocolType.equals("DEF_00051_MY.jsp")) {

			if (strResult.equals("SUCCESS")) {
				// The first page after setFirst replaces the list; later pages append to it.
				if (isFirst) {
					friendSocialArrayList.clear();
				}

				// COUNT decides how many CONTENT entries are read, so it must not exceed the array
				// length or getJSONObject throws.
				int cnt = Integer.parseInt(result.getString("COUNT"));
				if (cnt > 0) {
					JSONArray array = result.getJSONArray("CONTENT");
					for (int i = 0; i < cnt; i++) {
						JSONObject jobj = array.getJSONObject(i);
						String blog_seq = jobj.getString("BLOGSEQ").toString();
						SocialData socialData = setBlogData(jobj);

						// Posts already in the list by blog sequence are skipped, so overlapping
						// pages add no duplicates.
						boolean isData = checkSocialData(blog_seq);
						if (!isData) {
							friendSocialArrayList.add(socialData);
						}
						isListUpdate = false;
					}
				}

				// The first page always refreshes and ends the first-page phase; later pages
				// refresh only if they brought at least one entry.
				if (isFirst) {
					friendSocialAdapter.notifyDataSetChanged();
					isFirst = false;
				} else {
					if (!isListUpdate) {
						friendSocialAdapter.notifyDataSetChanged();
					}
				}
				setLayoutNoListImage();
			} else {
				setLayoutNoListImage();
			}
		}

		if (strProtocolType.equals("DEF_00054_MY.jsp")) {

			if (strResult.equals("SUCCESS")) {

				// Updates the like count and marks the post liked only when a heart tap recorded
				// its index.
				if (imsiSeq != -1) {
					SocialData sd = friendSocialArrayList.get(imsiSeq);
					String upCnt = result.getString("UPCNT");
					sd.setLikeCnt(upCnt);
					sd.setVoteCnt("U");
					friendSocialAdapter.notifyDataSetChanged();
				}
				imsiSeq = -1;
			}
		}
	}

	/**
	 * Linear scan; true when any post already has the given blog sequence.
	 */
	private boolean checkSocialData(String blogSeq) {
		boolean isData = false;
		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			SocialData sd = friendSocialArrayList.get(i);
			if (blogSeq.equals(sd.getBlogSeq())) {
				isData = true;
				break;
			}
		}
		return isData;
	}

	private void setLayoutNoListImage() {

		// The empty-list notice is managed only for target "1"; for other targets it is left as it
		// is.
		if (targetSeq.equals("1")) {
			if (friendSocialArrayList.size() == 0) {
				layNoFriendListImg.setVisibility(View.VISIBLE);
			} else {
				layNoFriendListImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one SocialData from a post entry, including its comments and images; any missing key
	 * throws JSONException to the caller.
	 */
	private SocialData setBlogData(JSONObject jobj) throws JSONException {
		String blog_seq = jobj.getString("BLOGSEQ");
		String bown_seq = jobj.getString("BOWNSEQ");
		String vote_cnt = jobj.getString("VOTECNT");
		String bown_nick_nm = jobj.getString("BOWNNICKNM");
		String bown_img_url = jobj.getString("BOWNIMG_URL");
		String org_lng_cd = jobj.getString("ORGLNGCD");
		String social_context = jobj.getString("CONTEXT");
		String up_cnt = jobj.getString("UPCNT");
		String bnlt = jobj.getString("BNLT");
		String comentcnt = jobj.getString("COMENTCNT");
		String wrt_date = jobj.getString("WRTDATE");
		String show_type = jobj.getString("SHOWTYPE");
		String voiceUrl = jobj.getString("VOCURL");
		String voiceSec = jobj.getString("VOCSEC");
		String latitude = jobj.getString("LATITUDE");
		String longitude = jobj.getString("LONGITUDE");
		String movFileNm = jobj.getString("MOVFILENM");
		String thumType = jobj.getString("THUMTYPE");
		String emoNumMain = jobj.getString("EMONUM");
		String emoNum = "0";

		// COMENTCNT must parse as an integer and must not exceed the COMMENTCONTENT length, since
		// exactly that many comments are read.
		int coment_cnt = Integer.parseInt(comentcnt);

		JSONArray array2 = jobj.getJSONArray("COMMENTCONTENT");

		ArrayList<SocialCommentData> socialCommentArrayList = new ArrayList<SocialCommentData>();
		for (int j = 0; j < coment_cnt; j++) {

			JSONObject jobj2 = array2.getJSONObject(j);
			String comment_seq = jobj2.getString("COMMENTSEQ");
			String cown_seq = jobj2.getString("COWNSEQ");
			String corg_lng_cd = jobj2.getString("CORGLNGCD");
			String comment_context = jobj2.getString("CONTEXT");
			String cre_date = jobj2.getString("CRE_DATE");
			String cown_nic_nm = jobj2.getString("COWNNICNM");
			String cown_bnlt = jobj2.getString("COWNBNLT");
			String cown_url = jobj2.getString("COWNURL");
			SocialCommentData CommentData = new SocialCommentData(comment_seq,
					cown_seq, corg_lng_cd, comment_context, cre_date,
					cown_nic_nm, cown_bnlt, cown_url, emoNum);
			socialCommentArrayList.add(CommentData);
		}

		ArrayList<SocialImageData> arrImgData = new ArrayList<SocialImageData>();
		JSONArray jsonArray = jobj.getJSONArray("IMGCONTENT");
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jobj2 = jsonArray.getJSONObject(i);
			String imgUrl = jobj2.getString("IMG_URL");
			String yn = jobj2.getString("THUM_YN");

			// Image entries whose URL is "N" are dropped, so arrImgData holds only real images.
			if (!imgUrl.equals("N")) {
				String imgW = jobj2.getString("IMG_WIDTH");
				String imgH = jobj2.getString("IMG_HEIGHT");

				// THUM_YN "Y" stores the URL with "TM" appended, e.g. "p1.jpg" becomes "p1.jpgTM";
				// other values keep the URL as it is.
				if (yn.equals("Y")) {
					arrImgData.add(new SocialImageData(imgUrl + "TM", imgW,
							imgH));
				} else {
					arrImgData.add(new SocialImageData(imgUrl, imgW, imgH));
				}
			}
		}
		// The translated context is passed as "", so rows show no translation until it is set
		// elsewhere.
		SocialData SocialData = new SocialData(blog_seq, bown_seq,
				bown_nick_nm, bown_img_url, org_lng_cd, social_context, up_cnt,
				"", bnlt, comentcnt, wrt_date, show_type, vote_cnt,
				socialCommentArrayList, voiceSec, voiceUrl, arrImgData,
				latitude, longitude, movFileNm, thumType, emoNumMain, "");
		return SocialData;
	}

	/**
	 * Vibrates for ss milliseconds, only when the ringer is in normal or vibrate mode; silent mode
	 * skips it.
	 */
	public void vibrator(int ss) {
		AudioManager mAudioManager = null;
		mAudioManager = (AudioManager) mActivity.getBaseContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if ((mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
				|| (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
			Vibrator vibe = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

			vibe.vibrate(ss);
		}
	}
	
	
	/**
	 * Looks up a drawable whose name equals the code; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	private int setImgCountryCode(String code) {
		int res_id = mActivity.getResources().getIdentifier(code, "drawable",
				mActivity.getPackageName());
		return res_id;
	}
	
	/**
	 * An empty translation copies only the original; otherwise both are copied, separated by a
	 * newline.
	 */
	private void txtCopy(String oMessage, String tMessage){
		ClipboardManager mClipboardManager;
		mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE );
		if(!tMessage.equals("")){
			mClipboardManager.setText( oMessage +"\n"+ tMessage);
		}else{
			mClipboardManager.setText( oMessage);
		}
		Toast.makeText(mContext, mContext.getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT)
			.show();
	}
	
	/**
	 * Single-choice report dialog; OK sends the chosen reason with the place derived from
	 * stampType.
	 */
	@SuppressLint("NewApi")
	private void createReportDialog() {
		final AlertDialog dialog;
		String str_title 	  = mContext.getString(R.string.story_report_title);
		final String str_1 		= mContext.getString(R.string.story_report_1);
		final String str_2 		= mContext.getString(R.string.story_report_2);
		final String str_3 		= mContext.getString(R.string.story_report_3);
		final String str_4 		= mContext.getString(R.string.story_report_4);
		final String str_ok_btn 	= mContext.getString(R.string.story_report_ok_btn);
		final String str_calcel_btn = mContext.getString(R.string.exit_cancel);

		final CharSequence[] items = { str_1, str_2, str_3, str_4	};
		final ArrayList<Integer> seletedItems = new ArrayList<Integer>();
		// Holds exactly one index, starting at 0 to match the item preselected below.
		seletedItems.add(0);

		AlertDialog.Builder builder;
		
		try {
			builder = new AlertDialog.Builder(mActivity, 
					AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(mActivity);
		}	

		builder.setTitle(str_title);

		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int index) {
					// Each choice replaces the stored index, so the list keeps one element.
					seletedItems.remove(0);
					seletedItems.add(index);
				}
			})
			.setPositiveButton(str_ok_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					int    index     = seletedItems.get(0);
					String place	 = "2";
					// Only sent mode uses place "3"; every other mode, including unknown ones,
					// sends "2".
					if(stampType.equals("recieve")){
						place = "2";
					}else if(stampType.equals("blog")){
						place = "2";
					}else if(stampType.equals("send")){
						place = "3";
					}else if(stampType.equals("chat")){
						place = "2";
					}
					String otherSeq  = targetSeq;
					String blogSeq	 = "";
					// Reason codes start at 1: the third item, index 2, sends code "3".
					String code 	 = index + 1 + "";
					
					Protocol.getInstance().reqDEF_00130(mContext, Const.user_seq, otherSeq, 
							"zh", place, code, blogSeq);
				}
			})
			.setNegativeButton(str_calcel_btn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
		dialog = builder.create();
		dialog.show();
		
	}
	

}
