package com.cydetra.globalfriend_new.activity.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.PopupPhotoDetailActivity;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomViewPager;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.client.EmoCategoryData;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.chat.client.FileDown;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chat;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.ViewPager_1;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;
import com.cydetra.globalfriend_new.main_2.ViewPager_5;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.ImageDownloader_new;
import com.cydetra.globalfriend_new.util.SocialCommentData;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SocialImageData;
import com.cydetra.globalfriend_new.util.SunUtil;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.vitamio.VideoEngine;
import com.cydetra.globalfriend_new.vitamio.VideoPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailActivity extends Activity implements DoneTaskListener {
	
	/**
	 * Set in init so other screens can reach the open detail screen through getInstance.
	 */
	public static StoryDetailActivity instance = null;
	public static StoryDetailActivity getInstance() { return instance; }

	private SocialData socialData;
	private String socialDetailBlogSeq, socialDetailUserImgUrl,
			socialDetailUserCoCode, socialDetailDate, socialDetailUserName,
			socialDetailContext,socialDetailBOwnSeq;
	
	private String movFileNm="N";
	
	private ImageView
	 imgSocialDetailUser, imgHeart, imgCommnet, imgMoveArrow, imgSocialDetailCoCode, imgEmoMain;

	private TextView  
	txtSocialDetailUserName, txtSocialDetailDate, txtSocialDetailTranslate, txtLikes, txtSocialDetailContext;
	
	private FrameLayout frameLayout_img_1[]=new FrameLayout[10];
	private String detailImgUrl[]=new String[10];
	private String detailImgWidth[]=new String[10];
	private String detailImgHeight[]=new String[10];
	private ImageView detailImgView[]=new ImageView[10];
	private ProgressBar detailProgressBar[]=new ProgressBar[10];
	
	private ArrayList<SocialCommentData> socialCommentArrayList;
	private ListView listSocialdetailComment;
	private SocialDetailListAdapter socialDetailAdapter;
	private LinearLayout laySocialDetailTranslate;
	private LinearLayout layout_btn_group_main;
	private Button btnAddComment, btnGroupAllBtn, btnShareBlog, btnReportBlog, btn_copy, btn_trans;
	private EditText editTxtComment;
	private String comment;
	private Context mContext;
	private AlertDialog mDialog = null;
	private Activity mActivity;
	private String commentSeq = null;
	private boolean isContextTrans = false;
	private Intent intent;
	private int transPosi;
	private boolean isFirst = true;
	
	private View header;
	
	private String orgContent="";
	private String voiceUrl="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_detail);
		init();
	}
	
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Const.server_blang is static and comes back empty after the process is recreated. The
		// saved value is restored only in that case.
		if(Const.server_blang == null|| Const.server_blang.equals("")){
			Const.server_blang = savedInstanceState.getString("serverBlang");
		}
	}
	
	@Override protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putString("serverBlang", Const.server_blang);
	}

	private void showKeyboard() {
		if(editTxtComment == null) {
			editTxtComment = (EditText) findViewById(R.id.editText_social_detail_comment);
			editTxtComment.setOnClickListener(editTextClick);
			editTxtComment.hasFocus();
		}
		InputMethodManager im = (InputMethodManager)StoryDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInputFromInputMethod(editTxtComment.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
		im.showSoftInput(editTxtComment, 0);
		// Transcript mode keeps the newest comments in view while the keyboard opens.
		if(listSocialdetailComment != null) listSocialdetailComment.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	private void init() {
		StoryDetailActivity.instance = this;
		
		intent = getIntent();
		socialDetailBlogSeq= intent.getStringExtra("BLOG_SEQ");
		String comment = intent.getStringExtra("MOVE_COMMENT");

		mContext = this;
		mActivity = this;
		
 		CDialog.showLoading(mContext, true);
 		// The post loads asynchronously. The screen is filled in setInit once the DEF_00052.jsp
 		// response reaches onTaskComplete.
 		Protocol.getInstance().reqDEF_052(this, Const.user_seq,socialDetailBlogSeq, "zh");
		
		listSocialdetailComment = (ListView) this.findViewById(R.id.list_social_detail_comment);
		
		header =getLayoutInflater().inflate(R.layout.story_header_comment_list, null, false);
		// The header is added here because the adapter is only set later in setInit, and older
		// ListView versions reject addHeaderView after setAdapter.
		listSocialdetailComment.addHeaderView(header);
		
		getDeviceWH();

		emoticonLayout = (LinearLayout)findViewById(R.id.chat_room_emoticon);
		imgEmoticon = (ImageView) findViewById(R.id.emoticon_icon);
		imgEmoticon.setOnClickListener(emoticonButtonClick);

		// Builds the pager from whatever Const.arrEmo_list holds right now. It is rebuilt when the
		// emoticon list response arrives.
		initAdapter();

		lay_EmoPreView = (RelativeLayout) findViewById(R.id.lay_social_detail_emo_preview);
		imgEmoCancel = (ImageView) findViewById(R.id.img_emo_cancel);
		imgEmoPreView = (ImageView) findViewById(R.id.img_emo_preview);
		lay_EmoPreView.setVisibility(View.GONE);
		imgEmoCancel.setOnClickListener(mOnClickListener);
		emoNum = "0";
		
		imgEmoMain = (ImageView) findViewById(R.id.img_emo);
 		
 		if(null != comment) {
 			if(comment.equals("Y")) {
 				// Posted with a delay instead of called here, since the window is not yet shown
 				// while onCreate runs.
 				mHandlerKeyboard.sendEmptyMessageDelayed(0, 250);
 			}
 		}

 		// Requests the emoticon list. The response rebuilds the emoticon pager and the category
 		// bar.
 		Protocol.getInstance().reqDEF_00135(mActivity, Const.user_seq, "X");
	}
	
	/**
	 * Reloads the post only when the viewer owns it.
	 */
	public void resetComment() {
		 if(null != socialData) {
		    if(socialData.getbOwnSeq().equals(Const.user_seq)) {
			   CDialog.showLoading(mContext, true);
			   Protocol.getInstance().reqDEF_052(this, Const.user_seq, socialDetailBlogSeq, "zh");
		    }
		 }
	}
	
	/**
	 * Copies the edited fields into the current post and redraws. Comments, counts and owner are
	 * kept. socialData must already be loaded.
	 */
	public void setContent(SocialData new_socialData) {
		socialData.setContent(new_socialData.getContext());
		socialData.setArrImgData(new_socialData.getArrImgData());
		socialData.setContent(new_socialData.getContext());
		socialData.setContent(new_socialData.getContext());
		socialData.setVoiceSec(new_socialData.getVoiceSec());
		socialData.setVoiceUrl(new_socialData.getVoiceUrl());
		socialData.setWrtDate(new_socialData.getWrtDate());
		socialData.setMoviefileNm(new_socialData.getMovFileNm());
		socialData.setEmoNum(new_socialData.getEmoNum());
		
		Log.d("TEST", "======== emoNum : " + new_socialData.getEmoNum());
		
		setInit();
	}
	
	/**
	 * True when this screen shows the post that Const.pushStoryCommentSEQ names.
	 */
	public boolean isMyPage(){
		if(null != socialData) {
			if(socialData.getBlogSeq().equals(Const.pushStoryCommentSEQ)) return true;
		}
		return false;
	}

	
	/**
	 * Rebinds every view from socialData. It runs after each load and from setContent, so
	 * socialData must not be null.
	 */
	private void setInit() {

		 if(null != socialData) {
		    if(socialData.getbOwnSeq().equals(Const.user_seq)) {
		    	// Runs only when the viewer owns the post.
		    	PushService.getInstance().checkPushClear(this,"B");
		    }
		 }
		

		imgHeart = (ImageView) findViewById(R.id.img_social_heart);
		imgCommnet = (ImageView) findViewById(R.id.img_social_comment);
		txtLikes = (TextView) findViewById(R.id.txt_social_likes);
		btnGroupAllBtn = (Button) findViewById(R.id.btn_social_detail_context_translate);
		layout_btn_group_main = (LinearLayout) findViewById(R.id.layout_btn_group_main);
		btn_copy = (Button) findViewById(R.id.btn_social_t1);
		btn_trans = (Button) findViewById(R.id.btn_social_t3);
		btn_copy.setOnClickListener(mOnClickListener);
		btn_trans.setOnClickListener(mOnClickListener);
		layout_btn_group_main.setVisibility(View.INVISIBLE);
		btnGroupAllBtn.setBackgroundResource(R.drawable.trans_bt_nml);
		
		imgSocialDetailUser = (ImageView) findViewById(R.id.img_social_detail_user);
		imgSocialDetailUser.setOnClickListener(mOnClickListener);
		imgSocialDetailCoCode = (ImageView) findViewById(R.id.img_social_detail_country_code);
		txtSocialDetailUserName = (TextView) findViewById(R.id.txt_social_detail_user_name);
		txtSocialDetailContext = (TextView) findViewById(R.id.txt_social_detail_context);
		txtSocialDetailDate = (TextView) findViewById(R.id.txt_social_detail_date);
		txtSocialDetailTranslate = (TextView) findViewById(R.id.txt_social_detail_context_translate);
		laySocialDetailTranslate = (LinearLayout) findViewById(R.id.lay_social_detail_translate);
		btnShareBlog = (Button) findViewById(R.id.btn_social_detail_share);
		btnReportBlog = (Button) findViewById(R.id.btn_social_detail_report);
		btnAddComment = (Button) findViewById(R.id.btn_social_detail_comment);
		imgMoveArrow = (ImageView) findViewById(R.id.movie_arrow);
		movFileNm = socialData.getMovFileNm();
		
		if(editTxtComment == null) {
			editTxtComment = (EditText) findViewById(R.id.editText_social_detail_comment);
			editTxtComment.setOnClickListener(editTextClick);
			editTxtComment.hasFocus();
		}
	
		// This must run before the image loops below. It resets all ten URL, width and height
		// slots to "" and binds the views. That way the equals check never meets null, and slots
		// left from an earlier load are hidden.
		setImageResource();
	
		imgHeart.setOnClickListener(mOnClickListener);
		imgCommnet.setOnClickListener(mOnClickListener);
		btnGroupAllBtn.setOnClickListener(mOnClickListener);
		
		setTransLayout();
		
		socialCommentArrayList = new ArrayList<SocialCommentData>();
		socialCommentArrayList = socialData.getArrayCommentContent();
		socialDetailUserImgUrl = socialData.getbOwnImgUrl();
		socialDetailUserCoCode = socialData.getBnlt();
		socialDetailDate = socialData.getWrtDate();
		socialDetailUserName = socialData.getbOwnNickName();
		socialDetailContext = socialData.getContext();
		socialDetailBOwnSeq = socialData.getbOwnSeq();
		
		String txtEmoMainNum = socialData.getEmoNum();
		
		RelativeLayout layout_voice = (RelativeLayout) findViewById(R.id.frameLayout_voice);
		TextView txt_voice_sec = (TextView) findViewById(R.id.txt_social_detail_voice);
		layout_voice.setOnClickListener(mOnClickListener);
		voiceUrl=socialData.getVoiceUrl();
		String voiceSec=socialData.getVoiceSec();
		
		if(voiceUrl.equals("N") || voiceUrl.equals("")){
			layout_voice.setVisibility(View.GONE);
		}else{
			layout_voice.setVisibility(View.VISIBLE);
			txt_voice_sec.setText(voiceSec+"sec");
		}
		
		ImageDownloader_new imgDownNew=new ImageDownloader_new(mContext);


		ArrayList<SocialImageData> arrsID=socialData.getArrImgData();
		for(int i=0; i<arrsID.size(); i++){
			// Only ten image slots exist, so images past the tenth are not shown.
			if(i<detailImgUrl.length){
				SocialImageData sImgData=arrsID.get(i);
				String imgUrl=sImgData.getImgUrl();
				String imgW=sImgData.getImgW();
				String imgH=sImgData.getImgH();
				detailImgUrl[i]=imgUrl;
				detailImgWidth[i]=imgW;
				detailImgHeight[i]=imgH;
				imgDownNew.imgReSize(detailImgView[i], imgUrl, imgW, imgH);
			}
		}

		// A non-empty URL in slot i implies arrsID has an entry at i, which the get below relies
		// on.
		for(int i=0; i<detailImgUrl.length; i++){
			if(detailImgUrl[i].equals("")){
				detailImgView[i].setVisibility(View.GONE);
				frameLayout_img_1[i].setVisibility(View.GONE);
			}else{
				detailImgView[i].setVisibility(View.VISIBLE);
				frameLayout_img_1[i].setVisibility(View.VISIBLE);

				SocialImageData sImgData=arrsID.get(i);
				int imgW=0;
				int imgH=0;
				try{
					imgW=Integer.parseInt(sImgData.getImgW());
					imgH=Integer.parseInt(sImgData.getImgH());
				}catch(Exception e){
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// Height follows the device width. On a 1080-pixel-wide screen, an 800x600 image
				// gets height 1080*600/800 = 810. Multiplying before dividing keeps the integer
				// result close. If the width is 0 or not a number, the height stays MATCH_PARENT.
				params.width = Const.device_width;
				// keep the image aspect ratio when the size is known
				if(imgW > 0) params.height=Const.device_width*imgH/imgW;
				detailImgView[i].setLayoutParams(params);
			}

		}


		if (socialData.getVoteCnt().equals("U")) {
			imgHeart.setImageResource(R.drawable.like_bt_clk);
		} else {
			imgHeart.setImageResource(R.drawable.like_bt_nml);
		}

		String likeCnt = socialData.getLikeCnt();
		String commentCnt = socialData.getCommentCnt();

		String sLike = getString(R.string.my_like);
		String sComment = getString(R.string.my_comment);

		String strLike = likeCnt + " " + sLike;
		String strComment = commentCnt + " " + sComment;

		// The label combines the counts, e.g. likeCnt "3" with commentCnt "0" shows only "3" plus
		// the like label. When both are "0", the text is left as it was and the view is hidden.
		if (likeCnt.equals("0") == false && commentCnt.equals("0") == false) {
			txtLikes.setText(strLike + " & " + strComment);
		} else if (likeCnt.equals("0") == false) {
			txtLikes.setText(strLike);
		} else if (commentCnt.equals("0") == false) {
			txtLikes.setText(strComment);
		}

		if (likeCnt.equals("0") && commentCnt.equals("0")) {
			txtLikes.setVisibility(View.GONE);
		} else {
			txtLikes.setVisibility(View.VISIBLE);
		}
		
		if(socialData.getbOwnSeq().equals(Const.user_seq)) btnReportBlog.setBackgroundResource(R.drawable.blog_detail_more_bt);
		else btnReportBlog.setBackgroundResource(R.drawable.blog_detail_more_bt);
		
		btnReportBlog.setVisibility(View.VISIBLE);
		// Posts whose owner seq is "1" or "2" get no report button.
		if(socialData.getbOwnSeq().equals("1") || socialData.getbOwnSeq().equals("2")) {
			btnReportBlog.setVisibility(View.INVISIBLE);
		}
		
		// A new adapter is made on each load, wrapping the post's own comment list. So addComment
		// and removeComment change what the adapter shows, and only notifyDataSetChanged is needed
		// afterwards.
		socialDetailAdapter = new SocialDetailListAdapter(this,R.layout.story_row_detail_list, socialCommentArrayList);
		listSocialdetailComment.setAdapter(socialDetailAdapter);

		btnReportBlog.setOnClickListener(mOnClickListener);
		btnShareBlog.setOnClickListener(mOnClickListener);
		btnAddComment.setOnClickListener(mOnClickListener);
		
		
		ImageDownloader_chat roundDown = new ImageDownloader_chat(mContext);
		roundDown.download(socialDetailUserImgUrl, imgSocialDetailUser);
		imgSocialDetailCoCode.setImageResource(setImgCountryCode(socialDetailUserCoCode));
		txtSocialDetailUserName.setText(socialDetailUserName);
		txtSocialDetailDate.setText(socialDetailDate);
		txtSocialDetailContext.setText(socialDetailContext);
		
		ProgressBar progress = new ProgressBar(mContext);
		
		Log.d("TEST", "txtEmoMainNum : " + txtEmoMainNum);
		
		if(txtEmoMainNum.equals("")){
			imgEmoMain.setVisibility(View.GONE);
		}
		else{
			imgEmoMain.setVisibility(View.VISIBLE);
			imgDown.download_emo(Const.SVR_EMO+txtEmoMainNum, imgEmoMain, progress);
		}
		
		// Posted to the handler instead of run inline. It shows the movie marker only when a movie
		// file name is set.
		mHandlerMovieImage.sendEmptyMessageDelayed(0, 0);

	}
	
	public Handler mHandlerKeyboard = new Handler(){
		@Override public void handleMessage(Message msg) {
			showKeyboard();
		}		
	};
	public Handler mHandlerMovieImage = new Handler(){
		@Override public void handleMessage(Message msg) {
			if(movFileNm.equals("N")|| movFileNm.equals("")) {
				imgMoveArrow.setVisibility(View.GONE);
			} else {
				imgMoveArrow.setVisibility(View.VISIBLE);
			}
		}		
	};
	
	private void setTransLayout() {
		if(null != socialData) {
			// A stored translation is shown. Otherwise the translate button appears only when the
			// post has text.
			if(socialData.getTransContext().equals("") == false){
				laySocialDetailTranslate.setVisibility(View.VISIBLE);
				txtSocialDetailTranslate.setText(socialData.getTransContext());
			}
			else{
				if(socialData.getContext().equals("")) {
					btnGroupAllBtn.setVisibility(View.GONE);
					laySocialDetailTranslate.setVisibility(View.GONE);
				} else {
					btnGroupAllBtn.setVisibility(View.VISIBLE);
					laySocialDetailTranslate.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void getDeviceWH(){
    	if(Const.device_width==0){
            DisplayMetrics displayMetrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		// Measured once and cached in Const. The image heights in setInit are derived from
    		// this width.
    		Const.device_width = displayMetrics.widthPixels;
    		Const.device_height = displayMetrics.heightPixels;    		
    	}
    }
	
	/**
	 * When a translation is present, it is copied on a second line below the original.
	 */
	private void txtCopy(String oMessage,String tMessage){
		ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if(tMessage.equals("") == false){
			mClipboardManager.setText(oMessage+"\n"+tMessage);
		}else{
			mClipboardManager.setText(oMessage);
		}
		Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
	}
	
	private int setImgCountryCode(String code){
		// getIdentifier returns 0 when no drawable has that name, which leaves the flag image
		// empty.
		int imageResource = getResources().getIdentifier(code, "drawable", getPackageName());
		return imageResource;
	}
	View.OnClickListener mOnClickListener2 = new View.OnClickListener() {
		@Override public void onClick(View v) {
			commentTag comTag = (commentTag)v.getTag();
			String userSeq = comTag.cownSeq;
			if(userSeq.equals(Const.user_seq) == false ){
				// Closes an open profile screen first, so only one stays on the stack.
				if(ProfileInfoNew.getInstance() != null) ProfileInfoNew.getInstance().finish();
				Intent intent = new Intent(mContext, ProfileInfoNew.class);
				intent.putExtra("BOWN_SEQ", userSeq);
				intent.putExtra("MOVE_TYPE", "blog");
				mContext.startActivity(intent);
			}
		}
	};
	
	private class commentTag{
		public String cownSeq;
		public String cownName;
		public String contents;
		public String transcontents;
		public String commentSeq;
	}
	
	View.OnClickListener mOnClickListenerNickName = new View.OnClickListener() {
		@Override public void onClick(View v) {
			commentTag ct = (commentTag) v.getTag();
			
			String userName = ct.cownName;
			String userSeq = ct.cownSeq;
			String comment = editTxtComment.getText().toString();
			  
			// Tapping a comment appends "@name " to the draft, unless that user is already
			// mentioned in it.
			if(!"".equals(comment)){
			ArrayList<String> arrCommentSEQ=getCommentSEQArray(comment);
			  for(int i=0; i<arrCommentSEQ.size(); i++){
			    if(arrCommentSEQ.get(i).equals(userSeq)) return;
			  }
			}
			
			String next="@"+userName+" ";
			String first=editTxtComment.getText().toString();
			editTxtComment.setText(first + next);
			editTxtComment.setSelection(editTxtComment.getText().length(), editTxtComment.getText().length());
		}
	};

	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {		
		@Override public boolean onLongClick(View view) {
			commentTag ct = (commentTag)view.getTag();
			String userSeq = ct.cownSeq;
			String commentSeq= ct.commentSeq;
			
			// Your own comments offer deletion. For other comments, the text with mentions
			// stripped (set in getView) is copied, and only when it is not empty.
			if(Const.user_seq.equals(userSeq)){
				mDialog = createInflaterDialog(commentSeq);
				mDialog.show();
			}else{
				String strText =ct.contents;
				String strTransText =ct.transcontents;
				Utils.Log("strText:"+strText);
				Utils.Log("strTransText:"+strTransText);
				if(strTransText.equals("") == false) txtCopy(strTransText,"");
			}
			// Returning false leaves the long press unconsumed, so the view's click handler may
			// still run on release.
			return false;
		}
	};
	
	private SaveBitmapAT mSaveBitmapAT = null;
	private boolean isBtnGroupOpen = false;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_social_detail_context_translate:
				if(isBtnGroupOpen == false) {
					socialDetailAdapter.hideBtnGroup();
					layout_btn_group_main.setVisibility(View.VISIBLE);
					btnGroupAllBtn.setBackgroundResource(R.drawable.trans_bt_clk);
					isBtnGroupOpen = true;
				}else {
					layout_btn_group_main.setVisibility(View.INVISIBLE);
					btnGroupAllBtn.setBackgroundResource(R.drawable.trans_bt_nml);
					isBtnGroupOpen = false;
				}
				break;
			case R.id.img_social_heart:
				CDialog.showLoading(mContext, true);
				Protocol.getInstance().reqDEF_054(mContext,Const.user_seq,socialData.getBlogSeq(),"U");
				break;
			case R.id.img_social_comment:
				showKeyboard();
				break;
			case R.id.btn_social_t1:
				layout_btn_group_main.setVisibility(View.INVISIBLE);
				btnGroupAllBtn.setBackgroundResource(R.drawable.trans_bt_nml);
				isBtnGroupOpen = false;
				String txtContext=txtSocialDetailContext.getText().toString();
				String txtContext_trans=txtSocialDetailTranslate.getText().toString();
				ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if(txtContext_trans.equals("") == false){
					mClipboardManager.setText(txtContext+"\n"+txtContext_trans);
				}else{
					mClipboardManager.setText(txtContext);
				}
				Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_social_t3:
				CDialog.showLoading(mContext, true);
				layout_btn_group_main.setVisibility(View.INVISIBLE);
				btnGroupAllBtn.setBackgroundResource(R.drawable.trans_bt_nml);
				isBtnGroupOpen = false;
				// Routes the next translate response to the post rather than to a comment.
				isContextTrans = true;
				String txtContext2=txtSocialDetailContext.getText().toString();
				if(txtContext2.equals("") == false){
					CDialog.showLoading(mContext, true);
					Protocol.getInstance().reqDEF_TRANSLATE_BLOG(mContext,socialData.getBlogSeq(), "B",socialData.getOrgLnCd(),Const.server_blang,txtContext2);
				}
				break;
			case R.id.btn_social_detail_report:
				if(socialData.getbOwnSeq().equals(Const.user_seq)) {
					createEditDialog().show();
				} else {
					createReportDialog();
				}
				break;
			case R.id.btn_social_detail_share:
				mDialog = createShareDialog();
				mDialog.show();
				break;
			case R.id.btn_social_detail_comment:
				comment = editTxtComment.getText().toString();
				// A text comment sends the seqs of the mentioned users. With empty text, a comment
				// is sent only when an emoticon is chosen; with neither, nothing is sent.
				if(!"".equals(comment)) {
					ArrayList<String> arrCommentSEQ=getCommentSEQArray(comment);
					for(int i=0; i<arrCommentSEQ.size(); i++){
						// Drops the sender's own seq from the mention list before sending.
						if(arrCommentSEQ.get(i).equals(Const.user_seq)) arrCommentSEQ.remove(i);
					}
					
					CDialog.showLoading(mContext, true);
					
					Protocol.getInstance().reqDEF_055(mContext, Const.user_seq, socialDetailBlogSeq, comment, arrCommentSEQ, emoNum, "zh");
					editTxtComment.setText("");
				}else{
					if(emoNum.equals("0") == false){
						ArrayList<String> arrCommentSEQ = new ArrayList<String>();
						CDialog.showLoading(mContext, true);
						
						// emoticon-only comment
						Protocol.getInstance().reqDEF_055(mContext, Const.user_seq, socialDetailBlogSeq, comment, arrCommentSEQ, emoNum, "zh");
					}					
				}
				break;
			case R.id.img_social_detail_user:
				// Posts whose owner seq is "1" or "2" never open a profile, and tapping the
				// viewer's own avatar does nothing.
				if(socialData.getbOwnSeq().equals("1") == false && socialData.getbOwnSeq().equals("2") == false) {
					if(socialData.getbOwnSeq().equals(Const.user_seq) == false){
						if(ProfileInfoNew.getInstance() != null) ProfileInfoNew.getInstance().finish();
						intent = new Intent(mContext, ProfileInfoNew.class);
						intent.putExtra("BOWN_SEQ", socialData.getbOwnSeq());
						intent.putExtra("MOVE_TYPE", "blog");
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.img_social_detail_img_1:
			case R.id.img_social_detail_img_2:
			case R.id.img_social_detail_img_3:
			case R.id.img_social_detail_img_4:
			case R.id.img_social_detail_img_5:
			case R.id.img_social_detail_img_6:
			case R.id.img_social_detail_img_7:
			case R.id.img_social_detail_img_8:
			case R.id.img_social_detail_img_9:
			case R.id.img_social_detail_img_10:
				// The tag is the slot index set in setImageResource.
				int position = (Integer) v.getTag();
				// When a movie is attached, tapping any image plays the movie instead of opening
				// the photo viewer.
				if(movFileNm.equals("N")|| movFileNm.equals("")) {
					goDetailImagePage(position);
				} else {
					// HLS playlist path built from the movie file name.
					String movUrl = "http://mov.example/bu2943vol00/_definst_/"+movFileNm+"/playlist.m3u8";
					// While getMOVINFO returns true, the warning is shown first. Confirming it
					// calls saveMOVINFO and then plays the movie.
					if(VideoEngine.getInstanse().getMOVINFO(mActivity)) {
						dialogMOVWarning(movUrl).show();
				    }
					else startVideo(movUrl);
				}
				break;
			case R.id.frameLayout_voice:
				Intent callIntent = new Intent(StoryDetailActivity.this, ChatRoomVoicePopup.class);
				callIntent.putExtra("file_url", voiceUrl);
				callIntent.putExtra("type", "play");
				callIntent.putExtra("from", "chat");
				startActivity(callIntent);
				break;
			case R.id.img_emo_cancel:
				lay_EmoPreView.setVisibility(View.GONE);
				emoNum="0";
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi") private AlertDialog createInflaterDialog(String comSeq) {
		final String commSeq = comSeq;

		AlertDialog.Builder ab = null;
		try {
			// The themed Builder constructor does not exist on early platforms, so
			// NoSuchMethodError falls back to the default theme. The other dialogs use the same
			// pattern.
			ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			ab = new AlertDialog.Builder(mContext);
		}
		String strTitle = mContext.getString(R.string.story_reply_delete);
		
		ab.setTitle(strTitle);
		ab.setMessage(mContext.getString(R.string.story_reply_delete));
		// The positive button carries the cancel label and does nothing; deletion happens on the
		// negative button. The delete and movie dialogs are laid out the same way.
		ab.setPositiveButton(mContext.getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		ab.setNegativeButton(mContext.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Kept in the field so the DEF_00057.jsp response knows which comment to remove
				// from the list.
				commentSeq = commSeq;
				CDialog.showLoading(mContext, true);
				Protocol.getInstance().reqDEF_057(mContext, commSeq);
			}
		});
		
		return ab.create();
	}

	@SuppressLint("NewApi") private AlertDialog createShareDialog() {
		final String[] modifyList = {
				getString(R.string.story_share_sms),
				getString(R.string.story_share_url),
				getString(R.string.story_share_web)
		};
		
		AlertDialog.Builder ab = null;
		try {
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			ab = new AlertDialog.Builder(this);
		}
		ab.setTitle(getString(R.string.story_share_title));
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String txtUrl=socialData.getLinkUrl();
				if(item==0){
					sendSMS("[GlobalFriend]"+"\n"+txtUrl);
				}else if(item==1){
					ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					mClipboardManager.setText(txtUrl);
					Toast.makeText(getBaseContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
				}else if(item==2){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(txtUrl));
					startActivity(intent);
				}
			}
		});
		return ab.create();
	}
	private void sendSMS(String message){
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
		sendIntent.putExtra("sms_body", message); 
		sendIntent.putExtra("address", ""); 
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}
	
	@SuppressLint("NewApi") private AlertDialog createEditDialog() {
		final String[] modifyList = { getString(R.string.story_edit_title),getString(R.string.story_delete) };

		AlertDialog.Builder ab = null;
		try {
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			ab = new AlertDialog.Builder(this);
		}
		ab.setTitle(getString(R.string.chat_setting));
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) startSaveBitmapProc();	//수정하기				
				else if (item == 1) {
					mDialog = createDeleteDialog();
					mDialog.show();
				}
			}
		});
		
		return ab.create();
	}
	private String getDeviceSdcardPath() {
		// Returns "unmounted" in place of a path when external storage is not mounted.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "unmounted";
	}
	public String saveBitmap(Bitmap bitmap, String fileName) {
		File fileFolder =  new File(getDeviceSdcardPath()+"/"+Const.app_folder2);
		if(!fileFolder.exists()) fileFolder.mkdir();
		//파일경로 설정 
		File imagePath = new File(Environment.getExternalStorageDirectory()+ "/" + Const.app_folder + "/" + fileName + ".jpg");
		//저장 
		try {   
			FileOutputStream fos = new FileOutputStream(imagePath);   
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);   
			fos.flush();
			fos.close();   
		} catch(FileNotFoundException e) { return ""; } catch(IOException e) { e.printStackTrace(); return ""; }
		
		return imagePath.getPath();
	}
	
	private void stopSaveBitmapProc() {
		// Only a task that is still running is cancelled, so choosing edit again replaces a save
		// in progress.
		if( (mSaveBitmapAT != null) && (mSaveBitmapAT.getIsRunnung() == true) && (mSaveBitmapAT.getStatus() == AsyncTask.Status.RUNNING) ){
			mSaveBitmapAT.cancel(true);
			mSaveBitmapAT = null;
		}
	}
	private void startSaveBitmapProc() {
		stopSaveBitmapProc();
		mSaveBitmapAT = new SaveBitmapAT();
		mSaveBitmapAT.execute();
	}
	/**
	 * Runs off the main thread because it writes the image files and downloads the voice file
	 * before opening WriteActivity in edit mode.
	 */
	private class SaveBitmapAT extends AsyncTask<Void, Void, Void>{
		private boolean isRunnung = false;
		protected void onPreExecute() {
			super.onPreExecute();
			isRunnung = true;
			CDialog.showLoading(mContext, false);
		}
		protected Void doInBackground(Void... arg0) {
		ArrayList<SocialImageData> arrsID=socialData.getArrImgData();
		
		String[] arrPath=new String[10];
		// Slots without an image stay "" in the list passed to the editor.
		for(int i=0; i<arrPath.length; i++) arrPath[i]="";
		for(int i=0; i<arrsID.size() && i<arrPath.length; i++){
			// Only images that already hold a BitmapDrawable are saved; others stay "".
			if(!(detailImgView[i].getDrawable() instanceof BitmapDrawable)) continue;
			Bitmap bitmap = ((BitmapDrawable)detailImgView[i].getDrawable()).getBitmap();
			String path=saveBitmap(bitmap,"editImg_"+i);
			arrPath[i]=path;
		}
		
		intent = new Intent(mContext, WriteActivity.class);
		intent.putExtra("WRITE_MODE", 3);
		intent.putExtra("BLOG_SEQ", socialDetailBlogSeq);
		intent.putExtra("BLOG_CONTENT", socialDetailContext);
		intent.putExtra("EMONUM", socialData.getEmoNum());
		intent.putExtra("EMOURL", Const.SVR_EMO + socialData.getEmoNum());
		intent.putExtra("image_list", arrPath);
		
		String mFileName="";
		String mFilePath="";
		if(voiceUrl.equals("N") == false && voiceUrl.equals("") == false){
			FileDown fd=new FileDown(mContext);
			mFilePath=SunUtil.makeDir("progress_recorder");
			fd.fileDownload(voiceUrl, mFilePath);
			mFileName=fd.getFileName(voiceUrl);
		}
		
		// Without a voice file both parts are "", so VOICE_URI is "".
		intent.putExtra("VOICE_URI", mFilePath+mFileName);
		intent.putExtra("VOICE_SEC", socialData.getVoiceSec());
		intent.putExtra("MOVIE_FILE_NAME", socialData.getMovFileNm());
		
		return null;
	}
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		isRunnung = false;
		CDialog.hideLoading();
		
			
			startActivity(intent);
		}
		protected void onCancelled() {
			CDialog.hideLoading();
			super.onCancelled();
			isRunnung = false;
		}
		public boolean getIsRunnung() { return isRunnung; }
	}
	@SuppressLint("NewApi") private void createReportDialog() {
		final String str_title = mContext.getString(R.string.story_report_title);
		final String str_1 = mContext.getString(R.string.story_report_1);
		final String str_2 = mContext.getString(R.string.story_report_2);
		final String str_3 = mContext.getString(R.string.story_report_3);
		final String str_4 = mContext.getString(R.string.story_report_4);
		final String str_ok_btn = mContext.getString(R.string.story_report_ok_btn);
		final String str_calcel_btn = mContext.getString(R.string.exit_cancel);
		final CharSequence[] items = { str_1, str_2, str_3, str_4 };
		final ArrayList<Integer> seletedItems = new ArrayList<Integer>();
		seletedItems.add(0);
		
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			builder = new AlertDialog.Builder(this);
		}
		
		builder.setTitle(str_title);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int index) {
				seletedItems.remove(0);
				seletedItems.add(index);
			}
		}).setPositiveButton(str_ok_btn, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int id) {
				// The chosen index sits in a one-element list because the listeners need a final
				// reference. The report code is index+1: the third reason sends "3", and the
				// default is "1".
				int index = seletedItems.get(0);
				String place = "1";
				String otherSeq = socialDetailBOwnSeq;	
				String blogSeq = socialDetailBlogSeq;
				String code = "" + (index + 1);
				CDialog.showLoading(mContext, true);
				Protocol.getInstance().reqDEF_00130(mContext, Const.user_seq, otherSeq, "zh", place, code, blogSeq);
			}
			
		}).setNegativeButton(str_calcel_btn, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int id) {}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	@SuppressLint("NewApi") private AlertDialog createDeleteDialog() {
		AlertDialog.Builder ab = null;
		try {
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setTitle(mContext.getString(R.string.story_delete));
		ab.setMessage(mContext.getString(R.string.story_delete_msg));
		ab.setPositiveButton(mContext.getString(R.string.exit_cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		});

		ab.setNegativeButton(mContext.getString(R.string.exit_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CDialog.showLoading(mContext, true);
						Protocol.getInstance().reqDEF_056(mContext, socialDetailBlogSeq);
					}
		});
		return ab.create();

	}
	private ArrayList<String> arrNickName=new ArrayList<String>();
	private ArrayList<String> getCommentSEQArray(String comment){
		ArrayList<String> arrcommentNM = new  ArrayList<String>();
	    ArrayList<String> arrcommentSEQ=new ArrayList<String>();
	    
		StringTokenizer stringToken = new StringTokenizer(comment,"@"); 
		boolean isFirstToken = !comment.startsWith("@");
	    while (stringToken.hasMoreTokens()){        
	       String strSection = stringToken.nextToken();
	       if(isFirstToken){ isFirstToken=false; continue; }
	     
	    for(int i=0; i<arrNickName.size(); i++){
	    	String nickNM=patternCheck(strSection,arrNickName.get(i));
	    	if(!nickNM.equals("") && strSection.startsWith(nickNM)){
	    		boolean isSameNick=false;
	    		for(int j=0; j<arrcommentNM.size(); j++){
	    			String NM=arrcommentNM.get(j);
	    			if(NM.equals(nickNM)) isSameNick=true;
	    		}
	    		if(isSameNick==false){
	    			arrcommentNM.add(nickNM);
	    		}
	    		break;
	    	}
	    }
	        
	    }
	    
	    ArrayList<SocialCommentData> arrData=socialData.getArrayCommentContent();
	    for(int i=0; i<arrcommentNM.size(); i++){
	    	String NM=arrcommentNM.get(i);
	    	// Uses the seq from the first comment written under that nickname.
	    	for(int j=0; j<arrData.size(); j++){
	    		SocialCommentData commentData=arrData.get(j);
	    		if(NM.equals(commentData.getCownNicNm())){
	    			arrcommentSEQ.add(commentData.getCownSeq());
	    			break;
	    		}
	    	}
	    }
	    return arrcommentSEQ;
	}
	
	MediaPlayer mediaPlayer;
	@SuppressLint("NewApi") private AlertDialog dialogMOVWarning(String movUrl) {
		final String movieUrl = movUrl;
		AlertDialog.Builder ab = null;
		try {
			ab = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {			
			ab = new AlertDialog.Builder(mContext);
		}
		
		ab.setMessage(mContext.getString(R.string.msg_movie_warning));
		ab.setNegativeButton(mContext.getString(R.string.exit_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						VideoEngine.getInstanse().saveMOVINFO(mActivity);
						startVideo(movieUrl);
					}
		});
		ab.setPositiveButton(mContext.getString(R.string.exit_cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
		});
		return ab.create();
	}
	private void startVideo(String httpVideoUri) {
		Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
		intent.putExtra("path", httpVideoUri);
		mActivity.startActivity(intent);
	}
	
	private void goDetailImagePage(int index){
	    Intent detailIntent = new Intent(this, PopupPhotoDetailActivity.class);
	    detailIntent.putExtra("position", index);
	    detailIntent.putExtra("images", detailImgUrl);
	    detailIntent.putExtra("imgwidth", detailImgWidth);
		detailIntent.putExtra("imgheight", detailImgHeight);
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(detailIntent);
	}
	 /**
	  * Returns nickName when it occurs in strText with at least one character after it, and ""
	  * otherwise. For example, ("Bob hi", "Bob") gives "Bob", while ("Bob", "Bob") and ("xBob",
	  * "Bob") give "". The loop only runs while nickName.length()+i is below strText.length().
	  */
	 public String patternCheck(String strText, String nickName)
	    {
	        String dummyString = "";
	        for(int i=0; i<strText.length() && (nickName.length()+i)<strText.length(); i++)
	        {
	        	try{
	        		dummyString=strText.substring(i, nickName.length()+i);
	        	}catch(Exception e){}
	            if (dummyString.equals(nickName))
	            {
	            	return nickName;
	            }
	        }
	        nickName="";
	        return nickName;
	    }
	 public void vibrator(int duration){
		AudioManager mAudioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		// Vibrates only in normal or vibrate ringer mode, never in silent mode.
		if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(duration);
		}
	}
	
	/**
	 * Dispatches on protocolType. Every response hides the loading dialog first, whatever its
	 * result.
	 */
	public void onTaskComplete(JSONObject result) throws JSONException {
		if(CDialog.isShowing()) CDialog.hideLoading();
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		
		if (strProtocolType.equals("comment/register")) {
			if (strResult.equals("SUCCESS")) {
				editTxtComment.setText(null);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(editTxtComment.getWindowToken(), 0);
				
				String comment_seq = result.getString("COMMENTSEQ");
				String cown_seq = Const.user_seq;
				// The text comes from the comment field saved when the request was sent, not from
				// the response. An emoticon-only comment stores "".
				String comment_context = comment;
				String cre_date = result.getString("CRE_DATE");			
				String cown_nic_nm = result.getString("COWNNICNM");
				String cown_bnlt = result.getString("COWNBNLT");
				String cown_url = result.getString("COWNURL");
				String emoNum = result.getString("EMONUM");
				
				SocialCommentData CommentData = new SocialCommentData(
						comment_seq, cown_seq, "zh", comment_context, cre_date, cown_nic_nm, cown_bnlt, cown_url, emoNum);
				addCommentData(socialDetailBlogSeq, CommentData);

				boolean isSameNick=false;
				for(int m=0; m<arrNickName.size(); m++){
					if(cown_nic_nm.equals(arrNickName.get(m))){
						isSameNick=true;
						break;
					}
				}
				if(isSameNick==false){
					// The sender's nickname joins the known list so later drafts can mention them.
					arrNickName.add(cown_nic_nm);
				}
				
				if(listSocialdetailComment != null) listSocialdetailComment.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				
				this.emoNum="0";
				lay_EmoPreView.setVisibility(View.GONE);
				
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
		
		if (strProtocolType.equals("DEF_00056.jsp")) {
			if (strResult.equals("SUCCESS")) {
				String type = socialData.getShowType();
				removeBlogData(type, socialDetailBlogSeq);
				finish();
			}
		}
		
		if (strProtocolType.equals("DEF_00057.jsp")) {
			if (strResult.equals("SUCCESS")) {
				String type = socialData.getShowType();
				removeCommentData(type, socialDetailBlogSeq, commentSeq);
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
		
		if (strProtocolType.equals("DEF_00054.jsp")) {
			if (strResult.equals("SUCCESS")) {
				String upCnt = result.getString("UPCNT");
				socialData.setLikeCnt(upCnt);
				addLikeCnt(upCnt, socialData.getBlogSeq());
			}
		}
		
		if (strProtocolType.equals("DEF_TRANSLATE_BLOG.jsp")) {
			if (strResult.equals("SUCCESS")) {
				vibrator(100);
				// isContextTrans decides whether the result belongs to the post or to the comment
				// at transPosi. Both are shared fields, so a response is applied to whichever
				// translate button was pressed last.
				if(isContextTrans){
				String txtTrans = result.getString("TNSTEXT");
				socialData.setTransContext(txtTrans);
				setTransLayout();
				isContextTrans = false;
				btn_trans.setVisibility(View.GONE);
				}else{
					String transMsg = result.getString("TNSTEXT");
					SocialCommentData socialComment = socialDetailAdapter.getItem(transPosi);
					socialComment.setTransContext(transMsg);
					socialDetailAdapter.notifyDataSetChanged();
				}
			}else{
				String msg = result.getString("DESCRIPTION");
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}
		if (strProtocolType.equals("DEF_00052.jsp")) {
			if (strResult.equals("SUCCESS")) {
				socialData=setBlogData(result);
				setInit();
				// setInit has just made a fresh adapter. The first load only fills the screen,
				// while later loads from resetComment also refresh the list and scroll to the last
				// comment. A failed load closes the screen.
				if(isFirst){isFirst=false;}
				else{
					socialDetailAdapter.notifyDataSetChanged();
					listSocialdetailComment.setSelection(socialDetailAdapter.getCount()-1);
				}
			}else{
				String msg = result.getString("DESCRIPTION");
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		
		//Report
		if (strProtocolType.equals("account/black/register")) {
			if (strResult.equals("SUCCESS")) {
				String msg = mContext.getString(R.string.story_report_ok_msg);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}else if(strResult.equals("901")){
				String msg = getString(R.string.story_report_ok_901);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}else if(strResult.equals("902")){
				String msg = getString(R.string.story_report_ok_902);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
			else{
				String msg = result.getString("DESCRIPTION");
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}

		if (strProtocolType.equals("DEF_00135.jsp")) {
			if (strResult.equals("SUCCESS")) {
				
				Log.d("TEST", "=============== 135 aaaaa");
				
					// When COUNT2 is 0, the shared lists keep their old contents and the pager is
					// hidden.
					int count = result.getInt("COUNT2");
					String DEF_Code = result.getString("DEFCODE");
					
					if(count > 0){					
						String emoNum = "";
						String emoUrl ="";
						String emoCodeUrl = "";
						String emoCode = "";
						
						// These Const lists are static and shared, so this replaces them for every
						// screen that reads them.
						Const.arrEmo_list.clear();
						
						JSONArray array = null;
						array = result.getJSONArray("CONTENT2");
						for (int i=0; i<array.length(); i++) {
		                    JSONObject data = array.getJSONObject(i);
							emoNum = data.getString("EMONUM").toString();
							emoUrl = data.getString("EMOURL").toString();
							Const.arrEmo_list.add(new EmoListData(emoNum,emoUrl,""));

		                }
						
						Const.mEmoCategoryDatas.clear();
						
						if(Const.mEmoCategoryDatas.size() == 0){
							array = null;
							array = result.getJSONArray("CONTENT1");
							
							
							for (int i=0; i<array.length(); i++) {
			                    JSONObject data = array.getJSONObject(i);
			                    emoCode = data.getString("EMOCODE").toString();
			                    emoCodeUrl = data.getString("EMOCODEURL").toString();
			                    Const.mEmoCategoryDatas.add(new EmoCategoryData(emoCode,emoCodeUrl));

			                    // Selects the category whose code equals DEFCODE. If none matches,
			                    // the previous selection stays.
			                    if(emoCode.equals(DEF_Code)) mSelectedCategory = i;
			                  
			                }

						}

						// The page count depends on the new list size, so the pager and its dots
						// are rebuilt.
						initAdapter();
						setEmoticonCategory();
						mPageMark.setVisibility(View.VISIBLE);
						mPager.setVisibility(View.VISIBLE);						
					}else{
						mPageMark.setVisibility(View.INVISIBLE);
						mPager.setVisibility(View.INVISIBLE);
					}


			}
		}
 
	}
	private SocialData setBlogData(JSONObject jobj) throws JSONException{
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
		String voiceUrl=jobj.getString("VOCURL");
		String voiceSec=jobj.getString("VOCSEC");
		String latitude=jobj.getString("LATITUDE");
		String longitude=jobj.getString("LONGITUDE");
		String movFileNm = jobj.getString("MOVFILENM");
		String linkUrl=jobj.getString("LINKURL");
		String thumType = "";
		String emoNumMain = jobj.getString("EMONUM");
		
		int coment_cnt = Integer.parseInt(comentcnt);
		JSONArray array2 = jobj.getJSONArray("COMMENTCONTENT");
		ArrayList<SocialCommentData> socialCommentArrayList = new ArrayList<SocialCommentData>();
		
		// Reads COMENTCNT entries rather than the array length. COMENTCNT must therefore not
		// exceed the size of COMMENTCONTENT, or getJSONObject throws.
		for (int j=0; j<coment_cnt; j++) {
			JSONObject jobj2 = array2.getJSONObject(j);
			String comment_seq = jobj2.getString("COMMENTSEQ");
			String cown_seq = jobj2.getString("COWNSEQ");
			String corg_lng_cd = jobj2.getString("CORGLNGCD");
			String comment_context = jobj2.getString("CONTEXT");
			String cre_date = jobj2.getString("CRE_DATE");
			String cown_nic_nm = jobj2.getString("COWNNICNM");
			String cown_bnlt = jobj2.getString("COWNBNLT");
			String cown_url = jobj2.getString("COWNURL");
			String emoNum = jobj2.getString("EMONUM");
			
			// Every comment author becomes a known nickname. Mention parsing and highlighting only
			// recognise names collected here or added after a successful comment post.
			setNickNameList(cown_nic_nm);

			SocialCommentData CommentData = new SocialCommentData(comment_seq, cown_seq,
					corg_lng_cd, comment_context, cre_date, cown_nic_nm, cown_bnlt, cown_url, emoNum);
			socialCommentArrayList.add(CommentData);
		}
		ArrayList<SocialImageData> arrImgData=new ArrayList<SocialImageData>();
		JSONArray jsonArray = jobj.getJSONArray("IMGCONTENT");
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jObject = jsonArray.getJSONObject(i);
			String imgUrl=jObject.getString("IMG_URL");
			// Entries whose IMG_URL is "N" are left out, so the image list holds only real images.
			if(imgUrl.equals("N")==false){
				String imgW=jObject.getString("IMG_WIDTH");
				String imgH=jObject.getString("IMG_HEIGHT");
				arrImgData.add(new SocialImageData(imgUrl,imgW,imgH));
			}
		}
		// The translated text starts as "" and is filled in later by a translate response.
		return new SocialData(blog_seq, bown_seq, bown_nick_nm, bown_img_url, 
				org_lng_cd, social_context, up_cnt, "", bnlt, comentcnt, 
				wrt_date, show_type, vote_cnt, socialCommentArrayList,voiceSec,voiceUrl,arrImgData,
				latitude,longitude,movFileNm,thumType,emoNumMain,linkUrl);
	}
	private void setNickNameList(String cownNickName){
			boolean isSameNick=false;
			for(int m=0; m<arrNickName.size(); m++){
				if(cownNickName.equals(arrNickName.get(m))){
					isSameNick=true;
					break;
				}
			}
			if(isSameNick==false){
				arrNickName.add(cownNickName);
			}
	}
	
	/**
	 * Appends to the same list the adapter shows and raises the count.
	 */
	public void addComment(SocialCommentData socialCommentData) {
		socialData.addCommentCnt();
		ArrayList<SocialCommentData> arrData=socialData.getArrayCommentContent();
		arrData.add(socialCommentData);
	}
	public void removeComment(String comment_seq) {
		ArrayList<SocialCommentData> arrData=socialData.getArrayCommentContent();
		for(int j=0; j<arrData.size(); j++){
			SocialCommentData commentData=arrData.get(j);
    		// Removes only the first comment with that seq and lowers the count. An unknown seq
    		// changes nothing.
    		if(comment_seq.equals(commentData.getCommentSeq())){
    			arrData.remove(j);
    			socialData.removeCommentCnt();
    			break;
    		}
    	}
	}
	
	private void addCommentData(String socialDetailBlogSeq, SocialCommentData CommentData) {

		addComment(CommentData);
		if(!socialData.getShowType().equals("M") && ViewPager_1.getInstance() != null) ViewPager_1.getInstance().addComment(socialDetailBlogSeq, CommentData);
		if(ViewPager_5.getInstance() != null) ViewPager_5.getInstance().addComment(socialDetailBlogSeq, CommentData);
		if(ProfileInfoNew.getInstance() != null) ProfileInfoNew.getInstance().addComment(socialDetailBlogSeq, CommentData);
		reDrawLikesText();
		socialDetailAdapter.notifyDataSetChanged();
		listSocialdetailComment.setSelection(socialDetailAdapter.getCount()-1);
	}
	
	private void removeCommentData(String type, String socialDetailBlogSeq, String commentSeq) {

		removeComment(commentSeq);
		if(!type.equals("M") && ViewPager_1.getInstance() != null) ViewPager_1.getInstance().removeComment(socialDetailBlogSeq, commentSeq);
		if(ViewPager_5.getInstance() != null) ViewPager_5.getInstance().removeComment(socialDetailBlogSeq, commentSeq);
		if(ProfileInfoNew.getInstance() != null) ProfileInfoNew.getInstance().removeComment(socialDetailBlogSeq, commentSeq);
		reDrawLikesText();
		
		socialDetailAdapter.notifyDataSetChanged();
	}
	
	private void removeBlogData(String type, String socialDetailBlogSeq) {
		 if (type.equals("A")) {
	        	if(ViewPager_1.getInstance() != null) ViewPager_1.getInstance().removeBlog(socialDetailBlogSeq);
	     } else if (type.equals("M")== false) {
	        	if(ViewPager_1.getInstance() != null) ViewPager_1.getInstance().removeBlog(socialDetailBlogSeq);
	     }
         
         reDrawLikesText();
	}
	/**
	 * Uses the same text rules as setInit. It must run again after any change to the like or
	 * comment count.
	 */
	private void reDrawLikesText() {
		String likeCnt = socialData.getLikeCnt();
		String commentCnt = socialData.getCommentCnt();

		String sLike = getString(R.string.my_like);
		String sComment = getString(R.string.my_comment);

		String strLike = likeCnt + " " + sLike;
		String strComment = commentCnt + " " + sComment;

		if (likeCnt.equals("0") == false && commentCnt.equals("0") == false) {
			txtLikes.setText(strLike + " & " + strComment);
		} else if (likeCnt.equals("0") == false) {
			txtLikes.setText(strLike);
		} else if (commentCnt.equals("0") == false) {
			txtLikes.setText(strComment);
		}

		if (likeCnt.equals("0") && commentCnt.equals("0")) {
			txtLikes.setVisibility(View.GONE);
		} else {
			txtLikes.setVisibility(View.VISIBLE);
		}
	}
	private void addLikeCnt(String likeCnt, String blogSeq) {
		
		imgHeart.setImageResource(R.drawable.like_bt_clk);
		
		reDrawLikesText();
		
		// Keeps the count for this post in step on an open profile screen.
		if(ProfileInfoNew.getInstance() != null) ProfileInfoNew.getInstance().addLikeCnt(likeCnt,blogSeq);
	}
	@Override protected void onDestroy() {
		if(StoryDetailActivity.instance == this) StoryDetailActivity.instance = null;
		super.onDestroy();
	}
	
	
	
	//**************************** EMOTICON
	private int getEmoPageCount() {
		// Eight emoticons per page, rounded up: 17 emoticons give 3 pages, and 0 give 0.
		double count = Const.arrEmo_list.size() /8.0;
		int pageCount = (int)Math.ceil(count);
		return pageCount;
	}

	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		public BkPagerAdapter(Context con) {
			mInflater = LayoutInflater.from(con);
		}
		
		public int getCount(){
			return getEmoPageCount();
		}
		
		/**
		 * Pages are added at index 0. isViewFromObject works because the page view itself is the
		 * key.
		 */
		public Object instantiateItem(View view, int position){
			View v;
			if(position == 0 ) v = mPagerViewClass_first.set(mActivity,mPager,mInflater,view,position);
			else 			   v = mPagerViewClass_first.set(mActivity,mPager,mInflater,view,position);
				((ViewPager) view).addView(v, 0);
			return v;
		}
		
		public void destroyItem(View pager, int position, Object view){
			((ViewPager) pager).removeView((View) view);
		}
		
		public boolean isViewFromObject(View view, Object obj){
			return view == obj;
		}

		public void finishUpdate(View arg0) {}

		public void restoreState(Parcelable state, ClassLoader loader) {}

		public Parcelable saveState() { return null; }

		public void startUpdate(View arg0) {}	
	}
	
	private RelativeLayout lay_EmoPreView;
	private ImageView imgEmoticon;
	private ImageView imgEmoCancel;
	private ImageView imgEmoPreView;
	private String emoNum="0";
	private LinearLayout emoticonLayout = null;
	private boolean isEmoticon = false;
	
	private ImageDownloader_chatroom imgDown = new ImageDownloader_chatroom(this);
	private ViewPager mPager;
	private LinearLayout mPageMark;
	private LinearLayout llEmoticonCategory;
	
	private ChatRoomViewPager mPagerViewClass_first = null;
	
	private int mSelectedCategory = 0;
	
	private void initAdapter()
	{
		mPagerViewClass_first = new ChatRoomViewPager(1);
		
		mPager = (ViewPager)findViewById(R.id.chatroom_pager);
		mPageMark = (LinearLayout)findViewById(R.id.lay_profile_mark);	
		mPageMark.removeAllViews(); 
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// Swaps the active dot. This depends on there being one dot per page, as built by
			// initPageMark.
			public void onPageSelected(int position) {
				if(mPageMark == null) {}
				if(mPageMark.getChildAt(mPrevPosition) == null) {}
				
				mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.profile_none_dot);				
				mPageMark.getChildAt(position).setBackgroundResource(R.drawable.profile_active_dot);				
				mPrevPosition = position;				
			}
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {				
			}
		});		
		initPageMark();
	}
	
	private int mPrevPosition = 0;
	/**
	 * Adds one dot per page, with the first marked active. mPrevPosition is reset so the first
	 * swipe clears the right dot. This relies on removeAllViews having run first, so old dots are
	 * not kept.
	 */
	private void initPageMark(){
		for(int i=0;i<getEmoPageCount();i++) {
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
			margin.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(new LinearLayout.LayoutParams(margin));
			if(i == 0) iv.setBackgroundResource(R.drawable.profile_active_dot);
			else iv.setBackgroundResource(R.drawable.profile_none_dot);			
			mPageMark.addView(iv);
		}
		mPrevPosition = 0;
	}
	
	private void hideEmoticon() {
		isEmoticon = false;
		
		emoticonLayout.setVisibility(View.GONE);
		if(editTxtComment!=null){
			
			
			editTxtComment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_emo_off_icon, 0);
		}
	}		
	private void showEmoticon() {
		isEmoticon = true;
		
		emoticonLayout.setVisibility(View.VISIBLE);
		if(editTxtComment!=null) editTxtComment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_emo_on_icon, 0);
		if(listSocialdetailComment != null) listSocialdetailComment.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);		
	}

	private void hideKeyboard()	{	
		if(editTxtComment == null) return;
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTxtComment.getWindowToken(), 0);
	}
	
	View.OnClickListener emoticonButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(isEmoticon) hideEmoticon();
			else {
				mHandlerShowEmoticon_1.sendEmptyMessageDelayed(0, 0);				
			}
		}
	};
	
	public Handler mHandlerShowEmoticon_1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideKeyboard();
			// The keyboard is hidden first and the panel is shown 30 ms later, which gives the
			// keyboard time to start closing before the panel appears.
			mHandlerShowEmoticon_2.sendEmptyMessageDelayed(0, 30);
		}		
	};
	
	public Handler mHandlerShowEmoticon_2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showEmoticon();
		}		
	};
	
	View.OnClickListener editTextClick = new View.OnClickListener() {
		public void onClick(View v) {
			hideEmoticon();
			if(listSocialdetailComment != null) listSocialdetailComment.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	};
	
	/**
	 * Called when an emoticon is picked; an emoNum of "0" means none is chosen. The preview is
	 * downloaded only while ViewPager_3 exists, but the preview layout is shown either way.
	 */
	public void sendEmo(String emoNum,String imgUrl) {
		this.emoNum = emoNum;
		if(ViewPager_3.getInstance() != null) {
			ViewPager_3.getInstance().getImgDownEmo().download_emo(imgUrl, imgEmoPreView, null);
		}
		lay_EmoPreView.setVisibility(View.VISIBLE);
	}

	@Override public void onBackPressed() {
		
		// Back first closes the emoticon panel, then clears a chosen emoticon, and only after that
		// leaves the screen.
		if(isEmoticon)  hideEmoticon();
		else if(emoNum.equals("0") == false) {
			lay_EmoPreView.setVisibility(View.GONE);
			emoNum = "0";
		}
		else finish();
	}
	
	
	/**
	 * Views are looked up by name, e.g. "img_social_detail_img_1" through "_10". Each image view's
	 * tag is its slot index for the click handler.
	 */
	private void setImageResource(){
		Resources res=getResources();
		for(int i=0; i<frameLayout_img_1.length; i++){
			detailImgUrl[i]="";
			detailImgWidth[i]="";
			detailImgHeight[i]="";
			String id="frameLayout_img_"+(i+1);
			frameLayout_img_1[i]=(FrameLayout)findViewById(res.getIdentifier(id, "id", mContext.getPackageName()));
			id="img_social_detail_img_"+(i+1);
			detailImgView[i]=(ImageView)findViewById(res.getIdentifier(id, "id", mContext.getPackageName()));
			detailImgView[i].setTag(i);
			detailImgView[i].setOnClickListener(mOnClickListener);
			id="progress_social_detail_"+(i+1);
			detailProgressBar[i]=(ProgressBar)findViewById(res.getIdentifier(id, "id", mContext.getPackageName()));
		}
	}

	/**
	 * The selected-state image is loaded from the category URL with "C" appended. Picking another
	 * category requests its emoticons, and the response rebuilds the pager.
	 */
	private void setEmoticonCategory() {
		llEmoticonCategory = (LinearLayout) findViewById(R.id.ll_emoticon_category);
		llEmoticonCategory.removeAllViews();
		for(int i=0; i<Const.mEmoCategoryDatas.size(); i++) {
			final EmoCategoryData data = Const.mEmoCategoryDatas.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_emoticon_category, null);
			ImageView ivEmoCategory = (ImageView) view.findViewById(R.id.iv_emo_category);
			ImageView ivEmoCategoryClick = (ImageView) view.findViewById(R.id.iv_emo_category_click);
			if(ViewPager_3.getInstance() != null) {
				ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl(), ivEmoCategory, null);
				ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl() + "C", ivEmoCategoryClick, null);
			}
			final int index = i;
			ivEmoCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mSelectedCategory != index) {
						mSelectedCategory = index;
						setEmoCategoryClick(index);
						Protocol.getInstance().reqDEF_00135(mActivity, Const.user_seq, data.getEmoCode());
					}
				}
			});
			llEmoticonCategory.addView(view);
		}
		setEmoCategoryClick(mSelectedCategory);
	}

	@SuppressLint("ResourceAsColor") private void setEmoCategoryClick(int index) {
		try {
			int size = llEmoticonCategory.getChildCount();
			for(int i=0; i<size; i++) {
				View view = llEmoticonCategory.getChildAt(i);
				ImageView ivEmoCategory = (ImageView) view.findViewById(R.id.iv_emo_category);
				ImageView ivEmoCategoryClick = (ImageView) view.findViewById(R.id.iv_emo_category_click);
				if(index == i) {
					ivEmoCategory.setVisibility(View.INVISIBLE);
					ivEmoCategoryClick.setVisibility(View.VISIBLE);
					view.setSelected(true);
					view.setBackgroundColor(getResources().getColor(R.color.category_click_bg));
					Log.d("TEST", "CLICK");
				} else {
					ivEmoCategory.setVisibility(View.VISIBLE);
					ivEmoCategoryClick.setVisibility(View.INVISIBLE);
					view.setSelected(false);
					view.setBackgroundColor(0);
					Log.d("TEST", "NON CLICK");
				}
			}
		} catch(Exception e) {
			Log.d("TEST", "NON CLICK : " + e.toString());
		}
	}

	class SocialDetailListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater mInflater;
		ArrayList<SocialCommentData> items;
		int layout;
		
		public SocialDetailListAdapter( Context context, int layout, ArrayList<SocialCommentData> items) {
			this.context=context;
			mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items=items;
			this.layout=layout;
		}

		public int getCount() {
			return items.size();
		}

		public SocialCommentData getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Closes the first open button group, hides its layout in the given row view, then
		 * redraws.
		 */
		public void hideBtnGroup(View convertView) {
			for(int i=0; i<getCount(); i++) {
				if(items.get(i).isOpenBtnGroup()) {
					LinearLayout layout_btn_group = (LinearLayout) convertView.findViewById(R.id.layout_btn_group);
					items.get(i).setOpenBtnGroup(false);
					layout_btn_group.setVisibility(View.INVISIBLE);
					break;
				}
			}
			socialDetailAdapter.notifyDataSetChanged();
		}
		/**
		 * Only the first open group is closed, so at most one is expected to be open at a time.
		 */
		public void hideBtnGroup() {
			for(int i=0; i<getCount(); i++) {
				if(items.get(i).isOpenBtnGroup()) {
					items.get(i).setOpenBtnGroup(false);
					break;
				}
			}
			socialDetailAdapter.notifyDataSetChanged();
		}
		private String setSpanText(TextView txtCommentContext,String comment){
			String reText=comment;
			try{
			ArrayList<String> arrcommentNM = new  ArrayList<String>();
			StringTokenizer stringToken = new StringTokenizer(comment,"@"); 
		    while (stringToken.hasMoreTokens()){        
		       String strSection = stringToken.nextToken();
		     
		       for(int i=0; i<arrNickName.size(); i++){
		    	   String nickNM=patternCheck(strSection,arrNickName.get(i));
		    	   if(!nickNM.equals("")){
		    		   arrcommentNM.add(nickNM);
		    		   break;
		    	   }
		       }
		    }
		    
		    
		    String newComment=comment;
		    ArrayList<int[]> arrStartEnd=new ArrayList<int[]>();
		    for(int i=0; i<arrcommentNM.size(); i++){
		    	String nickNM=arrcommentNM.get(i);
		    	int startPosi=newComment.indexOf("@"+nickNM);
		    	// Removes the "@" in front of the mention, which shifts every later character left
		    	// by one. The start offset of this mention stays the same.
		    	String str1=newComment.substring(0,startPosi);
		    	String str2=newComment.substring(startPosi+1);
		    	newComment=str1+str2;
		    	
		    	if(i>0){
		    		int[] beforeStartPosi=arrStartEnd.get(arrStartEnd.size()-1);
		    		// A mention that does not directly follow the previous one starts on a new
		    		// line. For example, "Ann x @Bob y" becomes "Ann x \nBob y", and the start
		    		// moves from 6 to 7 to cover the inserted break.
		    		if(startPosi-1>beforeStartPosi[1]){
		    			str1=newComment.substring(0,startPosi);
		    	    	str2=newComment.substring(startPosi);
		    	    	newComment=str1+"\n"+str2;
		    	    	startPosi+=1;
		    		}
		    	}
		    	
		    	int[] startEndPosi={startPosi,startPosi+nickNM.length()};
		    	arrStartEnd.add(startEndPosi);
		    }
		    
		    txtCommentContext.setText(newComment,TextView.BufferType.SPANNABLE);
		    Spannable spannable = (Spannable) txtCommentContext.getText();
		    
		    for(int i=0; i<arrStartEnd.size(); i++){
		    	int[] aa=arrStartEnd.get(i);
		    	spannable.setSpan(new ForegroundColorSpan(0xff038ba8), aa[0], aa[1],  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	spannable.setSpan(new StyleSpan(Typeface.BOLD), aa[0], aa[1],  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		    
		    String imsiText=newComment;
		    // Mentions are cut from the end backwards, so the earlier offsets in arrStartEnd stay
		    // valid while the string shrinks.
		    for(int i=arrStartEnd.size()-1; i>=0; i--){
		    	int[] aa=arrStartEnd.get(i);
		    	imsiText=imsiText.substring(0,aa[0])+imsiText.substring(aa[1],imsiText.length());
		    }
		    reText=imsiText.trim();
			}catch(Exception e){
				txtCommentContext.setText(comment);
			}

		    
		    return reText;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			
			if(convertView==null){
				convertView=mInflater.inflate(layout, parent,false);
			}
			final View convertView2 = convertView;	
			final SocialCommentData socialCommentData=items.get(position);
			
			// One tag object per row carries author, comment and seq for the click, long-click and
			// profile listeners.
			commentTag ct=new commentTag();
			ct.commentSeq =  socialCommentData.getCommentSeq();
			ct.cownSeq = socialCommentData.getCownSeq();
			ct.cownName = socialCommentData.getCownNicNm();
			ct.contents = socialCommentData.getContext();
			ct.transcontents = socialCommentData.getTransContext();
			String emoNum = socialCommentData.getEmoNum();
			String comment=socialCommentData.getContext();
			
			convertView.setTag(ct);
			
			ImageView imgUser = (ImageView) convertView.findViewById(R.id.img_socila_detail_comment_user);
			ImageView imgEmo = (ImageView) convertView.findViewById(R.id.img_socila_detail_comment_emo);
			
			ImageView imgUserCountry = (ImageView) convertView.findViewById(R.id.img_socila_detail_comment_bnlt);
			TextView txtUserName = (TextView) convertView.findViewById(R.id.txt_social_detail_comment_user_name);
			TextView txtCommentDate = (TextView) convertView.findViewById(R.id.txt_social_detail_comment_date);
			TextView txtCommentContext = (TextView) convertView.findViewById(R.id.txt_socila_detail_comment_context);
			TextView txtCommentTranslate = (TextView) convertView.findViewById(R.id.txt_social_detail_comment_translate);
			
			RelativeLayout layout_click_id=(RelativeLayout)convertView.findViewById(R.id.layout_click_id);
			LinearLayout txtGroup=(LinearLayout)convertView.findViewById(R.id.lay_socila_detail_comment_txt_group);
			
			ImageDownloader_chat roundDown = new ImageDownloader_chat(mContext);
			roundDown.download(socialCommentData.getCownUrl(), imgUser);
			imgUserCountry.setImageResource(setImgCountryCode(socialCommentData.getCownBnlt()));
			
			// An emoNum of "0" means the comment has no emoticon.
			if(emoNum.equals("0") == false){
				ProgressBar progress = new ProgressBar(mContext);
				imgDown.download_emo(Const.SVR_EMO + emoNum, imgEmo, progress);
				imgEmo.setVisibility(View.VISIBLE);
				}
			else imgEmo.setVisibility(View.GONE);
			
			
			txtUserName.setText(socialCommentData.getCownNicNm().trim());
			txtCommentDate.setText(socialCommentData.getCreDate());

			// After this, the tag holds the displayed text (mentions without "@") and the comment
			// text with mentions removed.
			final String ttsTnsText = setSpanText(txtCommentContext, comment);
			ct.transcontents = ttsTnsText;
			ct.contents = txtCommentContext.getText().toString();
			
			imgUser.setTag(ct);
			imgUser.setOnClickListener(mOnClickListener2);
			layout_click_id.setTag(ct);
			layout_click_id.setOnClickListener(mOnClickListenerNickName);
			layout_click_id.setOnLongClickListener(mOnLongClickListener);
			txtGroup.setTag(ct);
			txtGroup.setOnClickListener(mOnClickListenerNickName);
			txtGroup.setOnLongClickListener(mOnLongClickListener);
			
			
			
			Button btn_trans = (Button) convertView.findViewById(R.id.btn_group_3);
			// The translate button appears only for untranslated comments that have text beyond
			// their mentions.
			if("".equals(socialCommentData.getTransContext()) == false) btn_trans.setVisibility(View.GONE);
			else btn_trans.setVisibility(View.VISIBLE);
			
			if("".equals(ttsTnsText)) btn_trans.setVisibility(View.GONE);
			
			btn_trans.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String txtTns = ttsTnsText;
					// transPosi tells onTaskComplete which row the translation belongs to.
					transPosi = pos;
					CDialog.showLoading(mContext, true);
					Protocol.getInstance().reqDEF_TRANSLATE_BLOG(mContext,socialCommentData.getCommentSeq(), "C",socialCommentData.getCorgLngCd(),Const.server_blang,txtTns);
					hideBtnGroup(convertView2);
				}
			});
			
			String transText = socialCommentData.getTransContext();
			if(transText.equals("") == false){
				txtCommentTranslate.setText(transText);
				txtCommentTranslate.setVisibility(View.VISIBLE);
			}else{
				txtCommentTranslate.setText("");
				txtCommentTranslate.setVisibility(View.GONE);
			}
			return convertView;
		}		
	}
	
}
