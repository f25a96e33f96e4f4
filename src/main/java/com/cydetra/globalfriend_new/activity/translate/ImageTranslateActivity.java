/*
 * Lets the user photograph or pick an image, crop it, shrink it and upload it for text recognition
 * and translation. It then shows the recognised and translated text, reads the translation aloud,
 * copies it, or hands it to the chat or post editor that opened this screen. Button taps go
 * through onClick, and picture choices go through createProfileImgDialog and then onActivityResult
 * by request code. The camera path may wait in myTaskTransform for the photo file before the crop
 * screen opens. Every server reply arrives in onTaskComplete and is routed by its protocolType.
 * The language list and chosen indexes live in static fields of AutoTranslateFragment, shared with
 * the text tab, and the image file locations live in static fields so a later callback can still
 * find them.
 */
package com.cydetra.globalfriend_new.activity.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.PrefManager;
import com.cydetra.globalfriend_new.util.ProfilepicController;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.util.Voice_new;
import com.cydetra.globalfriend_new.wheelview.AbstractWheelTextAdapter;
import com.cydetra.globalfriend_new.wheelview.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이미지번역 액티비티
 */
public class ImageTranslateActivity extends FragmentActivity implements View.OnClickListener, DoneTaskListener {

    /**
     * Values of the intent extra "type". They decide where sendTransText delivers the translation,
     * and NONE_TRANSLATE hides the send button.
     */
    public static final int CHAT_TRANSLATE = 1002;
    public static final int BLOG_TRANSLATE = 1003;
    public static final int NONE_TRANSLATE = 1004;

    private Activity mActivity;

    // 번역한다.
    private TextView mTvOriginalText, mTvTransText;
    private LinearLayout mLlTransCountry, mLayTrans;
    private ImageView mIvTransCountry, mIvChageCountry;
    private TextView mTvTransCountry;

    /**
     * Target language code sent with each image upload. onCreate sets it from preferences or the
     * device locale, and setLanguage replaces it whenever a language is chosen or the list loads.
     */
    private String mTranslateLanguageCode = "";

    private int mType = CHAT_TRANSLATE;

    private WheelView wvTransCountry;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it.
     */
    private static ProfilepicController mProfilepicController; // 프로파일 Controller
    private ImageView targetImgview;
    /**
     * Static file locations for the camera image and the crop output. The dialog item or the
     * gallery result fills them, and the crop and upload steps in onActivityResult and
     * myTaskTransform read them later, possibly on another instance.
     */
    private static Uri Myinfo_OriginalFileUri;
    private static String Myinfo_OriginalFilePath;
    private static Uri Myinfo_SaveFileUri;
    private static String Myinfo_SaveFilePath;

    /**
     * Progress dialog used only while myTaskTransform waits for the camera file.
     */
    private ProgressDialog mLoagindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.trans_activity_image_translate);
        // Without a "type" extra the screen behaves as the chat case.
        mType = getIntent().getIntExtra("type", CHAT_TRANSLATE);

        // 텍스트 번역으로 변경하기.
        RelativeLayout tabImage = (RelativeLayout) findViewById(R.id.rl_tab_text);
        // Switching to the text tab passes the same type on, turns off the transition animation
        // and finishes this screen, so the two tabs replace each other instead of stacking.
        tabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AutoTranslateActivity.class);
                intent.putExtra("type", mType);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        mTvOriginalText = (TextView) findViewById(R.id.tv_original_text);
        mTvTransText = (TextView) findViewById(R.id.tv_trans_text);
        Button btn_camera = (Button) findViewById(R.id.btn_camera);

        ImageView mIvTTS = (ImageView) findViewById(R.id.iv_tts);
        mIvTTS.setOnClickListener(this);

        btn_camera.setOnClickListener(this);

        RelativeLayout iv_trans_send = (RelativeLayout) findViewById(R.id.iv_trans_send);
        iv_trans_send.setOnClickListener(this);
        // The send button is shown only when a caller can receive the text; the same rule is
        // applied again after each crop in onActivityResult.
        if (mType == NONE_TRANSLATE) {
            iv_trans_send.setVisibility(View.GONE);
        } else {
            iv_trans_send.setVisibility(View.VISIBLE);
        }

        targetImgview = (ImageView) findViewById(R.id.img_trans);

        // 번역할 언어
        mLlTransCountry = (LinearLayout) findViewById(R.id.ll_trans_country);
        mLlTransCountry.setOnClickListener(this);
        mIvTransCountry = (ImageView) findViewById(R.id.iv_trans_country);
        mTvTransCountry = (TextView) findViewById(R.id.tv_trans_country);
        mIvChageCountry = (ImageView) findViewById(R.id.iv_trans_chage);
        mIvChageCountry.setOnClickListener(this);
        mLayTrans = (LinearLayout) findViewById(R.id.ll_trans);
        mLayTrans.setOnClickListener(this);

        // 번역언어
        mTranslateLanguageCode = PrefManager.getPrefString(getApplicationContext(), "translate_language");
        // A blank or whitespace-only stored value falls back to the device language, lowercased;
        // for example, a device set to English gives "en".
        if (TextUtils.isEmpty(mTranslateLanguageCode.trim())) {
            // 설정에 저장된 번역언어가 없다면?
            mTranslateLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
        }

        // A null or empty list means the languages are not loaded yet. An empty list is installed
        // before the request, and the popup stays closed until entries arrive.
        if (AutoTranslateFragment.mCountryList == null || AutoTranslateFragment.mCountryList.isEmpty()) {
            AutoTranslateFragment.mCountryList = new ArrayList<ProfileInfoCountryData>();
            // This overlay is hidden at the top of onTaskComplete when the DEF_00200.jsp reply
            // arrives.
            CDialog.showLoading(this, true);
            Protocol.getInstance().reqDEF_200(ImageTranslateActivity.this, Const.user_seq);
        } else {
            // With a loaded list, the labels come straight from the shared indexes, so a language
            // chosen on the text tab shows up here as well.
            ProfileInfoCountryData originalData = AutoTranslateFragment.mCountryList
                    .get(AutoTranslateFragment.originalIndex);
            ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList.get(AutoTranslateFragment.translateIndex);
            setLanguage(originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(), transData.getLangCD(),
                    transData.getCODE(), transData.getNAME());
        }

        // The returned view is discarded; the call only primes wvTransCountry and its adapter,
        // while showSelectCountryPopup inflates a fresh view each time.
        getSelectCountryView();

        mProfilepicController = new ProfilepicController(this);
    }

    /**
     * Builds the language wheel for the popup. Only the translation wheel is used, so the
     * original-language wheel is hidden; seven rows are visible and the wheel starts on the shared
     * translateIndex. Each call reassigns wvTransCountry, so the select handler reads the wheel of
     * the dialog actually on screen.
     */
    private View getSelectCountryView() {
        View view = getLayoutInflater().inflate(R.layout.trans_popup_country_select, null, false);
        wvTransCountry = (WheelView) view.findViewById(R.id.wheel_trans_country);
        wvTransCountry.setVisibleItems(7);
        wvTransCountry.setDrawingCacheEnabled(true);
        WheelView original_wheel_view = (WheelView) view.findViewById(R.id.wheel_original_country);
        original_wheel_view.setVisibility(View.GONE);
        CountryAdapter adapter = new CountryAdapter(this, AutoTranslateFragment.mCountryList);
        wvTransCountry.setViewAdapter(adapter);
        wvTransCountry.setCurrentItem(AutoTranslateFragment.translateIndex);
        return view;
    }

    /**
     * Handles every server reply for this screen. The loading overlay is closed first, whichever
     * request it belonged to. RESULT and protocolType then pick the branch, and a protocolType
     * matching none is ignored. JSONObject.getString throws JSONException for an absent key, and
     * that exception propagates to the caller.
     */
    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        if (CDialog.isShowing()) {
            CDialog.hideLoading();
        }

        String strResult = result.getString("RESULT");
        String strProtocolType = result.getString("protocolType");

        // 이미지 번역
        if (strProtocolType.equals("OCR_00001.jsp")) {
            if (strResult.equals("SUCCESS")) {
                String orgText = result.getString("ORGTEXT");
                String trnText = result.getString("TRNTEXT");

                Log.d("TEST", "orgText : " + orgText);
                Log.d("TEST", "trnText : " + trnText);

                // A decoding failure is only logged, and the view keeps its previous text.
                if (orgText != null) {
                    try {
                        orgText = URLDecoder.decode(orgText, "UTF-8");
                        mTvOriginalText.setText(orgText);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (trnText != null) {
                    try {
                        trnText = URLDecoder.decode(trnText, "UTF-8");
                        mTvTransText.setText(trnText);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(getApplicationContext(), getString(R.string.toast_translate_fail));
                }

            } else if (strResult.equals("FAIL")) {
                // 실패한 이유를 받는다
                String serverMessage = result.getString("DESCRIPTION");
                // The server's DESCRIPTION goes to the shared error display.
                Protocol.getInstance().showErrorMessage(this, serverMessage);
                CDialog.hideLoading();
            }
        }

        // The detected language code ORGLNGCD chooses the speech language, as in PopupTTSActivity.
        if (strProtocolType.equals("DEF_TRANSLATE_DETECT_CD.jsp") && strResult.equals("SUCCESS")) {
            // The spoken text is read again from the view, so it is whatever translation is shown
            // when the reply arrives.
            Voice_new.getInstance().startTTS(this, mTvTransText.getText().toString().trim(), result.getString("ORGLNGCD"));
        }

        // 폰 language
        if (strProtocolType.equals("DEF_00200.jsp")) {
            if (strResult.equals("SUCCESS")) {
                // COUNT, not the array length, bounds the loop, so CONTENT must hold at least
                // COUNT entries or getJSONObject throws.
                int countryCnt = Integer.parseInt(result.getString("COUNT"));
                JSONArray array = result.getJSONArray("CONTENT");
                // The shared list is cleared and refilled in place, so the list object installed
                // in onCreate, and any adapter holding it, sees the new entries.
                AutoTranslateFragment.mCountryList.clear();
                for (int i = 0; i < countryCnt; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String code = obj.getString("NATCD"); // 나라 코드 (세로로 붙어있습니다.)
                    String name = obj.getString("LANGNM");
                    String langCD = obj.getString("LANGCD");

                    ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, langCD);
                    AutoTranslateFragment.mCountryList.add(countryData);

                    // Matching uses containment, not equality: the stored code only has to contain
                    // the entry's code. If several entries match, the last one wins, and with no
                    // match translateIndex keeps its earlier value.
                    if (mTranslateLanguageCode.toLowerCase().contains(langCD.toLowerCase())) {
                        // 이전에 설정했던 언어를 비교해서 가져온다.
                        AutoTranslateFragment.translateIndex = i;
                    }
                }

                // This file never changes originalIndex, so the original side keeps its shared
                // value.
                ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
                        .get(AutoTranslateFragment.originalIndex);
                ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList.get(AutoTranslateFragment.translateIndex);

                setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(),
                        transData.getCODE(), transData.getNAME());
            } else if (strResult.equals("FAIL")) {
                // 실패한 이유를 받는다
                String serverMessage = result.getString("DESCRIPTION");
                // A list failure only shows a toast. After the request from onCreate the list is
                // still empty, so onClick keeps the popup closed.
                Toast toast = Toast.makeText(getApplicationContext(), serverMessage, Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_trans_country:
                if (AutoTranslateFragment.mCountryList != null && AutoTranslateFragment.mCountryList.size() > 0) {
                    showSelectCountryPopup();
                }
                break;
            case R.id.ll_trans:
                // Only the translation is copied; the empty second argument makes txtCopy skip the
                // two-line form.
                txtCopy(mTvTransText.getText().toString(), "");
                break;
            case R.id.iv_tts:
                startTTS();
                break;
            case R.id.iv_trans_send:
                // For NONE_TRANSLATE the button is hidden, and sendTransText has no case for that
                // type.
                sendTransText(mType, mTvTransText.getText().toString());
                break;
            case R.id.btn_camera:
                createProfileImgDialog().show();
                break;
        }
    }

    // tts 시작.
    private void startTTS() {
        // Speech starts in two steps: this request, then the DEF_TRANSLATE_DETECT_CD.jsp branch of
        // onTaskComplete, which also closes the overlay shown here. The last argument is a fixed
        // code.
        CDialog.showLoading(this, true);
        String text = mTvTransText.getText().toString().trim();
        Protocol.getInstance().reqDEF_TRANSLATE_DETECT_CD(ImageTranslateActivity.this, text, "zh");
    }

    /**
     * 사진
     */
    @SuppressLint("NewApi")
    private AlertDialog createProfileImgDialog() {
        // Three items: camera, album and cancel. Item 2 has no case, so choosing it only closes
        // the list.
        final String modifyList[] = new String[] { getString(R.string.dialog_profilepic_camera),
                getString(R.string.dialog_profilepic_album), getString(R.string.exit_cancel) };

        AlertDialog.Builder ab;
        // The themed constructor exists from API 11. On older platforms it is missing, and
        // NoSuchMethodError falls back to the default theme.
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
                        // Both files are created before the camera starts and kept in static
                        // fields, because the result comes back later through onActivityResult.
                        // Request 28 checks the original file there, and cropping writes into the
                        // save file.
                        Myinfo_OriginalFileUri = mProfilepicController.createOriginalFile();
                        Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();
                        Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                        Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();
                        mProfilepicController.doTakePhotoAction(targetImgview, Myinfo_OriginalFileUri);
                        break;
                    case 1:
                        // The album path sets no file fields here; the gallery branch of
                        // onActivityResult fills them from the returned data.
                        mProfilepicController.doTakeAlbumAction(targetImgview);
                        break;
                }
            }
        });

        return ab.create();
    }

    // 클립보드로 복사되었습니다.
    private void txtCopy(String oMessage, String tMessage) {
        Utils.Log("oMessage:" + oMessage);
        Utils.Log("tMessage" + tMessage);
        // The android.text ClipboardManager is deprecated, hence the suppression; its setText
        // replaces the clipboard with plain text.
        @SuppressWarnings("deprecation")
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // An empty tMessage copies oMessage alone. Otherwise both are joined by a newline, so "Hi"
        // and "Hola" give "Hi\nHola".
        if (!tMessage.equals("")) {
            mClipboardManager.setText(oMessage + "\n" + tMessage);
        } else {
            mClipboardManager.setText(oMessage);
        }

        Toast.makeText(getApplicationContext(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT)
                .show();
    }

    // 나라를 선택하는 팝업을 띄어 주세요.
    private void showSelectCountryPopup() {
        AlertDialog.Builder countryDialog = new AlertDialog.Builder(this);
        // From API 11 the holo-light dialog is used. Both branches apply the same selection and
        // differ only in button slots: here select is the negative button and cancel the positive
        // one, the reverse of the older branch.
        if (Build.VERSION.SDK_INT >= 11) { // 버전 체크(안드로이드 3.0)
            countryDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

            countryDialog.setTitle(getString(R.string.select_language));
            countryDialog.setView(getSelectCountryView());
            countryDialog.setPositiveButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The wheel read here was inflated for this dialog by getSelectCountryView
                    // just above. The choice becomes the shared translateIndex, so it carries over
                    // to the text tab and to later visits.
                    AutoTranslateFragment.translateIndex = wvTransCountry.getCurrentItem();
                    ProfileInfoCountryData originalData = AutoTranslateFragment.mCountryList
                            .get(AutoTranslateFragment.originalIndex);
                    ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList.get(AutoTranslateFragment.translateIndex);

                    setLanguage(originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(), transData.getLangCD(),
                            transData.getCODE(), transData.getNAME());

                    // When the text translation fragment exists and is attached, it is updated
                    // too, so both tabs show the same target language.
                    if (AutoTranslateFragment.mAutoTranslateFragment != null && AutoTranslateFragment.isAttached) {
                        AutoTranslateFragment.mAutoTranslateFragment.setLanguage(originalData.getLangCD(),
                                originalData.getCODE(), originalData.getNAME(), transData.getLangCD(), transData.getCODE(),
                                transData.getNAME());
                    }
                }
            }).create().show();
        } else {
            countryDialog.setTitle(getString(R.string.select_time));
            countryDialog.setView(getSelectCountryView());
            countryDialog.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AutoTranslateFragment.translateIndex = wvTransCountry.getCurrentItem();
                    ProfileInfoCountryData originalData = AutoTranslateFragment.mCountryList
                            .get(AutoTranslateFragment.originalIndex);
                    ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList.get(AutoTranslateFragment.translateIndex);

                    setLanguage(originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(), transData.getLangCD(),
                            transData.getCODE(), transData.getNAME());

                    if (AutoTranslateFragment.mAutoTranslateFragment != null && AutoTranslateFragment.isAttached) {
                        AutoTranslateFragment.mAutoTranslateFragment.setLanguage(originalData.getLangCD(),
                                originalData.getCODE(), originalData.getNAME(), transData.getLangCD(), transData.getCODE(),
                                transData.getNAME());
                    }
                }
            }).create().show();
        }
    }

    /**
     * Wheel adapter that shows each language's name with a flag drawable named after its
     * lowercased country code. Items come from mList while the count comes from the shared static
     * list; getSelectCountryView passes that shared list, so both refer to the same object.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        private List<ProfileInfoCountryData> mList;

        protected CountryAdapter(Context context, List<ProfileInfoCountryData> list) {
            super(context, R.layout.trans_item_country, 0);
            setItemTextResource(R.id.country_name);
            this.mList = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            ProfileInfoCountryData data = mList.get(index);

            ImageView img = (ImageView) view.findViewById(R.id.flag);
            // If no drawable has that name, the lookup returns 0, which names no image.
            img.setImageResource(getImgCountryCode(data.getCODE().toLowerCase()));
            return view;
        }

        @Override
        public int getItemsCount() {
            return AutoTranslateFragment.mCountryList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mList.get(index).getNAME();
        }
    }

    /**
     * Resolves a drawable by name at run time; Resources.getIdentifier returns 0 when none
     * matches. For example, code "kr" needs a drawable named kr.
     */
    private int getImgCountryCode(String code) {
        int imageResource = getResources().getIdentifier(code, "drawable", getApplicationContext().getPackageName());
        return imageResource;
    }

    /**
     * Updates the target language: its code becomes the one sent with the next upload, and the
     * flag and name views show it.
     */
    public void setLanguage(String originalLanguageCode, String originalCode, String origianalName,
            String transLanguageCode, String transCode, String transName) {
        mTranslateLanguageCode = transLanguageCode;
        mIvTransCountry.setImageResource(getImgCountryCode(transCode.toLowerCase()));
        mTvTransCountry.setText(transName);
    }

    /**
     * Delivers the text through the static instance of the screen for the given type, then closes
     * this screen either way. If that screen is gone, the text is dropped. A type with no case,
     * such as NONE_TRANSLATE, leaves this screen open.
     */
    private void sendTransText(int type, String message) {
        switch (type) {
            case CHAT_TRANSLATE:
                if (ChatRoomActivity.getInstance() != null) {
                    ChatRoomActivity.getInstance().setNewTransMessage(message);
                }
                finish();
                break;
            case BLOG_TRANSLATE:
                if (WriteActivity.getInstance() != null) {
                    WriteActivity.getInstance().setTransText(message);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, gallery or crop leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18: { // 갤러리 사진선택
                    Log.d("TEST", "========================4444");
                    // The picked file is copied into the crop file first. The crop screen then
                    // reads the picked URI and writes its output over that copy, and its result
                    // returns as request 19.
                    Myinfo_OriginalFileUri = data.getData();
                    Myinfo_OriginalFilePath = Myinfo_OriginalFileUri.getPath();
                    File original_file = new File(Myinfo_OriginalFilePath);

                    Myinfo_SaveFileUri = mProfilepicController.createSaveCropFile();
                    Myinfo_SaveFilePath = Myinfo_SaveFileUri.getPath();
                    File cpoy_file = new File(Myinfo_SaveFilePath);

                    mProfilepicController.copyFile(original_file, cpoy_file);

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("output", Myinfo_SaveFileUri);
                    startActivityForResult(intent, 19);
                    break;
                }
                case 19: {
                    Log.d("TEST", "========================5555");
                    // The cropped file is decoded at reduced size and written back over the same
                    // path before upload, so the server receives the downsampled JPEG, not the
                    // crop output. A missing or undecodable crop gives nothing to read.
                    Bitmap bit = loadBackgroundBitmap(Myinfo_SaveFileUri.getPath());
                    if (bit == null) {
                        break;
                    }
                    saveBitmap(bit, Myinfo_SaveFileUri.getPath());
                    mProfilepicController.getTargetImageview().setImageBitmap(null);
                    mProfilepicController.getTargetImageview().setImageURI(Myinfo_SaveFileUri);

                    // Target View에 이미지를 설정한다.
                    targetImgview = (ImageView) findViewById(R.id.img_trans);
                    mProfilepicController.getTargetBitmap(targetImgview, Myinfo_SaveFileUri);

                    // 보내기 버튼 표시 여부
                    RelativeLayout iv_trans_send = (RelativeLayout) findViewById(R.id.iv_trans_send);
                    if (mType == NONE_TRANSLATE) {
                        iv_trans_send.setVisibility(View.GONE);
                    } else {
                        iv_trans_send.setVisibility(View.VISIBLE);
                    }

                    // The overlay stays until the upload's reply reaches onTaskComplete. The text
                    // area is made visible now so the results have a place to appear.
                    CDialog.showLoading(this, true);
                    mLayTrans.setVisibility(View.VISIBLE);
                    // The language sent is the one selected at this moment; choosing another later
                    // affects only the next upload.
                    Protocol.getInstance().reqDEF_UPIMG_TRANS(ImageTranslateActivity.this, Myinfo_SaveFilePath, Const.user_seq,
                            mTranslateLanguageCode);
                    break;
                }
                case 28:
                {
                    // Checks the original file whose path the camera item stored. If the photo is
                    // not on disk yet, myTaskTransform waits for it; otherwise cropping starts at
                    // once.
                    File mFile = new File(Myinfo_OriginalFilePath);
                    if (mFile.exists() == false) { // 파일이 존재하지 않는다면, Doalog를 띄운다.
                        Log.d("TEST", "========================2222");
                        new myTaskTransform().execute();
                    } else {
                        Log.d("TEST", "========================3333");
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
                        intent.putExtra("output", Myinfo_SaveFileUri);
                        intent.putExtra("noFaceDetection", true);
                        startActivityForResult(intent, 19);
                    }
                    break;
                }

            }
        }
    }

    // Task
    public class myTaskTransform extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancellable, so the user cannot act while the
            // poll runs.
            mLoagindDialog = ProgressDialog.show(mActivity, null, "Loading...", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Polls once a second, ten times at most, until the camera output file appears;
            // onPostExecute opens the crop screen only once it is there.
            File mFile = new File(Myinfo_OriginalFilePath);
            // 파일이 생길 때까지 기다린다.
            int wait = 0;
            // wait++ compares before it increments, so only the values 0 to 9 let the loop
            // continue.
            while (!mFile.exists() && wait++ < 10) {
                try {
                    Thread.sleep(1000);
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
            // The loop can end by count alone, so existence is checked again. A file that is still
            // missing ends the flow quietly, with no crop and no upload.
            if (!new File(Myinfo_OriginalFilePath).exists()) {
                return;
            }
            Log.d("TEST", "========================111");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Myinfo_OriginalFileUri, "image/*");
            intent.putExtra("output", Myinfo_SaveFileUri);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, 19);
        }

    }

    /**
     * Decodes the image at reduced size for upload. It returns null when the file is missing or
     * when decoding throws.
     */
    private Bitmap loadBackgroundBitmap(String imgFilePath) {
        Bitmap bitmap = null;
        File mFile = new File(imgFilePath);

        if (mFile.exists() == false) {
            return bitmap;
        }

        // The target is a third of the screen size, falling back to 480 by 800 when Const holds no
        // positive size.
        int displayWidth = Const.device_width / 3;
        int displayHeight = Const.device_height / 3;
        if (displayWidth <= 0) {
            displayWidth = 480;
        }
        if (displayHeight <= 0) {
            displayHeight = 800;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, options);
        // Integer division happens before the float conversion, so the ratios round down. Example:
        // a 1080 by 1920 screen gives a target of 360 by 640, and a 3000 by 4000 photo gives
        // 3000/360 = 8 and 4000/640 = 6. The larger value, 8, wins, and inSampleSize 8 decodes
        // about 375 by 500.
        float widthScale = options.outWidth / displayWidth;
        float heightScale = options.outHeight / displayHeight;
        float scale = widthScale > heightScale ? widthScale : heightScale;
        // The larger ratio maps down to 8, 6, 4, 2 or 1. Because the sample never exceeds the
        // rounded-down ratio, the side with the larger ratio stays at least as big as its target.
        if (scale >= 8) {
            options.inSampleSize = 8;
        } else if (scale >= 6) {
            options.inSampleSize = 6;
        } else if (scale >= 4) {
            options.inSampleSize = 4;
        } else if (scale >= 2) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;

        try {
            // RGB_565 uses two bytes per pixel. An Exception thrown by the decode is swallowed,
            // and null is returned.
            bitmap = BitmapFactory.decodeFile(imgFilePath, options);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Overwrites the file at url with the bitmap as a JPEG at quality 100. A path that cannot be
     * opened is ignored silently, other I/O errors are only logged, and the caller is not told
     * either way.
     */
    public void saveBitmap(Bitmap bitmap, String url) {
        Log.d("TEST", "####################################");
        Log.d("TEST", "url:" + url);
        Log.d("TEST", "####################################");
        File imagePath = new File(url);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
