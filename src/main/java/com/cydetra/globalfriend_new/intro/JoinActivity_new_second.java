/*
 * Second sign-up step: the user picks gender, birth year, home country and a language of interest
 * from pick-list dialogs, then submits the profile with the account fields collected earlier.
 * Server replies arrive in onTaskComplete and are routed by protocolType. A successful join starts
 * a chain of profile-photo uploads and a separate request whose reply carries an auth key; once
 * that key is stored, the main screen opens. The screen's inputs and results live in static Const
 * fields, which are written to and read back from the instance bundle. The country list and, when
 * missing, the language list are requested in init() and must arrive before their dialogs have
 * rows.
 */
package com.cydetra.globalfriend_new.intro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.AlertCountryDialogAdapter;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DoneTaskListener so every Protocol reply for this screen comes back through
 * onTaskComplete, where the protocolType string selects the branch.
 */
@SuppressLint("NewApi")
public class JoinActivity_new_second extends Activity implements DoneTaskListener {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Non-cancelable progress dialog opened by the next button; reply handlers dismiss it and set
	 * it to null, and the null check keeps a second handler from dismissing it again.
	 */
	private ProgressDialog mLoagindDialog;


	private String mClickedView;
	private String mFileName;
	/**
	 * Upload sequence counter: set to 1 when the join succeeds and raised on each successful photo
	 * upload to pick the next photo name.
	 */
	private int countPicture;

	private ArrayList<String> mArrayListName_From = new ArrayList<String>();
	private ArrayList<String> mArrayListCode_From = new ArrayList<String>();

	private ArrayList<String> mArrayListName_Interest = new ArrayList<String>();
	private ArrayList<String> mArrayListCode_Interest = new ArrayList<String>();



	/**
	 * Country rows filled from the DEF_00012.jsp reply; the country dialog indexes this list by
	 * the tapped row.
	 */
	private ArrayList<ProfileInfoCountryData> arrCountry ;	
	private String[] country;
	private int countryCnt;
	private AlertCountryDialogAdapter countryAdpater = null;
	private AlertCountryDialogAdapter langAdpater = null;

	private Button btn_join_next_2;

	/**
	 * Upper-case code of the wanted language; the DEF_00200.jsp handler lower-cases it to
	 * preselect a language, so the default matches an entry whose code is "us".
	 */
	public String wantLangcd = "US";



	/**
	 * Const fields are static and are lost if the process is killed while this screen is in the
	 * background, so they go into the bundle together with the screen's own fields.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("mClickedView", mClickedView);
		savedInstanceState.putString("mFileName", mFileName);
		savedInstanceState.putInt("countPicture", countPicture);

		savedInstanceState.putStringArrayList("mArrayListName_From", mArrayListName_From);
		savedInstanceState.putStringArrayList("mArrayListCode_From", mArrayListCode_From);

		savedInstanceState.putStringArrayList("mArrayListName_Interest", mArrayListName_Interest);
		savedInstanceState.putStringArrayList("mArrayListCode_Interest", mArrayListCode_Interest);

		savedInstanceState.putString("Const.join_2_ImgProfileName1", Const.join_2_ImgProfileName1);
		savedInstanceState.putBoolean("Const.join_2_FlagimgProfile1", Const.join_2_FlagimgProfile1);
		savedInstanceState.putString("Const.join_2_ImgProfileName2", Const.join_2_ImgProfileName2);
		savedInstanceState.putBoolean("Const.join_2_FlagimgProfile2", Const.join_2_FlagimgProfile2);
		savedInstanceState.putString("Const.join_2_ImgProfileName3", Const.join_2_ImgProfileName3);
		savedInstanceState.putBoolean("Const.join_2_FlagimgProfile3", Const.join_2_FlagimgProfile3);
		savedInstanceState.putString("Const.join_2_ImgProfileName4", Const.join_2_ImgProfileName4);
		savedInstanceState.putBoolean("Const.join_2_FlagimgProfile4", Const.join_2_FlagimgProfile4);


		savedInstanceState.putString("Const.join_1_signid", Const.join_1_signid);
		savedInstanceState.putString("Const.join_1_type", Const.join_1_type);
		savedInstanceState.putString("Const.join_1_Firstname", Const.join_1_Firstname);
		savedInstanceState.putString("Const.join_1_Email", Const.join_1_Email);
		savedInstanceState.putString("Const.join_1_Password", Const.join_1_Password);
		savedInstanceState.putString("Const.join_1_Gender", Const.join_1_Gender);
		savedInstanceState.putString("Const.join_1_GenderCode", Const.join_1_GenderCode);
		savedInstanceState.putString("Const.join_1_GenderCode_interest", Const.join_1_GenderCode_interest);
		savedInstanceState.putString("Const.join_1_Yearofbirth", Const.join_1_Yearofbirth);
		savedInstanceState.putString("Const.join_2_Matching", Const.join_2_Matching);
		savedInstanceState.putString("Const.join_2_MatchingCode", Const.join_2_MatchingCode);
		savedInstanceState.putString("Const.join_2_L_Interest", Const.join_2_L_Interest);
		savedInstanceState.putString("Const.join_2_L_InterestCode", Const.join_2_L_InterestCode);
		savedInstanceState.putString("Const.join_2_C_From", Const.join_2_C_From);
		savedInstanceState.putString("Const.join_2_C_FromCode", Const.join_2_C_FromCode);
		savedInstanceState.putString("Const.user_seq", Const.user_seq);
		savedInstanceState.putString("Const.app_ver", Const.app_ver);

		savedInstanceState.putString("Const.device_id", Const.device_id);
		savedInstanceState.putString("Const.device_language", "zh");
		savedInstanceState.putString("Const.device_os_type", Const.device_os_type);
		savedInstanceState.putString("Const.device_name", Const.device_name);
		savedInstanceState.putString("Const.device_push_key", Const.device_push_key);
		savedInstanceState.putString("Const.device_latitude", Const.device_latitude);
		savedInstanceState.putString("Const.device_longitude", Const.device_longitude);
		savedInstanceState.putString("Const.device_sdcard_path", Const.device_sdcard_path);
		savedInstanceState.putString("Const.app_folder", Const.app_folder);
		savedInstanceState.putString("Const.app_folder2", Const.app_folder2);

		savedInstanceState.putString("Const.server_app_ver", Const.server_app_ver);
		savedInstanceState.putString("Const.server_push_onoff", Const.server_push_onoff);
		savedInstanceState.putString("Const.server_alogin", Const.server_alogin);
		savedInstanceState.putString("Const.server_signtype", Const.server_signtype);
		savedInstanceState.putString("Const.server_blang", Const.server_blang);


		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Android calls this after onCreate, so the values read here overwrite the blanks that init()
	 * writes into the Const selection fields.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mClickedView = savedInstanceState.getString("mClickedView");
		mFileName = savedInstanceState.getString("mFileName");
		countPicture = savedInstanceState.getInt("countPicture");

		mArrayListName_From = savedInstanceState.getStringArrayList("mArrayListName_From");
		mArrayListCode_From = savedInstanceState.getStringArrayList("mArrayListCode_From");

		mArrayListName_Interest = savedInstanceState.getStringArrayList("mArrayListName_Interest");
		mArrayListCode_Interest = savedInstanceState.getStringArrayList("mArrayListCode_Interest");

		Const.join_2_ImgProfileName1 = savedInstanceState.getString("Const.join_2_ImgProfileName1");
		Const.join_2_FlagimgProfile1 = savedInstanceState.getBoolean("Const.join_2_FlagimgProfile1");
		Const.join_2_ImgProfileName2 = savedInstanceState.getString("Const.join_2_ImgProfileName2");
		Const.join_2_FlagimgProfile2 = savedInstanceState.getBoolean("Const.join_2_FlagimgProfile2");
		Const.join_2_ImgProfileName3 = savedInstanceState.getString("Const.join_2_ImgProfileName3");
		Const.join_2_FlagimgProfile3 = savedInstanceState.getBoolean("Const.join_2_FlagimgProfile3");
		Const.join_2_ImgProfileName4 = savedInstanceState.getString("Const.join_2_ImgProfileName4");
		Const.join_2_FlagimgProfile4 = savedInstanceState.getBoolean("Const.join_2_FlagimgProfile4");


		Const.join_1_signid = savedInstanceState.getString("Const.join_1_signid");
		Const.join_1_type = savedInstanceState.getString("Const.join_1_type");
		Const.join_1_Firstname = savedInstanceState.getString("Const.join_1_Firstname");
		Const.join_1_Email = savedInstanceState.getString("Const.join_1_Email");
		Const.join_1_Password = savedInstanceState.getString("Const.join_1_Password");
		Const.join_1_Gender = savedInstanceState.getString("Const.join_1_Gender");
		Const.join_1_GenderCode = savedInstanceState.getString("Const.join_1_GenderCode");
		Const.join_1_GenderCode_interest = savedInstanceState.getString("Const.join_1_GenderCode_interest");
		Const.join_1_Yearofbirth = savedInstanceState.getString("Const.join_1_Yearofbirth");
		Const.join_2_Matching = savedInstanceState.getString("Const.join_2_Matching");
		Const.join_2_MatchingCode = savedInstanceState.getString("Const.join_2_MatchingCode");
		Const.join_2_L_Interest = savedInstanceState.getString("Const.join_2_L_Interest");
		Const.join_2_L_InterestCode = savedInstanceState.getString("Const.join_2_L_InterestCode");
		Const.join_2_C_From = savedInstanceState.getString("Const.join_2_C_From");
		Const.join_2_C_FromCode = savedInstanceState.getString("Const.join_2_C_FromCode");
		Const.user_seq = savedInstanceState.getString("Const.user_seq");
		Const.app_ver = savedInstanceState.getString("Const.app_ver");

		Const.device_id = savedInstanceState.getString("Const.device_id");
		Const.device_os_type = savedInstanceState.getString("Const.device_os_type");
		Const.device_name = savedInstanceState.getString("Const.device_name");
		Const.device_push_key = savedInstanceState.getString("Const.device_push_key");
		Const.device_latitude = savedInstanceState.getString("Const.device_latitude");
		Const.device_longitude = savedInstanceState.getString("Const.device_longitude");
		Const.device_sdcard_path = savedInstanceState.getString("Const.device_sdcard_path");
		Const.app_folder = savedInstanceState.getString("Const.app_folder");
		Const.app_folder2 = savedInstanceState.getString("Const.app_folder2");

		Const.server_app_ver = savedInstanceState.getString("Const.server_app_ver");
		Const.server_push_onoff = savedInstanceState.getString("Const.server_push_onoff");
		Const.server_alogin = savedInstanceState.getString("Const.server_alogin");
		Const.server_signtype = savedInstanceState.getString("Const.server_signtype");
		Const.server_blang = savedInstanceState.getString("Const.server_blang");

		super.onRestoreInstanceState(savedInstanceState);
	}

	private ImageView join_close_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_join_3);

		mContext = this;
		mActivity = this;
		// Set before init() because the join request sent from the next button includes
		// Const.device_id.
		Const.device_id = getDeviceId_2();

		init();

	}

	public String getDeviceId_2() {
		String strmobileAgentKey;
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Fall back to ANDROID_ID when the telephony device id is unavailable
		if(mgr.getDeviceId() !=null){
			strmobileAgentKey = mgr.getDeviceId();
		}else{
			strmobileAgentKey = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return strmobileAgentKey;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The message goes through the handler's queue, so the jump back to the first join step
		// runs after super.onBackPressed() has finished this activity.
		mHandlerJoIn_first.sendEmptyMessageDelayed(0, 0);

	}

	/**
	 * Reopens the first join step with FLAG_ACTIVITY_CLEAR_TOP and no transition animation; the
	 * message contents are ignored.
	 */
	public Handler mHandlerJoIn_first = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent HomeActivity = new Intent(mActivity, JoinActivity_first.class);
			HomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(HomeActivity);
			mActivity.overridePendingTransition(0, 0);
		}
	};


	private void init(){



		arrCountry = new ArrayList<ProfileInfoCountryData>();		

		btn_join_next_2 = (Button) findViewById(R.id.btn_join_next_2);

		btn_join_next_2.setOnClickListener(mClickListener);
		// Both adapters are built before their data arrives: the language adapter uses the shared
		// Const.langArray, the country adapter arrCountry, and onTaskComplete fills both later.
		langAdpater = new AlertCountryDialogAdapter(mContext, R.layout.story_row_sorting_country, Const.langArray);
		countryAdpater = new AlertCountryDialogAdapter(mContext, R.layout.story_row_sorting_country, arrCountry);

		// The language list is requested only when Const.langArray is empty, so a list loaded
		// earlier is reused and the default-language preselect in the DEF_00200.jsp branch does
		// not run in that case.
		if(Const.langArray.size() ==0) Protocol.getInstance().reqDEF_200(mContext, Const.user_seq);
		// The country list is requested on every creation of this screen.
		setCountryInfo();

		text_join_2_language_interest = (TextView) findViewById(R.id.spinner_join_2_language_interest);
		text_join_2_country_from = (TextView) findViewById(R.id.spinner_join_2_country_from);
		text_join_2_age = (TextView) findViewById(R.id.spinner_join_2_age);
		text_join_gender2 = (TextView) findViewById(R.id.spinner_join_2_gender);

		join_close_btn = (ImageView) findViewById(R.id.id_join_step2_close_btn);


		text_join_2_language_interest.setOnClickListener(mClickListener);
		text_join_2_country_from.setOnClickListener(mClickListener);
		text_join_gender2.setOnClickListener(mClickListener);
		text_join_2_age.setOnClickListener(mClickListener);
		join_close_btn.setOnClickListener(mClickListener);


		// Clears earlier selections so this step starts blank; the next button sends these values
		// as they stand, so fields the user never picks go out as empty strings.
		Const.join_2_C_From="";
		Const.join_2_C_FromCode="";
		Const.join_2_L_Interest="";
		Const.join_2_L_InterestCode="";
		Const.join_1_Yearofbirth="";
		Const.join_1_GenderCode="";
		Const.join_2_MatchingCode="";


	}



	public void setCountryInfo(){
		Protocol.getInstance().reqDEF_012(mContext, Const.user_seq);
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {


		// Every reply must carry RESULT and protocolType; a missing key makes getString throw
		// JSONException out of this method.
		String strResult		= result.getString("RESULT");
		String strProtocolType	= result.getString("protocolType");

		if(strProtocolType.equals("DEF_00012.jsp")) {

			if(strResult.equals("SUCCESS")) {

				JSONArray array;

				// 국가 개수 파싱

				countryCnt = Integer.parseInt(result.getString("COUNT"));

				// COUNT decides how many CONTENT entries are read; if CONTENT holds fewer,
				// getJSONObject throws JSONException.
				country = new String[countryCnt];			

				// CONTENT의 값을 파싱하여 국가 목록을 채운다.
				array = result.getJSONArray("CONTENT");

				for (int i=0; i < countryCnt; i++) {

					JSONObject obj = array.getJSONObject(i);

					String code = obj.getString("CODE");
					String name = obj.getString("NAME");

					// TWN 항목은 목록에서 제외한다.
					if(code.equals("TWN")){
						continue;
					}

					country[i] = name;

					// The code is passed twice; the country dialog later reads getCODE() as the
					// country code for the join request.
					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code,name,code);
					// Rows are appended to the list that init() created empty.
					arrCountry.add(countryData);
				}

				// FlagFirst is cleared after the first successful country load.
				if(FlagFirst){
					FlagFirst=false;
				}


			}else if(strResult.equals("FAIL")) {
				// 서버 메세지를 토스트 메세지로 표시한다.
				String serverMessage	= result.getString("DESCRIPTION");
				Toast.makeText(mContext, serverMessage, Toast.LENGTH_SHORT).show();
			}

		}



		// Replies to either join request type are handled the same way.
		if(strProtocolType.equals("DEF_00006.jsp") | strProtocolType.equals("DEF_00009.jsp")) {

			if(strResult.equals("SUCCESS")) {

				Const.user_seq = result.getString("USERSEQ");

				// Example: with photo flags 1 and 3 set, slot 1 is sent here as P1; its reply
				// raises countPicture to 2 and sends slot 3 as P2; the next reply raises it to 3,
				// finds no flag left and stops, so photo names stay contiguous.
				countPicture = 1;

				// Only the first flagged slot is sent here, and its flag is cleared so the
				// DEF_UPIMG_PROFILE.jsp branch moves on to the next flagged slot.
				if(Const.join_2_FlagimgProfile1){
					Const.join_2_FlagimgProfile1 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName1,Const.user_seq,"P1");
				} else if(Const.join_2_FlagimgProfile2){
					Const.join_2_FlagimgProfile2 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName2,Const.user_seq,"P1");
				} else if(Const.join_2_FlagimgProfile3){
					Const.join_2_FlagimgProfile3 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName3,Const.user_seq,"P1");
				} else if(Const.join_2_FlagimgProfile4){
					Const.join_2_FlagimgProfile4 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName4,Const.user_seq,"P1");
				}

				PushService.getInstance().setRegistID(mActivity);
				// This request goes out right after the first upload request, not after the whole
				// upload chain; its DEF_00007.jsp reply leads to the main screen.
				Protocol.getInstance().reqDEF_007(mActivity,Const.join_1_signid,Const.join_1_Password,Const.join_1_type, Const.app_ver, Const.device_os_type, Const.device_name, Const.device_push_key, Const.device_latitude, Const.device_longitude);

			}else {

				// On join failure the progress dialog is closed so the user can press the next
				// button again.
				if(mLoagindDialog != null){
					mLoagindDialog.dismiss();
					mLoagindDialog = null;
				}
				String serverMessage	= result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}


		}else if(strProtocolType.equals("DEF_00007.jsp")) {

			if(strResult.equals("SUCCESS")) {

				Utils.Log("########################## JoinActivity_second 007");

				Const.user_seq	= result.getString("USERSEQ");

				String mAUTHKEY = result.getString("AUTHKEY");	
				// Stores the auth key and user sequence in the private "SharedPreferences" file;
				// commit() writes synchronously before the screen changes.
				SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				String AuthKey = mAUTHKEY;
				editor.putString("AuthKey", AuthKey);
				editor.putString("UserSeq", Const.user_seq);
				editor.commit();
				if(mLoagindDialog != null){
					mLoagindDialog.dismiss();
					mLoagindDialog = null;
				}

				// Posting to mHandlerMain closes this screen and opens the main screen after this
				// callback returns.
				mHandlerMain.sendEmptyMessageDelayed(0, 0);

			}else {

				if(mLoagindDialog != null){
					mLoagindDialog.dismiss();
					mLoagindDialog = null;
				}

				String serverMessage	= result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);

			}

		}
		else if(strProtocolType.equals("DEF_UPIMG_PROFILE.jsp")){
			// 남은 프로필 사진을 하나씩 이어서 업로드한다.
			if(strResult.equals("SUCCESS")) {
				String mPicturenumber = "P1";
				// countPicture values 2, 3 and 4 map to P2, P3 and P4; any other value leaves P1.
				countPicture++;
				if(countPicture ==2) mPicturenumber = "P2"; else
					if(countPicture ==3) mPicturenumber = "P3"; else
						if(countPicture ==4) mPicturenumber = "P4";

				if(Const.join_2_FlagimgProfile1){
					Const.join_2_FlagimgProfile1 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName1,Const.user_seq,mPicturenumber);
				} else if(Const.join_2_FlagimgProfile2){
					Const.join_2_FlagimgProfile2 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName2,Const.user_seq,mPicturenumber);
				} else if(Const.join_2_FlagimgProfile3){
					Const.join_2_FlagimgProfile3 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName3,Const.user_seq,mPicturenumber);
				} else if(Const.join_2_FlagimgProfile4){
					Const.join_2_FlagimgProfile4 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName4,Const.user_seq,mPicturenumber);
				}

			}else {
				// On failure countPicture is not raised, so the next flagged slot reuses the
				// failed photo's name: a failed P2 upload makes the next photo go up as P2. The
				// chain goes on, and the server's DESCRIPTION is shown after the next request is
				// sent.
				String mPicturenumber = "P1";
				if(countPicture ==2) mPicturenumber = "P2"; else
					if(countPicture ==3) mPicturenumber = "P3"; else
						if(countPicture ==4) mPicturenumber = "P4";

				if(Const.join_2_FlagimgProfile1){
					Const.join_2_FlagimgProfile1 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName1,Const.user_seq,mPicturenumber);
				}
				else if(Const.join_2_FlagimgProfile2){
					Const.join_2_FlagimgProfile2 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName2,Const.user_seq,mPicturenumber);
				}
				else if(Const.join_2_FlagimgProfile3){
					Const.join_2_FlagimgProfile3 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName3,Const.user_seq,mPicturenumber);
				}
				else if(Const.join_2_FlagimgProfile4){
					Const.join_2_FlagimgProfile4 = false;
					Protocol.getInstance().reqDEF_UPIMG_PROFILE(mActivity,Const.join_2_ImgProfileName4,Const.user_seq,mPicturenumber);
				}

				String serverMessage	= result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}



		}
		else if(strProtocolType.equals("DEF_00200.jsp")) {

			if(strResult.equals("SUCCESS")) {

				JSONArray array;

				// The shared list is cleared before refilling, so a repeated reply does not
				// duplicate languages.
				Const.langArray.clear();


				// 언어 개수 파싱

				int countryCnt = Integer.parseInt(result.getString("COUNT"));
				String[] country = new String[countryCnt];			

				// CONTENT의 값을 파싱하여 언어 목록을 채운다.
				array = result.getJSONArray("CONTENT");

				for (int i=0; i < countryCnt; i++) {

					JSONObject obj = array.getJSONObject(i);

					String code = obj.getString("NATCD");
					String name = obj.getString("LANGNM");
					String langCD = obj.getString("LANGCD");

					country[i] = name;

					// NATCD becomes the code that the preselect loop matches; LANGCD is the code
					// sent with the join request.
					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code,name,langCD);
					Const.langArray.add(countryData);

				}




				// Each entry whose code equals the lower-cased wantLangcd is applied; with the
				// default "US" that is code "us", and if several entries match, the last one wins.
				for(int i=0; i<Const.langArray.size();i++){

					String ttext =wantLangcd.toLowerCase();
					if(ttext.equals(Const.langArray.get(i).getCODE())){
						
						text_join_2_language_interest.setText(Const.langArray.get(i).getNAME());
						Const.join_2_L_Interest = Const.langArray.get(i).getNAME();
						Const.join_2_L_InterestCode = Const.langArray.get(i).getLangCD();
					}
				}


			}else if(strResult.equals("FAIL")) {


			}

		}


	}

	private TextView text_join_2_language_interest ;
	private TextView text_join_2_country_from ;
	private TextView text_join_2_age ;
	private TextView text_join_gender2 ;

	private String mAge = "20";
	private String mSex = "";

	/**
	 * Four-digit year from the device clock; if parsing fails, a fixed fallback year is returned.
	 */
	private int getNowYear(){
		String strDT = DateFormat.format("yyyy", System.currentTimeMillis()).toString();
		int YY = 2014;
		try{
			YY = Integer.parseInt(strDT);
		}
		catch(Exception e){

		}
		return YY;
	}

	/**
	 * Finishes this activity, then opens the main screen with FLAG_ACTIVITY_CLEAR_TOP and no
	 * animation.
	 */
	public Handler mHandlerMain = new Handler() {
		@Override
		public void handleMessage(Message msg) {


			Utils.Log("########################## JoinActivity_second go MainActivity");

			mActivity.finish();

			Intent HomeActivity = new Intent(mActivity, NewMainActivity.class);
			HomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(HomeActivity);
			mActivity.overridePendingTransition(0, 0);
		}
	};

	private boolean FlagFirst = true;

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch(view.getId()) {


			case R.id.id_join_step2_close_btn :
				JoinActivity_new_second.this.onBackPressed();
				break;

			case R.id.spinner_join_2_age :
				createMyAgeDialog().show();
				break;

			case R.id.spinner_join_2_gender :
				createMyGenderDialog().show();
				break;


			case R.id.spinner_join_2_country_from :
				createCountryDialog().show();
				break;	   			          

			case R.id.spinner_join_2_language_interest :
				createLangDialog().show();
				break;	

			case R.id.btn_join_next_2:

				// The four photo flags are the only thing checked before sending; at least one
				// must be set.
				if(!Const.join_2_FlagimgProfile1
						&& !Const.join_2_FlagimgProfile2
						&& !Const.join_2_FlagimgProfile3
						&& !Const.join_2_FlagimgProfile4){

					Toast.makeText(mActivity, R.string.msg_join_2_wrong_empty_picture, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Indeterminate and not cancelable by the user; it is closed only by the join
					// and login reply handlers.
					mLoagindDialog = ProgressDialog.show(mActivity, null, getString(R.string.msg_join_ing), true, false);
					PushService.getInstance().setRegistID(mActivity);
					// The reply comes back in onTaskComplete as DEF_00009.jsp, which starts the
					// photo uploads and the login request.
					Protocol.getInstance().reqDEF_009(mActivity,Const.join_1_signid,Const.join_1_Password,
							Const.join_1_Email,Const.join_1_GenderCode,Const.join_1_Yearofbirth,Const.join_1_Firstname,
							Const.join_2_C_FromCode, Const.join_2_L_InterestCode,Const.app_ver, Const.device_os_type, Const.device_name, Const.device_push_key, Const.device_id, Const.join_1_type);

				}

				break;

			}


		}
	};

	/**
	 * Maps "M" and "F" to their labels; any other value, including null, gives an empty string.
	 */
	private String setGender(String gender)
	{
		String txtGender = "";
		if("F".equals(gender))
			txtGender = getString(R.string.penpal_female);
		else if("M".equals(gender))
			txtGender = getString(R.string.penpal_male);

		return txtGender;
	}
	/**
	 * Position 0 of these spinners is a hint row, so real entries start at 1 and country codes are
	 * read at position minus one.
	 */
	AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch(parent.getId())
			{
			case R.id.spinner_join_2_country_from:
				try{
					if(position == 0){
						Const.join_2_C_From = getString(R.string.spinner_join_2_hint_country_from);
						Const.join_2_C_FromCode = "";
					}
					else{
						Const.join_2_C_From = parent.getItemAtPosition(position).toString();
						// If the code list is too short, the exception is swallowed after the name
						// is already set, so the previous code stays.
						Const.join_2_C_FromCode = mArrayListCode_From.get(0+(position-1)).toString();
					}
				}
				catch(IndexOutOfBoundsException e){
				}

				break;

			case R.id.spinner_join_2_language_interest:
				if(position == 0){
					Const.join_2_L_Interest = getString(R.string.spinner_join_2_hint_country_from);
				}
				else{
					Const.join_2_L_Interest = parent.getItemAtPosition(position).toString();
				}

				break;

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Shows a long toast asking the user to fill in the fields.
			Toast.makeText(getApplicationContext(), getString(R.string.spinner_msg_error_putinfos),Toast.LENGTH_LONG).show();
		}};


		private AlertDialog createMyGenderDialog() {
			final String[] modifyList = {
					getString(R.string.penpal_male), 
					getString(R.string.penpal_female)};

			AlertDialog.Builder ab = null;

			try {
				// The themed two-argument Builder constructor does not exist on older platforms,
				// so NoSuchMethodError falls back to the default theme; the other dialogs repeat
				// this pattern.
				ab = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
			} catch (NoSuchMethodError e) {
				ab = new AlertDialog.Builder(mActivity);
			}

			ab.setItems(modifyList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Row order follows modifyList: row 0 is male and row 1 is female.
					switch(item) {
					case 0:
						mSex = "M";
						text_join_gender2.setText(setGender(mSex));
						Const.join_1_GenderCode = mSex;
						break;
					case 1:
						mSex = "F";
						text_join_gender2.setText(setGender(mSex));
						Const.join_1_GenderCode = mSex;
						break;
					}
				}
			});

			return ab.create();
		}

		/**
		 * Builds 80 birth years, newest first, starting 5 years before now; with current year Y,
		 * row 0 is Y-5 and row 79 is Y-84.
		 */
		private AlertDialog createMyAgeDialog() {

			final int nowYear = this.getNowYear();
			final int startAge = 5;
			final int endAge = 80;
			String[] country = new String[endAge];
			for(int i = 0; i < endAge; i++){
				country[i]= "" + (nowYear - startAge - i);
			}
			final String[] modifyList = country;

			AlertDialog.Builder ab = null;

			try {
				ab = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
			} catch (NoSuchMethodError e) {
				ab = new AlertDialog.Builder(mActivity);
			}

			ab.setItems(modifyList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					try{
						// Age is the current year minus the picked year, so picking Y-30 gives
						// "30"; if parsing fails, mAge keeps its previous value.
						mAge = "" + (nowYear - Integer.parseInt(modifyList[item]));
					}catch(Exception e){

					}
					text_join_2_age.setText(mAge+getString(R.string.msg_main_1_msg_myprofile_yearsold));
					// The join request sends the birth year itself, not the age.
					Const.join_1_Yearofbirth = ""+Integer.parseInt(modifyList[item]);

				}
			});

			return ab.create();
		}

		@SuppressLint("NewApi") 
		private AlertDialog createLangDialog(){

			AlertDialog.Builder ab = null;
			try {
				ab = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);

			} catch (NoSuchMethodError e) {
				ab = new AlertDialog.Builder(mContext);
			}
			ab.setTitle( mContext.getString(R.string.profile_interest_lang) );

			// Rows map to Const.langArray by index, the same list the adapter was built on.
			ab.setAdapter(langAdpater, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Stored upper-case so a later DEF_00200.jsp reply, which lower-cases it,
					// reselects this language.
					wantLangcd = Const.langArray.get(item).getCODE().toUpperCase();
					text_join_2_language_interest.setText(Const.langArray.get(item).getNAME());
					Const.join_2_L_Interest = Const.langArray.get(item).getNAME();
					Const.join_2_L_InterestCode = Const.langArray.get(item).getLangCD();

				}
			});

			return ab.create();

		}

		@SuppressLint("NewApi")
		private AlertDialog createCountryDialog() {

			AlertDialog.Builder ab = null;

			try {
				ab = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
			} catch (NoSuchMethodError e) {
				ab = new AlertDialog.Builder(mContext);
			}
			ab.setTitle( mContext.getString(R.string.profile_country) );

			// Rows map to arrCountry by index, the same list the adapter was built on.
			ab.setAdapter(countryAdpater, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {


					text_join_2_country_from.setText(arrCountry.get(item).getNAME());
					Const.join_2_C_From = arrCountry.get(item).getNAME();
					// The join request sends this CODE value as the country.
					Const.join_2_C_FromCode  = arrCountry.get(item).getCODE();

				}
			});

			return ab.create();
		}


}
