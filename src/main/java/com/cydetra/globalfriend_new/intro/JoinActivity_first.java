/*
 * Runs the first sign-up screen, which collects a first name, an email, a password (shown only for
 * join type "E") and a profile picture, and keeps the entries in static Const fields so later
 * screens can read them. onCreate reads the device id, sends reqDEF_003, gathers email-shaped
 * account names for a picker and then binds the views. Text edits and image changes call
 * UpdateNextBtn, which sets the next button's look and decides whether the form can be sent. The
 * image comes from the camera, the gallery or a downloaded Facebook picture; the camera and
 * gallery paths go through onActivityResult and the crop action and share paths in static fields.
 * A SUCCESS reply to DEF_00015.jsp in onTaskComplete saves the email and moves on to the second
 * join screen.
 */
package com.cydetra.globalfriend_new.intro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.KeyboardController;
import com.cydetra.globalfriend_new.util.ProfilepicController;
import com.cydetra.globalfriend_new.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import kr.co.dratezo.jkh.library.Helper_ViewSizeSetter;

import org.json.JSONException;
import org.json.JSONObject;

//회원가입
@SuppressLint("NewApi")
public class JoinActivity_first extends Activity implements DoneTaskListener {
	/**
	 * Set to this in onCreate; the handlers, listeners and dialogs use it as their Context, so it
	 * must be set before any of them can run.
	 */
	Activity mActivity;

	private AlertDialog mDialog = null;

	private EditText edtxt_join_firstname = null;
	private EditText edtxt_join_email = null;
	private EditText edtxt_join_password = null;

	private Button btn_join_next = null;
	/**
	 * Posted by BackPressed; hides the keyboard for all three fields, finishes this screen and
	 * opens LogInActivity_first with CLEAR_TOP and no transition animation.
	 */
	public Handler mHandlerLogIn = new Handler() {
		public void handleMessage(Message msg) {
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_firstname);
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_email);
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_password);
			mActivity.finish();
			Intent intent = new Intent(mActivity, LogInActivity_first.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	};
	/**
	 * Posted after a successful DEF_00015.jsp reply; does the same keyboard cleanup and finish as
	 * mHandlerLogIn, but opens JoinActivity_new_second.
	 */
	public Handler mHandlerJoin_second = new Handler() {
		public void handleMessage(Message msg) {
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_firstname);
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_email);
			KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_password);

			mActivity.finish();
			Intent intent = new Intent(mActivity, JoinActivity_new_second.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(0, 0);

		}
	};

	/**
	 * Account names that match Patterns.EMAIL_ADDRESS, filled once by getGmail; the picker's item
	 * indexes line up with this list's indexes.
	 */
	private ArrayList<String> arrMail = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_join_1);
		mActivity = this;
		// Const.device_id has to be set before the next line, because reqDEF_003 is passed that
		// value.
		Const.device_id = getDeviceId_2();

		Protocol.getInstance().reqDEF_003(mActivity, Const.device_id, "1");
		getGmail();
		init();
	}

	/**
	 * Uses the telephony device id when getDeviceId returns non-null, and
	 * Settings.Secure.ANDROID_ID otherwise.
	 */
	public String getDeviceId_2() {
		TelephonyManager mgr;
		mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		if (mgr.getDeviceId() != null) {
			deviceId = mgr.getDeviceId();
		} else {
			deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * super finishes this activity; BackPressed then sends the user to the login screen and clears
	 * the saved wizard fields.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		BackPressed();
	}

	/**
	 * The message is only queued here, so the Const fields below are all emptied before the
	 * handler opens the login screen.
	 */
	public void BackPressed() {
		mHandlerLogIn.sendEmptyMessageDelayed(0, 0);
		Const.join_2_Matching = "";
		Const.join_2_L_Interest = "";
		Const.join_2_C_From = "";

		Const.join_1_type = "";
		Const.join_1_Firstname = "";
		Const.join_1_Email = "";
		Const.join_1_Password = "";
		Const.join_1_Gender = "";
		Const.join_1_GenderCode = "";
		Const.join_1_GenderCode_interest = "";
		Const.join_1_Yearofbirth = "";

	}

	/**
	 * Binds the views and listeners, refills the name and email from Const, and hides the password
	 * row unless the join type is "E".
	 */
	private void init() {
		mProfilepicController = new ProfilepicController(mActivity);

		edtxt_join_firstname = (EditText) findViewById(R.id.edtxt_join_firstname);
		edtxt_join_email = (EditText) findViewById(R.id.edtxt_join_email);
		edtxt_join_password = (EditText) findViewById(R.id.edtxt_join_password);

		edtxt_join_email.setOnClickListener(mOnClickListener);
		// Focus starts on the email field; clicking it with no text opens the account picker.
		edtxt_join_email.requestFocus();

		edtxt_join_firstname.addTextChangedListener(mTextWatcher);
		edtxt_join_email.addTextChangedListener(mTextWatcher);
		edtxt_join_password.addTextChangedListener(mTextWatcher);

		btn_join_next = (Button) findViewById(R.id.btn_join_next);
		btn_join_next.setOnClickListener(mOnClickListener);
		
		txtAgreePolicy = (TextView) findViewById(R.id.txtAgreePolicy);
		txtAgreePolicy.setOnClickListener(mOnClickListener);

		// The values come from Const, so text typed earlier in this join flow comes back, and both
		// are empty after BackPressed.
		edtxt_join_firstname.setText(Const.join_1_Firstname);
		edtxt_join_email.setText(Const.join_1_Email);
		// 편집, 프로파일 이미지 등록
		imgProfile = (ImageView) findViewById(R.id.id_my_main_image);
		imgProfile.setOnClickListener(mOnClickListener);
		close_btn = (ImageView) findViewById(R.id.id_join_close_btn);
		close_btn.setOnClickListener(mOnClickListener);

		// For any join type other than "E", the password row and the email separator line are
		// hidden, and UpdateNextBtn stops requiring a password.
		if (!Const.join_1_type.equals("E")) {
			((LinearLayout) findViewById(R.id.layout_join1_pwd1)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.id_layout_email_line)).setVisibility(View.GONE);
		}

		txtAgreePolicy.setText(getString(R.string.msg_join_1_agreepolicy_0));

		reDrawProfileImg();

		// The same height ratio is applied to all three input fields so they stay the same size on
		// every screen.
		Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(edtxt_join_firstname, "height", 10, 130);
		Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(edtxt_join_email, "height", 10, 130);
		Helper_ViewSizeSetter.getInstance(mActivity).SetViewSizeByDeviceRatio(edtxt_join_password, "height", 10, 130);
		Helper_ViewSizeSetter.getInstance(mActivity).SetTextSizeByWeight(txtAgreePolicy, 0.6f, false, false);
	}
	/**
	 * Builds arrMail from the device accounts. Names that do not look like an email address are
	 * skipped, so arrMail can be empty.
	 */
	private void getGmail(){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
		Account[] accounts = AccountManager.get(mActivity).getAccounts();
		for (Account account : accounts) {
		    if (emailPattern.matcher(account.name).matches()) {
		        String possibleEmail = account.name;
		        Log.d("TEST", "possibleEmail : " + possibleEmail);
		        arrMail.add(possibleEmail);
		    }
		}
	}
	@SuppressLint("NewApi")
	public void showPopupReport(Context mContext) {
		String str_calcel_btn = getString(R.string.exit_cancel);

        // items[i] holds arrMail.get(i), so the index passed to onClick can be used directly on
        // arrMail.
        final CharSequence[] items = new CharSequence[arrMail.size()];

        for(int i=0 ; i<arrMail.size() ; i++)
            items[i] = (CharSequence)arrMail.get(i);
       
        // The Builder constructor that takes a theme argument may be missing on older platforms;
        // in that case the NoSuchMethodError is caught and the plain constructor is used.
        AlertDialog.Builder mBuilder = null;
		try {
			mBuilder = new AlertDialog.Builder(mContext,3);
		} catch (NoSuchMethodError e) {
			mBuilder = new AlertDialog.Builder(mContext);
		}
		AlertDialog mDialog = mBuilder.setTitle("E-mail")
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						Log.d("TEST", "==== index : " + index);
						KeyboardController.getInstance(mActivity).showKeyboard(edtxt_join_email);
						edtxt_join_email.setText(arrMail.get(index));
						dialog.dismiss();
					}
				})
				.setNegativeButton(str_calcel_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								KeyboardController.getInstance(mActivity).showKeyboard(edtxt_join_email);
							}
						}).create();
		mDialog.show();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100. If compress returns false or an exception is
	 * thrown, the file is deleted, so callers can check whether the file exists to learn whether
	 * the write worked.
	 */
	public static void writePhotoJpg(Bitmap data, String pathName) {

		File file = new File(pathName);
		try {
			file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);
			boolean written = data.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			if (!written)
				file.delete();
		}

		catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}

	}

	/**
	 * Redraws the profile image after the activity is rebuilt, because the image state lives in
	 * Const and not in the view.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reDrawProfileImg();
	}

	/**
	 * If a profile image is already flagged, it is shown from its stored path, first as a plain
	 * image and then through the controller's circle rendering. Otherwise, when a Facebook picture
	 * URL with more than one character is present, the flag is set early and myFacebookImg fetches
	 * the picture; that task clears the flag if the fetch fails.
	 */
	private void reDrawProfileImg() {
		
		if (Const.join_2_FlagimgProfile1) {

			Uri imgProfile1Uri = Uri.parse(Const.join_2_ImgProfileName1);
			imgProfile.setImageBitmap(null);
			imgProfile.setImageURI(imgProfile1Uri);
			mProfilepicController.getTargetCircleBitmap(imgProfile, imgProfile1Uri);

		} else {
			if (Const.FACEBOOK_PROFILEPIC.length() > 1) {
				Const.join_2_FlagimgProfile1 = true;
				new myFacebookImg().execute();
			}
		}

	}

	@SuppressLint("NewApi")
	private AlertDialog createProfileImgDialog() {
		// Item order decides the switch cases below: 0 camera, 1 album, 2 delete, 3 cancel, and
		// cancel has no case of its own.
		final String modifyList[] = { (String) getString(R.string.dialog_profilepic_camera),
				(String) getString(R.string.dialog_profilepic_album),
				(String) getString(R.string.dialog_profilepic_delete),
				(String) getString(R.string.exit_cancel) };

		AlertDialog.Builder ab = null;
		try {
			ab = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			ab = new AlertDialog.Builder(mActivity);
		}
		ab.setTitle((getString(R.string.dialog_profilepic_title)));

		ab.setItems(modifyList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Every choice, cancel included, first makes new original and crop files and
				// stores them in the static URI and path fields that onActivityResult reads later.
				OriginalFileUri = mProfilepicController.createOriginalFile();
				OriginalFilePath = OriginalFileUri.getPath();
				SaveFileUri = mProfilepicController.createSaveCropFile();
				SaveFilePath = SaveFileUri.getPath();

				switch (item) {
				case 0: // Camera
					mProfilepicController.doTakePhotoAction(targetImgview, OriginalFileUri);
					break;
				case 1: // 갤러리
					mProfilepicController.doTakeAlbumAction(targetImgview);
					break;
				case 2: // 이미지삭제
					// Deleting clears the image flag and shows the camera placeholder;
					// UpdateNextBtn then turns the next button off, because an image is required.
					Const.join_2_FlagimgProfile1 = false;
					mProfilepicController.ProfileDelete(targetImgview, R.drawable.menu3_1_camera);
					UpdateNextBtn();
					break;
				}
			}
		});
		return ab.create();
	}

	private ImageView close_btn;

	// Image variable
	/** 이미지 변경하려는 이미지뷰 */
	private ImageView targetImgview;
	/** 프로파일이미지 병경,셋팅 컨트롤러 */
	private static ProfilepicController mProfilepicController;

	// 동적파일처리관련 변수 선언

	public static Uri OriginalFileUri;
	/**
	 * The original and crop URIs and paths are static, so they stay the same across instances of
	 * this screen; onActivityResult and myTaskTransform read them after another activity returns.
	 */
	public static String OriginalFilePath;

	/** 사진 전송 프로파일의 경로 정보 */
	public static Uri SaveFileUri;
	/** 사진 전송 프로파일의 경로 정보 */
	public static String SaveFilePath;

	private ImageView imgProfile;
	private TextView txtAgreePolicy;

	/**
	 * The switch has no cases, so selecting an item does nothing; when nothing is selected, a long
	 * toast asks the user to fill in the info.
	 */
	AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			switch (parent.getId()) {

			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

			Log.d("TEST", "===== onNothingSelected");
			Toast.makeText(getApplicationContext(), getString(R.string.spinner_msg_error_putinfos), Toast.LENGTH_LONG)
					.show();
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A single listener serves the close icon, the profile image, the email field, the
			// policy text and the next button, and chooses by view id.
			switch (v.getId()) {

			case R.id.id_join_close_btn:
				onBackPressed();
				break;
			case R.id.id_my_main_image:
				// The dialog's actions work on targetImgview, so it is set to the large profile
				// image before the dialog is created.
				targetImgview = imgProfile; // 큰이미지
				mDialog = createProfileImgDialog();
				mDialog.show();
				break;
				
			case R.id.edtxt_join_email:
				String email = edtxt_join_email.getText().toString();
				
				// The picker opens only when the field is empty and at least one account address
				// was found; in any other case the keyboard is shown.
				if(email.length() == 0 && arrMail.size() > 0){
					KeyboardController.getInstance(mActivity).closeKeyboard(edtxt_join_email);
					showPopupReport(mActivity);
					Log.d("TEST", "==================== email");
				}else{
					KeyboardController.getInstance(mActivity).showKeyboard(edtxt_join_email);
				}
			break;
				
			case R.id.txtAgreePolicy:
				Intent mIntent = new Intent(JoinActivity_first.this,	JoinActivity_first_agreement.class);
				// NEW_TASK together with CLEAR_TOP opens the agreement screen without finishing
				// this one.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;

			case R.id.btn_join_next:

				// UpdateNextBtn both refreshes the button and gives the decision. Only a complete
				// form is copied into Const and sent with reqDEF_015; the reply comes back through
				// onTaskComplete.
				if (UpdateNextBtn()) {

					Const.join_1_Firstname = edtxt_join_firstname.getText().toString();
					Const.join_1_Email = edtxt_join_email.getText().toString();
					Const.join_1_Password = edtxt_join_password.getText().toString();
					// The year of birth is cleared here, and the device id is read again just
					// before sending.
					Const.join_1_Yearofbirth = "";
					Const.device_id = getDeviceId_2();

					Utils.Log("Const.join_1_Email:" + Const.join_1_Email);
					Utils.Log("Const.join_1_Yearofbirth:" + Const.join_1_Yearofbirth);
					Utils.Log("Const.device_id:" + Const.device_id);
					Utils.Log("Const.join_1_Firstname:" + Const.join_1_Firstname);
					Utils.Log("Const.join_1_type:" + Const.join_1_type);

					Protocol.getInstance().reqDEF_015(mActivity, Const.join_1_Email, Const.device_id,
							Const.join_1_Firstname, Const.join_1_Password, Const.join_1_type);

				} else {
					// The error toast wording depends on the join type: str_e for "E" and str_f
					// for every other type.
					if (Const.join_1_type.equals("E"))
						Toast.makeText(mActivity, getString(R.string.str_e), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(mActivity, getString(R.string.str_f), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	// 입력값이 바뀔 때마다 다음 버튼 상태 갱신
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit in any of the three fields, so the button look always matches
			// the current text.
			UpdateNextBtn();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing both the bitmap and the URI lets the view drop the image it holds when the
		// activity is destroyed.
		if (imgProfile != null) {
			imgProfile.setImageBitmap(null);
			imgProfile.setImageURI(null);
		}

	}

	// protoal 처리 후 받은 결과 데이터를 분석하는 부분=====================================
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		Log.d("TEST", "result:" + result);
		// org.json getString throws JSONException when the key is missing, and that exception goes
		// on to the caller.
		String strResult = result.getString("RESULT");

		String protocolType = result.getString("protocolType");

		// Only the DEF_00015.jsp reply is acted on here; replies with any other protocolType are
		// ignored.
		if (protocolType.equals("DEF_00015.jsp")) {
			if (strResult.equals("SUCCESS")) {// 서버에 보내는 첫번째 가입
				// Join type "E" signs in with the entered email; every other type uses
				// Const.FACEBOOK_ID.
				if (Const.join_1_type.equals("E")) {
					Const.join_1_signid = Const.join_1_Email;
				} else {
					Const.join_1_signid = Const.FACEBOOK_ID;
				}
				// The email is saved before the next screen opens, so it is stored even though
				// this activity then finishes.
				UserEmailCommit();
				mHandlerJoin_second.sendEmptyMessageDelayed(0, 0);
			} else if (strResult.equals("FAIL")) {
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
		}
	}

	// 이메일 저장처리 부분===================================
	public void UserEmailDataLoad() {
		// Reads the saved email into Const.join_1_Email, and uses an empty string when none was
		// saved.
		SharedPreferences pref = getSharedPreferences("saved_data", 0);
		com.cydetra.globalfriend_new.lib.Const.join_1_Email = pref.getString("user_email", "");
	}

	public void UserEmailCommit() {
		// Only join type "E" saves an email. A non-empty Const.email overrides join_1_Email; for
		// example, join_1_Email "a@x" with Const.email "b@y" saves "b@y", and when both are empty
		// an empty string is saved.
		if (Const.join_1_type.equals("E")) {
			SharedPreferences pref = getSharedPreferences("saved_data", 0);
			SharedPreferences.Editor _prefEdit = pref.edit();
			String mail = "";
			if (com.cydetra.globalfriend_new.lib.Const.join_1_Email.length() > 0) {
				mail = com.cydetra.globalfriend_new.lib.Const.join_1_Email;
			}
			if (com.cydetra.globalfriend_new.lib.Const.email.length() > 0) {
				mail = com.cydetra.globalfriend_new.lib.Const.email;
			}
			_prefEdit.putString("user_email", mail);
			_prefEdit.commit();
		}

	}

	// 프로파일 이미지 변경
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result from the camera, album or crop is ignored, so the earlier
		// image state stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 앨범에서 이미지 가져온후 수정

			case 18: { // 앨범에서 이미지를 가져왔을경우
				// OriginalFileUri is set by the image dialog. The album's URI then replaces it,
				// the picked file is copied into a new crop file, and the crop action runs with a
				// 1:1 ratio and writes to SaveFileUri.
				if (OriginalFileUri != null) {
					
					OriginalFileUri = data.getData(); // 앨범에서 가져온 이미지의 uri값
					OriginalFilePath = OriginalFileUri.getPath(); // 이미지 파일의 경로를 저장받아둠
					File original_file = new File(OriginalFilePath);

					SaveFileUri = mProfilepicController.createSaveCropFile();
					SaveFilePath = SaveFileUri.getPath();
					File cpoy_file = new File(SaveFilePath);
					copyFile(original_file, cpoy_file);
					Intent intent = new Intent("com.android.camera.action.CROP");

					intent.setDataAndType(OriginalFileUri, "image/*");// 편집할 이미지의 uri 값
																	  // 및 이미지의 타입을 지정 -
																	  // compact jpg

					intent.putExtra("aspectX", 1);// 편집시 이미지 가로축
												  // 길이값 "=="
												  // aspectY와 같이 입력하면 "1:1"
												  // 과 같이 비율을 지정 가능
					intent.putExtra("aspectY", 1);// 편집시 이미지 세로축 길이값
					intent.putExtra("output", SaveFileUri);

					startActivityForResult(intent, 19);
				}
				break;
			}
			// 카메라로 촬영한 이미지를 편집한다.
			case 28: {

				// A new crop output file is made here. If the camera has not finished writing the
				// original file yet, myTaskTransform waits for it in the background before
				// starting the crop; otherwise the crop starts at once.
				SaveFileUri = mProfilepicController.createSaveCropFile();
				SaveFilePath = SaveFileUri.getPath();

				File mFile = new File(OriginalFilePath);
				// LOAD이미지가 저장된 이미지가 있으면 바로 이미지편집API로 연결 아니면 로딩창에서 처리해줌
				if (!mFile.exists()) {

					new myTaskTransform().execute();

				} else {

					Intent intent = new Intent("com.android.camera.action.CROP");

					intent.setDataAndType(OriginalFileUri, "image/*");// 편집할 이미지의 uri 값
																	  // 및 이미지의
																	  // 타입을
																	  // 지정 -
																	  // compact
																	  // jpg

					intent.putExtra("output", SaveFileUri);// 편집완료된 결과 이미지의 저장 uri 값
					intent.putExtra("aspectX", 1);// 편집시 이미지 가로축 길이값 "=="
												  // aspectY와 같이 입력하면
												  // "1:1" 과 같이 비율을 지정
												  // 가능
					intent.putExtra("aspectY", 1);// 편집시 이미지 세로축 길이값
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 19);
				}
				break;
			}
			// 이미지 편집후 원래액티비티로 돌아와서 프로필 이미지에 적용
			case 19: {

				// The crop output becomes the profile image: the flag and path go to Const, the
				// cropped image is drawn as a circle on the controller's target view and on
				// imgProfile, and the next button is refreshed.
				if (SaveFileUri != null) {
					Const.join_2_FlagimgProfile1 = true;
					Const.join_2_ImgProfileName1 = SaveFileUri.getPath();
					mProfilepicController.getTargetCircleBitmap(mProfilepicController.getTargetImageview(), SaveFileUri);

					imgProfile.setImageBitmap(null);
					mProfilepicController.getTargetCircleBitmap(imgProfile, SaveFileUri);
					UpdateNextBtn();
				}
				break;
			}
			}
		}

	}

	/**
	 * Returns false on any IOException, including a missing source file. The input stream is
	 * closed in finally whether the copy succeeds or not.
	 */
	public boolean copyFile(File srFile, File dtFile) {
		try {
			InputStream in = new FileInputStream(srFile);

			try {
				return copyToFile(in, dtFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; a read of 0 bytes just loops again. The
	 * output is closed in finally, and any IOException makes the method return false.
	 */
	private boolean copyToFile(InputStream inputStream, File destFile) {
		try {
			OutputStream out = new FileOutputStream(destFile);

			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// 다음으로 버튼 상태 처리
	boolean UpdateNextBtn() {
		boolean result = false;
		if (edtxt_join_firstname != null && edtxt_join_email != null && edtxt_join_password != null
				&& btn_join_next != null) {
			
			boolean isID = !TextUtils.isEmpty(edtxt_join_firstname.getText().toString().trim());
			boolean isMail = !TextUtils.isEmpty(edtxt_join_email.getText().toString().trim());
			boolean isPassWord = !TextUtils.isEmpty(edtxt_join_password.getText().toString().trim());
			boolean isImage = Const.join_2_FlagimgProfile1;

			// All three of name, email and image must be present, and the password is required
			// only for type "E". For example, type "F" with a name, an email, no password and the
			// image flag set enables the button.
			if ((isID & isMail & isImage) && (Const.join_1_type.equals("E") ? isPassWord : true)) {
				btn_join_next.setBackgroundResource(R.drawable.login_bt_clk);
				result = true;
			} else {
				btn_join_next.setBackgroundResource(R.drawable.login_bt_nml);
			}

		} else {
			// The views are not bound yet, before init, so the image flag default is set instead:
			// false for type "E" and true for every other type. The method then returns false.
			Const.join_2_FlagimgProfile1 = Const.join_1_type.equals("E") ? false : true;
		}
		return result;
	}

	// 이미지 로딩처리 부분==============================================================
	public class myTaskTransform extends AsyncTask<Void, Void, Void> {

		public myTaskTransform() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Checks once per second until the camera's output file exists, then returns; an
			// interrupt is only logged and the wait goes on.
			File mFile = new File(OriginalFilePath);
			// LOAD이미지가 저장된 이미지가 있으면 바로 이미지편집API로 연결 아니면 로딩창에서 처리해줌
			while (!mFile.exists()) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mFile.exists())
					break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once the file exists and starts the same 1:1 crop as the
			// camera case, with the result returning as request 19.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(OriginalFileUri, "image/*");
			intent.putExtra("output", SaveFileUri);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 19);
		}

	}

	// 페이스북 프로파일 이미지 가져오기
	public class myFacebookImg extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; null means the picture could not be
		 * used.
		 */
		Bitmap bitmap;

		public myFacebookImg() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Downloads and decodes the picture at Const.FACEBOOK_PROFILEPIC; decodeStream
				// returns null when the data cannot be decoded.
				URL url = new URL(Const.FACEBOOK_PROFILEPIC);
				InputStream in = url.openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (bitmap != null) {
					// The downloaded picture is saved as a JPEG in a new crop file whose path goes
					// into Const. If writePhotoJpg left no file behind, the bitmap and the image
					// flag are cleared so the screen does not claim an image it cannot send.
					Const.join_2_ImgProfileName1 = mProfilepicController.createSaveCropFile().getPath();
					JoinActivity_first.writePhotoJpg(bitmap, Const.join_2_ImgProfileName1);
					bitmap = mProfilepicController.getCircleBitmap(bitmap);
					if (!new File(Const.join_2_ImgProfileName1).exists()) {
						bitmap = null;
						Const.join_2_FlagimgProfile1 = false;
					}
				} else {

					Const.join_2_FlagimgProfile1 = false;

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL or a network or IO error clears the flag that reDrawProfileImg set
				// before starting this task.
				Const.join_2_FlagimgProfile1 = false;
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
				Const.join_2_FlagimgProfile1 = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the circle bitmap is shown center-cropped; otherwise the camera
			// placeholder is shown. UpdateNextBtn then reflects the final value of the image flag.
			if (bitmap != null) {
				imgProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgProfile.setImageBitmap(bitmap);
			} else {
				imgProfile.setImageResource(R.drawable.menu3_1_camera);

			}
			UpdateNextBtn();
		}
	}

}
