/*
 * Lets a user write a new story post or edit an existing one, with text, up to ten photos, a voice
 * clip, one video and one emoticon. onCreate clears the shared gallery selection in Const, stores
 * the device location and asks for the emoticon list. init then prefills the form according to the
 * intent's WRITE_MODE. Photos live in two lists, where an empty path is the tile that opens the
 * gallery; picker and crop results come back through onResume flags or onActivityResult. Confirm
 * sends DEF_0050 or DEF_0053 or starts a video upload, and onTaskComplete handles each reply and
 * closes the screen on success.
 */
package com.cydetra.globalfriend_new.activity.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.PopupPhotoDetailActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomViewPager;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.client.EmoCategoryData;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.translate.AutoTranslateActivity;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.gallery_new.GalleryActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.ViewPager_1;
import com.cydetra.globalfriend_new.main_2.ViewPager_3;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.LocationInfo;
import com.cydetra.globalfriend_new.util.ProfilepicController;
import com.cydetra.globalfriend_new.util.SocialData;
import com.cydetra.globalfriend_new.util.SocialImageData;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.view.HorizontalListView;
import com.cydetra.globalfriend_new.vitamio.VideoEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteActivity extends Activity implements DoneTaskListener
{   
	/**
	 * Set to true by the camera and crop flows and never set back in this class; while true,
	 * onResume does not raise the keyboard.
	 */
	private boolean isPhotoMode = false; 
	
	private Context mContext;
	private Activity mActivity;
	/**
	 * Points at the live screen from onCreate until onDestroy and is what getInstance returns; it
	 * is null before creation and after destruction.
	 */
	public static WriteActivity instance = null;
	private InputMethodManager imm;
	private EditText editTextContext;
	private Button btnBack, btnWirte;
	/**
	 * Text taken from the editor when confirm is pressed; it is sent with the request and reused
	 * as the post body in onTaskComplete.
	 */
	private String context = "";
	/**
	 * Sent unchanged as the show type of every write or edit request; nothing here changes it.
	 */
	private String showType = "A";
	/**
	 * Read from the intent's WRITE_MODE extra, default 0. EDIT_MODE prefills an existing post,
	 * WRITE_RECIVE_MODE prefills received images, and any other value starts an empty post.
	 */
	private int writeMode = 0;
	private String blogSeq = "1";  // 수정할 글번호
	private String blogContent = ""; // 수정할 글 내용

	/**
	 * WRITE_MODE value that selects editing: init loads the post, and confirm sends DEF_0053 with
	 * blogSeq instead of DEF_0050.
	 */
	private int EDIT_MODE = 3;
	
	private int WRITE_RECIVE_MODE = 4;  // 다른 화면에서 받은 사진/내용으로 새로 작성하는 모드
	
	/**
	 * Progress dialog shown by myTaskTransform while it waits; onPause dismisses it when it is
	 * set.
	 */
	private ProgressDialog mLoagindDialog = null;
	
	private Intent intent;
	/**
	 * The crop source and target fields are static, so they keep their values when the screen is
	 * recreated in the same process; SaveFileUri and SaveFilePath are made anew from the
	 * controller before each crop.
	 */
	public static Uri SaveFileUri;
	public static String SaveFilePath;
	private static ProfilepicController mProfilepicController = null;
	/**
	 * Of the static crop fields, only OriginalFilePath is also written to and read from the saved
	 * instance state.
	 */
	public static Uri OriginalFileUri;
	public static String OriginalFilePath;
	
	private ImageView targetImgview;
	private ImageView btnCamera = null; 
	private ImageView btnTrans = null; 
	private ImageView btnVoice = null; 
	private ImageView btnMovie = null; 
	/**
	 * True while a new video is attached; confirm then uploads through VideoEngine, and the camera
	 * and voice buttons first ask whether to drop the video.
	 */
	private boolean isMovie = false;
	/**
	 * Movie file name of the post being edited, where "" or "N" means the post has no video; with
	 * a name, confirm resends it with updateMovieFileThumbImgUrl instead of uploading.
	 */
	private String updateMovieFileNm = "";
	private String updateMovieFileThumbImgUrl = "";
	private final static int CAMERA_REQUEST = 8888;		// 촬영모드 이미지
	private final static int GALLERY_REQUEST = 7777;	// 갤러리 사진 호출 CODE
	private final static int VIDEO_GALLERY_REQUEST = 6666;	// 갤러리 동영상 호출 CODE
	private final static int CROP_REQUEST = 9999;       // 자르기 모드 이미지
	private HorizontalListView mLvAttachImg;
	/**
	 * Gets one marker per image as it is added: gallery indices from Const.arrSelectNum, -999 for
	 * images loaded from the intent and -9999 for crops. The camera button compares its size with
	 * ten.
	 */
	private ArrayList<Integer> mCheckedImgList;
	/**
	 * Paths of attached images in display order, usually followed by one "" entry that the adapter
	 * shows as the add-photo tile; confirm strips the tile before sending.
	 */
	private ArrayList<String> mCheckedImgPathList;
	/**
	 * Rebuilt by setImageAdater whenever mCheckedImgPathList is replaced by a new list object,
	 * because each adapter is built over one list.
	 */
	private ImageAttachAdapter mAdapter;	
	private ImageLoader imageLoader;
	
	public static WriteActivity getInstance()
	{
		return instance;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_write_new);
		
		instance = this;
		
		mActivity = this;
		mContext = this;	
		
		// Dropping any selection left in Const from an earlier visit to the picker keeps it out of
		// this post.
		Const.arrSelectNum.clear();
		Const.arrSelectPath.clear();
		
		// Const.user_seq is restored here, before initEmo sends it with the emoticon request.
		if(savedInstanceState != null)
		{
			Const.user_seq = savedInstanceState.getString("userSeq");
		}
		
		// The lists and the list view must exist before setImageAdater binds the adapter to them;
		// init's edit branch later adds to these same lists without calling setImageAdater again.
		mCheckedImgList = new ArrayList<Integer>();
		mCheckedImgPathList = new ArrayList<String>();
		mLvAttachImg = (HorizontalListView) findViewById(R.id.lv_image);
		imageLoader = new ImageLoader(mContext);
		setImageAdater();
				
		setLocation();
		
		// initEmo runs before init because init's edit branch may call sendEmo, which uses the
		// preview and icon views that initEmo looks up.
		initEmo();
		
		init();
		
		Log.d("TEST", "===== onCreate()");
	}

	/**
	 * Adds translated text to the editor: it replaces the text when the editor holds only
	 * whitespace, else appends on a new line, so "Hi" and "Salut" give "Hi\nSalut". The cursor
	 * then goes to the end.
	 */
	public void setTransText(String transText)
	{
		String cText = editTextContext.getText().toString();
		if(TextUtils.isEmpty(cText.trim()))
			editTextContext.setText(transText);
		else
			editTextContext.setText(cText + "\n" + transText);
		
		Editable eText = editTextContext.getText();
		// 커서를 글의 맨 뒤로 옮긴다.
		Selection.setSelection(eText, eText.length());
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 사진을 고르는 중이거나 이모티콘 창이 열려 있으면 키보드를 띄우지 않는다.
		if(!isPhotoMode && !isEmoticon)
			mHandlerKeyboard.sendEmptyMessageDelayed(0, 200);
		
		// 동영상 촬영/선택하고 왔을때 처리
		if(Const.isUpdateVideo)
		{
			isMovie = true;
			btnMovie.setBackgroundResource(R.drawable.story_write_video_clk);
			Const.isUpdateVideo = false;
		}
		
		// 갤러리에서 사진을 선택하고 돌아왔을 때
		if(Const.isUpdate)
		{
			// The selection in Const is copied into fresh lists, so later clears of
			// Const.arrSelectNum and arrSelectPath, as in delPhotoFile, do not empty the screen's
			// lists.
			ArrayList<Integer> checkedImgList = new ArrayList<Integer>();
			ArrayList<String> checkedImgPathList = new ArrayList<String>();
			
			int a;
			for(int i=0;i<Const.arrSelectNum.size();i++)
	    	{	    		
	    		 a = Const.arrSelectNum.get(i);
	    		 checkedImgList.add(a);
	    	}
	    	
	    	String b;
	    	for(int i=0;i<Const.arrSelectPath.size();i++)
	    	{
	    		 b = Const.arrSelectPath.get(i);
	    		 checkedImgPathList.add(b);
	    	}
	    	
	    	setGalleryImage(checkedImgList, checkedImgPathList);
	    	// The loading dialog stays up until mHandler has re-encoded the images; mHandler waits
	    	// a further 500 ms, so the work starts about 600 ms after resume.
	    	CDialog.showLoading(mContext);
			mHandler.sendEmptyMessageDelayed(0, 100);
			mLvAttachImg.setVisibility(View.VISIBLE);
			
			// Clearing the flag keeps any later resume from importing the same selection again.
			Const.isUpdate = false;
		}	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Saves the attachment lists, voice clip, video flag and user seq so that
		// onRestoreInstanceState can rebuild the form after recreation.
		super.onSaveInstanceState(outState);
		outState.putString("OriginalFilePath", OriginalFilePath);
		outState.putString("userSeq", Const.user_seq);		
		
		outState.putInt("mClickedView", mClickedView);
		outState.putStringArrayList("mCheckedImgPathList", mCheckedImgPathList);
		outState.putIntegerArrayList("mCheckedImgList", mCheckedImgList);
		
		outState.putString("voiceFilePath", voiceFilePath);
		outState.putString("voiceSec", voiceSec);
		
		outState.putBoolean("ismovie", isMovie);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The saved user seq is used only when Const has lost its value.
		if(Const.user_seq==null || Const.user_seq.equals(""))
		{
			Const.user_seq = savedInstanceState.getString("userSeq");
		}
		OriginalFilePath = savedInstanceState.getString("OriginalFilePath");		
		mClickedView = savedInstanceState.getInt("mClickedView");
		
		mCheckedImgPathList = savedInstanceState.getStringArrayList("mCheckedImgPathList");
		mCheckedImgList = savedInstanceState.getIntegerArrayList("mCheckedImgList");
		
		// The adapter is rebuilt because the restored lists are new objects.
		setImageAdater();
		
		voiceFilePath = savedInstanceState.getString("voiceFilePath");
		voiceSec = savedInstanceState.getString("voiceSec");
		isMovie = savedInstanceState.getBoolean("ismovie");
		
		// The voice button's look follows whether a clip path was restored.
		if(voiceFilePath.equals(""))
			btnVoice.setBackgroundResource(R.drawable.story_write_voice_nml);
		else
			btnVoice.setBackgroundResource(R.drawable.story_write_voice_clk);
	}

	@SuppressLint("NewApi")
	private void init()
	{
		// Starts without a video; the edit branch below may set the flag.
		isMovie = false;
		intent = getIntent();

		mProfilepicController = new ProfilepicController(mActivity);
		
		btnWirte = (Button) findViewById(R.id.btn_myblog_write_confirm);
		btnWirte.setOnClickListener(mOnClickListener);
		
		btnBack = (Button) findViewById(R.id.btn_my_social_write_back);
		btnBack.setOnClickListener(mOnClickListener);
		
		btnCamera = (ImageView) findViewById(R.id.img_social_camera);
		btnTrans = (ImageView) findViewById(R.id.img_social_trans);
		btnVoice = (ImageView) findViewById(R.id.img_social_voice);
		btnMovie = (ImageView) findViewById(R.id.img_social_movie);
		
		btnCamera.setOnClickListener(mOnClickListener);
		btnTrans.setOnClickListener(mOnClickListener);
		btnVoice.setOnClickListener(mOnClickListener);
		btnMovie.setOnClickListener(mOnClickListener);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);			
		try
		{
			imm.showSoftInput(editTextContext, 0);
		}
		catch (Exception e) {}
		
		editTextContext = (EditText) findViewById(R.id.editText_myblog_wirte_context);
		editTextContext.setOnClickListener(editTextClick);
		
		writeMode = this.intent.getIntExtra("WRITE_MODE", 0);
		// 수정 모드일 경우
		if(writeMode==EDIT_MODE)
		{     
			TextView ttt = (TextView)findViewById(R.id.text_social_write_title);
			ttt.setText(getString(R.string.story_edit_title));
			blogSeq = this.intent.getStringExtra("BLOG_SEQ"); // 수정할 글번호
			blogContent = this.intent.getStringExtra("BLOG_CONTENT"); // 수정할 내용
			// EMONUM and EMOURL describe the post's emoticon; a non-empty number shows it again
			// through sendEmo, so an unchanged edit keeps it.
			String EMONUM = this.intent.getStringExtra("EMONUM");
			String EMOURL = this.intent.getStringExtra("EMOURL");
			
			if(!EMONUM.equals("")){
				sendEmo(EMONUM,EMOURL);
				
			}
			// image_list holds the post's image paths; blank entries are skipped below.
			String[] imgList = this.intent.getStringArrayExtra("image_list");			
			
			editTextContext.setText(blogContent);
			
			updateMovieFileNm = this.intent.getStringExtra("MOVIE_FILE_NAME");
			
			// "N" or "" means a photo post, so each non-blank image is attached again with a -999
			// marker.
			if(updateMovieFileNm.equals("N") || updateMovieFileNm.equals(""))
			{
				for(int i=0;i<imgList.length;i++)
		    	{
		    		if(!TextUtils.isEmpty(imgList[i].trim()))
		    		{
		    			Utils.Log("##############:imgList[i]:"+imgList[i]);
		    			mCheckedImgPathList.add(imgList[i]);
		    			// 리스트 개수만 맞춰서 넣어준다. -999는 갤러리일때
		    			mCheckedImgList.add(-999);
		    		}
		    	}
				
				Utils.Log("##############:mCheckedImgPathList.size():"+mCheckedImgPathList.size());
				
				// 10개 미만이면 사진 추가용 빈칸을 하나 넣는다.
				if(mCheckedImgPathList.size()<10 && mCheckedImgPathList.size()>0)
					mCheckedImgPathList.add("");	
				
				// 이미지가 하나라도 있으면 카메라 버튼을 클릭 상태로 바꾼다.
				if(mCheckedImgPathList.size()>0)
				{
					btnCamera.setBackgroundResource(R.drawable.story_write_camera_clk);
					mLvAttachImg.setVisibility(View.VISIBLE);
				}

				// A non-empty VOICE_URI attaches the post's voice clip again, together with its
				// length.
				voiceFilePath = this.intent.getStringExtra("VOICE_URI");
				voiceSec = this.intent.getStringExtra("VOICE_SEC");
				
				if(!voiceFilePath.equals(""))
				{
					setVoiceFile(voiceFilePath, voiceSec);
				}
			}			
			else
			{
				isMovie = true;
				// 동영상일 때 첫번째 이미지는 동영상 썸네일이다.
				updateMovieFileThumbImgUrl = imgList[0];
				btnMovie.setBackgroundResource(R.drawable.story_write_video_clk);
			}
		}
		else if(writeMode==WRITE_RECIVE_MODE)  // 다른 화면에서 사진을 받았을 때
		{
			String imgPath = intent.getStringExtra("R_IMAGE");			
			String imgPaths = intent.getStringExtra("R_IMAGES");
			

			// Starts as ten empty slots. A non-empty R_IMAGES list replaces the whole array, so
			// R_IMAGE is kept only when R_IMAGES is empty.
			String[] imgList = new String[10];
			for(int i=0;i<imgList.length;i++)
			{
				imgList[i] = "";
			}
			
			if(!imgPath.equals(""))
				imgList[0] = GetOriginalFilePath(imgPath);
			if(!imgPaths.equals(""))
				imgList = GetOriginalArrayFilePath(imgPaths);
				
			blogContent = intent.getStringExtra("BLOG_CONTENT");
			editTextContext.setText(blogContent);
			
			for(int i=0;i<imgList.length;i++)
	    	{
	    		if(!TextUtils.isEmpty(imgList[i].trim()))
	    		{
	    			Utils.Log("##############:imgList[i]:"+imgList[i]);
	    			mCheckedImgPathList.add(imgList[i]);
	    			// 리스트 개수만 맞춰서 넣어준다. -999는 갤러리일때
	    			mCheckedImgList.add(-999);
	    		}
	    	}
			
			// 10개 미만이면 사진 추가용 빈칸을 하나 넣는다.
			if(mCheckedImgPathList.size()<10 && mCheckedImgPathList.size()>0)
				mCheckedImgPathList.add("");
			
			// 이미지가 하나라도 있으면 카메라 버튼을 클릭 상태로 바꾼다.
			if(mCheckedImgPathList.size()>0)
			{
				btnCamera.setBackgroundResource(R.drawable.story_write_camera_clk);
				mLvAttachImg.setVisibility(View.VISIBLE);
			}
			
			setImageAdater();
		}
	}
	
	/**
	 * Sends a post that carries a video file name. An empty name hides the loading dialog and
	 * closes the screen without sending. Otherwise the thumbnail URL from VideoEngine, when not
	 * empty, is the only image, and the request is DEF_0053 in edit mode or DEF_0050 otherwise.
	 */
	@SuppressLint("NewApi")
	public void upLoadMovieProtocol(String movieFileNm)
	{	
		if(movieFileNm.equals(""))
		{
			CDialog.hideLoading();
			imm.hideSoftInputFromWindow(editTextContext.getWindowToken(), 0);
			finish(); 
		}
		else
		{
			// 동영상 썸네일 이미지
			ArrayList<String> arrImgFilePath = new ArrayList<String>();
			String imgFileUrl = "";
			imgFileUrl = VideoEngine.getInstanse().getFileUrl();
			if(!imgFileUrl.equals(""))
				arrImgFilePath.add(imgFileUrl);
			
			if(writeMode==EDIT_MODE)
				Protocol.getInstance().reqDEF_0053(mContext, Const.user_seq, "zh", showType, context, 
						voiceSec, arrImgFilePath, voiceFilePath, blogSeq, "", "", movieFileNm,emoNum);
			else{
				
				Protocol.getInstance().reqDEF_0050(mContext, Const.user_seq, "zh", showType, context, 
						voiceSec, arrImgFilePath, voiceFilePath, "", "", movieFileNm,emoNum);
			}
		}
	}

	/**
	 * Records a voice clip and its length in seconds as text, and marks the voice button; confirm
	 * sends both.
	 */
	public void setVoiceFile(String filePath,String voiceSec)
	{
		voiceFilePath = filePath;
		this.voiceSec = voiceSec;
		btnVoice.setBackgroundResource(R.drawable.story_write_voice_clk);
	}
	
	/**
	 * With no clip this opens ChatRoomVoicePopup to record one; with a clip it opens the same
	 * popup to play voiceFilePath.
	 */
	public void showVoiceFile()
	{
		if(voiceFilePath.equals(""))
		{
			Intent intent = new Intent(this, ChatRoomVoicePopup.class);
			intent.putExtra("type", "rec");
			intent.putExtra("from", "story");
			intent.putExtra("file_url", "");
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, ChatRoomVoicePopup.class);
			intent.putExtra("type", "play");
			intent.putExtra("from", "story");
			intent.putExtra("file_url", voiceFilePath);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns to the no-clip state: an empty path and a length of "0".
	 */
	public void delVoiceFile()
	{
		voiceFilePath = "";
		voiceSec = "0";
		btnVoice.setBackgroundResource(R.drawable.story_write_voice_nml);
	}
	
	/**
	 * Drops every photo, both lists and the shared Const selection, then hides the strip, resets
	 * the camera button and refreshes the adapter.
	 */
	public void delPhotoFile()
	{		
		mLvAttachImg.setVisibility(View.GONE);

		// 전역변수들 지워줘야 한다!!
		Log.d("TEST", "clear = ------------================ photo");
		Const.arrSelectNum.clear();
		Const.arrSelectPath.clear();
		mCheckedImgList.clear();
		mCheckedImgPathList.clear();
		
		btnCamera.setBackgroundResource(R.drawable.story_write_camera_nml);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears the new-video flag as well as the edited post's video name and thumbnail, so confirm
	 * takes neither video path.
	 */
	public void delMovieFile()
	{
		isMovie = false;
		updateMovieFileNm = "";
		updateMovieFileThumbImgUrl = "";
		btnMovie.setBackgroundResource(R.drawable.story_write_video_nml);
	}
	
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextContext.getWindowToken(), 0);
	}
	
	/**
	 * Errors from the input method are ignored.
	 */
	private void showKeyboard()
	{
		try
		{		
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.showSoftInputFromInputMethod( editTextContext.getApplicationWindowToken(),
					                        InputMethodManager.SHOW_FORCED);
	
			im.showSoftInput(editTextContext, 0);	
		}
		catch (Exception e) {}
	}
	
	/**
	 * onResume posts to this handler with a 200 ms delay to raise the keyboard.
	 */
	public Handler mHandlerKeyboard = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showKeyboard();
		}		
	};
	
	@Override
	protected void onDestroy() {
		
		// Every file in the app folder is deleted when this screen goes for good. A rotation
		// keeps them, because the recreated screen restores their paths.
		if(!isChangingConfigurations())
			removeImgfile();
		
		// Clearing the static references makes getInstance return null and stops static fields
		// from holding this screen.
		mContext = null;
		mActivity = null;
		instance = null;
		mProfilepicController = null;
		super.onDestroy();
	}

	/**
	 * Handles server replies by protocolType: write and edit replies (DEF_00050.jsp,
	 * DEF_00053.jsp) and the emoticon list (DEF_00135.jsp); other types are ignored. A missing key
	 * throws JSONException to the caller.
	 */
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException
	{	
		String strResult = result.getString("RESULT");
		Log.d("TEST", "result : "+result);
		Utils.showLog(2, "!!!!!!!!!");
		
		String strProtocolType = result.getString("protocolType");
			if (strProtocolType.equals("DEF_00050.jsp") || strProtocolType.equals("DEF_00053.jsp"))
			{
				CDialog.hideLoading();
				// Clearing isWrite on every write or edit reply lets confirm send again after a
				// failure.
				isWrite = false;	
				if(strResult.equals("SUCCESS"))
				{
					imm.hideSoftInputFromWindow(editTextContext.getWindowToken(), 0);
					// finish only schedules the close, so the reply is still read and passed on
					// below.
					finish();	
					String blog_seq = result.getString("BLOGSEQ");
					String user_nick_name = result.getString("USER_NICK_NAME");
					String wrt_date = result.getString("WRTDATE");
					String voiceSec = result.getString("VOCSEC");
					String voiceUrl = result.getString("VOCURL");
					String latitude = result.getString("LATITUDE");
					String longitude = result.getString("LONGITUDE");
					String movFileNm = result.getString("MOVFILENM");
					String emoNumMain = result.getString("EMONUM");
					
					// 서버로부터 받은 이미지 정보를 넣는다.
					ArrayList<SocialImageData> arrImgData = new ArrayList<SocialImageData>();
					JSONArray jsonArray = result.getJSONArray("IMGINFO");
					JSONObject jObject;
					for(int i=0;i<jsonArray.length();i++)
					{
						jObject = jsonArray.getJSONObject(i);
						String imgUrl = jObject.getString("IMG_URL");
						// "N" marks an image slot without a picture; only real URLs are kept, with
						// their original width and height.
						if(!imgUrl.equals("N"))
						{
							String imgW = jObject.getString("OIMG_WIDTH");
							String imgH = jObject.getString("OIMG_HEIGHT");
							arrImgData.add(new SocialImageData(imgUrl, imgW, imgH));
						}
					}					
					
					try {
						URLDecoder.decode(user_nick_name,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A voice URL of "0" means the post has no clip.
					if(voiceUrl.equals("0"))
						voiceUrl = "";
					// The post body is the text sent from this screen, not text from the reply.
					SocialData socialData = new SocialData(blog_seq, "", "", "", "", context, "", "", "", "", wrt_date, "", "", null, voiceSec,
							voiceUrl,arrImgData,latitude,longitude,movFileNm,"",emoNumMain,"");
					// An edit refreshes the open detail screen and the list entry for that blog
					// seq, and a new post reloads the list; each target is skipped when its
					// instance is null.
					if(strProtocolType.equals("DEF_00053.jsp"))
					{
						if(StoryDetailActivity.getInstance()!=null)
								StoryDetailActivity.getInstance().setContent(socialData);
						if(ViewPager_1.getInstance()!=null)
								ViewPager_1.getInstance().updateContent(blog_seq,socialData);
						
					}
					else
					{
						if(ViewPager_1.getInstance()!=null)
							ViewPager_1.getInstance().chageStoryList();
					}
				}
				else if(strResult.equals("FAIL"))
				{
					String msg = result.getString("DESCRIPTION");
					Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
					toast.show();					
				}
				CDialog.hideLoading();
			}
			
		if(strProtocolType.equals("DEF_00135.jsp"))
		{
			if(strResult.equals("SUCCESS")){
				
				Log.d("TEST", "=============== 135 aaaaa");
				
				// COUNT2 is the number of emoticons in the chosen category; with none, the pager
				// and the page dots are hidden.
				int count = result.getInt("COUNT2");
				String DEF_Code = result.getString("DEFCODE");
				
				if(count >0){
					
					Const.arrEmo_list.clear();
								
					JSONArray array = result.getJSONArray("CONTENT2");
					
					for(int i=0;i<array.length();i++)
					{
						JSONObject data = array.getJSONObject(i);
						
						String emoNum = data.getString("EMONUM").toString();
						String emoUrl = data.getString("EMOURL").toString();
						
						Const.arrEmo_list.add(new EmoListData(emoNum,emoUrl,""));		
						
					}
					// Categories are rebuilt from CONTENT1 on every such reply. The one whose code
					// equals DEFCODE becomes selected; if none matches, mSelectedCategory keeps
					// its value.
					Const.mEmoCategoryDatas.clear();
					if(Const.mEmoCategoryDatas.size() == 0){
						JSONArray categoryArray = result.getJSONArray("CONTENT1");
						for(int i=0;i<categoryArray.length();i++)
						{
							JSONObject data = categoryArray.getJSONObject(i);
							String emoCode = data.getString("EMOCODE").toString();
							String emoCodeUrl = data.getString("EMOCODEURL").toString();
							
							Const.mEmoCategoryDatas.add(new EmoCategoryData(emoCode,emoCodeUrl));
							
							if(emoCode.equals(DEF_Code)){
								mSelectedCategory = i;
							}
						}
					}
					// The pager is rebuilt because its page count depends on the new list size.
					initAdapter();
					setEmoticonCategory();
					mPageMark.setVisibility(View.VISIBLE);
					mPager.setVisibility(View.VISIBLE);
				} else {
					mPageMark.setVisibility(View.INVISIBLE);
					mPager.setVisibility(View.INVISIBLE);
				}
			}
		}		
	}
	
	// 앱 폴더 안의 파일을 모두 지우고, 폴더가 없으면 다시 만든다.
		private void removeImgfile(){
			// DeleteDir empties the folder but keeps it, so mkdir runs only when the folder was
			// missing at the start.
			File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder);
			if(fileFolder.exists())
				DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder);
			if(!fileFolder.exists()){
				fileFolder.mkdir();
			}
		}
		
		//선택한 폴더 안의 파일을 삭제한다.
		void DeleteDir(String path){
			File file = new File(path);
			File[] childFileList = file.listFiles();
			for(File childFile : childFileList){
				if(childFile.isDirectory()){
					DeleteDir(childFile.getAbsolutePath()); // 하위 디렉토리 루프
				}else{
					childFile.delete(); // 하위 파일삭제
				}
			} 
		}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.img_emo_cancel:
					emoNum = "";
					lay_EmoPreView.setVisibility(View.GONE);
					imgEmoticon.setBackgroundResource(R.drawable.story_write_emo_nml);
					break;
				case R.id.btn_my_social_write_back:
					imm.hideSoftInputFromWindow(editTextContext.getWindowToken(), 0);
					finish();
					break;
				// Strips the empty tile, refuses a post with no text, voice, photo or video, then
				// sends only once until a reply clears isWrite.
				case R.id.btn_myblog_write_confirm:					
					context = editTextContext.getText().toString();     
										
					// 사진 공백 삭제
					for(int i=0;i<mCheckedImgPathList.size();i++)
				    {
				    	if(TextUtils.isEmpty(mCheckedImgPathList.get(i)))
				    		mCheckedImgPathList.remove(i);
				    }
					
					// arrImgFilePath is the same list object as mCheckedImgPathList, so clearing
					// it below for a video edit also empties the attached-photo list.
					ArrayList<String> arrImgFilePath = mCheckedImgPathList;
				    if(arrImgFilePath==null)
				    	arrImgFilePath = new ArrayList<String>();
				    
					// Whitespace-only text counts as no text.
					if(context.trim().equals("") && voiceFilePath.trim().equals("") 
							&& arrImgFilePath.size()==0 && !isMovie)
					{						
						Toast toast = Toast.makeText(mContext, mContext.getString(R.string.story_wirte_no_context), Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						if(!isWrite)
						{						    	
							CDialog.showLoading(mContext, false);
					    if(!updateMovieFileNm.equals("N") && !updateMovieFileNm.equals("")) // 기존 동영상 글을 수정할 때는 동영상 썸네일만 보낸다.
							{
									arrImgFilePath.clear();
								
									arrImgFilePath.add(updateMovieFileThumbImgUrl);
									Utils.Log("#################################### edit");
									Protocol.getInstance().reqDEF_0053(mContext, Const.user_seq, "zh", showType, context, 
											voiceSec, arrImgFilePath, voiceFilePath, blogSeq, "", "", updateMovieFileNm,emoNum);
							}
							else
							{						
								// A new video is handed to VideoEngine.startUpload instead of
								// being sent here; upLoadMovieProtocol is the method that sends a
								// post with a video file name.
								if(isMovie)
									VideoEngine.getInstanse().startUpload(mContext);
								else
								{
									if(writeMode==EDIT_MODE)
									{
										Log.d("TEST", "####################### arrImgFilePath:"+arrImgFilePath.size());
										Protocol.getInstance().reqDEF_0053(mContext, Const.user_seq, "zh", showType, context, 
												voiceSec, arrImgFilePath, voiceFilePath, blogSeq, "", "", "",emoNum);
									}
									else // 새 글 작성
									{
										Protocol.getInstance().reqDEF_0050(mContext, Const.user_seq, "zh", showType, context, 
												voiceSec,  arrImgFilePath,voiceFilePath, "", "", "",emoNum);
									}
								}
								
							}   
							isWrite = true;  // 중복 등록 방지
						}
					}
					break;
				case R.id.img_social_camera :
					// The ten-photo limit is checked against mCheckedImgList; with a video
					// attached, the user is first asked to drop it.
					if(mCheckedImgList.size() < 10)
		            {
						if(isMovie)
						{
							dialogPhotoMovieYN().show();	
						}
						else
						{
							moveGallery();
						}
		            }
					break;
				case R.id.img_social_movie :
					if(isMovie)
					{
						dialogMovieYND().show();
					}
					else
					{
						if(mCheckedImgList.size()>0  || !voiceFilePath.equals(""))
						{
							// 사진이나 녹음이 있으면 지울지 먼저 묻는다.
							dialogMovieYN().show();
						}
						else
							dialogMovie().show();
					}
					break;
				case R.id.img_social_trans :
					// 번역기 페이지로 이동
					Intent intent = new Intent(WriteActivity.this, AutoTranslateActivity.class);
					intent.putExtra("type", 1003);
					startActivity(intent);
				  break;
				case R.id.img_social_voice :
					if(isMovie)
					{
						dialogVoiceMovieYN().show();
					}
					else
					{
						showVoiceFile();
					}
					break;						
			}
		}
	};
	
	/**
	 * Opens the image picker; the flag set here makes onResume import the picked images from Const
	 * on return.
	 */
	private void moveGallery()
	{
		// 게시글 등록 갤러리가 들어갔다가 왔는지 확인
		Const.isUpdate = true;
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("type", "image");
		startActivity(intent);		
	}
	
	/**
	 * Opens the same picker in video mode; no flag is set here.
	 */
	private void moveVideoGallery()
	{
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("type", "video");
		startActivity(intent);
	}
	
	/**
	 * Asks whether to drop the video before using voice. The negative button, labelled exit_ok,
	 * deletes the video and opens the voice popup; the positive one, labelled exit_cancel, only
	 * closes.
	 */
	@SuppressLint("NewApi")
	private AlertDialog dialogVoiceMovieYN()
	{
		DialogInterface.OnClickListener abClick = new DialogInterface.OnClickListener() {
			
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			showVoiceFile();	
			}
	};
	
	AlertDialog.Builder ab;
	try
	{
		// The themed two-argument constructor is missing on older platforms, where
		// NoSuchMethodError falls back to the plain builder; the other dialogs use the same
		// pattern.
		ab = new AlertDialog.Builder(WriteActivity.this, AlertDialog.THEME_HOLO_LIGHT); 
	}
	catch (NoSuchMethodError e) 
	{ 
		ab = new AlertDialog.Builder(mContext); 
	}
	
	ab.setMessage(mContext.getString(R.string.dialog_voice_movie_ynd_msg));
	ab.setNegativeButton(mContext.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			delMovieFile();
			abClick.onClick(arg0, arg1);
		}
	} );
	ab.setPositiveButton( mContext.getString(R.string.exit_cancel),
                    new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
          }
	);
	
	return ab.create(); 
 }
	
	/**
	 * Same pattern for photos: confirming deletes the video and then opens the image picker.
	 */
	@SuppressLint("NewApi")
	private AlertDialog dialogPhotoMovieYN()
	{
		DialogInterface.OnClickListener abClick = new DialogInterface.OnClickListener() {
			
		@Override
			public void onClick(DialogInterface dialog, int id)
			{
			moveGallery();
				}
	};
	
	AlertDialog.Builder ab;
	try
	{
		ab = new AlertDialog.Builder(WriteActivity.this, AlertDialog.THEME_HOLO_LIGHT); 
	}
	catch (NoSuchMethodError e) 
	{ 
		ab = new AlertDialog.Builder(mContext); 
	}
	
	ab.setMessage(mContext.getString(R.string.dialog_photo_movie_ynd_msg));
	ab.setNegativeButton(mContext.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			delMovieFile();
			abClick.onClick(arg0, arg1);
		}
	} );
	ab.setPositiveButton( mContext.getString(R.string.exit_cancel),
                    new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
          }
	);
	
	return ab.create(); 
 }
	
	/**
	 * Shown when a video is attached. exit_ok deletes it and opens the capture choice for another
	 * one, the neutral story_delete button only deletes it, and exit_cancel closes.
	 */
	@SuppressLint("NewApi")
	private AlertDialog dialogMovieYND()
	{
		DialogInterface.OnClickListener abClick = new DialogInterface.OnClickListener() {
			
		@Override
			public void onClick(DialogInterface dialog, int id)
			{
			dialogMovie().show();
				}
	};
	
	AlertDialog.Builder ab;
	try
	{
		ab = new AlertDialog.Builder(WriteActivity.this, AlertDialog.THEME_HOLO_LIGHT); 
	}
	catch (NoSuchMethodError e) 
	{ 
		ab = new AlertDialog.Builder(mContext); 
	}
	
	ab.setMessage(mContext.getString(R.string.dialog_movie_ynd_msg));
	ab.setNegativeButton(mContext.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			delMovieFile();
			abClick.onClick(arg0, arg1);
		}
	} );
	ab.setNeutralButton(mContext.getString(R.string.story_delete),
             new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface dialog, int which){
         	delMovieFile();
         }
   }
	);
	ab.setPositiveButton( mContext.getString(R.string.exit_cancel),
                    new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
          }
	);
	
	return ab.create(); 
 }
	
	/**
	 * Shown before adding a video while photos or a voice clip exist: confirming deletes all
	 * photos and the clip, then opens the capture choice.
	 */
	@SuppressLint("NewApi")
	private AlertDialog dialogMovieYN()
	{
		DialogInterface.OnClickListener abClick = new DialogInterface.OnClickListener() {
			
		@Override
			public void onClick(DialogInterface dialog, int id)
			{
			dialogMovie().show();
				}
	};
	
	AlertDialog.Builder ab;
	try
	{
		ab = new AlertDialog.Builder(WriteActivity.this, AlertDialog.THEME_HOLO_LIGHT); 
	}
	catch (NoSuchMethodError e) 
	{ 
		ab = new AlertDialog.Builder(mContext); 
	}
	
	ab.setMessage(mContext.getString(R.string.dialog_movie_yn_msg));
	ab.setNegativeButton(mContext.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			delPhotoFile();
			delVoiceFile();
			abClick.onClick(arg0, arg1);
		}
	} );
	ab.setPositiveButton( mContext.getString(R.string.exit_cancel),
                    new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
          }
	);
	
	return ab.create(); 
 }
	
	/**
	 * A two-item list: index 0 records a new video through VideoEngine and index 1 opens the video
	 * picker. The keyboard is hidden first.
	 */
	@SuppressLint("NewApi")
	private AlertDialog dialogMovie()
	{
		final String[] modifyList = new String[] {getString(R.string.dialog_movie),getString(R.string.dialog_movie_album)};
		DialogInterface.OnClickListener abbClick = new DialogInterface.OnClickListener() {
			
			@Override
		    public void onClick(DialogInterface dialog, int item) 
			{
				hideKeyboard();			
				if(item == 0)
				{
					// 동영상 촬영
					VideoEngine.getInstanse().doTakeVideoRecording(mActivity);
				}
				else if(item == 1)
				{
					// 동영상 앨범
					moveVideoGallery();
				}
			}
		};
		
		AlertDialog.Builder ab;
    try
    {
			ab = new AlertDialog.Builder(WriteActivity.this, AlertDialog.THEME_HOLO_LIGHT);
    }
    catch (NoSuchMethodError e) 
    { 
			ab = new AlertDialog.Builder(mContext); 
    }
	
    ab.setItems(modifyList, abbClick);
    return ab.create(); 
	}
	
	/**
	 * Reads the location into Const.device_latitude and device_longitude; this screen calls it
	 * only from onCreate.
	 */
	private void setLocation()
	{
		LocationInfo mLocationInfo = new LocationInfo(mContext);
		mLocationInfo.checkLocation();
		Const.device_latitude = mLocationInfo.getLat();
		Const.device_longitude = mLocationInfo.getLng();
	}
	
	/**
	 * Marks photo mode, so onResume skips the keyboard, then starts the camera through the
	 * controller with OriginalFileUri as the target.
	 */
	public Handler mHandlerCamera = new Handler()
	{
		public void handleMessage(Message msg)
		{
			isPhotoMode = true;
			mProfilepicController.doTakePhotoAction(targetImgview, OriginalFileUri);			
		}
	};
	
	/**
	 * Crops with request code 19, or lets myTaskTransform wait first if the original file does
	 * not exist yet.
	 */
	public Handler mHandlerPhoto = new Handler()
	{
		public void handleMessage(Message msg) 
		{	
			// A new crop target is made before either branch, so the immediate crop and
			// myTaskTransform both write to the current SaveFileUri.
			SaveFileUri = mProfilepicController.createSaveCropFile();
			SaveFilePath = SaveFileUri.getPath();
			
			File mFile = new File(OriginalFilePath);
			
			if(!mFile.exists())
			{
				// 원본 파일이 생길 때까지 기다린 후 자르기 화면으로 이동
				new myTaskTransform().execute();
			}
			else
			{
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(OriginalFileUri, "image/*");
				intent.putExtra("output", SaveFileUri);
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, 19);
			}		
		}		
	};
	
	/**
	 * Holds the intent from the last GALLERY_REQUEST result.
	 */
	Intent imgData = null;
	
	/**
	 * Re-encodes the attached images. After another 500 ms on the main thread, each path is
	 * decoded, scaled and rotated by SafeDecodeBitmapFile, then saved as a new JPEG, and the list
	 * is replaced by the new paths. A path that does not decode, such as the empty tile, is
	 * dropped.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					
					btnCamera.setBackgroundResource(R.drawable.story_write_camera_clk);
			        
			        Date date = new Date();
			        // One timestamp of minutes, seconds and milliseconds is shared by the batch,
			        // so the index tells the files apart: at 12:34:56.789, image 2 becomes
			        // rotateImg_34567892.
			        SimpleDateFormat dateFormat = new SimpleDateFormat("mmssSSS", Locale.US);
			        
			    	String[] imgFiles = new String[mCheckedImgPathList.size()];
			    	
			    	for (int j = 0; j < mCheckedImgPathList.size(); j++) 
			    	{
			    		Utils.showLog(2, "PATH["+j+"] : "+mCheckedImgPathList.get(j));
			    		imgFiles[j] = mCheckedImgPathList.get(j);
			    	}
			    	
			    	// A new list object; setImageAdater below binds a new adapter to it.
			    	mCheckedImgPathList = new ArrayList<String>();
			    	
			    	// 선택한 이미지를 회전/축소하여 새 파일로 저장한다.
			    	if (imgFiles != null) 
			    	{
			    		for (int i = 0; i < imgFiles.length; i++) 
			    		{
			    				String path = imgFiles[i];
			    				Bitmap bitmap = SafeDecodeBitmapFile(path);
			    				
			    				String sDate = dateFormat.format(date);
			    				if(bitmap != null)
			    				{
				                    path = saveBitmap(bitmap, "rotateImg_" + sDate + i);
				                    mCheckedImgPathList.add(path);
			    				}
			    		}
			    	}
			    	
			    	// With fewer than ten paths, the tile is added again when mCheckedImgList has
			    	// entries, and the camera button is reset when it has none.
			    	if(mCheckedImgPathList.size()<10)
			    	{
			    		if(mCheckedImgList.size()!=0)
			        	mCheckedImgPathList.add("");
			    		else
			    			btnCamera.setBackgroundResource(R.drawable.story_write_camera_nml);
			    	}
					
					setImageAdater();				
					CDialog.hideLoading();	
				}				  
			}, 500);
			
		}
	};	
			
	
	private ImageView imgEmoticon = null;
	private RelativeLayout lay_EmoPreView = null;
	private ImageView imgEmoCancel = null;
	private ImageView imgEmoPreView = null;
	/**
	 * Number of the chosen emoticon, sent with each write or edit; "" means none.
	 */
	private String emoNum  = "";
	
	/**
	 * Rebuilds the emoticon pager over Const.arrEmo_list and recreates the page dots; a page
	 * change moves the active dot from mPrevPosition to the new page.
	 */
	@SuppressLint("NewApi")
	private void initAdapter(){

		mPagerViewClass_first = new ChatRoomViewPager(2);
		mPager = (ViewPager) findViewById(R.id.chatroom_pager);
		mPageMark = (LinearLayout)findViewById(R.id.lay_profile_mark);
		mPageMark.removeAllViews();
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				
				if (mPageMark == null) {}
				if (mPageMark.getChildAt(mPrevPosition) == null) {}
				mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.profile_none_dot);
				mPageMark.getChildAt(position).setBackgroundResource(R.drawable.profile_active_dot);
				mPrevPosition = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {	
			}
			@Override
			public void onPageScrollStateChanged(int state) {	
			}
		});
		
		initPageMark();
	
	}
	
	/**
	 * Eight emoticons per page, rounded up: 17 give 17 / 8.0 = 2.125, so 3 pages, and an empty
	 * list gives 0.
	 */
	private int getEmoPageCount(){
		
		int pageCount = 0;
		double count = Const.arrEmo_list.size() / 8.0 ;
		pageCount = (int) Math.ceil(count);
		
		return pageCount;
	}
	
	/**
	 * Adds one dot per page with 10 px side margins. The first dot is active, and mPrevPosition
	 * goes back to 0 to match.
	 */
	private void initPageMark()
	{
		for (int i = 0; i < getEmoPageCount(); i++)
		{
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
			margin.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(new LinearLayout.LayoutParams(margin));
			if (i == 0)
				iv.setBackgroundResource(R.drawable.profile_active_dot);
			else
				iv.setBackgroundResource(R.drawable.profile_none_dot);
			mPageMark.addView(iv);
		}
		mPrevPosition = 0;
	}
	
	/**
	 * Tapping the text field closes the emoticon panel.
	 */
	View.OnClickListener editTextClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			hideEmoticon();
		}
	};
	
	/* Emoticon */
	private LinearLayout emoticonLayout = null;
	/**
	 * True while the emoticon panel is open; it stops onResume from raising the keyboard and makes
	 * back close the panel.
	 */
	private boolean isEmoticon = false;
	
	private ViewPager mPager;
	
	private LinearLayout mPageMark;
	private int mPrevPosition = 0;
	
	private ChatRoomViewPager mPagerViewClass_first = null;
	
	private void initEmo()
	{
		emoticonLayout = (LinearLayout) findViewById(R.id.chat_room_emoticon);
		imgEmoticon = (ImageView) findViewById(R.id.emoticon_icon);
		imgEmoticon.setOnClickListener(emoticonButtonClick);
		initAdapter();
		
		lay_EmoPreView  = (RelativeLayout) findViewById(R.id.lay_social_detail_emo_preview);
		imgEmoCancel = (ImageView)findViewById(R.id.img_emo_cancel);
		imgEmoPreView = (ImageView)findViewById(R.id.img_emo_preview);
		lay_EmoPreView.setVisibility(View.GONE);
		imgEmoCancel.setOnClickListener(mOnClickListener);
		
		emoNum = "";
		Protocol.getInstance().reqDEF_00135(mActivity,Const.user_seq,"X");
	}
	
	/**
	 * Pages of the emoticon grid: every page, the first included, is built by
	 * mPagerViewClass_first and inserted at child index 0. No state is saved or restored.
	 */
	private class BkPagerAdapter extends PagerAdapter
	{
		private LayoutInflater mInflater;
		
		public BkPagerAdapter(Context con)
		{
			mInflater = LayoutInflater.from(con);
		}
		
		@Override
		public int getCount()
		{
			return getEmoPageCount();    
		}
		
		@Override
		public void startUpdate(View view){	}
		
		@Override
		public Object instantiateItem(View view, int position)
		{	
			View v = null;
			if(position == 0)
				v = mPagerViewClass_first.set(mActivity, mPager, mInflater, view, position);
			else
				v = mPagerViewClass_first.set(mActivity, mPager, mInflater, view, position);
			((ViewPager) view).addView(v, 0);
			return v;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view)
		{
			((ViewPager) pager).removeView((View) view);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			return view == ((View) obj);
		}
		
		@Override
		public void finishUpdate(View view) {}
		
		@Override
		public void restoreState(Parcelable p, ClassLoader c) {}
		
		@Override
		public Parcelable saveState()
		{
			return null;
		}
	}

	/**
	 * Toggles the panel; opening goes through two handlers, so the keyboard is hidden 30 ms before
	 * the panel appears.
	 */
	View.OnClickListener emoticonButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(isEmoticon)
				hideEmoticon();
			else
				mHandlerShowEmoticon_1.sendEmptyMessageDelayed(0, 0);
		}
	};

	public Handler mHandlerShowEmoticon_1 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			hideKeyboard();
			mHandlerShowEmoticon_2.sendEmptyMessageDelayed(0, 30);
		}
	};
	
	public Handler mHandlerShowEmoticon_2 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showEmoticon();
		}
	};

	private void hideEmoticon()
	{
		isEmoticon = false;
		emoticonLayout.setVisibility(View.GONE);
	}
	
	private void showEmoticon()
	{
		isEmoticon = true;
		emoticonLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Selects an emoticon for the post. It stores the number, loads the image into the preview
	 * when ViewPager_3 is alive, and shows the preview and the selected icon.
	 */
	public void sendEmo(String emoNum,String imgUrl)
	{
				    this.emoNum = emoNum;
				    
						if(ViewPager_3.getInstance()!=null)
						{
							ViewPager_3.getInstance().getImgDownEmo().download_emo(imgUrl, imgEmoPreView,null);
						}
						imgEmoticon.setBackgroundResource(R.drawable.story_write_emo_clk);    	
				    	lay_EmoPreView.setVisibility(View.VISIBLE);
	}
	
	private int mSelectedCategory = 0;
	private LinearLayout llEmoticonCategory;

	/**
	 * Builds one tab per category with two images, one from the category URL and one from that URL
	 * with "C" appended. Tapping a tab other than the current one selects it and asks the server
	 * for that category, whose reply refills the pager.
	 */
	private void setEmoticonCategory()
	{
		llEmoticonCategory = (LinearLayout) findViewById(R.id.ll_emoticon_category);
		llEmoticonCategory.removeAllViews();
		for(int i=0;i<Const.mEmoCategoryDatas.size();i++)
		{
			final EmoCategoryData data = Const.mEmoCategoryDatas.get(i);
			
			View view = getLayoutInflater().inflate(R.layout.item_emoticon_category, null);
			ImageView ivEmoCategory = (ImageView)view.findViewById(R.id.iv_emo_category );
			ImageView ivEmoCategoryClick = (ImageView)view.findViewById(R.id.iv_emo_category_click);
			
			if(ViewPager_3.getInstance()!=null)
			{
				ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl(), ivEmoCategory,null);
				ViewPager_3.getInstance().getImgDownEmo().download_emo(data.getEmoCodeUrl()+"C", ivEmoCategoryClick,null);		
			}
			
			final int index = i;
			ivEmoCategory.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					if(mSelectedCategory!=index)
					{
						mSelectedCategory = index;
						setEmoCategoryClick(index);
					
						Protocol.getInstance().reqDEF_00135(mActivity,Const.user_seq,data.getEmoCode());
					}
				}
			});
			llEmoticonCategory.addView(view);		
		}
		
		setEmoCategoryClick(mSelectedCategory);			
	}
	
	/**
	 * The tab at index gets its click image and the highlight colour; every other tab gets its
	 * normal image and a transparent background. Errors are only logged.
	 */
	@SuppressLint("ResourceAsColor")
	private void setEmoCategoryClick(int index)
	{
		try
		{
			int size = llEmoticonCategory.getChildCount();
			
			for(int i=0;i<size;i++)
			{
				View view = llEmoticonCategory.getChildAt(i);
				
				ImageView ivEmoCategory = (ImageView)view.findViewById(R.id.iv_emo_category );
				ImageView ivEmoCategoryClick = (ImageView)view.findViewById(R.id.iv_emo_category_click);
				if(index==i)
				{
					ivEmoCategory.setVisibility(View.INVISIBLE);
					ivEmoCategoryClick.setVisibility(View.VISIBLE);
					view.setSelected(true);
					view.setBackgroundColor(getResources().getColor(R.color.category_click_bg));
					
					Log.d("TEST","CLICK");
				}
				else
				{
					ivEmoCategory.setVisibility(View.VISIBLE);
					ivEmoCategoryClick.setVisibility(View.INVISIBLE);
					view.setSelected(false);
					view.setBackgroundColor(0x00000000);
					
					Log.d("TEST","NON CLICK");
				}
			}
		}
		catch (Exception e)
		{
			Log.d("TEST","NON CLICK : "+e.toString());
		}
	}
	
	/**
	 * Back first closes the emoticon panel, then clears a chosen emoticon, and only then closes
	 * the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if(isEmoticon)
		{
			hideEmoticon();
		}else if(!emoNum.equals("")){
			lay_EmoPreView.setVisibility(View.GONE);
			imgEmoticon.setBackgroundResource(R.drawable.story_write_emo_nml);
			emoNum = "";
		}else{
			finish();
		}
	}
	
	/**
	 * Polls once a second, ten times at most, until the original photo file exists. It then opens
	 * a 1:1 crop whose result is added to the attachments. A non-cancelable progress dialog is
	 * shown while it waits.
	 */
	public class myTaskTransform extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();	
			mLoagindDialog = ProgressDialog.show(mActivity, null, "Loading...", true, false);
		}
		
		@Override
		protected Void doInBackground(Void... params77)
		{
			// 원본 파일이 생길 때까지 1초마다 확인한다.
			File mFile = new File(OriginalFilePath);
			int wait = 0;
			// wait++ < 10 allows at most ten one-second sleeps, about ten seconds in all; the loop
			// stops early once the file appears.
			while(!mFile.exists() && wait++ < 10)
			{
				try 
				{
					Thread.sleep(1000);
					if(mFile.exists()) break;
				} 
				catch (InterruptedException e) 
				{					
					e.printStackTrace();
				}
			}	
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			mLoagindDialog.dismiss();			
			// If the file never appeared, no crop starts and nothing is added.
			if(!new File(OriginalFilePath).exists())
				return;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(OriginalFileUri, "image/*");
			intent.putExtra("output", SaveFileUri);
			intent.putExtra("aspectX", 1);
		  intent.putExtra("aspectY", 1);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, CROP_REQUEST);	
		}		
	}
	
	/**
	 * Any result other than RESULT_OK is ignored, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		if (resultCode != RESULT_OK)
			return;
		
		switch(requestCode)			
		{
			// Code 28 sets photo mode and crops OriginalFilePath as soon as it exists, waiting
			// through myTaskTransform otherwise; that crop reports with code 19.
			case 28:
			{
				Log.d("TEST", "################################# camera 1"); 
				isPhotoMode = true;
				SaveFileUri = mProfilepicController.createSaveCropFile();
				SaveFilePath = SaveFileUri.getPath();
				
				File mFile = new File(OriginalFilePath);
				if(!mFile.exists())
				{
					new myTaskTransform().execute();
				}
				else
				{
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(OriginalFileUri, "image/*");
					intent.putExtra("output", SaveFileUri);
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 19);	
				}
			}
			break;
			
			// Codes 1111 and 1112 pass the result to VideoEngine, and a video is marked as
			// attached when VideoEngine accepts it.
			case 1111:
				boolean isResult = VideoEngine.getInstanse().activityResultMovieAlbum(mActivity, mContext, data);
				if(isResult)
				{
					isMovie = true;
					btnMovie.setBackgroundResource(R.drawable.story_write_video_clk);
				}
				break;
				
			case 1112:
				boolean isResult2 = VideoEngine.getInstanse().activityResultRecAction(mActivity, data);
				if(isResult2)
				{
					isMovie = true;
					btnMovie.setBackgroundResource(R.drawable.story_write_video_clk);
				}
				break;
				
			case 18:
			{
				Log.d("TEST", "################################# camera 2");
				isPhotoMode = true;
				
				// Code 18 takes the picked image's URI, copies the file into the new crop file,
				// then crops the original into that same file.
				OriginalFileUri = data.getData();
				OriginalFilePath = OriginalFileUri.getPath();
				
				// 원본과 카피 파일의 파일명을 분리한다.
				File original_file = new File(OriginalFilePath);
				SaveFileUri = mProfilepicController.createSaveCropFile();
				SaveFilePath = SaveFileUri.getPath();
				File cpoy_file = new File(SaveFilePath);
				
				copyFile(original_file, cpoy_file);
				
				Intent intent = new Intent( "com.android.camera.action.CROP" );
				intent.setDataAndType( OriginalFileUri, "image/*" );
				intent.putExtra( "output", SaveFileUri );
				startActivityForResult(intent, 19);
			}		
			break;
			// Code 19 is only logged.
			case 19:
			{
				Log.d("TEST", "################################# camera 3");
			}
			break;
			// Crops like mHandlerPhoto but reports with CROP_REQUEST, whose case below adds the
			// cropped image.
			case CAMERA_REQUEST:
			{
				Log.d("TEST", "################################# camera 5");
				
				SaveFileUri = mProfilepicController.createSaveCropFile();
				SaveFilePath = SaveFileUri.getPath();
				
				File mFile = new File(OriginalFilePath);
				
				if(!mFile.exists())
				{
					new myTaskTransform().execute();
				}
				else
				{
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(OriginalFileUri, "image/*");
					intent.putExtra("output", SaveFileUri);
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, CROP_REQUEST);		
				}
				
			} break;
			case VIDEO_GALLERY_REQUEST:
				
				Log.d("TEST", "################################# camera 7");
				// A null filePath extra leaves the attachments as they are.
				Utils.showLog(2, "File PATH : "+data.getStringExtra("filePath"));
				String filePath = data.getStringExtra("filePath");
				
				if(filePath !=null){
					boolean isResult6 = VideoEngine.getInstanse().activityResultMovieAlbum(mActivity, mContext, filePath);
					if(isResult6)
					{
						isMovie = true;
						btnMovie.setBackgroundResource(R.drawable.story_write_video_clk);
					}
				}
				break;	
			// Re-encodes the current list through mHandler, as onResume does.
			case GALLERY_REQUEST:
			{
				Log.d("TEST", "################################# camera 4");
				CDialog.showLoading(mContext);
				
				imgData = data;
				mHandler.sendEmptyMessageDelayed(0, 100);
				mLvAttachImg.setVisibility(View.VISIBLE);
			}
			break;
			
			case CROP_REQUEST :
			{
				Log.d("TEST", "################################# camera 6");
				btnCamera.setBackgroundResource(R.drawable.story_write_camera_clk);
				
				// 빈칸을 지우고 자른 이미지를 추가한다.
				for(int i=0;i<mCheckedImgPathList.size();i++)
				{
					if(TextUtils.isEmpty(mCheckedImgPathList.get(i)))
						mCheckedImgPathList.remove(i);
				}
				mCheckedImgPathList.add(SaveFilePath);
				// -9999 marks a cropped image in mCheckedImgList.
				mCheckedImgList.add(-9999);
				
				// The tile comes back while there are fewer than ten paths.
				if(mCheckedImgPathList.size()<10)
					mCheckedImgPathList.add("");
				
				setImageAdater();
				mLvAttachImg.setVisibility(View.VISIBLE);
			} break;
		}
	}

	/**
	 * Copies srcFile into destFile, creating or overwriting it. It returns false when either file
	 * cannot be opened or an I/O error occurs. The input stream is closed even when copying fails.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Reads 4096-byte chunks until read returns -1 and always closes the output; the input stays
     * open for the caller.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Set once a request or upload has started and cleared by a write or edit reply; while it is
     * set, confirm sends nothing.
     */
    private boolean isWrite = false;
    
    /**
     * Dismisses myTaskTransform's dialog if one was shown, so it is not left on a paused screen.
     */
    @SuppressLint("NewApi")
		@Override
    protected void onPause(){
    	
    	super.onPause();
    	if (mLoagindDialog != null){
    		mLoagindDialog.dismiss();
			}
    }
    
    /**
     * Takes the given list objects as they are; onResume follows this with mHandler, which rebinds
     * the adapter.
     */
    public void setGalleryImage(ArrayList<Integer> checkedImgList, ArrayList<String> checkedImgPathList)
    {    	
    	mCheckedImgList = checkedImgList;
    	mCheckedImgPathList = checkedImgPathList;
    }
    
    /**
     * True when any path is empty, meaning the add-photo tile is present.
     */
    private boolean isCheckEmptyImage(){
    	
    	boolean res = false;
    	for(int i=0;i<mCheckedImgPathList.size();i++){
   		 if(TextUtils.isEmpty(mCheckedImgPathList.get(i))){
   			 return true;
   		 }
   	}
    	return res;
    }
    
    @SuppressLint({ "NewApi", "ResourceAsColor" })
    public String GetOriginalFilePath(String _imgFilePath)
    {
    	String imagePath = _imgFilePath;
    	if(!imagePath.startsWith("file://") && !imagePath.equals(""))
    	{
	    	Uri  myUri = Uri.parse(imagePath);	    	
	    	imagePath = getRealContentPathFromUri(mActivity, myUri);
    	}
    	
    	return imagePath;
    }
    
    @SuppressLint({ "NewApi", "ResourceAsColor" })
    public String[] GetOriginalArrayFilePath(String _imgFilePath)
    {      	
    	int i;
    	String[] _resultImgArrayPath = new String[10];
  	
    	for (i = 0; i < 10; i++) 
    		_resultImgArrayPath[i] = "";
  	
  	if(_imgFilePath.startsWith("file://"))
  	{
  		StringTokenizer st = new StringTokenizer(_imgFilePath, ",");
      
  		String strPath;
      Log.e(getClass().getSimpleName(), "st.countTokens() = " + st.countTokens());
      
      int countString = 0;
      while(st.hasMoreTokens())
      {
      	Log.e(getClass().getSimpleName(), "countString = " + countString);
      	
      	strPath = st.nextToken().replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");
      	_resultImgArrayPath[countString] = strPath;
     		countString++;
     	}
  	}
  	else if(!_imgFilePath.equals(""))
  	{
  		// content uri 목록이면 실제 파일 경로로 바꾼다.
  		StringTokenizer st = new StringTokenizer(_imgFilePath, ",");			
  		
  		String strPath;
      String[] images_path = new String[st.countTokens()];
      Log.e(getClass().getSimpleName(), "st.countTokens() = " + st.countTokens());
      
      int countString = 0;
      while(st.hasMoreTokens())
      {
      	Log.e(getClass().getSimpleName(), "countString = " + countString);
      	
      	strPath = st.nextToken().replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");
      	images_path[countString] = strPath;
				
      	countString++;	    	      	
  		}
  		
  		for(i = 0; i < images_path.length; i++)
  		{				
  			Log.e(getClass().getSimpleName(), "images_path = " + images_path[i].toString());
  		
  			Uri myUri = Uri.parse(images_path[i].toString());
  			_resultImgArrayPath[i] = getRealContentPathFromUri(mActivity, myUri);
  		}    				    					
  	}	    
		
  	return _resultImgArrayPath;
    }
    
    /**
     * Binds a fresh adapter to the current path list. Tapping the empty tile opens the picker.
     * Tapping an image opens the photo popup at its position, with every path passed and the tile
     * passed as "".
     */
    private void setImageAdater()
    {
    	mAdapter = new ImageAttachAdapter(mContext, mCheckedImgPathList,imageLoader);
		mAdapter.setOnImageListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				ImageAttachAdapter.ImageAttachData tagData = (ImageAttachAdapter.ImageAttachData)v.getTag();
				if (tagData != null) 
				{
					if(TextUtils.isEmpty(tagData.getImgPath()))
					{
						moveGallery();  // 이미지 선택 화면으로 이동
					}
					else
					{
						String[] images = new String[mCheckedImgPathList.size()];
						for(int i=0;i<mCheckedImgPathList.size();i++)
						{
							if(!TextUtils.isEmpty(mCheckedImgPathList.get(i)))
							{
								images[i] = mCheckedImgPathList.get(i);
								Utils.showLog(2, "images :" + images[i]);
							}
							else
								images[i] = "";
						}
						Intent detailIntent = new Intent(mContext, PopupPhotoDetailActivity.class);
						detailIntent.putExtra("position", tagData.getPosition());
						detailIntent.putExtra("images", images);
						detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(detailIntent);    				
					}
				}
			}
		});
		
		mAdapter.setOnImageDeleteListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageAttachAdapter.ImageAttachData tagData = (ImageAttachAdapter.ImageAttachData)v.getTag();
				int posi;
				posi = tagData.getPosition();
				if (tagData != null) {
					// The lists are removed from at the same position, so they must stay
					// index-aligned: one entry per attached image, in the same order. Photos
					// loaded for an edit or cropped from the camera have no entry in the two
					// selection lists, which then are shorter.
					mCheckedImgList.remove(posi);
					mCheckedImgPathList.remove(posi);
					if(posi < Const.arrSelectPath.size())
					{
						Const.arrSelectPath.remove(posi);
						Const.arrSelectNum.remove(posi);
					}
											
					// 빈칸이 없으면 사진 추가용 빈칸을 넣는다.
					if(!isCheckEmptyImage())
						mCheckedImgPathList.add("");
					
					// 빈칸만 남았으면 사진을 모두 지운다.
					if(mCheckedImgPathList.size() == 1)
						delPhotoFile();
					
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mLvAttachImg.setAdapter(mAdapter);
    }
    
    /**
     * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270 for the three rotation tags,
     * and 0 for any other value, a missing tag or an unreadable file.
     */
    public static synchronized int GetExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        	ex.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }

        return degree;
    }
    
    /**
     * Rotates about the centre; createBitmap with the matrix sizes the result to the rotated
     * bounds, so 90 degrees turns 4000x3000 into 3000x4000. The input is recycled when a new
     * bitmap comes back. It is returned unchanged for 0 degrees, for null and when memory runs
     * out.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        if ((degrees != 0) && (bitmap != null)) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
              // We have no memory to rotate. Return the original bitmap.
            }
        }

        return bitmap;
    }
    
    /**
     * Decodes a file for upload, downsampled when it has at least 1024x1024 pixels and turned
     * upright by its EXIF tag; returns null for a missing file or when memory runs out.
     */
    public static synchronized Bitmap SafeDecodeBitmapFile(String strFilePath){
    	Bitmap bitmap = null;
    	
    	try
    	{
    		// 1024 크기로 줄이면서 회전 처리하기
    		Log.d("TEST", "======================================");
    		Log.d("TEST", "======================================");
    		Log.d("TEST", "======================================");
    		
    		File file = new File(strFilePath); 
    		if(file.exists()) 
    		{
    			BitmapFactory.Options bfo = new BitmapFactory.Options();
    			bfo.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(strFilePath, bfo);
				
    			// The sample size is the power of two nearest the ratio of the longer side to
    			// 1024. For 4000x3000, log(1024/4000)/log(0.5) is about 1.97, which rounds to 2,
    			// so inSampleSize is 4 and the bitmap is about 1000x750.
    			if(bfo.outHeight * bfo.outWidth >= (1024*1024)){					
					bfo.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(1024 / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
					Log.d("TEST", "== bfo.inSampleSize :"+bfo.inSampleSize);
				}
    			bfo.inJustDecodeBounds = false;				
    			bfo.inPurgeable = true; 
                bfo.inDither = true;
                
                Bitmap bitmap2 = BitmapFactory.decodeFile(strFilePath, bfo);
				
				int orientation = GetExifOrientation(strFilePath);
				
				bitmap = GetRotatedBitmap(bitmap2, orientation);
    		}
    	}
    	catch(OutOfMemoryError ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return bitmap;
    }    
    
    /**
     * Writes bitmap as a quality-100 JPEG named fileName.jpg into Const.app_folder under external
     * storage and returns that path. The path is returned even when opening or writing fails, and
     * the bitmap is not recycled.
     */
    public String saveBitmap(Bitmap bitmap, String fileName) 
		{
			File fileFolder = new File(getDeviceSdcardPath()+"/"+Const.app_folder2);		
	    if(!fileFolder.exists()) // 폴더 없을때 만들기
	    	fileFolder.mkdir();
	    
	    File imagePath = new File(Environment.getExternalStorageDirectory() + "/" + Const.app_folder + "/" +fileName+".jpg");
	    
			FileOutputStream fos;
	    try 
	    {
	    	fos = new FileOutputStream(imagePath);   	
	      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
	      fos.flush();
	      fos.close();
			} 
	    catch (FileNotFoundException e) 
	    {
			} 
	    catch (IOException e) 
	    {
				e.printStackTrace();
			}
			return imagePath.getPath();
		}
    
    /**
     * Returns the external storage root when it is mounted, else the literal "unmounted".
     */
    private String getDeviceSdcardPath()
    {
        boolean isSDcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
       if (isSDcard)
       {
    	   return Environment.getExternalStorageDirectory().getAbsolutePath();
       }
       else
       {
    	   return "unmounted";
       }
    }
    
    /**
     * Reads the DATA column from the first row only, or gives "" when there is no cursor, column or
     * row. The cursor is closed in every case, including when reading throws.
     */
    public static String getRealContentPathFromUri(Activity mActivity, Uri uri)
    {
        String contentUri = null;
        Cursor cursor = null;
				try
        {
        	String[] projection = { MediaStore.Images.Media.DATA };
          cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
          if(cursor == null) return "";
          int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
          if(column_index < 0 || !cursor.moveToFirst()) return "";
          contentUri = cursor.getString(column_index);
        } 
				finally 
        {        	
          if(cursor != null) cursor.close();
        }
        
        return contentUri;
    }
    
    /**
     * Path or URL of the attached voice clip; "" means none, and confirm treats that as no voice.
     */
    private String voiceFilePath = "";
    /**
     * Clip length as text, "0" without a clip; sent as is with every write or edit.
     */
    private String voiceSec = "0";
    
    /**
     * Only saved and restored across recreation; nothing else here reads it.
     */
    private int mClickedView = 0;

}
