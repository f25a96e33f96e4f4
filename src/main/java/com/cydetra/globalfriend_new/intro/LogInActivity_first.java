/*
 * Shows the first login screen over a randomly chosen parallax background and sends the user to
 * email login, to sign-up, or through a Weibo, QQ or WeChat login run by the WNCSDK. A
 * social-login click sets a type code in Const and calls wnsLogin. The SDK then calls the listener
 * set in wncSDKInit, which copies the returned profile into Const fields and sends the DEF_007
 * request. onTaskComplete either saves the auth key and opens the main screen, or routes to
 * sign-up. Every screen change goes through a Handler that finishes this activity before starting
 * the next one.
 */
package com.cydetra.globalfriend_new.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syverio.WNCSDK.WNCSDK;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.CToast;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.Utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DoneTaskListener so that server replies come back through onTaskComplete.
 */
@SuppressLint("NewApi") public class LogInActivity_first extends Activity implements DoneTaskListener {
	
	Context mContext;
	/**
	 * Set to this in onCreate before anything else runs; every Handler, the SDK and the click
	 * listener go through it.
	 */
	private Activity mActivity;
	
	private Button btnJoinOthers;
	private TextView btnLoginOthers;
	
	/**
	 * Dismissed and cleared in onTaskComplete when it is set.
	 */
	private ProgressDialog mLoagindDialog ;
	
	/**
	 * Two stacked background views: imgMapBG is shown at start and mIvShowBg starts GONE; the
	 * cross-fade methods swap which one is visible.
	 */
	private ParallaxImageView imgMapBG;
	private ParallaxImageView mIvShowBg;
	
	//임시 핸들러
	public Handler mHandlerMain = new Handler(){
		public void handleMessage(Message msg) {
			// Finishing before starting takes the login screen off the back stack, so Back on the
			// next screen does not return here.
			mActivity.finish();
			Intent intent = new Intent(mActivity, NewMainActivity.class);
			mActivity.startActivity(intent);
		}
	};
	
	public Handler mHandlerLoginActivity2 = new Handler(){
		public void handleMessage(Message msg) {
			mActivity.finish();
			Intent intent = new Intent(mActivity, LogInActivity_second.class);
			mActivity.startActivity(intent);
			// Fades to the second login screen instead of using the default transition.
			mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	};
	
	public Handler mHandlerJoIn_first = new Handler(){
		public void handleMessage(Message msg) {
			mActivity.finish();
			Intent intent = new Intent(mActivity, JoinActivity_first.class);
			mActivity.startActivity(intent);
			// Zero resources turn off the transition animation.
			mActivity.overridePendingTransition(0, 0);
		}
	};
	
	public Handler mHandlerJoIn_zeroth = new Handler(){
		public void handleMessage(Message msg) {
			mActivity.finish();
			Intent intent = new Intent(mActivity, JoinActivity_zeroth_agreement.class);
			mActivity.startActivity(intent);
		}
	};
	

	public Handler mHandlerWnsLogin = new Handler(){
		public void handleMessage(Message msg) {
			// Hides the loading dialog that wnsLogin opened, then tells the user the social login
			// failed.
			CDialog.hideLoading();
			CToast.showToast(mActivity, getString(R.string.msg_cn_login_fail));
		}
	};

    //sns login
    private WNCSDK wncsdk = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_login_new);
		mActivity = this;
		//초기화 작업
		init();

        wncSDKInit();

	}

    private void wncSDKInit(){

        wncsdk = new WNCSDK(mActivity, true, false);
        wncsdk.setWNCListener(new WNCSDK.WNCListener() {
            @Override
            public void LoginFail(Exception e, WNCSDK.SDK sdk) {
                Log.d("TEST", "========================== LoginFail");

                // A failure from the SDK is reported after 600 ms; a parsing failure below is
                // reported at once.
                mHandlerWnsLogin.sendEmptyMessageDelayed(0, 600);

            }

            @Override
            public void LoginResult(Object o, WNCSDK.SDK sdk) {
                Log.d("TEST", "========================== LoginResult");

                JSONObject result = null;

                // Defaults used when a field is not set by a case below; gender falls back to "M".
                String nickname = "";
                String signID = "";
                String gender = "M";
                String imgUrl = "";

                Log.d("TEST", "== " + o.toString());
                try
                {
                    // The SDK result is parsed from its string form, so a payload that is not JSON
                    // throws and lands in the catch below.
                    result = new JSONObject(o.toString());

                    switch(sdk)
                    {


                        case Weibo: {
                            Log.d("TEST", "==== Weibo ====");
                            Const.join_1_type = "B";

                            gender = result.getString("gender");
                            // Weibo sends "f" for female; any other value, for example "m" or "n",
                            // becomes "M".
                            if(gender.equals("f")) gender = "F";
                            else gender = "M";

                            nickname = result.getString("screen_name");
                            imgUrl = result.getString("avatar_large");

                            signID = result.getString("id");
                        }
                        break;

                        case QQ:
                        {
                            Log.d("TEST", "==== QQ ====");
                            Const.join_1_type = "Q";

                            nickname  = result.getString("nickname");
                            imgUrl  = result.getString("figureurl_qq_2");

                            signID = result.getString("open_id");
                            String gender2 = result.getString("gender");
                            // QQ sends gender as text; only this one exact value maps to "M",
                            // anything else to "F".
                            if(gender2.equals("\u7537")){
                                gender = "M";
                            }
                            else {
                                gender = "F";
                            }
                            Log.d("TEST", "result2:" + result.toString());
                            Log.d("TEST", "gender2:" + gender2.toString());
                            Log.d("TEST", "nickname:" + nickname.toString());
                            Log.d("TEST", "imgUrl:" + imgUrl.toString());
                        }
                        break;

                        case Wechat: {
                            Log.d("TEST", "==== Wechat ====");
                            Const.join_1_type = "C";
                            nickname = result.getString("nickname");

                            String sex = result.getString("sex");
                            // WeChat sex "1" maps to "M"; any other value, such as "2" or "0",
                            // maps to "F".
                            if(sex.equals("1")) {
                                gender = "M";
                            }else {
                                gender = "F";
                            }
                            imgUrl = result.getString("headimgurl");
                            // The value is discarded, but getString still throws if "openid" is
                            // absent, which ends the login through the catch below.
                            result.getString("openid");
                                // The WeChat unionid, not the openid, becomes the sign-in id.
                                signID = result.getString("unionid");
                        }
                        break;


                    }

                    //유저 정보 셋팅
                    Const.FACEBOOK_PROFILEPIC = imgUrl.trim();
                    Const.FACEBOOK_ID = signID.trim();
                    // The same id goes into FACEBOOK_APP_ID; onTaskComplete copies it back into
                    // join_1_signid when the server sends the user to sign-up.
                    Const.FACEBOOK_APP_ID = signID.trim();
                    Const.join_1_Firstname = nickname.trim();
                    Const.join_1_Email = "";
                    Const.join_1_Gender = gender.trim();
                    Const.join_1_Yearofbirth = "";
                    Const.join_1_signid = Const.FACEBOOK_ID;

                    Utils.Log("########################## Helper_Facebook 007 protocol");
                    PushService.getInstance().setRegistID(mActivity);
                    // Social sign-in sends an empty password and uses the type code ("B", "Q" or
                    // "C") to tell the server which network the id came from.
                    Protocol.getInstance().reqDEF_007(mActivity,
                            Const.join_1_signid,     //mID
                            "",                     //mPW
                            Const.join_1_type,      //mType
                            getVersion(),     //app version
                            Const.device_os_type,   //os Type
                            Const.device_name,      //phone name
                            Const.device_push_key,  //push key
                            Const.device_latitude,  //위도
                            Const.device_longitude);


                }
                catch(Exception e)
                {
                    Log.d("TEST", "E: "+ e.toString());
                    // Any missing key or bad JSON from the three cases ends here, which hides the
                    // loading dialog and shows the failure toast.
                    mHandlerWnsLogin.sendEmptyMessage(0);
                }

            }
        });
    }
	
	
	/**
	 * onActivityResult
	 * SNS 로그인 SDK에 결과 전달
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The SDK runs its login in another activity and needs this result to finish the flow and
        // call the listener.
        wncsdk.WNConActivityResult(requestCode, resultCode, data);
	}

    private void wnsLogin(int mode)
    {
        // The dialog stays up until mHandlerWnsLogin hides it after a failure, or onResume hides
        // it when this screen returns.
        CDialog.showLoading(mActivity, true);

        String AppId;
        String Appsecret;
        // The click listener only passes 1, 2 or 3; any other mode leaves the loading dialog up
        // without starting a login.
        if(mode == 1) //WeiBo
        {
            AppId = "YOUR_WEIBO_APP_ID";
            Appsecret = "YOUR_WEIBO_APP_SECRET";
            wncsdk.WeiboLogin(AppId, Appsecret, "");
        }
        else if(mode == 2) //QQ
        {
            AppId = "YOUR_QQ_APP_ID";
            Appsecret = "YOUR_QQ_APP_SECRET";

            wncsdk.QQLogin(AppId, Appsecret);
        }
        else if(mode == 3) //Wechat
        {
            AppId = "YOUR_WECHAT_APP_ID";
            Appsecret = "YOUR_WECHAT_APP_SECRET";
            wncsdk.WechatLogin(AppId, Appsecret);
        }
    }
    /**
     * Takes a SHA digest of each signing certificate of the package, Base64-encodes it and logs
     * it; lookup and algorithm errors are ignored.
     */
    private void hashKey()
    {
        try {
            PackageInfo info = null;
                    info = getPackageManager().getPackageInfo("com.cydetra.globalfriend_new",
                            PackageManager.GET_SIGNATURES);

                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String hashkey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    Log.d("TEST", "============ hashKey=" + hashkey);
                }
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }
        catch(NoSuchAlgorithmException e)
        {

        }

    }


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the loading dialog when the user comes back from an SDK login screen.
		CDialog.hideLoading();

	}
	@Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }
	
	/**
	 * Empties the app image folder and makes sure the folder exists.
	 */
	private void removeImgfile() {
		
		try {
			File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder2);

			if(fileFolder.exists()) {
				
				DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder2);
				
			}
			
			// DeleteDir removes only the contents, so the folder usually still exists here; mkdir
			// runs only when the folder was missing at the start.
			if(!fileFolder.exists()) {
				fileFolder.mkdir();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Recursively deletes files under path. Subfolders are emptied but not removed. If path is not
	 * a directory, listFiles returns null, and the resulting exception is caught and printed.
	 */
	void DeleteDir(String path){
		try {
			File file= new File(path);
			File[] childFileList= file.listFiles();
			int zz = 0;
	   
			for(File childFile : childFileList)
			{
				
				zz++;
				// The counter is per directory level, so only the first 150 entries are handled;
				// with 200 files, 50 remain.
				if(zz > 150) {
					break;
				}
				
				if(childFile.isDirectory()) {
					DeleteDir(childFile.getAbsolutePath());    //하위 디렉토리
				}
				else {
					childFile.delete();    //하위 파일
				}
			}
	    
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Asks for confirmation before closing; No just dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.msg_finish)
		.setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(R.string.msg_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * private method--------------------------------------------------------------------------
	 */
	
	/**
	 * init (기본 설정)
	 */
	private void init() {
		btnLoginOthers  = (TextView) findViewById(R.id.btnLoginOthers);
		btnLoginOthers.setOnClickListener(mClickListener);
		
		Button btnLogin_1  = (Button) findViewById(R.id.btnLoginFacebook_1);
		Button btnLogin_2  = (Button) findViewById(R.id.btnLoginFacebook_2);
		Button btnLogin_3  = (Button) findViewById(R.id.btnLoginFacebook_3);

		btnLogin_1.setOnClickListener(mClickListener);
		btnLogin_2.setOnClickListener(mClickListener);
		btnLogin_3.setOnClickListener(mClickListener);

		btnJoinOthers  = (Button) findViewById(R.id.btnJoinOthers);
		btnJoinOthers.setOnClickListener(mClickListener);
	
		// Clears the profile-image names and flags so a sign-up started from here begins with no
		// images selected.
		Const.join_2_ImgProfileName1 = "";
		Const.join_2_ImgProfileName2 = "";
		Const.join_2_ImgProfileName3 = "";
		Const.join_2_ImgProfileName4 = "";
		
		Const.join_2_FlagimgProfile1 = false;
		Const.join_2_FlagimgProfile2 = false;
		Const.join_2_FlagimgProfile3 = false;
		Const.join_2_FlagimgProfile4 = false;

		initAni();

	}

    Random random = new Random();
	/**
	 * Field initializers run in declaration order before onCreate, so random must be declared
	 * above this line. The value is 0, 1 or 2, a valid index into the three-entry bgImg.
	 */
	private int imgI = random.nextInt(3);
    private int bgImg[] = {R.drawable.intro_bg1, R.drawable.intro_bg2, R.drawable.intro_bg3};

	/**
	 * onClick
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {

                case R.id.btnLoginOthers:
                    Const.join_1_type = "E";
                    // Email login sets type "E" and opens the second login screen after 200 ms.
                    mHandlerLoginActivity2.sendEmptyMessageDelayed(0, 200);
				break;

				case R.id.btnLoginFacebook_1:
					// The type is set before the SDK starts; the listener sets it again from the
					// SDK that answers.
					Const.join_1_type = "B";
					wnsLogin(1);

				break;
				case R.id.btnLoginFacebook_2:
					Const.join_1_type = "Q";
                    wnsLogin(2);
				break;
				case R.id.btnLoginFacebook_3:
					Const.join_1_type = "C";
					wnsLogin(3);
					break;
				case R.id.btnJoinOthers:
					// Clears any profile picture and sign-in id left by an earlier social login,
					// so sign-up starts as a plain email account.
					Const.FACEBOOK_PROFILEPIC = "";
					Const.join_1_signid = "";
					Const.join_1_type = "E";
                    Log.d("TEST", "################### getLanguage() : " + Locale.getDefault().getLanguage());

					//Ko, ko, KO 셋 중 하나면 한국어로 판단.
					if ("zh".equals("ko") || "zh".equals("Ko") || "zh".equals("KO")) {
						mHandlerJoIn_zeroth.sendEmptyMessageDelayed(0, 0);
					} else {
						mHandlerJoIn_first.sendEmptyMessageDelayed(0, 0);
					}
				break;
			}
		}
	};

    private boolean isDestroy = false;

    /**
     * initAni
     */
    private void initAni() {
        imgMapBG = (ParallaxImageView) findViewById(R.id.login_bg);
        imgMapBG.setImageResource(bgImg[imgI]);

        mIvShowBg = (ParallaxImageView) findViewById(R.id.login_bg2);
        mIvShowBg.setVisibility(View.GONE);

        // Starts the motion sensor that drives the parallax; onDestroy unregisters it.
        imgMapBG.registerSensorManager();
        //작게 하거나 지도 이동값이 추가되면 여기 계산도 추가 할것.
        int postWidth = Const.device_width + dp2px(50);//UI 수정시 재 조절 할것
        int postHeight = Const.device_height;

        ViewGroup.LayoutParams params = imgMapBG.getLayoutParams();
        params.width = postWidth;
        params.height = postHeight;
        imgMapBG.setLayoutParams(params);

        startBGAni();
    }

    public void startBGAni() {
        if (imgMapBG != null) {
        }
    }

	/**
	 * @param imgView
	 * @param id
	 */
	public void showAni(ImageView imgView, int id) {
        // Loads the animation resource id and starts it on the given view.
        android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(mActivity, id);
        imgView.startAnimation(animation);
    }

	public int dp2px(float DP) {
        // Converts using the screen density, and the cast truncates; for example, at density 3.0,
        // 50dp gives 150 px.
        int px = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DP,
                mActivity.getResources().getDisplayMetrics());
        return px;
    }


    /**
     * Cross-fades the two backgrounds over 1000 ms. When contentLoaded is true, mIvShowBg fades in
     * and imgMapBG fades out; when it is false, the roles are reversed. The incoming view starts
     * at alpha 0 with the same background image and its sensor registered.
     */
    private void showContentOrLoadingIndicator(boolean contentLoaded) {
        final ParallaxImageView hideView, showView;
        if (contentLoaded) {
            showView = mIvShowBg;
            hideView = imgMapBG;
        } else {
            showView = imgMapBG;
            hideView = mIvShowBg;;
        }

        showView.setAlpha(0f);
        showView.setImageResource(bgImg[imgI]);
        showView.setVisibility(View.VISIBLE);
        showView.registerSensorManager();

        showView.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null);

        hideView.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The outgoing view is removed from layout and its sensor is stopped only
                        // after the fade ends, so it stays visible while it fades.
                        hideView.setVisibility(View.GONE);
                        hideView.unregisterSensorManager();
                    }
                });
    }

    /**
     * Does the same swap as the method above, with no fade: the views are shown and hidden at
     * once.
     */
    private void showContentOrLoadingIndicatorLowAPI(boolean contentLoaded) {
        final ParallaxImageView hideView, showView;
        if (contentLoaded) {
            showView = mIvShowBg;
            hideView = imgMapBG;
        } else {
            showView = imgMapBG;
            hideView = mIvShowBg;;
        }

        showView.setImageResource(bgImg[imgI]);
        showView.setVisibility(View.VISIBLE);
        showView.registerSensorManager();

        hideView.setVisibility(View.GONE);
        hideView.unregisterSensorManager();
    }


    /**
     * Returns the installed versionName, or null if the package lookup fails; the result is sent
     * to the server as the app version.
     */
    public String getVersion() {
        PackageInfo i;
        String ver = null;
        try {
            i = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            ver = i.versionName;
        } catch (PackageManager.NameNotFoundException e) { }

        return ver;
    }

    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        if(mLoagindDialog != null)
        {
            mLoagindDialog.dismiss();
            mLoagindDialog = null;
        }

        Log.d("TEST", "result : " + result.optString("protocolType"));

        // getString throws JSONException when RESULT or protocolType is missing, and the exception
        // goes up to the caller.
        String strResult = result.getString("RESULT");

        if (result.getString("protocolType").equals("DEF_00007.jsp")) {
            if(strResult.equals("SUCCESS"))
            {
                Const.user_seq = result.getString("USERSEQ");

                String mAUTHKEY = result.getString("AUTHKEY");
                // Saves the auth key and user sequence to private preferences; commit writes them
                // synchronously before the main screen opens.
                SharedPreferences pref = getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                String AuthKey = mAUTHKEY;
                editor.putString("AuthKey", AuthKey);
                editor.putString("UserSeq", Const.user_seq);

                editor.commit();

                mHandlerMain.sendEmptyMessageDelayed(0, 0);

            }
            else
            {
                // On a failed reply, type "E" shows the server's DESCRIPTION text. Any other type
                // keeps the social id and goes to JoinActivity_first, so sign-up continues with
                // that id.
                String mType  = result.getString("TYPE");
                Log.d("TEST", "========== joinAcitivy_first type :" + mType );
                //Email일때만
                if(mType.equals("E")){
                    Log.d("TEST", "========== joinAcitivy_first type E");
                    String serverMessage = result.getString("DESCRIPTION");
                    Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
                } else{
                    Const.join_1_signid = Const.FACEBOOK_APP_ID;
                    Log.d("TEST", "========== joinAcitivy_first another type" );
                    mHandlerJoIn_first.sendEmptyMessageDelayed(0 , 0);
                }
            }
        }

    }

    @Override
	protected void onDestroy() {
		super.onDestroy();

        if(imgMapBG != null) {
            if(imgMapBG.getAnimation() != null) {
                imgMapBG.clearAnimation();
            }
        }

        // Stops both parallax sensors, including the one registered by initAni.
        imgMapBG.unregisterSensorManager();
        mIvShowBg.unregisterSensorManager();
        isDestroy = true;

        // Each time this screen is destroyed, the app image folder is emptied and recreated.
        removeImgfile();
	}

}
