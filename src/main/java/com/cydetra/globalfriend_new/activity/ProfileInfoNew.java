/*
 * Shows one user's profile, chosen by the BOWN_SEQ extra, above a paged list of that user's story
 * posts, and drives the follow, penpal, chat, report, translate and copy actions from it. onCreate
 * calls StoryInit and then profileInit, which fire the profile and story requests through the
 * Protocol singleton. Every reply comes back through onTaskComplete, which first hands it to
 * onTaskComplete_STORY for list, like and post-translation replies and then handles profile,
 * follow, penpal, translation, report and friend-check replies by their protocolType. The handlers
 * share state on the activity: targetSeq and stampType from the launching intent, the four profile
 * image URLs, the story list that the adapter also holds, and the pending-row indexes imsiSeq and
 * transPosi. Paging is coordinated by SocialPage, isFirst and isListUpdate, so only one next-page
 * request is in flight at a time.
 */
package com.cydetra.globalfriend_new.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ParseException;
import android.os.Bundle;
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
import com.cydetra.globalfriend_new.util.DoneTaskListener;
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

public class ProfileInfoNew extends Activity implements DoneTaskListener{
	
	/**
	 * Set in onCreate to the newest instance and null before the first onCreate, so getInstance
	 * can return null.
	 */
	public static ProfileInfoNew instance = null;
	public static ProfileInfoNew getInstance() { return instance; }
	
	private Context mContext;
	private Activity mActivity;
	private Intent intent;

	private String profileUserLanguageCode;
	/**
	 * Profile image URLs from PIMG1 to PIMG4 of the DEF_00143.jsp reply; setTopImage turns null
	 * slots into "", and "" then means the slot has no image.
	 */
	private String[] strImgUrl = new String[4];
	/**
	 * Page indicator dots, one per image slot; setTopImage hides the unused ones and
	 * onPageSelected highlights the current one.
	 */
	private ImageView[] imgDot = new ImageView[4];
	private ImageView imgFace;
	private ViewPager mPager;

	private String nickName;
	private String bnlt_cd;
	private String penpalMessage;
	private RelativeLayout layFollow, layFollowing, layPenpal, layChatting;
	/**
	 * Numeric copy of FOLLOWER_CNT, raised or lowered by one on successful DEF_00060.jsp or
	 * DEF_00061.jsp replies so the label can change without reloading the profile.
	 */
	private int followerCnt = 0;
	private String status;
	/**
	 * Relation type from the public/friend reply: "O" or "B" shows chatting, "N" shows the penpal
	 * button, and the value is passed on to the send popup.
	 */
	private String otherType = "N";

	private ImageDownloader mImageDownloader;
	private ImageDownloader_profile mImageDownloader_Profile;
	private ImageDownloader_chat roundDown;
	private ImageDownloader_chatroom imgDown;
	
	private TextView txtGreeting, txtGreetingTns;
	private LinearLayout linearlayoutTrans;
	private TextView txtFollowerCnt;
	private TextView txtFollowingCnt;
	
	private String mFollowerCnt;
	/**
	 * MY_STATE from the profile reply; while it is "N", a tap on the penpal button only shows the
	 * notify dialog that offers to edit one's own profile.
	 */
	private String mYstate = "N";
	/**
	 * Raised just before the own-profile editor is opened so that the next onResume reloads this
	 * profile and then clears the flag.
	 */
	private boolean isGoMyProfile = false;
	
	private LinearLayout lay_penpal_pop_1, lay_penpal_pop_2, lay_penpal_pop_1_bg, lay_bg_null;
	private TextView txtContent_1, txtContent_1_tns;
	
	/**
	 * Decides where the next DEF_TRANSLATE.jsp result is written: true for the greeting, false for
	 * the penpal message in the first popup.
	 */
	private boolean isGreeting;
	/**
	 * Voice introduction address and length from VOCURL and VOCSEC; "N" means the user has none,
	 * and "" is the value before the profile arrives.
	 */
	private String vocURL="", vocSEC="";
	
	/**
	 * Number of filled image slots, used as the page count of PagerAdapterClass and as the pager's
	 * offscreen limit.
	 */
	private int mCount = 0;
	/**
	 * Index of the selected profile image page, updated by onPageSelected and sent to the
	 * full-screen image popup.
	 */
	private int facePosition = 0;
	private String targetSeq;
	private String stampType;
	/**
	 * Adapter position whose post translation is in flight; the DEF_TRANSLATE_BLOG.jsp handler
	 * writes the result into that item.
	 */
	private int transPosi;
	
	private friendSocialAdapter friendSocialAdapter = null;
	private ListView socialList;
	/**
	 * Story paging state: SocialPage is the last page requested, isListUpdate stays true while a
	 * page request is pending, and isFirst makes the next list reply replace the list instead of
	 * extending it.
	 */
	private int SocialPage = 1;
	private boolean isListUpdate = true;
	public boolean isFirst = true;
	public ArrayList<SocialData> friendSocialArrayList = null;
	/**
	 * Extra request argument passed unchanged on every reqDEF_051 call.
	 */
	private String srType = "N";
	
	private LinearLayout layNoFriendListImg;
	
	//**************************************************************
	// 프로필 상세정보 팝업 ---- START
	//**************************************************************
	View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
		// Both greeting views copy the original and the translated text together; returning false
		// leaves the long press unconsumed.
		@Override public boolean onLongClick(View v) {
    		switch (v.getId())
    		{
			    case R.id.txtGreeting:
			    	txtCopy(txtGreeting.getText().toString(), txtGreetingTns.getText().toString());
			    break;

			    case R.id.txtGreetingTranslated:
			    	txtCopy(txtGreeting.getText().toString(), txtGreetingTns.getText().toString());
			    break;

    		}
			
			return false;
		}
	};

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Single click handler shared by every view that profileInit, eachViewSetting and
        // setPenpalImg register; ids not listed here do nothing.
        public void onClick(View v) {
        	
        	switch( v.getId() ) {
        	
		        // Sends all four URLs and the current page as a string so the popup can page
		        // through them.
		        case R.id.img_face:
		            Intent intent3 = new Intent(ProfileInfoNew.this, PopupProfileImagePagerActivity.class);
		            intent3.putExtra("position", facePosition + "");
		            intent3.putExtra("imgUrl1", strImgUrl[0] );
                	intent3.putExtra("imgUrl2", strImgUrl[1] );
                	intent3.putExtra("imgUrl3", strImgUrl[2] );
                	intent3.putExtra("imgUrl4", strImgUrl[3] );
                	intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	// Opens only when the current slot has a URL; for example, facePosition 2 with
                	// strImgUrl[2] equal to "" does nothing.
                	if( strImgUrl[facePosition] != null && !strImgUrl[facePosition].equals("") ){
                		startActivity(intent3);
                	}
		        	
		            break;
		            
           		case R.id.sound_record:
                                		
           			// Plays the voice introduction only when vocURL is neither "N" nor the empty
           			// value it holds before the profile loads.
           			if( ! vocURL.equals("N") 
           					&& ! vocURL.equals("") ) {

                        Intent passintent = new Intent(ProfileInfoNew.this, ChatRoomVoicePopup.class);
                        passintent.putExtra("file_url", vocURL);
                        passintent.putExtra("type", "play");
                        passintent.putExtra("from", "chat");
                        startActivity(passintent);
                	}
           			break;
           			
		        case R.id.btnPass:
            		// Sends the decline code "F"; the DEF_00035.jsp reply then refreshes the
            		// propose history screen if it exists and finishes this activity.
            		Protocol.getInstance().reqDEF_035(mActivity, Const.user_seq, targetSeq, "zh", "F");
            		break;
            		
		        case R.id.btnAccept:
		            // Sends the accept code "S", stores the partner in Const.otherSEQ and opens
		            // the chat room with type "accept"; the DEF_00035.jsp reply later finishes
		            // this activity.
		            Protocol.getInstance().reqDEF_035(mActivity, Const.user_seq, targetSeq, "zh", "S");
		    		Const.otherSEQ = targetSeq;
		    	    Intent intent6 = new Intent(ProfileInfoNew.this, ChatRoomActivity.class);
		    	    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            intent6.putExtra("type", "accept");
		            startActivity(intent6);            
		            break;
		            
		        case R.id.btnMyProfile:
		    		Log.d("TEST", "============ my Profile ");
		            // Raising the flag before leaving makes onResume fetch the profile again once
		            // the editor returns.
		            isGoMyProfile = true;
		    		
		    		Intent intent4 = new Intent(ProfileInfoNew.this, Myinfo_MyProfile.class);
		    	    startActivity(intent4);	
		            break;
		            
		        case R.id.id_follow:
		        	// Confirms before following; "FW" selects the follow text and the follow
		        	// request in createDeleteDialog.
		        	createDeleteDialog("FW").show();
		            
		            break;
		            
		        case R.id.id_following:

		        	// Any type other than "FW" selects the unfollow text and request.
		        	createDeleteDialog("FI").show();

		            break;
		            
		        case R.id.id_penpal:

                	// 요청중이거나 거절인경우
		        	if( mYstate.equals("N") ) {
		        		
		   				(profileInfoNew_Notify_Dialog()).show();
		        		
		        		
		        	} else if( status.equals("W") ) {
		            		lay_penpal_pop_2.setVisibility(View.VISIBLE);
		            		TextView txtSent = (TextView) findViewById(R.id.penpal_msg_sent);
		            		txtSent.setText(getString(R.string.penpal_msg_request));
		        	} else if( status.equals("F") ) {
		            		lay_penpal_pop_2.setVisibility(View.VISIBLE);
		            		TextView txtSent = (TextView) findViewById(R.id.penpal_msg_sent);
		            		txtSent.setText(getString(R.string.penpal_msg_rejected));
		            }
                	else {
                			// Opens the penpal send screen with the relation type, the target and
                			// the first profile image with "TM" appended.
                			Intent intent5 = new Intent(ProfileInfoNew.this, ProfileInfoNew_Send_Popup.class);
                			intent5.putExtra("otherType", otherType);
                			intent5.putExtra("targetSeq", targetSeq);
                			intent5.putExtra("RIMG_URL", strImgUrl[0] + "TM");
                			intent5.putExtra("RNICK_NAME", nickName);
                			intent5.putExtra("RBNLT", bnlt_cd);
                			startActivity( intent5 );
                	}
		        	
		            break;
		            
		        // Stores the partner in Const.otherSEQ before the chat room is opened.
		        case R.id.id_chatting:
		        	
		    		Const.otherSEQ = targetSeq;
		    	    Intent intent2 = new Intent(ProfileInfoNew.this, ChatRoomActivity.class);
		    	    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            startActivity(intent2);
		            
		            break;
		            
		        case R.id.lay_follower:

		            // Opens the follower list as type "FI" for any profile except seq "1";
		            // IS_MYPROFILE and USER_SEQ tell the list whose followers to show.
		            if( ! targetSeq.equals("1") ) {
		                intent = new Intent(ProfileInfoNew.this, Myinfo_MyProfile_Follow.class);
		                intent.putExtra("TYPE", "FI");
		                if(targetSeq.equals(Const.user_seq)) {
		                	intent.putExtra("IS_MYPROFILE", true);
		                	intent.putExtra("USER_SEQ", Const.user_seq);
		                }
		                else {
		                	intent.putExtra("IS_MYPROFILE", false);
		                	intent.putExtra("USER_SEQ", targetSeq);
		                }
		                startActivity(intent);
		            }

		            break;
		        case R.id.lay_following:

		            // Same as the follower case but with type "FW" for the following list.
		            if( ! targetSeq.equals("1") ) {
		                intent = new Intent(ProfileInfoNew.this, Myinfo_MyProfile_Follow.class);
		                intent.putExtra("TYPE", "FW");
		                if(targetSeq.equals(Const.user_seq)) {
		                	intent.putExtra("IS_MYPROFILE", true);
		                	intent.putExtra("USER_SEQ", Const.user_seq);
		                }
		                else {
		                	intent.putExtra("IS_MYPROFILE", false);
		                	intent.putExtra("USER_SEQ", targetSeq);
		                }	
		                startActivity(intent);
		            }

		            break;
		            
		        case R.id.linearlayoutTrans:

                    // The loading dialog is hidden by the delayed handler message after 1100 ms
                    // whether or not the translation reply has arrived.
                    isGreeting = true;
                    
                    CDialog.showLoading(mContext, true);
                    mHandlerDialog.sendEmptyMessageDelayed(0, 1100);             
                    // Translates the greeting from the profile owner's language into
                    // Const.server_blang; the reply goes to the greeting views because isGreeting
                    // is true.
                    Protocol.getInstance().reqDEF_TRANSLATE(mActivity, profileUserLanguageCode, Const.server_blang, txtGreeting.getText().toString() );
                    
		            break;
		        	
		        case R.id.img_msg_btn:
		        	
		        	// Toggles the first penpal popup; any state other than GONE, such as
		        	// INVISIBLE, is treated as shown and becomes GONE.
		        	if(lay_penpal_pop_1.getVisibility() == View.GONE)
		        		lay_penpal_pop_1.setVisibility(View.VISIBLE);
		        	else
		        		lay_penpal_pop_1.setVisibility(View.GONE);
		        	break;
		        	
		        case R.id.btn_close:
		        	lay_penpal_pop_2.setVisibility(View.GONE);
		        	break;
		        	
		        case R.id.btn_report:
	        		createReportDialog();
		        	
		        	break;
		        	
		        // Taps on a popup or its background close it, like the back key does.
		        case R.id.lay_pop_2:
		
		        	lay_penpal_pop_2.setVisibility(View.GONE);
		        	break;		
		
		        case R.id.lay_pop_1:
		
		        	lay_penpal_pop_1.setVisibility(View.GONE);
		        	break;       		
		    			
		        case R.id.lay_bg_null:
		
		        	lay_penpal_pop_1.setVisibility(View.GONE);
		        	break;        		
		
		        case R.id.img_tns:

		        	// Same flow as the greeting translation, but the penpal message is sent and
		        	// isGreeting=false sends the result to txtContent_1_tns.
		        	isGreeting = false;
		        	
                    CDialog.showLoading(mContext, true);
                    mHandlerDialog.sendEmptyMessageDelayed(0, 1100);
                    Protocol.getInstance().reqDEF_TRANSLATE(mActivity, profileUserLanguageCode, Const.server_blang, txtContent_1.getText().toString() );
		
		            break;

        	}
        }
    };    
	

	//**************************************************************
	// 프로필 상세정보 팝업 ---- END
	//**************************************************************
	
	// 로딩 다이얼로그 닫기
	public Handler mHandlerDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CDialog.hideLoading();
		}
	};
	
	/**
	 * Story-list position of the row last tapped for detail, like, comment or image; -1 means
	 * none, and the DEF_00054.jsp handler uses it to find the row to update.
	 */
	private int imsiSeq = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The content view must be set before StoryInit and profileInit look views up.
		setContentView(R.layout.story_friend_social);
		
		instance	= this;

		mActivity	= this;
		mContext	= this;
		
		isGoMyProfile = false;
		imgDown = new ImageDownloader_chatroom(mContext);
		mImageDownloader_Profile = new ImageDownloader_profile(mActivity);

		// targetSeq is the profile being shown and stampType the entry point ("recieve", "send",
		// "blog" or "chat"); both are read without null checks by the code below.
		targetSeq	= getIntent().getStringExtra("BOWN_SEQ");
		stampType	= getIntent().getStringExtra("MOVE_TYPE");

		// Hidden at the end of the DEF_00143.jsp branch in onTaskComplete, after either success or
		// failure.
		CDialog.showLoading(mContext, true);
		
		// 스토리 초기화
		StoryInit();
		
		// 프로필 세팅
		profileInit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The first page is requested only while isFirst is true; after the first list reply sets
		// it false, later resumes fetch nothing unless setFirst is called.
		if( isFirst )
			Protocol.getInstance().reqDEF_051(mContext, "M", Const.user_seq, targetSeq, Integer.toString(SocialPage), srType , "zh");			

		// Reloads the profile after a return from the profile editor, with an empty TYPE instead
		// of the "R" or "S" chosen by eachViewSetting.
		if( isGoMyProfile ){
			
            CDialog.showLoading(mContext, true);

            isGoMyProfile = false;
            String TYPE = "";
        	Protocol.getInstance().reqDEF_143(mContext, Const.user_seq,  targetSeq, TYPE, "zh" );	
		}
	}

	public void setStatus(){
		// Marks the penpal request as waiting, so the next penpal tap shows the request-sent
		// popup.
		status = "W";
	}
	
	@Override public void onBackPressed() {
		
		// Back closes the first popup, then the second, and leaves the screen only when neither is
		// visible.
		if( lay_penpal_pop_1.getVisibility() == View.VISIBLE ) {
    		lay_penpal_pop_1.setVisibility(View.GONE);
		} else if( lay_penpal_pop_2.getVisibility() == View.VISIBLE ) {
    		lay_penpal_pop_2.setVisibility(View.GONE);		
    	} else {
    		super.onBackPressed();
    	}
	}
	
	public void profileInit(){
		
		layFollow = (RelativeLayout) findViewById(R.id.id_follow);
		layFollowing = (RelativeLayout) findViewById(R.id.id_following);
		layPenpal = (RelativeLayout) findViewById(R.id.id_penpal);
		layChatting = (RelativeLayout) findViewById(R.id.id_chatting);

		imgFace		= (ImageView) findViewById(R.id.img_face);
		
		txtGreeting = (TextView) findViewById(R.id.txtGreeting);
		txtGreetingTns = (TextView) findViewById(R.id.txtGreetingTranslated);			
		linearlayoutTrans = (LinearLayout) findViewById(R.id.linearlayoutTrans);
				
		txtFollowerCnt = (TextView) findViewById(R.id.txt_follower_cnt);
		txtFollowingCnt = (TextView) findViewById(R.id.txt_following_cnt);
		Button btnReport = (Button) findViewById(R.id.btn_report);
		// Own profiles and seqs "1" and "2" cannot be reported; INVISIBLE keeps the button's space
		// in the layout.
		if( targetSeq.equals(Const.user_seq) || targetSeq.equals("1") || targetSeq.equals("2") ) btnReport.setVisibility(View.INVISIBLE);
		findViewById(R.id.lay_follower).setOnClickListener(mOnClickListener);
		findViewById(R.id.lay_following).setOnClickListener(mOnClickListener);
		findViewById(R.id.lay_story).setOnClickListener(mOnClickListener);
		btnReport.setOnClickListener(mOnClickListener);

		layFollow.setOnClickListener(mOnClickListener);
		layFollowing.setOnClickListener(mOnClickListener);
		layPenpal.setOnClickListener(mOnClickListener);
		layChatting.setOnClickListener(mOnClickListener);
		imgFace.setOnClickListener(mOnClickListener);
		
		linearlayoutTrans.setOnClickListener(mOnClickListener);
		txtGreeting.setOnLongClickListener(mOnLongClick);
		txtGreetingTns.setOnLongClickListener(mOnLongClick);

		// eachViewSetting sends the profile request, so the follow and penpal views bound above
		// must exist before any reply arrives.
		eachViewSetting(stampType);
		// Its reply is not matched by protocolType in this activity; the handler for public/friend
		// sets the penpal and chatting buttons.
		Protocol.getInstance().reqDEF_044(mContext, Const.user_seq, targetSeq);
	}
	
	private String getUserSEQ(String userSeq){
		
		// Only a null seq is restored: it is read from the "UserSeq" preference, "" when the key
		// is absent, and written back to Const.user_seq; an empty seq passes through unchanged.
		if(userSeq == null) {
        	SharedPreferences pref = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
        	userSeq = pref.getString("UserSeq", "");
			Const.user_seq = userSeq;
		}
		
		return userSeq;
	}

	//각 type별로 view setting
	private void eachViewSetting(String stampType){
		
		// Three mutually exclusive button bars: accept and pass, follow, and my profile.
		LinearLayout layoutBypassView = (LinearLayout)findViewById(R.id.layoutBypassView);
		LinearLayout layoutFollow = (LinearLayout)findViewById(R.id.layout_follow);
		LinearLayout layoutMyProfile = (LinearLayout)findViewById(R.id.layoutMyProfile);
		
		String TYPE = "";

		// "recieve" is matched with this spelling; it gives TYPE "R", "send" gives "S", and
		// "blog", "chat" or any other value leave TYPE empty.
		if( stampType.equals("recieve") ) {
			findViewById(R.id.btnPass).setOnClickListener(mOnClickListener);
			findViewById(R.id.btnAccept).setOnClickListener(mOnClickListener);
			
			// Asks the propose history screen to reload when it exists.
			if( Propose_ProfileLocation_history_new.getInstance() != null )
			Propose_ProfileLocation_history_new.getInstance().setLoatData();
			
			TYPE = "R";
		} else if( stampType.equals("send") ) {
			TYPE = "S";
		} else if( stampType.equals("blog") ) {
			
		} else if( stampType.equals("chat") ) {
			
		}

		
	    // Requests the profile; the reply is handled in the DEF_00143.jsp branch of
	    // onTaskComplete.
	    Protocol.getInstance().reqDEF_143(mContext, getUserSEQ(Const.user_seq), targetSeq, TYPE, "zh" );	
		
		// All three bars are hidden first and exactly one is shown; a user's own profile wins over
		// the "recieve" entry point.
		layoutMyProfile.setVisibility(View.GONE);
		layoutFollow.setVisibility(View.GONE);
		layoutBypassView.setVisibility(View.GONE);
		
		if(getUserSEQ(Const.user_seq).equals(targetSeq)){   // me / 자신의 것이면 remove
			linearlayoutTrans.setVisibility(View.GONE);
			layoutMyProfile.setVisibility(View.VISIBLE);
			findViewById(R.id.btnMyProfile).setOnClickListener(mOnClickListener);	
		} else if( stampType.equals("recieve") ) {
			layoutBypassView.setVisibility(View.VISIBLE);
		} else {
			layoutFollow.setVisibility(View.VISIBLE);
		}
	}
	
	
	@SuppressLint("NewApi")
	private AlertDialog profileInfoNew_Notify_Dialog() {
	
		AlertDialog.Builder ab;
		try {
			// The two-argument Builder with a theme exists only from API 11, so older platforms
			// throw NoSuchMethodError and fall back to the plain builder.
			ab = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);				
		} catch( NoSuchMethodError e ) {
			ab = new AlertDialog.Builder(mContext);
		}

		ab.setMessage( "\n" + mContext.getString(R.string.profile_popup_title) + "\n");
		
		ab.setNegativeButton(
				mContext.getString(R.string.exit_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						return;
					}
				});
		
		ab.setPositiveButton(
				mContext.getString(R.string.profile_popup_edit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						
						// Same as the my-profile button: the flag makes onResume reload this
						// profile after the editor closes.
						isGoMyProfile = true;
						
			    		Intent intent4 = new Intent(ProfileInfoNew.this, Myinfo_MyProfile.class);
			    	    startActivity(intent4);	
					}
				});
			
		return ab.create();
	}
	
	@SuppressLint("NewApi")
	private AlertDialog createDeleteDialog(final String type) {
	
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		} catch( NoSuchMethodError e ) {
			ab = new AlertDialog.Builder(mContext);
		}

		// "FW" asks to follow; any other type asks to unfollow.
		if( type.equals("FW") ) {
			ab.setMessage( "\n" + mContext.getString(R.string.story_follow) + "\n");
		} else{
			ab.setMessage( "\n" + mContext.getString(R.string.story_follow_del) + "\n");
		}

		
		// Cancel is placed on the positive button and OK on the negative one, so the OK handler
		// below does the work.
		ab.setPositiveButton(
				mContext.getString(R.string.exit_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						return;
					}
				});
		
		ab.setNegativeButton(
				mContext.getString(R.string.exit_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The buttons are swapped at once, without waiting for the reply; only the
						// follower count waits for a SUCCESS reply.
						if( type.equals("FW") ) {
							Protocol.getInstance().reqDEF_060(mActivity, Const.user_seq, targetSeq);
							layFollow.setVisibility(View.GONE);
							layFollowing.setVisibility(View.VISIBLE);
						} else {
							Protocol.getInstance().reqDEF_061(mActivity, Const.user_seq, targetSeq, "FW");
							layFollow.setVisibility(View.VISIBLE);
							layFollowing.setVisibility(View.GONE);
						}
					}
				});
			
		return ab.create();
	}
	
	@SuppressWarnings("deprecation")
	private void txtCopy(String oMessage, String tMessage) {
		
    	// Uses the old text ClipboardManager, which the deprecation suppression covers.
    	ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	
    	// For example "Hi" and "Salut" are copied as "Hi\nSalut"; an empty translation copies only
    	// the original.
    	if( ! tMessage.equals("") ) {
        	mClipboardManager.setText( oMessage + "\n" + tMessage );
    	} else {
        	mClipboardManager.setText( oMessage );
    	}
		
    	Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
	}
	
	private int setImgCountryCode(String code)
	{
		// Looks up a drawable whose name equals the code; getIdentifier returns 0 when none
		// exists, and setting resource 0 clears the image.
		int imageResource = getResources().getIdentifier(code,  "drawable", getPackageName());
		return imageResource;
	}
	
	@SuppressLint("NewApi")
	private void createReportDialog() {
				
		String str_title						= mContext.getString(R.string.story_report_title);
		String str_1							= mContext.getString(R.string.story_report_1);
		String str_2							= mContext.getString(R.string.story_report_2);
		String str_3							= mContext.getString(R.string.story_report_3);
		String str_4							= mContext.getString(R.string.story_report_4);
		String str_ok_btn						= mContext.getString(R.string.story_report_ok_btn);
		String str_calcel_btn					= mContext.getString(R.string.exit_cancel);

		final CharSequence[] items				= { str_1, str_2, str_3, str_4 };
		// Holds one element, the chosen index; it starts at 0 to match the item checked by
		// default, and each choice replaces it.
		final ArrayList<Integer> seletedItems	= new ArrayList<Integer>();
		
		seletedItems.add(0);
		
		android.app.AlertDialog.Builder builder;

		try {
			builder = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
		} catch( NoSuchMethodError e ) {
			builder = new AlertDialog.Builder(mActivity);
		}
		
		builder.setTitle(str_title);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				
				seletedItems.remove(0);
				seletedItems.add(index);
			}
		})
		.setPositiveButton(str_ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// Report codes start at 1, so the third reason, index 2, is sent as "3".
				int index			= seletedItems.get(0);
				String place		= "2";
				
				// Only the "send" entry point reports place "3"; every other value keeps "2".
				if( stampType.equals("recieve") )		place = "2";
				else if( stampType.equals("blog") )	place = "2";
				else if( stampType.equals("send") )	place = "3";
				else if( stampType.equals("chat") )	place = "2";
				
				String otherSeq		= targetSeq;
				String blogSeq		= "";
				String code			= (index+1) +"";
				
				// No post is involved, so blogSeq is ""; the reply is handled in the
				// account/black/register branch of onTaskComplete.
				Protocol.getInstance().reqDEF_00130(mContext, Const.user_seq, otherSeq, "zh", place, code, blogSeq);
			}
		})
		.setNegativeButton(str_calcel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}

	
	/**
	 * Runs on every successful profile reply and builds a new pager adapter each time.
	 */
	public void setTopImage() {
		imgDot[0]	= (ImageView) findViewById(R.id.img_ball_0);
		imgDot[1]	= (ImageView) findViewById(R.id.img_ball_1);
		imgDot[2]	= (ImageView) findViewById(R.id.img_ball_2);
		imgDot[3]	= (ImageView) findViewById(R.id.img_ball_3);
		
		// Nulls become "" so the equals checks below and later ones on these slots cannot throw.
		if( strImgUrl[0] == null )	strImgUrl[0] = "";
		if( strImgUrl[1] == null )	strImgUrl[1] = "";
		if( strImgUrl[2] == null )	strImgUrl[2] = "";
		if( strImgUrl[3] == null )	strImgUrl[3] = "";
		
		mCount = 0;

		// Counts filled slots; for example PIMG1 and PIMG2 set and the others empty gives mCount
		// 2, which hides dots 2 and 3.
		if( ! strImgUrl[0].equals("") )	mCount++;
		if( ! strImgUrl[1].equals("") ) mCount++;	
		if( ! strImgUrl[2].equals("") )	mCount++;
		if( ! strImgUrl[3].equals("") ) mCount++;	
		
		// Seq "1" always shows a single page, whatever its URLs.
		if( targetSeq.equals("1") ) mCount = 1;
		
		imgDot[0].setVisibility(View.VISIBLE);
		imgDot[1].setVisibility(View.VISIBLE);
		imgDot[2].setVisibility(View.VISIBLE);
		imgDot[3].setVisibility(View.VISIBLE);
		
		if( mCount <= 3 ) imgDot[3].setVisibility(View.GONE);
		if( mCount <= 2 ) imgDot[2].setVisibility(View.GONE);
		if( mCount <= 1 ) imgDot[1].setVisibility(View.GONE);

		mPager =  (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterClass(getApplicationContext()) );
		// An offscreen limit equal to the page count keeps every profile page alive.
		mPager.setOffscreenPageLimit(mCount);
		positionCheck();		
	}	
	
	/**
	 * Binds the two penpal popups from nickName, penpalMessage and strImgUrl[0], so it must run
	 * after the profile reply has filled them.
	 */
	private void setPenpalImg() {
		
		ImageView imgMsgBtn			= (ImageView)findViewById(R.id.img_msg_btn);
		ImageView imgPenpalUser_1	= (ImageView)findViewById(R.id.img_user_1);
		ImageView imgPenpalUser_2	= (ImageView)findViewById(R.id.img_user_2);
		ImageView imgTns			= (ImageView)findViewById(R.id.img_tns);
		TextView txtUser_1			= (TextView)findViewById(R.id.txt_user_1);
		TextView txtUser_2			= (TextView)findViewById(R.id.txt_user_2);
		txtContent_1				= (TextView)findViewById(R.id.txt_content_1);
		txtContent_1_tns			= (TextView)findViewById(R.id.txt_content_1_tns);
		TextView txtContent_2		= (TextView)findViewById(R.id.txt_content_2);
	    // Reassigns the popup fields that StoryInit already looked up, and also stores
	    // txtContent_1 used by the penpal translation.
	    lay_penpal_pop_1			= (LinearLayout)findViewById(R.id.lay_pop_1);
		LinearLayout lay_penpal_pop_1_1 = (LinearLayout)findViewById(R.id.lay_pop_1_1);
	    lay_penpal_pop_2			= (LinearLayout)findViewById(R.id.lay_pop_2);
		
	    lay_penpal_pop_2.setOnClickListener(mOnClickListener);
		findViewById(R.id.lay_pop_2_bg).setOnClickListener(mOnClickListener);
		
		// 보낸스티커에서 들어온경우
	    if( stampType.equals("send")) {
    		lay_penpal_pop_2.setVisibility(View.VISIBLE);
	    } else if( stampType.equals("recieve")) {
	    	lay_penpal_pop_1.setVisibility(View.VISIBLE);
	    	lay_penpal_pop_1_1.setVisibility(View.VISIBLE);
    	}
    		
	    lay_penpal_pop_1_bg			= (LinearLayout)findViewById(R.id.lay_none);
	    lay_bg_null					= (LinearLayout)findViewById(R.id.lay_bg_null);
	    Button btn_close			= (Button)findViewById(R.id.btn_close);
	    
	    // bg 클릭시에 list 숨김
	    
        btn_close.setOnClickListener(mOnClickListener);
        lay_bg_null.setOnClickListener(mOnClickListener);
        lay_penpal_pop_1.setOnClickListener(mOnClickListener);
        lay_penpal_pop_1_bg.setOnClickListener(mOnClickListener);
        
		txtUser_1.setText( nickName );
		txtUser_2.setText( nickName );
		txtContent_1.setText( penpalMessage );
		txtContent_2.setText( penpalMessage );
		
		imgMsgBtn.setOnClickListener(mOnClickListener);
		imgTns.setOnClickListener(mOnClickListener);
		
		// Both popup avatars load the first profile image.
		mImageDownloader_Profile.download(strImgUrl[0], imgPenpalUser_1 );	
		mImageDownloader_Profile.download(strImgUrl[0], imgPenpalUser_2 );	
	}
	
	
	/**
	 * Clears every dot and then highlights only the selected one, so exactly one dot is marked
	 * after each page change.
	 */
	public void positionCheck() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				imgDot[0].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[1].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[2].setBackgroundResource(R.drawable.photo_count_navi_nml);
				imgDot[3].setBackgroundResource(R.drawable.photo_count_navi_nml);
				
				facePosition = position;
				
		        // Records the page for the image popup and shows the same image in the small face
		        // view.
		        mImageDownloader_Profile.download(strImgUrl[position], imgFace );
				imgDot[position].setBackgroundResource(R.drawable.photo_count_navi_clk);
			}

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}	
	

	/**
	 * Each reply first goes to onTaskComplete_STORY and then through independent protocolType
	 * checks with no early return; a missing key makes getString throw JSONException to the
	 * caller.
	 */
	@Override public void onTaskComplete(JSONObject result) throws JSONException {
		
		android.util.Log.d("TEST", "result : " + result);
		
		onTaskComplete_STORY(result);
		
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		
		if (strProtocolType.equals("DEF_00060.jsp") ) {
			if(strResult.equals("SUCCESS")) {
				// For example a count of 10 becomes 11 on a successful follow reply and goes back
				// to 10 after an unfollow reply.
				followerCnt ++;
				txtFollowerCnt.setText(followerCnt+"");
			}
		}
		
		if (strProtocolType.equals("DEF_00061.jsp") ) {
			if(strResult.equals("SUCCESS")) {
				followerCnt --;
				txtFollowerCnt.setText(followerCnt+"");
			}
		}
		
		if( strProtocolType.equals("DEF_00143.jsp") ){
			
			if( strResult.equals("SUCCESS") ) {
				
				nickName = result.getString("NICK_NAME");
				bnlt_cd = result.getString("BNLT_CD");
				String countryName = result.getString("BNLT_NAME");
				// The value is not kept, but the call still needs the key to be present, since
				// getString throws otherwise.
				result.getString("USEPORPOSE_CD");
				String age = result.getString("AGE");
				String gender = result.getString("SEX");
				
				profileUserLanguageCode	= result.getString("BLANG_CD");
				
				String wLang_CD	        	= result.getString("WANT_LANG_CD");
				String wLang_NM	        	= result.getString("WANT_LANG_NM");
				penpalMessage = result.getString("MESSAGE");
				status = result.getString("STATUS");
				
				// Sets the second popup's text early so it is ready when a penpal tap or the
				// "send" entry point shows the popup.
				if( status.equals("W") ) {
		    		TextView txtSent = (TextView) findViewById(R.id.penpal_msg_sent);
		    		txtSent.setText(getString(R.string.penpal_msg_request));
				} else if( status.equals("F") ) {
		    		TextView txtSent = (TextView) findViewById(R.id.penpal_msg_sent);			
		    		txtSent.setText(getString(R.string.penpal_msg_rejected));
				}
								
				mYstate = result.getString("MY_STATE");
				String introMsg = result.getString("INTRO_MSG");
				String fwState = result.getString("FW_STATE");
				
				vocURL = result.getString("VOCURL");
				vocSEC = result.getString("VOCSEC");
				
				String storyCnt = result.getString("STORY_CNT");
				String followingCnt = result.getString("FOLLOWING_CNT");
				mFollowerCnt = result.getString("FOLLOWER_CNT");
				try {
					followerCnt = Integer.parseInt(mFollowerCnt);
				} catch (ParseException e) {
					
				}
				//story_cnt, follower_cnt, following_cnt
				
				TextView txtStoryCnt = (TextView)findViewById(R.id.txt_story_cnt);
				txtStoryCnt.setText(storyCnt);

				txtFollowerCnt.setText(mFollowerCnt);
				txtFollowingCnt.setText(followingCnt);
				
				// Own profiles and seq "2" show neither button; for others, FW_STATE "Y" shows the
				// following button and any other value the follow button.
				if ( !targetSeq.equals(Const.user_seq) 
						&& !targetSeq.equals("2") ) {
					if( fwState.equals("Y") ) {
						layFollow.setVisibility(View.GONE);
						layFollowing.setVisibility(View.VISIBLE);
					} else{
						layFollow.setVisibility(View.VISIBLE);
						layFollowing.setVisibility(View.GONE);
					}
				} else {
					layFollow.setVisibility(View.GONE);
					layFollowing.setVisibility(View.GONE);
				}
				
				// Seq "1" hides the user info sections and the menu icon.
				if( targetSeq.equals("1") ){
					findViewById(R.id.lay_user_info).setVisibility(View.GONE);
					findViewById(R.id.lay_user_info2).setVisibility(View.GONE);
					findViewById(R.id.lay_user_info3).setVisibility(View.GONE);
					findViewById(R.id.iv_menu).setVisibility(View.GONE);
				}
					
				TextView txtSoundSec = (TextView) findViewById(R.id.txt_sound_sec);
				// A VOCSEC of "15" is shown as 15"; a VOCURL of "N" hides the label, and otherwise
				// the record icon gets its listener and image.
				txtSoundSec.setText(vocSEC + "\"");
				
				if( vocURL.equals("N") ) {
					txtSoundSec.setVisibility(View.GONE);
				} else {
					ImageView imgSoundRecord = (ImageView) findViewById( R.id.sound_record );
			        imgSoundRecord.setOnClickListener(mOnClickListener);
			        imgSoundRecord.setBackgroundResource(R.drawable.profile_voice_introduce_icon);  //개인프로필 정보
				}
				
				// The URLs are stored before setPenpalImg and setTopImage because both read
				// strImgUrl.
				strImgUrl[0]	= result.getString("PIMG1");
				strImgUrl[1]	= result.getString("PIMG2");
				strImgUrl[2]	= result.getString("PIMG3");
				strImgUrl[3]	= result.getString("PIMG4");

		    	setPenpalImg();			
		    	setTopImage();
		    	
				//	국가코드
				ImageView imgFlag = (ImageView) findViewById(R.id.imgFlag);
				
				// A country code of "0" means no flag; any other code is resolved to a drawable by
				// name.
				if(bnlt_cd.equals("0")) {
					imgFlag.setVisibility(View.GONE);
		        } else {
			        imgFlag.setVisibility(View.VISIBLE);
			        imgFlag.setBackgroundResource(setImgCountryCode(bnlt_cd));
		        }
				
				//	닉네임
		        TextView txtName = (TextView)findViewById(R.id.txtName);
				txtName.setText( nickName.trim() );
				
				//	국가명 + 나이
		        TextView txtBnltAge = (TextView)findViewById(R.id.txtBnltAge);
		        
		        String country_age = "";

		        // Builds the country and age line: "France" and "25" give "France | 25", country
		        // "0" with age "25" gives " 25", and both "0" give "", which hides the view.
		        if(!countryName.equals("0")) {
		        	country_age = countryName.trim();
				}
		        
				if(!age.equals("0")) {
					if(!country_age.equals(""))
						country_age += " | " + age;
					else
						country_age = " " +age;
					
				}
		        
				txtBnltAge.setText( country_age );
				
				if( country_age.equals("") ) {
					txtBnltAge.setVisibility(View.GONE);
				} else {
					txtBnltAge.setVisibility(View.VISIBLE);
				}
				
				//	성별
				ImageView imgGender = (ImageView) findViewById(R.id.imgGender);
				
				// "F" and "M" pick icons; "0" or "" hides the icon, and any other value leaves it
				// visible with its current background.
				if (gender.equals("F")) {
					imgGender.setBackgroundResource(R.drawable.profile_gender_female_icon);
				} else if(gender.equals("M")) {
					imgGender.setBackgroundResource(R.drawable.profile_gender_male_icon);
				}
				
				if ( gender.equals("0") || gender.equals("") ) {
					imgGender.setVisibility(View.INVISIBLE);
				} else {
					imgGender.setVisibility(View.VISIBLE);
				}
				
				TextView txtLanguageinterest = (TextView) findViewById(R.id.txtLanguageinterest);
				
				txtLanguageinterest.setText( getString(R.string.profile_interest_lang) + " : " + wLang_NM );
				
				LinearLayout layInterest = (LinearLayout) findViewById(R.id.lay_interest); 
				
				// A WANT_LANG_CD of "0" hides the interest row, though its text has already been
				// set.
				if( wLang_CD.equals("0") ) {
					layInterest.setVisibility(View.GONE);
				} else {
					layInterest.setVisibility(View.VISIBLE);
				}
				
				txtGreeting.setText(introMsg);

			} else if( strResult.equals("FAIL") ){
				String msg = result.getString("DESCRIPTION");
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}
			
            CDialog.hideLoading();
		}
		
	    // After pass or accept the activity finishes either way; only success also sets the Const
	    // flags that send the app toward the chat room list.
	    if( strProtocolType.equals("DEF_00035.jsp") ) {
	    	
	    	if( strResult.equals("SUCCESS") ) {
	    		
				if( Propose_ProfileLocation_history_new.getInstance() != null )
					Propose_ProfileLocation_history_new.getInstance().setLoatData();			
	    		
	    		Const.goChatRoomLIST = true;
	    		Const.goChatRoom = true;
	    		
	    	    finish();
	    	}
	    	else {
				  String serverMessage 	= result.getString("DESCRIPTION");
			        
			    Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
					if( Propose_ProfileLocation_history_new.getInstance() != null )
						Propose_ProfileLocation_history_new.getInstance().setLoatData();
	    	    finish();
	    	}
	    }		
	    
		if( strProtocolType.equals("DEF_TRANSLATE.jsp") ) {
            if( strResult.equals("SUCCESS")) {
            	
            	Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_translate_transdone), Toast.LENGTH_SHORT).show();
            	
        	    String tnsText = result.getString("TNSTEXT");
        	    
        	    
        	    // The greeting result hides the translate button and shows the translated area;
        	    // the message result hides the message's translate icon with INVISIBLE.
        	    if(isGreeting) {
        	    	txtGreetingTns.setText(tnsText);
        	    	linearlayoutTrans.setVisibility(View.GONE);
        	    	
        	    	LinearLayout layoutTranLayout = (LinearLayout) findViewById(R.id.lay_profile_greeting_translate);
        	    	layoutTranLayout.setVisibility(View.VISIBLE);
        	    	txtGreetingTns.setVisibility(View.VISIBLE);
        	    	
        	    } else {
        	    	findViewById(R.id.img_tns).setVisibility(View.INVISIBLE);
        	    	txtContent_1_tns.setText(tnsText);
        	    }
 
            } else if( strResult.equals("FAIL") ) {

                // A FAIL reply shows the server's description; any other RESULT leaves the views
                // unchanged.
                String serverMessage = result.getString("DESCRIPTION");

                Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
            }
        }
		
		// 신고하기
		if( strProtocolType.equals("account/black/register") ) {
			
            // "901" and "902" have their own messages; every other non-SUCCESS code shows the
            // server description in a long toast.
            if( strResult.equals("SUCCESS") ) {

        	    String msg = mContext.getString(R.string.story_report_ok_msg);
	            Toast.makeText( mContext, msg, Toast.LENGTH_SHORT).show();
	            
            } else if( strResult.equals("901") ) {

        	    String msg = getString(R.string.story_report_ok_901);
	            Toast.makeText( mContext, msg, Toast.LENGTH_LONG).show();
            } else if( strResult.equals("902") ) {

        	    String msg = getString(R.string.story_report_ok_902);
	            Toast.makeText( mContext, msg, Toast.LENGTH_LONG).show();
            } else {

        	    String msg = result.getString("DESCRIPTION");
	            Toast.makeText( mContext, msg, Toast.LENGTH_LONG).show();
            }
		}
		
		// 친구신청 기능 체크
		if( strProtocolType.equals("public/friend") ) {
			
            if( strResult.equals("SUCCESS") ) {
				// "O" and "B" show chatting, "N" shows penpal, and any other type leaves both as
				// they were; the locals look up the same views as the fields.
				otherType = result.getString("TYPE");
				RelativeLayout layPenpal = (RelativeLayout) findViewById(R.id.id_penpal);
				RelativeLayout layChatting = (RelativeLayout) findViewById(R.id.id_chatting);

				if( otherType.equals("O") ) {
					layPenpal.setVisibility(View.GONE);
				    layChatting.setVisibility(View.VISIBLE);
				} else if( otherType.equals("B") ) {
					layPenpal.setVisibility(View.GONE);
				    layChatting.setVisibility(View.VISIBLE);
				} else if( otherType.equals("N") ) {
					layPenpal.setVisibility(View.VISIBLE);
				    layChatting.setVisibility(View.GONE);
				}
			
				// Own profiles and seqs "1" and "2" finally hide both buttons, overriding the type
				// check above.
				if( targetSeq.equals(Const.user_seq) 
						|| targetSeq.equals("1") 
						|| targetSeq.equals("2") ) {
					layPenpal.setVisibility(View.GONE);
				    layChatting.setVisibility(View.GONE);
				}
            }
		}
		
	}
	
	
	protected void onSaveInstanceState(Bundle outState) { 
	    super.onSaveInstanceState(outState); 
	   
	    // Saves the static user seq so it can be restored when the process is recreated and
	    // statics start empty.
	    outState.putString("userSeq", Const.user_seq);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState)  { 
	    super.onRestoreInstanceState(savedInstanceState);

	    // Restores only when the static value is null or empty, so a live value is never
	    // overwritten.
	    if (Const.user_seq == null || Const.user_seq.equals(""))
	    	Const.user_seq = savedInstanceState.getString("userSeq");
	}
	
	
	//**************************************************************
	// 스토리 화면 ----- START
	//**************************************************************
    
	
	private void StoryInit() {
		
        intent = getIntent();

        // Sets the same references as onCreate.
        mContext = this;
        mActivity = this;
		
        mImageDownloader = new ImageDownloader(mContext);
        roundDown = new ImageDownloader_chat(mContext);
        friendSocialArrayList = new ArrayList<SocialData>();

        // The adapter keeps the same list object as friendSocialArrayList, so clear and add on the
        // field change what it shows once notified.
        friendSocialAdapter = new friendSocialAdapter(this, R.layout.story_row_list, friendSocialArrayList);
        socialList = (ListView) findViewById(R.id.listView_social);
        
		// ListView HeaderView
		View header = (View) getLayoutInflater().inflate(R.layout.activity_profileinfo_new, null, false);
		// The profile layout goes in as a list header so it scrolls with the posts; a header added
		// before setAdapter works on all API levels.
		socialList.addHeaderView(header);
		socialList.setAdapter(friendSocialAdapter);
        socialList.setOnScrollListener(mScrollListener);
        layNoFriendListImg = (LinearLayout) findViewById(R.id.layout_friend_social_no_list);
        lay_penpal_pop_1		= (LinearLayout)findViewById(R.id.lay_pop_1);
        lay_penpal_pop_2			= (LinearLayout)findViewById(R.id.lay_pop_2);
	}
    
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// Totals include the header row; for example with 11 rows, first 5 and visible 6 reach
			// the end and request the next page. isListUpdate stops repeat requests until a reply
			// with items clears it, so an empty page ends paging.
			if( totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && ! isListUpdate ) {
				SocialPage++;
				isListUpdate = true;
	    		Protocol.getInstance().reqDEF_051(mContext, "M", Const.user_seq, targetSeq, Integer.toString(SocialPage), srType, "zh");			
			}
		}
	};

    /**
     * Makes the next onResume fetch page 1 again and replace the list.
     */
    public void setFirst() {
    	isFirst		= true;
    	SocialPage	= 1;
    }
    
    // 현재 밀도에 따른 dip를 pixel로 변경해주는 함수
    public int convertDipsToPixels(Context c, int dips) {
    	
        // The Resources object is necessary to get the display metrics
        float scale = c.getResources().getDisplayMetrics().density;
        
        // Adding 0.5 rounds to the nearest pixel: 4 dips at density 2.0 give 8.5, so 8, and at 1.5
        // give 6.5, so 6.
        return (int) ( dips * scale + 0.5f );
    }
    
    public void addLikeCnt(String likeCnt, String blogSeq) {

		// Updates only the first post with the given seq; the "U" vote state makes the adapter
		// draw the liked heart.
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
    
    public void updateContent(String seq, String content) {

		for(int i=0; i<friendSocialArrayList.size(); i++) {
			SocialData socialData = friendSocialArrayList.get(i);
			// Compares from the list item's side, so each stored item needs a non-null blog seq.
			if (socialData.getBlogSeq().equals(seq)) {
				socialData.setContent(content);
				friendSocialAdapter.notifyDataSetChanged();
				break;
			}
		}
    }
    
    public void addComment(String blog_seq, SocialCommentData socialCommentData) {

		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			SocialData socialData = friendSocialArrayList.get(i);
			if (blog_seq.equals(socialData.getBlogSeq())) {
				// The new comment is added to the list kept by the SocialData item, and its count
				// is raised to match.
				ArrayList<SocialCommentData> arrSocialCommentData = socialData.getArrayCommentContent();
				arrSocialCommentData.add(socialCommentData);
				socialData.addCommentCnt();
				friendSocialAdapter.notifyDataSetChanged();
				break;
			}
		}	
    }
    
    public void removeComment(String blog_seq, String comment_seq) {
    	
		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			SocialData socialData = friendSocialArrayList.get(i);
			if (blog_seq.equals(socialData.getBlogSeq())) {
				
				ArrayList<SocialCommentData> arrSocialCommentData = socialData.getArrayCommentContent();
				
				// The break leaves only the inner loop, so the outer loop goes on through the
				// remaining posts and checks every post with the same seq.
				for(int j=0; j<arrSocialCommentData.size(); j++) {
					SocialCommentData commentData = arrSocialCommentData.get(j);
					if( comment_seq.equals(commentData.getCommentSeq()) ) {
						arrSocialCommentData.remove(j);
						socialData.removeCommentCnt();
						friendSocialAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}	
    }
    
    public SocialData getSocialData(String blog_seq) {
    	
    	SocialData socialData = new SocialData();
    	
		// Returns the matching post; when none matches it returns the last post checked, and on an
		// empty list a new empty SocialData.
		for (int i = 0; i < friendSocialArrayList.size(); i++) {
			socialData = friendSocialArrayList.get(i);
			String seq = socialData.getBlogSeq();
			if (seq.equals(blog_seq)) {
				break;
			}
		}	
		
		return socialData;
    }
    
    private void setLayoutNoListImage(){
    	
    	// Only seq "1" uses the empty-list image; for other profiles its visibility is never
    	// changed here.
    	if( targetSeq.equals("1") ) {
			if( friendSocialArrayList.size() == 0 ) {
				layNoFriendListImg.setVisibility(View.VISIBLE);
			} else {
				layNoFriendListImg.setVisibility(View.GONE);
			}
    	}
    }
    
	@Override
	protected void onDestroy() {

		// Clears the caches of the two downloaders created in StoryInit and drops the references.
		if( mImageDownloader != null ){
			mImageDownloader.clearCache();
			mImageDownloader = null;			
		}
		
		if( roundDown != null ){
			roundDown.clearCache();
			roundDown = null;			
		}
		
		super.onDestroy();
	}
	
    public void vibrator( int ss ) {
    	
		AudioManager mAudioManager = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		
		// Vibrates for ss milliseconds only in normal or vibrate ringer mode, so silent mode stays
		// quiet.
		if( mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || 
				mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ) {
	        Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		    vibe.vibrate(ss);
		}    	
    }
    
    private SocialData setBlogData(JSONObject jobj) throws JSONException {
		
    	String blog_seq			= jobj.getString("BLOGSEQ");
		String bown_seq			= jobj.getString("BOWNSEQ");
		String vote_cnt			= jobj.getString("VOTECNT");
		String bown_nick_nm		= jobj.getString("BOWNNICKNM");
		String bown_img_url		= jobj.getString("BOWNIMG_URL");
		String org_lng_cd		= jobj.getString("ORGLNGCD");
		String social_context	= jobj.getString("CONTEXT");
		String up_cnt			= jobj.getString("UPCNT");
		String bnlt				= jobj.getString("BNLT");
		String comentcnt		= jobj.getString("COMENTCNT");                                    
		String wrt_date			= jobj.getString("WRTDATE");
		String show_type		= jobj.getString("SHOWTYPE");
		String voiceUrl			= jobj.getString("VOCURL");
		String voiceSec			= jobj.getString("VOCSEC");
		String latitude			= jobj.getString("LATITUDE");	// 위도
		String longitude		= jobj.getString("LONGITUDE");	// 경도
		String movFileNm		= jobj.getString("MOVFILENM");	// 동영상 파일명	
		String thumType			= jobj.getString("THUMTYPE");   // 썸네일 여부	
		String emoNumMain		= jobj.getString("EMONUM");   // emoNum
		
		
		// The comment loop runs COMENTCNT times rather than the array length; a count of 3 reads
		// entries 0 to 2, and getJSONObject throws if the array is shorter.
		int coment_cnt = Integer.parseInt(comentcnt);
		JSONArray array2 = jobj.getJSONArray("COMMENTCONTENT");
		ArrayList<SocialCommentData> socialCommentArrayList = new ArrayList<SocialCommentData>();
		for ( int j = 0 ; j < coment_cnt ; j++ ) 
		{
			JSONObject jobj2 = array2.getJSONObject(j);
			String comment_seq = jobj2.getString("COMMENTSEQ");
			String cown_seq = jobj2.getString("COWNSEQ");
			String corg_lng_cd = jobj2.getString("CORGLNGCD");
			String comment_context = jobj2.getString("CONTEXT");
			String cre_date = jobj2.getString("CRE_DATE");
			String cown_nic_nm = jobj2.getString("COWNNICNM");
			String cown_bnlt = jobj2.getString("COWNBNLT");
			String cown_url = jobj2.getString("COWNURL");
			// Comments always get emoji number "0".
			String emoNum = "0";
			SocialCommentData CommentData = new SocialCommentData(comment_seq, cown_seq, corg_lng_cd, comment_context, cre_date, cown_nic_nm, cown_bnlt, cown_url, emoNum);
			socialCommentArrayList.add(CommentData);
		}

		ArrayList<SocialImageData> arrImgData = new ArrayList<SocialImageData>();
		JSONArray jsonArray = jobj.getJSONArray("IMGCONTENT");
		
		for ( int i = 0 ; i < jsonArray.length(); i++ ) {

			JSONObject jObject	= jsonArray.getJSONObject(i);
			String imgUrl		= jObject.getString("IMG_URL");
			String yn			= jObject.getString("THUM_YN");
			
			// Entries whose IMG_URL is "N" are skipped; a THUM_YN of "Y" adds "TM" to the stored
			// address.
			if( ! imgUrl.equals("N") ) {
				String imgW		= jObject.getString("IMG_WIDTH");
				String imgH		= jObject.getString("IMG_HEIGHT");

				if( yn.equals("Y") ) {
					arrImgData.add( new SocialImageData(imgUrl + "TM", imgW, imgH ));
				} else {
					arrImgData.add( new SocialImageData(imgUrl, imgW, imgH ));
				}
			}
		}
		
		// The two "" arguments fill constructor slots that this reply does not supply.
		SocialData blodData = new SocialData(blog_seq,
												bown_seq,
												bown_nick_nm,
												bown_img_url,
												org_lng_cd,
												social_context,
												up_cnt,
												"",
												bnlt,
												comentcnt,
												wrt_date,
												show_type,
												vote_cnt,
												socialCommentArrayList,
												voiceSec,
												voiceUrl,
												arrImgData,
												latitude,
												longitude,
												movFileNm,
												thumType,
												emoNumMain,
												"");		
		return blodData;
		
    }
    
	public void onTaskComplete_STORY(JSONObject result) throws JSONException {

		String strResult		= result.getString("RESULT");
		String strProtocolType	= result.getString("protocolType");
		
		// 친구 스토리 리스트
		if( strProtocolType.equals("DEF_00051.jsp") ) {

			if( strResult.equals("SUCCESS") ) {
				
				// The first reply after isFirst was set replaces the list instead of adding to it.
				if( isFirst )
					friendSocialArrayList.clear();
								
				int cnt		= Integer.parseInt( result.getString("COUNT") );
				
				if( cnt > 0 ) {
					
					JSONArray array	= result.getJSONArray("CONTENT");
					
					// COUNT decides how many CONTENT entries are read, so the array must hold at
					// least that many.
					for ( int i = 0; i < cnt; i++ ) {

						JSONObject jobj		= array.getJSONObject(i);
						String blog_seq		= jobj.getString("BLOGSEQ").toString();
						SocialData socialData = setBlogData(jobj);
						
						// 기존 array안에 존재하는 seq와 비교하여 같은게 없을때만 추가
						boolean isData = checkSocialData(blog_seq);

						// Posts already in the list are skipped, so overlapping pages add no
						// duplicates.
						if( ! isData )
							friendSocialArrayList.add( socialData );
						// Cleared only when the reply held at least one post, which re-enables
						// scroll paging; an empty page leaves it set.
						isListUpdate = false;
					}
				}		
				
				// The first load always refreshes the list, even when empty, so stale rows
				// disappear; later pages refresh only when items arrived.
				if( isFirst ){
					friendSocialAdapter.notifyDataSetChanged();
					isFirst = false;
				}else{
					if( ! isListUpdate )
						friendSocialAdapter.notifyDataSetChanged();
				}
				setLayoutNoListImage();
			} else {
				setLayoutNoListImage();
			}
		}
		
		if( strProtocolType.equals("DEF_00054.jsp") ) {

			if( strResult.equals("SUCCESS") ) {
				
				if( imsiSeq != -1 ){
					
					// imsiSeq is a list position set when a row's heart, image or detail was
					// tapped, so the like count lands on that row.
					SocialData sd = friendSocialArrayList.get(imsiSeq);					
					String upCnt = result.getString("UPCNT");
					
					sd.setLikeCnt(upCnt);
					sd.setVoteCnt( "U" );
					
					friendSocialAdapter.notifyDataSetChanged();
				}
				
				// Reset on every success so a later reply cannot update a stale row.
				imsiSeq = -1;
			}
		}
		
		if( strProtocolType.equals("DEF_TRANSLATE_BLOG.jsp") ) {

			if( strResult.equals("SUCCESS") ) {
				
				// Vibrates for 100 ms and hides the loading dialog early rather than waiting for
				// the 1100 ms fallback.
				vibrator( 100 );
				CDialog.hideLoading();
				
				String txtTrans = result.getString("TNSTEXT");
				// transPosi was set by the row's translate button just before the request.
				SocialData sd = friendSocialAdapter.getItem(transPosi);

				sd.setTransContext(txtTrans);

				friendSocialAdapter.notifyDataSetChanged();

			} else {
				
				String msg = result.getString("DESCRIPTION");
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	private boolean checkSocialData(String blogSeq) {
		boolean isData = false;
		
		// Linear search by blog seq, run once for each incoming post.
		for( int i = 0; i < friendSocialArrayList.size(); i++ ){
			SocialData sd = friendSocialArrayList.get(i);
			if( blogSeq.equals( sd.getBlogSeq() ) ) {
				isData = true;
				break;
			}
		}
		
		return isData;
	}
	
	
	/**
	 * Adapter over the activity's story list; its rows read and write per-item flags such as the
	 * open button group, so row state survives recycling.
	 */
	class friendSocialAdapter extends BaseAdapter {

		Context context;
		LayoutInflater mInflater;
		ArrayList<SocialData> items;
		int layout;
		
		public friendSocialAdapter(Context context, int layout, ArrayList<SocialData> items) {
			
			this.context	= context;
			mInflater		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items		= items;
			this.layout		= layout;
		}
		
        /**
         * Closes the first item whose button group is open, changes the views found inside the
         * given row, then refreshes every row so each one rebinds from its item flags.
         */
        public void hideBtnGroup(View convertView) {
    		
    		for( int i=0; i<getCount(); i++ ) {
    			
    			if( ! items.get(i).isOpenBtnGroup() )
    				continue;

    			LinearLayout layout_btn_group = (LinearLayout) convertView.findViewById(R.id.layout_btn_group);
    			Button btn_group = (Button) convertView.findViewById(R.id.btn_social_all);
    			
        		items.get(i).setOpenBtnGroup(false);
        		layout_btn_group.setVisibility(View.INVISIBLE);
        		btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
        		
        		break;
    		}
    		
    		friendSocialAdapter.notifyDataSetChanged();
        }
		
		@Override
		public int getCount() {
			return items.size();
		}
	
		@Override
		public SocialData getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
	
		//스토리화면
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			
			// Rows are recycled, so every branch below sets both the shown and the hidden state
			// instead of relying on inflation defaults.
			if ( convertView == null )
				convertView = mInflater.inflate(layout, parent, false);
			final View convertView2 = convertView;
			final SocialData socialData = items.get(position);
			
			ImageView imgUser = (ImageView)convertView.findViewById(R.id.img_social_user);
			ImageView imgCoCode = ( ImageView)convertView.findViewById(R.id.img_social_user_country_code);
			TextView txtUserName = (TextView)convertView.findViewById(R.id.txt_social_user_name);
			TextView txtSocialContext = (TextView)convertView.findViewById(R.id.txt_social_context);
			TextView txtSocialDate = (TextView)convertView.findViewById(R.id.txt_social_date);
			TextView txtTranslate = (TextView)convertView.findViewById(R.id.txt_social_context_translate);
			RelativeLayout layContents = (RelativeLayout)convertView.findViewById(R.id.layout_social_click);
			FrameLayout shadow = (FrameLayout)convertView.findViewById(R.id.shadow);
			
			TextView txtLikes = (TextView)convertView.findViewById(R.id.txt_social_likes);
			ImageView imgHeart = (ImageView) convertView.findViewById(R.id.img_social_heart);
			ImageView imgCommnet = (ImageView) convertView.findViewById(R.id.img_social_comment);		
			RelativeLayout line = (RelativeLayout)convertView.findViewById(R.id.line);
			LinearLayout transLay = (LinearLayout)convertView.findViewById(R.id.layout_social_translate);
			ImageView imgMoveArrow = (ImageView)convertView.findViewById(R.id.movie_arrow);	
			
			ImageView imgEmoMain = (ImageView)convertView.findViewById(R.id.img_emo);	
			
			String txtEmoMainNum = socialData.getEmoNum();
			
			// An empty emoji number hides the image; otherwise the address is Const.SVR_EMO plus
			// the number.
			if( txtEmoMainNum.equals("") ) {
				imgEmoMain.setVisibility(View.GONE);
			} else {
				ProgressBar progress = new ProgressBar(mContext);
				
				imgDown.download_emo(Const.SVR_EMO + txtEmoMainNum, imgEmoMain, progress );
				
				imgEmoMain.setVisibility(View.VISIBLE);
			}
						
			String movFileNm = socialData.getMovFileNm();
			
			// The play arrow shows only when the post has a movie file name other than "N" or "".
			if( movFileNm.equals("N") || movFileNm.equals("") ) {
				
				imgMoveArrow.setVisibility(View.GONE);
			} else {
				imgMoveArrow.setVisibility(View.VISIBLE);
			}
			
			// Country "0" shows the none drawable; other codes are resolved by drawable name.
			if( ! socialData.getBnlt().equals("0") )
				imgCoCode.setImageResource(setImgCountryCode(socialData.getBnlt()));
			else
				imgCoCode.setImageResource(R.drawable.none);
			
			txtUserName.setText(socialData.getbOwnNickName());
			txtSocialDate.setText(socialData.getWrtDate());
			txtSocialContext.setText(socialData.getContext());
			
			if( socialData.getContext().equals("") ) {
				txtSocialContext.setVisibility(View.GONE);
			} else {
				txtSocialContext.setVisibility(View.VISIBLE);
			}
			
			final RelativeLayout layout_voice = (RelativeLayout)convertView.findViewById(R.id.frameLayout_voice);
			final TextView txt_voice_sec = (TextView)convertView.findViewById(R.id.txt_social_detail_voice);

			final String voiceUrl = socialData.getVoiceUrl();
			final String voiceSec = socialData.getVoiceSec();
		    
			// The voice area is hidden for "N" or ""; its listener is still attached but cannot be
			// tapped while hidden.
			if( voiceUrl.equals("N") || voiceUrl.equals("") ) {
				layout_voice.setVisibility(View.GONE);
			} else {
				layout_voice.setVisibility(View.VISIBLE);
				txt_voice_sec.setText(voiceSec + "sec");
			}

			layout_voice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

			        Intent intent = new Intent(ProfileInfoNew.this, ChatRoomVoicePopup.class);
			        intent.putExtra("file_url", voiceUrl);
			        intent.putExtra("type", "play");
			        intent.putExtra("from", "chat");
			        startActivity(intent);
				}
			});
			
			// Vote state "U" marks posts the user has liked.
			if( socialData.getVoteCnt().equals("U") )
				imgHeart.setImageResource(R.drawable.like_bt_clk);
			else
				imgHeart.setImageResource(R.drawable.like_bt_nml);

			String likeCnt		= socialData.getLikeCnt();
			String commentCnt	= socialData.getCommentCnt();			
			String sLike		= getString(R.string.my_like);
			String sComment		= getString(R.string.my_comment);
			String strLike		= likeCnt + " " + sLike;
			String strComment	= commentCnt + " " + sComment ;			
			
			// For example 3 likes and 2 comments give "3 <like> & 2 <comment>"; with only one
			// non-zero, that part alone is shown, and with both "0" the line is hidden.
			if( !likeCnt.equals("0") && !commentCnt.equals("0") ) {
				txtLikes.setText( strLike + " & " + strComment );
			} else {
				if( !likeCnt.equals("0") )
					txtLikes.setText(strLike);
				else if( !commentCnt.equals("0") )
					txtLikes.setText(strComment);	
			}
			
			if( likeCnt.equals("0") && commentCnt.equals("0") ) {
				txtLikes.setVisibility(View.GONE);
			} else {
				txtLikes.setVisibility(View.VISIBLE);
			}
			
			final String transText = socialData.getTransContext();
			
			// A stored translation shows its layout; otherwise the text is cleared so a recycled
			// row shows nothing old.
			if( ! transText.equals("") ) {
				txtTranslate.setText(transText);
				transLay.setVisibility(View.VISIBLE);
			} else {
				txtTranslate.setText("");
				transLay.setVisibility(View.GONE);
			}
			
			// Avatar "N" uses the default user image; any other value is downloaded as a rounded
			// image.
			if( "N".equals(socialData.getbOwnImgUrl()) )
				imgUser.setBackgroundResource(R.drawable.menu2_1_male_user); // 기본 이미지
			else
				roundDown.download(socialData.getbOwnImgUrl(), imgUser);
			
			ArrayList<SocialImageData> arrImgData = socialData.getArrImgData();

			String isImg = "N";
			
			if( arrImgData.size() > 0 )
				isImg  = arrImgData.get(0).getImgUrl();
			
			// A first image of "N" counts as no images and hides the pager's shadow and line.
			if( arrImgData.size() > 0 && ! isImg.equals("N") ) {
			
				ViewPager mPager =  (ViewPager)convertView.findViewById(R.id.pager);
				
				mPager.setAdapter( new PagerAdapterStory(getApplicationContext(), arrImgData, socialData.getBlogSeq(), movFileNm, pos) );
				
				if( arrImgData.size() >= 2 ) {

					// With two or more images, 4 dp side padding with clipToPadding off shows the
					// edges of neighbouring pages, separated by a 2 dp margin.
					int width = convertDipsToPixels(mActivity, 4);
					mPager.setPadding(width, 0, width, 0);
					mPager.setClipToPadding(false);
					mPager.setPageMargin( convertDipsToPixels(mActivity, 2) );

				} else {

					mPager.setPadding(0, 0, 0, 0);
					mPager.setPageMargin(0);
					mPager.setPageMargin(0);
				}
				
				// 램이 남는다면 메모리에 들게하는 경우도 있다.
				if( arrImgData.size() != 0 )
					mPager.setOffscreenPageLimit( arrImgData.size()-1 );
				shadow.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else {
				shadow.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			
			Button btn_group = (Button) convertView.findViewById(R.id.btn_social_all);
			final LinearLayout layout_btn_group = (LinearLayout) convertView.findViewById(R.id.layout_btn_group);
			Button btn_copy = (Button) convertView.findViewById(R.id.btn_social_t1);
			Button btn_trans = (Button) convertView.findViewById(R.id.btn_social_t3);
			
			if( socialData.isOpenBtnGroup() ) {
						
				layout_btn_group.setVisibility(View.VISIBLE);
				btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
			} else {
				layout_btn_group.setVisibility(View.INVISIBLE);
				btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
			}
			
			btn_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Opening first closes any other open group through hideBtnGroup and then
					// opens this one; a second tap closes it.
					if( ! socialData.isOpenBtnGroup() ){
						
						hideBtnGroup(convertView2);						
						socialData.setOpenBtnGroup(true);
						layout_btn_group.setVisibility(View.VISIBLE);
						btn_group.setBackgroundResource(R.drawable.trans_bt_clk);
					} else {
						
						hideBtnGroup(convertView2);
						layout_btn_group.setVisibility(View.INVISIBLE);
						btn_group.setBackgroundResource(R.drawable.trans_bt_nml);
					}
					
				}
			});
			
			// Posts without text have nothing to copy or translate, so the group button is hidden.
			if( "".equals(socialData.getContext()) ){

				btn_group.setVisibility(View.INVISIBLE);
			}else{
				btn_group.setVisibility(View.VISIBLE);				
			}
			
			// Text and translation are captured at bind time; a translation that arrives later is
			// copied only after the row rebinds.
			final String txtContext = txtSocialContext.getText().toString();
			final String transText2 = socialData.getTransContext();
			
			btn_copy.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override public void onClick(View v) {
					
					ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					
					if( ! transText2.equals("") ) {
						mClipboardManager.setText( txtContext + "\n" + transText2 );	
					} else {
						mClipboardManager.setText( txtContext );
					}
					
					Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
					
					hideBtnGroup(convertView2);
				}
			});
			
			// Translation is offered only for posts with text that are not the user's own and have
			// no translation yet.
			if ( "".equals( socialData.getContext() ) || Const.user_seq.equals(socialData.getbOwnSeq())) {  // 내글은 번역하기 막기
				btn_trans.setVisibility(View.GONE);
			} else {

				if( "".equals( socialData.getTransContext() ))
					btn_trans.setVisibility(View.VISIBLE);
				else
					btn_trans.setVisibility(View.GONE);
			}
			
			btn_trans.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

	                CDialog.showLoading(mContext, true);
	                mHandlerDialog.sendEmptyMessageDelayed(0, 1100);
					// Records the row before the request so the DEF_TRANSLATE_BLOG.jsp handler
					// knows which item gets the result.
					transPosi = pos;
					Protocol.getInstance().reqDEF_TRANSLATE_BLOG(mContext
										, socialData.getBlogSeq()
										, "B"
										, socialData.getOrgLnCd()
										, Const.server_blang
										, txtContext);					
					hideBtnGroup(convertView2);
				}
			});
						
			// 상세로 이동
			layContents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						
					// Records the row for later updates; overridePendingTransition(0, 0) opens the
					// detail screen without an animation.
					imsiSeq = pos;
					Intent intent = new Intent(ProfileInfoNew.this, StoryDetailActivity.class);
					intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
					
					context.startActivity(intent);					
					((Activity) context).overridePendingTransition(0, 0);
				}
			});
			
			// 좋아요 버튼
			imgHeart.setOnClickListener(new View.OnClickListener() {
				
				@Override public void onClick(View v) {
	
					// Records the row first, because the DEF_00054.jsp reply updates the like
					// count at imsiSeq.
					imsiSeq = pos;
					// 하트 동작
					Protocol.getInstance().reqDEF_054(mContext, Const.user_seq, socialData.getBlogSeq(), "U");
				}
			});
			
			// 댓글 리스트로 이동
			imgCommnet.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {

					imsiSeq = pos;
					Intent intent = new Intent(ProfileInfoNew.this, StoryDetailActivity.class);
					intent.putExtra("BLOG_SEQ", socialData.getBlogSeq());
					// MOVE_COMMENT "Y" asks the detail screen to open at the comments.
					intent.putExtra("MOVE_COMMENT", "Y");
					
					context.startActivity(intent);					
				}
			});			
			
			return convertView;
		}
	}

	private AlertDialog dialogMOVWarning(final String movUrl) {
		
		AlertDialog.Builder ab;
		
		try {
			ab = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);				
		} catch( NoSuchMethodError e ) {
			ab = new AlertDialog.Builder(mContext);
		}
		
		ab.setMessage( mContext.getString(R.string.msg_movie_warning) );

		// OK is the negative button: it calls saveMOVINFO before playing; Cancel, the positive
		// button, does nothing.
		ab.setNegativeButton(
			mContext.getString(R.string.exit_ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					VideoEngine.getInstanse().saveMOVINFO(mActivity);
					startVideo(movUrl);
				}
			});
		
		ab.setPositiveButton(
			mContext.getString(R.string.exit_cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			
		return ab.create();
	}
	
	private void startVideo(String httpVideoUri) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player gets the stream address in the "path" extra.
        intent.putExtra("path", httpVideoUri);
        mActivity.startActivity(intent);		
	}
	
	private class PagerAdapterStory extends PagerAdapter {

		private ArrayList<SocialImageData> arrImgData;
		private String blogSeq;
		private String movFileNm;
		/**
		 * Row position of the owning post, written to imsiSeq when an image opens the detail
		 * screen.
		 */
		private int pos = 0;
		
		public PagerAdapterStory(Context c, ArrayList<SocialImageData> arrImgData, String blogSeq, String movFileNm, int pos) {
			this.arrImgData = arrImgData;
			this.blogSeq = blogSeq;
			this.movFileNm = movFileNm;
			this.pos = pos;
		}
		
		@Override
		public int getCount() {
			return arrImgData.size();
		}
		
		@Override
		public Object instantiateItem(View view, int position) {
			
			ImageView imgv		= null;
			
			// The loop only finds the entry equal to position, so each page gets one cropped image
			// view for its URL.
			for( int i=0; i<(getCount()); i++ ) { 
				if( position == i ) {
					imgv				= new ImageView(mContext);
					imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    		mImageDownloader.download(arrImgData.get(i).getImgUrl(), imgv);
					
					imgv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Posts without a movie open the detail screen; otherwise an m3u8
							// playlist address is built from movFileNm and played, behind the
							// warning dialog when getMOVINFO returns true.
							if( movFileNm.equals("N") || movFileNm.equals("") ) {
								
								
								imsiSeq = pos;
								Intent intent = new Intent(ProfileInfoNew.this, StoryDetailActivity.class);
								intent.putExtra("BLOG_SEQ", blogSeq);
								
								mContext.startActivity(intent);
								((Activity)mContext).overridePendingTransition(0, 0);
								
							} else {

								String movUrl = "http://mov.streaming.example/bu2943vol00/_definst_/" + movFileNm + "/playlist.m3u8";
								
								if( VideoEngine.getInstanse().getMOVINFO(mActivity) ) {
									
									dialogMOVWarning(movUrl).show();
									
								} else {
									
									startVideo(movUrl);
								}
							}
							
						}
					});
				}
			}
			
			((ViewPager)view).addView(imgv,0);
			return imgv;
		}
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}
	
		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// Each page's key object is the view itself, so identity comparison is enough.
			return pager == obj;
		}
	
		/**
		 * Empty overrides of the older View-based callbacks; no page state is saved or restored.
		 */
		@Override public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		@Override public Parcelable saveState() {return null;}
		@Override public void startUpdate(View arg0) {}
		@Override public void finishUpdate(View arg0) {}
	}	

	private class PagerAdapterClass extends PagerAdapter {
		public PagerAdapterClass(Context c) {}
		
		@Override
		public int getCount() {
			// The page count comes from setTopImage's mCount, so the adapter must be set after
			// mCount is computed.
			return mCount;
		}
	
		@Override
		public Object instantiateItem(View view, int position) {
			
			ImageView v = new ImageView(mActivity);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			RelativeLayout.LayoutParams progressParams	= new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			// Each page is stretched to the width stored in Const.device_width.
			progressParams.width		= Const.device_width;
			
			v.setLayoutParams( progressParams );
			
			// Page 0 shows slot 1 for seq "1" and slot 0 otherwise, and every time it is created
			// it also reloads the face view with slot 0.
			if( position == 0 ){
				
				if( targetSeq.equals("1") )
					mImageDownloader.download(strImgUrl[1], v );
				else
					mImageDownloader.download(strImgUrl[0], v );
				
		        ImageView imgView = (ImageView)findViewById(R.id.img_face);
		        mImageDownloader_Profile.download(strImgUrl[0], imgView );				
				
			} else {
			    // Pages 1 to 3 map straight to the same slot index.
			    if( position == 1 )
			        mImageDownloader.download(strImgUrl[1], v );
			    else if( position == 2 )
			        mImageDownloader.download(strImgUrl[2], v );
			    else if( position == 3 )
			        mImageDownloader.download(strImgUrl[3], v );
			}
			
			((ViewPager)view).addView(v,0);
			return v;
		}
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		@Override public Parcelable saveState() {return null;}
		@Override public void startUpdate(View arg0) {}
		@Override public void finishUpdate(View arg0) {}
	}
	
	//**************************************************************
	// 스토리 화면 ----- END
	//**************************************************************

}
