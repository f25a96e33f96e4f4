/*
 * Runs the screen where the signed-in user edits their own profile: nickname, greeting, age,
 * gender, wanted language, country, a voice clip and up to four pictures. Every server call goes
 * through Protocol, and the JSON replies come back to onTaskComplete, which branches on
 * protocolType and fills the views and fields. Picture edits run as a chain: an option dialog,
 * then the camera (request 28) or the album (request 18), then a square crop (request 19), then an
 * upload, then a refetch of the image list (DEF_00026) and finally setTopImage. The other edits
 * only change fields and labels until Save sends them all in one request. File paths and the
 * target slot are static and written into the saved instance state, so they outlive a recreation
 * during the camera and crop round trips.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.PopupProfileImagePagerActivity;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomVoicePopup;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_profile;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.AlertCountryDialogAdapter;
import com.cydetra.globalfriend_new.util.BlurImage;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.ProfilepicController;
import com.cydetra.globalfriend_new.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DoneTaskListener so that onTaskComplete can receive the server replies for this
 * screen.
 */
public class Myinfo_MyProfile extends Activity implements DoneTaskListener{
	/**
	 * Points at the most recently created instance. onCreate sets it and getInstance returns it.
	 */
	public static Myinfo_MyProfile instance = null;
	/**
	 * Rebuilt in every init. It creates the capture and crop files, launches the camera and album,
	 * and gives back the image view that onActivityResult fills after cropping.
	 */
	private static ProfilepicController 	mProfilepicController;
	private Context mContext;
	/**
	 * Decides whether a country list reply opens the picker. The reply to the request sent from
	 * init only fills arrCountry. Later replies, which come from tapping the country field, show
	 * the dialog.
	 */
	private boolean FlagFirst = true;
	private Activity mActivity;
	private ImageView imgFace,imgBall_1,imgBall_2,imgBall_3,imgBall_4;
	private ImageDownloader_profile mImageDownloader_Profile;
	private ProgressDialog mLoagindDialog;
	private TextView txtAge,txtGender,txtLang,txtCountry,txtEmail,txtSoundSec,
	txtStoryCnt,txtFollowerCnt,txtFollowingCnt,txtSaveProfile;
	private ImageView txtCountryImg,ImageSoundPlay,ImageSoundRecord;
	private EditText txtNickName,txtGreeting;
	private String[] country;
	private int countryCnt;
	/**
	 * The language code that Save sends. It stays "en" until the profile reply or the language
	 * dialog replaces it.
	 */
	public String wantLangcd = "en";
	private AlertCountryDialogAdapter countryAdpater = null;
	private AlertCountryDialogAdapter langAdpater = null;
	private ArrayList<ProfileInfoCountryData> arrCountry;
	/**
	 * Holds the slot being edited, "P1" to "P4", which maps to strImgUrl indexes 0 to 3. It is
	 * static and saved with the instance state because the camera and crop activities run between
	 * choosing the slot and uploading.
	 */
	private static String strTargetImgview;
	/**
	 * Camera or album source and crop output. The paths are kept next to the Uris because only the
	 * strings go into the Bundle, and the Uris are rebuilt from them on restore.
	 */
	private static Uri Myinfo_OriginalFileUri,Myinfo_SaveFileUri;
	private static String Myinfo_OriginalFilePath,Myinfo_SaveFilePath;
	/**
	 * An ImageView made in onCreate and never added to the layout here. It is passed to the
	 * controller as the target for photo and album actions.
	 */
	private ImageView targetImgview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_myinfo);
		instance = this;
		mContext = this;
		mActivity = this;	
		targetImgview = new ImageView(mContext);
		// The loading indicator stays up until the profile reply (DEF_00122) hides it in
		// onTaskComplete.
		CDialog.showLoading(mContext, true);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isFirst){
		}
		isFirst = false;
	}
	public static Myinfo_MyProfile getInstance(){
		return instance;
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Besides the photo state, this writes out the static Const user fields, so a process
		// restored after the camera or crop app still knows the user seq, email and base language.
		savedInstanceState.putString("Myinfo_OriginalFilePath", Myinfo_OriginalFilePath);
		savedInstanceState.putString("Myinfo_SaveFilePath", Myinfo_SaveFilePath);
		savedInstanceState.putString("strTargetImgview", strTargetImgview);
		savedInstanceState.putStringArray("country", country);
		savedInstanceState.putInt("countryCnt",countryCnt);
		savedInstanceState.putString("Const.user_seq",Const.user_seq);
		savedInstanceState.putString("Const.user_email",Const.email);
		savedInstanceState.putString("Const.server_blang",Const.server_blang);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Myinfo_OriginalFilePath = savedInstanceState.getString("Myinfo_OriginalFilePath");
		Myinfo_SaveFilePath = savedInstanceState.getString("Myinfo_SaveFilePath");
		// The Uri is rebuilt only for a non-empty path. A null or "" path leaves the previous
		// static Uri in place.
		if(Myinfo_OriginalFilePath!=null) 			if(!Myinfo_OriginalFilePath.equals("") ) 		Myinfo_OriginalFileUri = 	Uri.fromFile(new File(Myinfo_OriginalFilePath));
		if(Myinfo_SaveFilePath!=null) 				if(!Myinfo_SaveFilePath.equals("") )	 		Myinfo_SaveFileUri =  		Uri.fromFile(new File(Myinfo_SaveFilePath));
		strTargetImgview = savedInstanceState.getString("strTargetImgview");
		country = savedInstanceState.getStringArray("country");
		countryCnt = savedInstanceState.getInt("countryCnt");
		Const.user_seq = savedInstanceState.getString("Const.user_seq");
		Const.email = 	savedInstanceState.getString("Const.user_email");
		Const.server_blang = savedInstanceState.getString("Const.server_blang");
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Binds the views, gives every clickable view the shared click listener, then sends up to
	 * three requests: the language list (only when Const.langArray is empty), the profile and the
	 * country list. Their replies arrive in onTaskComplete in any order.
	 */
	public void init(){
		Log.d("TEST", "================ init ");
		mProfilepicController = new ProfilepicController(mActivity);
		arrCountry = new 			ArrayList<ProfileInfoCountryData>();
		// This adapter wraps Const.langArray itself. The DEF_00200 reply clears and refills that
		// same list, so the adapter sees the new entries.
		langAdpater = 				new AlertCountryDialogAdapter(mContext, R.layout.story_row_sorting_country, Const.langArray);
		// The country adapter shares arrCountry, which the DEF_00012 reply refills in place before
		// the dialog is built.
		countryAdpater = 			new AlertCountryDialogAdapter(mContext, R.layout.story_row_sorting_country, arrCountry);
		imgFace = (ImageView)findViewById(R.id.img_face);
		
		ImageView imgCamera = 		(ImageView)findViewById(R.id.img_camera);
		imgBall_1 = (ImageView)findViewById(R.id.img_ball_0);
		imgBall_2 = (ImageView)findViewById(R.id.img_ball_1);
		imgBall_3 = (ImageView)findViewById(R.id.img_ball_2);
		imgBall_4 = (ImageView)findViewById(R.id.img_ball_3);
		imgCamera.setOnClickListener(mOnClickListener);
		mImageDownloader_Profile = 	new ImageDownloader_profile(mActivity);
		txtAge = 					(TextView) findViewById(R.id.txt_profile_info_age_name);
		txtGender = 				(TextView) findViewById(R.id.txt_profile_info_gender_name);
		txtNickName = 				(EditText) findViewById(R.id.txt_profile_info_nick_name);
		txtLang = 					(TextView) findViewById(R.id.txt_profile_info_lang);
		txtCountry = 				(TextView) findViewById(R.id.txt_profile_info_country);
		txtCountryImg = 			(ImageView) findViewById(R.id.txt_profile_info_country_img);
		txtEmail = 					(TextView) findViewById(R.id.txt_profile_info_email);
		txtGreeting = 				(EditText) findViewById(R.id.txt_profile_info_greeting);
		ImageSoundPlay = 			(ImageView) findViewById(R.id.sound_play);
		txtSoundSec = 				(TextView) findViewById(R.id.sound_sec);
		ImageSoundRecord = 			(ImageView) findViewById(R.id.sound_record);
		txtStoryCnt = 				(TextView) findViewById(R.id.txt_story_cnt);
		txtFollowerCnt = 			(TextView) findViewById(R.id.txt_follower_cnt);
		txtFollowingCnt = 			(TextView) findViewById(R.id.txt_following_cnt);
		txtSaveProfile = 			(TextView) findViewById(R.id.btn_profile_info_save);
		LinearLayout layFollow = 	(LinearLayout) findViewById(R.id.lay_follower);
		LinearLayout layFollowing = (LinearLayout) findViewById(R.id.lay_following);
		LinearLayout layStory = 	(LinearLayout) 	findViewById(R.id.lay_story);
		imgFace.setOnClickListener(mOnClickListener);
		txtAge.setOnClickListener(mOnClickListener);
		txtGender.setOnClickListener(mOnClickListener);
		layFollow.setOnClickListener(mOnClickListener);
		layFollowing.setOnClickListener(mOnClickListener);
		layStory.setOnClickListener(mOnClickListener);
		txtLang.setOnClickListener(mOnClickListener);
		txtCountry.setOnClickListener(mOnClickListener);
		txtCountryImg.setOnClickListener(mOnClickListener);
		ImageSoundPlay.setOnClickListener(mOnClickListener);
		ImageSoundRecord.setOnClickListener(mOnClickListener);
		txtSaveProfile.setOnClickListener(mOnClickListener);
		
		if(Const.langArray.size()==0)		Protocol.getInstance().reqDEF_200(mContext, Const.user_seq );
		setProfileInfo();
		setCountryInfo();
	}
	/**
	 * Only sends the profile request. The views are filled later by the DEF_00122 branch of
	 * onTaskComplete. A successful voice upload also calls this to show the new clip length.
	 */
	public void setProfileInfo(){
		Protocol.getInstance().reqDEF_122(mContext, Const.user_seq);
	}
	/**
	 * Only requests the country list. Whether the reply opens the picker depends on FlagFirst.
	 */
	public void setCountryInfo(){
		Protocol.getInstance().reqDEF_012(mContext, Const.user_seq);
	}
	/**
	 * Switches the voice views back to "record" and resets the seconds label before the delete
	 * request goes out. The views do not wait for the server's answer.
	 */
	public void delVoiceFile(){
		ImageSoundPlay.setVisibility(View.GONE);
		ImageSoundRecord.setVisibility(View.VISIBLE);
		txtSoundSec.setVisibility(View.GONE);
		txtSoundSec.setText("0\"");
		Protocol.getInstance().reqDEF_DEL_VOICE_PROFILE(this, Const.user_seq);
	}
	/**
	 * Uploads a recorded clip with its length. A SUCCESS reply for DEF_UPVOC_PROFILE refetches the
	 * whole profile.
	 */
	public void upLoadChatVoice(String filePath, String voiceSec){
		Protocol.getInstance().reqDEF_UPVOC_PROFILE(this, Const.user_seq, voiceSec, filePath);
	}
	
	@SuppressLint("NewApi")
	private AlertDialog createProfile(){
		final String[] modifyList;
		if("P1".equals(strTargetImgview)){
			if(mCount < 4){
				modifyList = new String[] { getString(R.string.dialog_profilepic_main_update), getString(R.string.dialog_profilepic_sub_insert), getString(R.string.exit_cancel) };				
			}else{
				modifyList = new String[] { getString(R.string.dialog_profilepic_main_update), getString(R.string.exit_cancel) };				
			}
		}else{
			if(mCount < 4){
				modifyList = new String[] { getString(R.string.dialog_profilepic_delete), getString(R.string.dialog_profilepic_sub_update), getString(R.string.dialog_profilepic_sub_insert), getString(R.string.exit_cancel) };				
			}else{
				modifyList = new String[] { getString(R.string.dialog_profilepic_delete), getString(R.string.dialog_profilepic_sub_update), getString(R.string.exit_cancel) };				
			}
		}
		
		AlertDialog.Builder ab;
		try {
			// The themed Builder constructor does not exist on very old platforms. There the
			// NoSuchMethodError falls back to the plain constructor. The other dialogs repeat this
			// pattern.
			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mActivity);
		}
		ab.setTitle(mContext.getString(R.string.profile_pic_change));
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if("P1".equals(strTargetImgview)){
					if(item == 0){
						createProfileImgDialog().show();
					}else if(item == 1){
						if(mCount < 4){
							// A new picture goes into the slot right after the filled ones, which
							// assumes slots fill from P1 upward. Example: mCount 2 means P1 and P2
							// are used, so the target becomes "P3".
							if(mCount == 1){ strTargetImgview = "P2"; }
							else if(mCount == 2){ strTargetImgview = "P3"; }
							else if(mCount == 3){ strTargetImgview = "P4"; }
							createProfileImgDialog().show();
						}
					}
				}else{
					if(item == 0){
						// A SUCCESS reply for DEF_DELIMG_PROFILE re-requests the image list
						// through reqDEF_026, which redraws the pager.
						Protocol.getInstance().reqDEF_DELIMG_PROFILE(mActivity, Const.user_seq, strTargetImgview);
					}else if(item == 1){
						createProfileImgDialog().show();
						
					}else if(item == 2){
						if(mCount < 4){
							if(mCount == 1){ strTargetImgview = "P2"; }
							else if(mCount == 2){ strTargetImgview = "P3"; }
							else if(mCount == 3){ strTargetImgview = "P4"; }
							createProfileImgDialog().show();
						}
					}
				}
				
			}
		});
		return ab.create();
	}
	@SuppressLint("NewApi")
	private AlertDialog createProfileImgDialog(){
		final String[] modifyList = new String[] { getString(R.string.dialog_profilepic_camera), getString(R.string.dialog_profilepic_album), getString(R.string.exit_cancel) };
		
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mActivity);
		}
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				switch (item) {
				case 0:{
					Myinfo_OriginalFileUri = mProfilepicController.createOriginalFile();
					// The path strings are stored because onActivityResult case 28 checks whether
					// this file exists, and because only the strings survive in the saved instance
					// state.
					Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();
					Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
					Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();
					
					
					
					mProfilepicController.doTakePhotoAction(targetImgview, Myinfo_OriginalFileUri);
					
					break;
				}
				case 1:
					mProfilepicController.doTakeAlbumAction(targetImgview);
					break;
				default:
					break;
				}
			}
		});
		return ab.create();
	}
	@SuppressLint("NewApi")
	private AlertDialog createLangDialog(){
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setTitle(mContext.getString(R.string.profile_interest_lang));
		ab.setAdapter(langAdpater, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				wantLangcd = Const.langArray.get(item).getLangCD(); 
				txtLang.setText(Const.langArray.get(item).getNAME());
			}
		});
		return ab.create();
	}
	/**
	 * Reads the current four-digit year from the system clock. 2014 is returned only if parsing
	 * fails.
	 */
	private int getNowYear(){
		String strDT = DateFormat.format("yyyy", System.currentTimeMillis()).toString(); //$NON-NLS-1$
		int YY = 2014;
		try {
			YY = Integer.parseInt(strDT);
		} catch (Exception e) {}
		return YY;
	}
	@SuppressLint("NewApi")
	private AlertDialog createMyAgeDialog(){
		final int nowYear = getNowYear();
		int startAge = 5;
		int endAge = 80;
		String[] country = new String[endAge];
		for(int i=0;i<endAge;i++){
			country[i] = ""+(nowYear-startAge-i);
		}
		final String[] modifyList = country;
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mActivity);
		}
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				try {
					// If parsing fails, mAge keeps its previous value, and the label is still
					// rewritten from it.
					mAge = ""+ ( nowYear - Integer.parseInt(modifyList[item]) );
				} catch (Exception e) {}
				txtAge.setText(mAge+mContext.getString(R.string.msg_main_1_msg_myprofile_yearsold));
			}
		});
		return ab.create();
	}
	@SuppressLint("NewApi")
	private AlertDialog createMyGenderDialog(){
		final String[] modifyList = new String[] { getString(R.string.penpal_male), getString(R.string.penpal_female) };
		
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mActivity);
		}
		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					mSex = "M";
					txtGender.setText(setGender(mSex));
					break;
				case 1:
					mSex = "F";
					txtGender.setText(setGender(mSex));
					break;
				default:
					break;
				}
			}
		});
		return ab.create();
	}
	
	@SuppressLint("NewApi")
	private AlertDialog createCountryDialog(){
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setTitle(mContext.getString(R.string.profile_country));
		ab.setAdapter(countryAdpater, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				txtCountry.setText(arrCountry.get(item).getNAME());
				txtCountryImg.setImageResource(setImgCountryCode(arrCountry.get(item).getCODE().toLowerCase()));
			}
		});
		return ab.create();
	}
	/**
	 * Finds a drawable named after the lower-cased country code, for example "ABC" becomes "abc".
	 * getIdentifier returns 0 when no such drawable exists. The abw default is kept only if the
	 * lookup throws.
	 */
	private int setImgCountryCode(String code){
		int imageResource = R.drawable.abw;
		try {
			imageResource = getResources().getIdentifier(code, "drawable", getPackageName());
    	} catch (Exception e) {
    		Utils.Log("######### imgCountry error");
		}
		return imageResource;
	}
	/**
	 * Maps "F" and "M" to localized labels. Any other value, null included, gives "".
	 */
	private String setGender(String gender){
		String txtGender = "";
		if("F".equals(gender)){
			txtGender = getString(R.string.penpal_female);
		}else if("M".equals(gender)){
			txtGender = getString(R.string.penpal_male);
		}
		return txtGender;
	}
	/**
	 * One listener serves every clickable view on the screen and switches on the view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			case R.id.img_camera:
				// facePosition is the pager page last passed to setDot, so the option dialog acts
				// on the picture currently shown.
				if(		facePosition == 0	)				strTargetImgview = "P1";
				else if(facePosition == 1	)				strTargetImgview = "P2";
				else if(facePosition == 2	)				strTargetImgview = "P3";
				else if(facePosition == 3	)				strTargetImgview = "P4";

				createProfile().show();
				break;
			case R.id.img_face:
				Intent faceIntent = new Intent(mActivity, PopupProfileImagePagerActivity.class);
				faceIntent.putExtra("position", facePosition+"");
				faceIntent.putExtra("imgUrl1", strImgUrl[0]);
				faceIntent.putExtra("imgUrl2", strImgUrl[1]);
				faceIntent.putExtra("imgUrl3", strImgUrl[2]);
				faceIntent.putExtra("imgUrl4", strImgUrl[3]);
				faceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// The intent is built first but launched only when the shown slot has a URL. The
				// null test covers taps made before the profile reply, while strImgUrl entries are
				// still null.
				if(strImgUrl[facePosition]==null || strImgUrl[facePosition].equals("")) return;
				startActivity(faceIntent);
				break;
			case R.id.txt_profile_info_age_name:
				createMyAgeDialog().show();
				break;
			case R.id.txt_profile_info_gender_name:
				createMyGenderDialog().show();
				break;
			case R.id.txt_profile_info_lang:
				createLangDialog().show();
				break;
			case R.id.txt_profile_info_country:
			case R.id.txt_profile_info_country_img:
				// The tap only re-requests the list. Because FlagFirst has been cleared by then,
				// the reply opens the country dialog.
				setCountryInfo();
				break;
			case R.id.sound_play:
				// The server sends "N" as the voice URL when the user has no recording.
				if(!fileVoiceUrl.equals("N")){
					intent = new Intent(Myinfo_MyProfile.this, ChatRoomVoicePopup.class);
					intent.putExtra("file_url", fileVoiceUrl);
					intent.putExtra("type", "play");
					intent.putExtra("from", "profile");
					startActivity(intent);
				}
				break;
			case R.id.sound_record:
				Intent intent2 = new Intent(Myinfo_MyProfile.this, ChatRoomVoicePopup.class);
				intent2.putExtra("type", "rec");
				intent2.putExtra("from", "profile");
				intent2.putExtra("file_url", "");
				startActivity(intent2);
				break;
			case R.id.btn_profile_info_save:
				String nickname = txtNickName.getText().toString();
				String bnlt_code = "";
				// Finds the code whose name equals the displayed country. If several match, the
				// last one wins. With no match, for instance before the list has loaded, bnlt_code
				// stays "".
				for(int i=0; i<arrCountry.size(); i++){
					if(arrCountry.get(i).getNAME().equals(txtCountry.getText().toString())){
						bnlt_code = arrCountry.get(i).getCODE();
					}
				}
				String intromsg = txtGreeting.getText().toString();
				// Nickname and greeting are both required. An empty one shows a toast and cancels
				// the save.
				if(nickname.equals("")){
					Toast.makeText(getApplicationContext(), getString(R.string.msg_main_1_msg_basicinfo_wrong_nickname), Toast.LENGTH_LONG).show();
					return;
				}
				else if(intromsg.equals("")){
					Toast.makeText(getApplicationContext(), getString(R.string.msg_main_1_msg_basicinfo_wrong_intromsg), Toast.LENGTH_LONG).show();
					return;
				}
				int nAge = 20;
				// Sends the current year minus mAge, which is a birth year when mAge holds an age.
				// For example, mAge "30" in year Y sends Y-30. The value 20 is sent only when mAge
				// cannot be parsed.
				try { nAge = getNowYear() - Integer.parseInt(mAge); } catch (Exception e) {}
				Protocol.getInstance().reqDEF_024(mActivity, Const.user_seq, nickname, bnlt_code, wantLangcd, intromsg, nAge+"",mSex);
				// finish() does not end this method. The code below still runs and stores the new
				// base-language code in Const and in SharedPreferences, whatever the server
				// answers.
				finish();


				Const.server_blang = bnlt_code;
	            SharedPreferences pref = mActivity.getSharedPreferences("SharedPreferences",0);
	      		SharedPreferences.Editor editor = pref.edit();
	      		editor.putString("server_blang", Const.server_blang);
	      		editor.commit();
	      		
	      		Const.r_user_img = "";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set from the profile reply's VOCURL. It stays "" until that reply arrives.
	 */
	private String fileVoiceUrl = "";
	/**
	 * Defaults used until the profile reply, or the age and gender dialogs, replace them.
	 */
	private String mAge="20", mSex="M";
	private boolean isFirst = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 28:{
		        	File 		mFile = new File(Myinfo_OriginalFilePath);
		        	// The camera file can be missing even though the camera reported success. In
		        	// that case myTaskTransform waits for it before cropping; otherwise cropping
		        	// starts at once.
		        	if(!mFile.exists()){
		        		new myTaskTransform().execute();
		        	}else{
		        		Intent intent = new Intent("com.android.camera.action.CROP");
		 				intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
		 				intent.putExtra("output", Myinfo_SaveFileUri);
		 				intent.putExtra("aspectX", 1);
		 				intent.putExtra("aspectY", 1);
		 				intent.putExtra("noFaceDetection", true); //얼굴 검색 기능
		 				startActivityForResult(intent, 19);
		        	}
			        break;
				}
				case 19:{
					if(mProfilepicController == null){ }
					// Clearing the bitmap first resets the view's stored Uri, so setImageURI
					// reloads even when the crop file has the same Uri as last time.
					mProfilepicController.getTargetImageview().setImageBitmap(null);
					mProfilepicController.getTargetImageview().setImageURI(Myinfo_SaveFileUri);
					mProfilepicController.getTargetCircleBitmap(mProfilepicController.getTargetImageview(), Myinfo_SaveFileUri);
					
					CDialog.showLoading(mContext, true);
					
					// imsiNowPicNum records the slot being uploaded so that setTopImage, after the
					// image-list refetch, opens the pager on that picture.
					if("P1".equals(strTargetImgview))        imsiNowPicNum = 0;
					else if("P2".equals(strTargetImgview))   imsiNowPicNum = 1;
					else if("P3".equals(strTargetImgview))   imsiNowPicNum = 2;
					else if("P4".equals(strTargetImgview))   imsiNowPicNum = 3;
			        // The loading indicator shown just above is hidden only by the DEF_00026 reply
			        // or by a failed upload reply.
			        Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity, Myinfo_SaveFilePath, Const.user_seq, strTargetImgview);
			        break;
				}
				case 18:{
					// The album Uri's path is used as a file path and copied into the crop output
					// file. The crop then reads the original Uri and writes into that output.
					Myinfo_OriginalFileUri = data.getData();
					Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath(); 
					File original_file 					= 	new File(Myinfo_OriginalFilePath);		
					Myinfo_SaveFileUri	 = mProfilepicController.createSaveCropFile();
					Myinfo_SaveFilePath  = Myinfo_SaveFileUri.getPath();
					File cpoy_file 							= 	new File(Myinfo_SaveFilePath);
					mProfilepicController.copyFile(original_file, cpoy_file);
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("noFaceDetection", true);
					intent.putExtra("output", Myinfo_SaveFileUri);	
					startActivityForResult(intent, 19);
					break;
				}
			}
		}
	}


	/**
	 * mCount is the number of non-empty picture URLs and is recomputed in setTopImage.
	 * facePosition is the page currently shown.
	 */
	private int mCount = 0, facePosition = 0;
	private int imsiNowPicNum = 0;
	/**
	 * Picture URLs for slots P1 to P4, at indexes 0 to 3.
	 */
	private String[] strImgUrl = new String[4];
	
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		Log.d("TEST","======  :"+result);
		String strResult 		= result.getString("RESULT");
		String strProtocolType 	= result.getString("protocolType");
		
		// The profile reply fills every field and view, and hides the loading indicator shown in
		// onCreate whatever RESULT is.
		if(strProtocolType.equals("DEF_00122.jsp")){
			if(strResult.equals("SUCCESS")){
				String 		age = result.getString("AGE");
				String 		sex = result.getString("SEX");
				mAge 			= age;
				mSex 			= sex;
				String 		bnltCd = result.getString("BNLT_CD");
				strImgUrl[0]	= result.getString("PIMG1");
				strImgUrl[1]	= result.getString("PIMG2");
				strImgUrl[2]	= result.getString("PIMG3");
				strImgUrl[3]	= result.getString("PIMG4");
				
				String nickName	= result.getString("NICK_NAME");
				String bnltName	= result.getString("BNLT_NAME");
				wantLangcd 		= result.getString("WANT_LANG_CD");
				String wantLangNM= result.getString("WANT_LANG_NM");
				String intromsg = result.getString("INTRO_MSG");
				fileVoiceUrl	= result.getString("VOCURL");
				String vocSec 	= result.getString("VOCSEC");
				String storyCnt = result.getString("STORY_CNT");
				String followingCnt = result.getString("FOLLOWING_CNT");
				String followerCnt = result.getString("FOLLOWER_CNT");
				txtStoryCnt.setText(storyCnt);
				txtFollowerCnt.setText(followerCnt);
				txtFollowingCnt.setText(followingCnt);
				
				if(fileVoiceUrl.equals("N")){ //보이스 파일명이 없으면
					ImageSoundPlay.setVisibility(View.GONE);
					ImageSoundRecord.setVisibility(View.VISIBLE);
					txtSoundSec.setVisibility(View.GONE);
				}else{
					ImageSoundPlay.setVisibility(View.VISIBLE);
					ImageSoundRecord.setVisibility(View.GONE);
					txtSoundSec.setVisibility(View.VISIBLE);
					txtSoundSec.setText(vocSec+"\"");
				}

				// The server sends "0" for an unset age and an unset country, and the text "null"
				// for an empty greeting. In those cases the current view text is left unchanged.
				if(!age.equals("0")){
					txtAge.setText(age+mContext.getString(R.string.msg_main_1_msg_myprofile_yearsold));
				}
				txtGender.setText(setGender(sex));
				txtNickName.setText(nickName);
				txtLang.setText(wantLangNM);
				if(!bnltName.equals("0")){
					txtCountry.setText(bnltName);
					txtCountryImg.setImageResource(setImgCountryCode(bnltCd.toLowerCase())); 
				}
				if(!intromsg.equals("null")){
					txtGreeting.setText(intromsg);
				}
				// The email is shown only for sign type "E".
				if(Const.server_signtype.equals("E")){
					txtEmail.setText(Const.email);
				}
				
				setTopImage();

			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
			CDialog.hideLoading();
		}
		// After a voice upload, the whole profile is fetched again so the voice views and clip
		// length match the server.
		if(strProtocolType.equals("DEF_UPVOC_PROFILE.jsp") ){
			if(strResult.equals("SUCCESS")){
				setProfileInfo();
			}
		}
		else if(strProtocolType.equals("DEF_DELVOC_PROFILE.jsp")){
			if(strResult.equals("SUCCESS")){
				Utils.Log("success");
			}
		}
		// Result of the Save request. It only produces a toast.
		if(strProtocolType.equals("DEF_00024.jsp")){
			Log.d("TEST","==== : "+result);
			if(strResult.equals("SUCCESS")){
				Toast.makeText(mActivity, getString(R.string.msg_main_1_msg_basicinfo_success), Toast.LENGTH_SHORT).show();
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
		// The image-list reply that follows an upload or a delete. It replaces all four URLs and
		// redraws the pager.
		if(strProtocolType.equals("DEF_00026.jsp")){
			if(strResult.equals("SUCCESS")){
				strImgUrl[0]	= result.getString("PIMG1");
				strImgUrl[1]	= result.getString("PIMG2");
				strImgUrl[2]	= result.getString("PIMG3");
				strImgUrl[3]	= result.getString("PIMG4");
				setTopImage();
				
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
			CDialog.hideLoading();
		}
		if(strProtocolType.equals("DEF_00012.jsp")){
			if(strResult.equals("SUCCESS")){
				// COUNT decides how many CONTENT entries are read, so the array must hold at least
				// that many.
				countryCnt = Integer.parseInt(result.getString("COUNT"));
				country = new String[countryCnt];
				// the list is reloaded on every request, so drop the previous entries
				arrCountry.clear();
				JSONArray array = result.getJSONArray("CONTENT");
				for (int i = 0; i < countryCnt; i++) {
					JSONObject obj  = array.getJSONObject(i);
					String code	  	= obj.getString("CODE");
					String name   	= obj.getString("NAME");
					// Entries with code "TWN" are skipped, so arrCountry can end up shorter than
					// COUNT.
					if (! code.equals("TWN") ) {
						country[i] = name;
						ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, code);
						arrCountry.add(countryData);
					}
				}
				if(!FlagFirst){
					createCountryDialog().show();
				}else{
					FlagFirst = false;
				}
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
		// Refills the shared Const.langArray, taking NATCD as code, LANGNM as name and LANGCD as
		// language code. Then it sets the label for the current wantLangcd, which may be the "en"
		// default if the profile reply has not arrived yet.
		if(strProtocolType.equals("DEF_00200.jsp")){
			if(strResult.equals("SUCCESS")){
				String ttext = "";
				Const.langArray.clear();
				
				int countryCnt = Integer.parseInt(result.getString("COUNT"));
				String[] country = new String[countryCnt];
				JSONArray array = result.getJSONArray("CONTENT");
				for (int i = 0; i < countryCnt ; i++) {
					JSONObject obj  = array.getJSONObject(i);
					String code	  	= obj.getString("NATCD");
					String name   	= obj.getString("LANGNM");
					String langCD   = obj.getString("LANGCD");
					country[i]		= name;
					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, langCD);
					Const.langArray.add(countryData);
				}
				
				
				for(int i=0; i<Const.langArray.size(); i++){
					ttext = wantLangcd;
					if(ttext.equals(Const.langArray.get(i).getLangCD())){
						txtLang.setText(Const.langArray.get(i).getNAME()); 
					}
				}
				

			}else if(strResult.equals("FAIL")){
			}
		}
		// On success, the new image list is requested and its reply hides the loading indicator.
		// On failure, the indicator is hidden here because no refetch follows.
		if(strProtocolType.equals("DEF_UPIMG_PROFILE.jsp")){
			if(strResult.equals("SUCCESS")){
				Protocol.getInstance().reqDEF_026(mActivity, Const.user_seq);
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
				CDialog.hideLoading();
			}
		}
		// A successful delete refetches the image list the same way an upload does.
		if(strProtocolType.equals("DEF_DELIMG_PROFILE.jsp")){
			if(strResult.equals("SUCCESS")){
				Protocol.getInstance().reqDEF_026(mActivity, Const.user_seq);
			}else{
				CDialog.hideLoading();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private ViewPager mPager;
	/**
	 * Turns null URLs into "", counts the filled ones, shows one dot per picture and rebuilds the
	 * pager. Example: two URLs give mCount 2, which hides dots 3 and 4 and leaves 1 and 2 visible.
	 * The first dot is never hidden here.
	 */
	public void setTopImage(){
		facePosition = 0;
		if(strImgUrl[0] == null) strImgUrl[0] = "";
		if(strImgUrl[1] == null) strImgUrl[1] = "";
		if(strImgUrl[2] == null) strImgUrl[2] = "";
		if(strImgUrl[3] == null) strImgUrl[3] = "";
    	mCount = 0;
    	if(!strImgUrl[0].equals("")){ mCount++; }
    	if(!strImgUrl[1].equals("")){ mCount++; }
    	if(!strImgUrl[2].equals("")){ mCount++; }
    	if(!strImgUrl[3].equals("")){ mCount++; }
    	imgBall_4.setVisibility(View.VISIBLE);		imgBall_3.setVisibility(View.VISIBLE);		imgBall_2.setVisibility(View.VISIBLE);
		if(mCount<=3){ imgBall_4.setVisibility(View.GONE); }
		if(mCount<=2){ imgBall_3.setVisibility(View.GONE); }
		if(mCount<=1){ imgBall_2.setVisibility(View.GONE); }
    	// Highlights the first dot and loads slot 0 into imgFace before the pager exists, which
    	// covers the case where no page change event fires.
    	setDot(0);
		mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
        // Keeps every page in memory, because there are at most four.
        mPager.setOffscreenPageLimit(mCount);
        // The listener is installed before setCurrentItem, so moving to the remembered page also
        // goes through setDot.
        positionCheck();
    	mPager.setCurrentItem(imsiNowPicNum);
    	// Reset so that later redraws start on the first picture unless an upload sets it again.
    	imsiNowPicNum = 0;
	}
	public void positionCheck(){
        // Keeps the dots, facePosition and imgFace in step with swipes.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				setDot(position);
			}
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * Marks every dot as normal, highlights the one at position and loads that slot's picture into
	 * imgFace. position must be in the range 0 to 3.
	 */
	private void setDot(int position){
		imgBall_1.setBackgroundResource(R.drawable.photo_count_navi_nml);
		imgBall_2.setBackgroundResource(R.drawable.photo_count_navi_nml);
		imgBall_3.setBackgroundResource(R.drawable.photo_count_navi_nml);
		imgBall_4.setBackgroundResource(R.drawable.photo_count_navi_nml);
		facePosition = position;
		mImageDownloader_Profile.download(strImgUrl[position], imgFace);
		if(position == 0){
			imgBall_1.setBackgroundResource(R.drawable.photo_count_navi_clk);
		}else if(position == 1){
			imgBall_2.setBackgroundResource(R.drawable.photo_count_navi_clk);
		}else if(position == 2){
			imgBall_3.setBackgroundResource(R.drawable.photo_count_navi_clk);
		}else if(position == 3){
			imgBall_4.setBackgroundResource(R.drawable.photo_count_navi_clk);
		}
	}
	/**
	 * Supplies mCount pages. Each page is a new ImageView as wide as the device, and BlurImage
	 * draws the URL for that page's slot into it. It uses the View-based PagerAdapter callbacks.
	 */
	private class PagerAdapterClass extends PagerAdapter{
    	public PagerAdapterClass(Context c){ super(); }
    	@Override public int getCount(){ return mCount; }
		/**
		 * Pages map to slots by index, so page n shows strImgUrl[n]. This works because the filled
		 * slots are counted as if they sit at the front.
		 */
		@Override public Object instantiateItem(View pager, int position){
    		ImageView v = new ImageView(mActivity);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.width = Const.device_width;
			v.setLayoutParams(layoutParams);
			BlurImage b = new BlurImage(mActivity);
			if(position == 0){
				b.drawRightTopImg(strImgUrl[0], v);
			}else if(position == 1){
				b.drawRightTopImg(strImgUrl[1], v);
			}else if(position == 2){
				b.drawRightTopImg(strImgUrl[2], v);
			}else if(position == 3){
				b.drawRightTopImg(strImgUrl[3], v);
			}
			((ViewPager) pager).addView(v, 0);
    		return v;
    	}
    	/**
    	 * Removes the page view itself, the same object returned by instantiateItem.
    	 */
    	@Override public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
		/**
		 * instantiateItem returns the page view as its key, so an identity check is enough.
		 */
		@Override public boolean isViewFromObject(View pager, Object obj){ return pager == obj; }
		@Override public void finishUpdate(View container) {}
		@Override public void restoreState(Parcelable savedState, ClassLoader classLoader) {}
		@Override public Parcelable saveState() { return null; }
		@Override public void startUpdate(View container) {}
    }
	/**
	 * Waits, ten seconds at most, until the camera file at Myinfo_OriginalFilePath exists, then
	 * starts the crop under request 19. The progress dialog cannot be cancelled meanwhile.
	 */
	public class myTaskTransform extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() { // 처리 시작전
			super.onPreExecute();
			// Stored in a field so onPostExecute can dismiss it.
			mLoagindDialog = ProgressDialog.show(mActivity, null, "Loading...", true, false);
		}
		@Override
		protected Void doInBackground(Void... params) { 
			// Runs at most ten rounds. It sleeps one second per round only if the file was missing
			// at the start, and stops as soon as the file exists. For example, a file that appears
			// after about 2.5 seconds is found on the third check.
			File 		mFile = new File(Myinfo_OriginalFilePath);
			boolean flg = mFile.exists();
			int wait = 0;
			while(wait++ < 10){
				try {
					if(!flg) Thread.sleep(1000);
					if(mFile.exists()) break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mLoagindDialog.dismiss();
			// If the file still does not exist after the wait, the crop is skipped and nothing
			// more happens.
			if(!new File(Myinfo_OriginalFilePath).exists()) return;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
			intent.putExtra("output", Myinfo_SaveFileUri);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 19);
		}
	}
}
