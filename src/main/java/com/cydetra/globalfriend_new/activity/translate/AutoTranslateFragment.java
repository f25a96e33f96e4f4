/*
 * Provides a translation screen: the user types or speaks text, the fragment sends it with a
 * source and a target language code through Protocol requests, and it shows the result above a
 * list of past translations. Every server reply comes back through onTaskComplete and is routed by
 * its protocolType. The country reply fills mCountryList and picks wheel positions from the saved
 * or device language. A translation reply shows the text and re-requests history, and a history
 * reply rebuilds the list. The current language pair lives in the two language-code fields and the
 * static indices; the picker popup or the swap button changes it, and saveLanguageData persists it
 * in preferences.
 */
package com.cydetra.globalfriend_new.activity.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.PrefManager;
import com.cydetra.globalfriend_new.util.Utils;
import com.cydetra.globalfriend_new.view.ActionEditText;
import com.cydetra.globalfriend_new.wheelview.AbstractWheelTextAdapter;
import com.cydetra.globalfriend_new.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and the DoneTaskListener for every Protocol request it
 * makes, so all server replies land in onTaskComplete.
 */
@SuppressLint("NewApi") 
public class AutoTranslateFragment extends Fragment implements DoneTaskListener, OnClickListener {
	
	/**
	 * Set to the newest instance in onCreateView and never cleared, so it stays non-null after the
	 * first view creation.
	 */
	public static AutoTranslateFragment mAutoTranslateFragment;

	/**
	 * The fragment itself, passed to Protocol as the reply target; it stays null until
	 * onCreateView, which is why refreshHistory checks it.
	 */
	private Fragment mContext;
	
	/** 국가 리스트 */
	public static List<ProfileInfoCountryData> mCountryList;
	
	/** 번역기록 리스트 */
	private ArrayList<HistoryData> mHistoryList;
	/** 번역기록 어뎁터 */
	private HistoryListAdapter mAdapter;
	/** 리스트 뷰 */
	private ListView mLvHistory;
	
	/** 국가 Wheel */
	private WheelView wvOriginalCountry;
	/** 번역 국가  Wheel*/
	private WheelView wvTransCountry;
	
	/**
	 * The original-language row in the header shows the flag and name set by setLanguage; tapping
	 * it opens the language picker.
	 */
	private LinearLayout mLlOriginalCountry;
	private ImageView mIvOriginalCountry;
	private TextView mTvOriginalCountry;
	
	/**
	 * The target-language row mirrors the original row and opens the same picker.
	 */
	private LinearLayout mLlTransCountry;
	private ImageView mIvTransCountry;
	private TextView mTvTransCountry;
	
	/**
	 * Swap button: exchanges the source and target languages through chageLanguage.
	 */
	private ImageView mIvChageCountry;
	
	/** 원본 국가 언어코드 */
	private String mOriginalLanguageCode = "";
	/** 원본 국가 언어이름 */
	private String mOriginalLanguageName = "";
	/** 번역 국가 언어코드 */
	private String mTranslateLanguageCode = "";
	
	/** 원본 텍스트 */
	private ActionEditText mEtOriginalText;
	/** 번역 텍스트 */
	private TextView mTvTransText;
	/** 원본 지우기 */
	private ImageView mIvTextClear;
	/** 음성인식 */
	private ImageView mIvSTT;
	private ImageView mIvTTS;
	
	/**
	 * Container for the translation result; showTranslateText and hideTranslateText slide it in
	 * and out.
	 */
	private LinearLayout mLlTrans;
	
	/**
	 * Request code that onActivityResult matches to recognise speech-recognition results.
	 */
	private static final int GOOGLE_STT = 1001;
	
	/**
	 * Positions in mCountryList for the source and target wheels; static, so they keep their
	 * values when the fragment is recreated in the same process.
	 */
	public static int originalIndex = 0;
	public static int translateIndex = 0;
	
	/**
	 * True between onAttach and onDetach; static, so it reflects the most recently attached
	 * instance.
	 */
	public static boolean isAttached = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auto_translate, container, false);
		
		mContext = this;
		// Publishes this instance through the static field before any request is made.
		mAutoTranslateFragment = this;
		
		mHistoryList = new ArrayList<HistoryData>();
		// The adapter is given the same mHistoryList object, so the clear-and-add in
		// onTaskComplete followed by notifyDataSetChanged is enough to refresh the rows.
		mAdapter = new HistoryListAdapter(AutoTranslateFragment.this, getActivity(), mHistoryList);
		mLvHistory = (ListView) view.findViewById(R.id.lv_history);
		// The header is added before setAdapter, which older ListView versions require.
		mLvHistory.addHeaderView(getHeaderView());
		mLvHistory.setAdapter(mAdapter);
		// The clicked view's tag is cast to HistoryData, so the adapter must tag its original and
		// translated text views with the row's item.
		mAdapter.setOnOriginalListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryData data = (HistoryData)v.getTag();
				String text = data.getOriginalText();
				txtCopy(text, "");
			}
		});
		mAdapter.setOnTransListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryData data = (HistoryData)v.getTag();
				String text = data.getTransText();
				txtCopy(text, "");
			}
		});
		
		mLlOriginalCountry = (LinearLayout) view.findViewById(R.id.ll_original_country);
		mLlOriginalCountry.setOnClickListener(this);
		mIvOriginalCountry = (ImageView) view.findViewById(R.id.iv_original_country);
		mTvOriginalCountry = (TextView) view.findViewById(R.id.tv_original_country);
		
		mLlTransCountry = (LinearLayout) view.findViewById(R.id.ll_trans_country);
		mLlTransCountry.setOnClickListener(this);
		mIvTransCountry = (ImageView) view.findViewById(R.id.iv_trans_country);
		mTvTransCountry = (TextView) view.findViewById(R.id.tv_trans_country);
		
		mIvChageCountry = (ImageView) view.findViewById(R.id.iv_trans_chage);
		mIvChageCountry.setOnClickListener(this);

		// Starts empty on every view creation; the DEF_00200 reply appends the countries, and the
		// wheel adapter keeps a reference to this same list.
		mCountryList = new ArrayList<ProfileInfoCountryData>();
		
		// If no source language was saved, both codes fall back to the device locale's language,
		// so both sides start out equal; a saved target is overwritten in that case too.
		mOriginalLanguageCode = PrefManager.getPrefString(getActivity(), "original_language");
		mTranslateLanguageCode = PrefManager.getPrefString(getActivity(), "translate_language");
		if(TextUtils.isEmpty(mOriginalLanguageCode.trim())){
			mOriginalLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
			mTranslateLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
		}
		// Builds the wheels once now so that chageLanguage can position them before the popup is
		// ever shown; the returned view is discarded.
		getSelectCountryView();
		
		// 국가 타입정보 콜
		Protocol.getInstance().reqDEF_200(mContext, Const.user_seq);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttached = true;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		isAttached = false;
	}
	
	/**
	 * Re-requests the translation history; it does nothing until onCreateView has set mContext.
	 */
	public void refreshHistory(){
		if(mContext != null){
			// 번역기록 콜
			Protocol.getInstance().reqDEF_209(mContext, Const.user_seq, "1");
		}
	}
	
	/**
	 * 언어 국가 팝업 뷰
	 */
	private View getSelectCountryView(){
		// Inflates a fresh view on every call and reassigns both wheel fields, so the fields
		// always point at the wheels of the latest popup.
		View view = getActivity().getLayoutInflater().inflate(R.layout.trans_popup_country_select, null, false);

		wvOriginalCountry = (WheelView)view.findViewById(R.id.wheel_original_country);
		wvOriginalCountry.setVisibleItems(7);
		wvOriginalCountry.setDrawingCacheEnabled(true);

		wvTransCountry = (WheelView)view.findViewById(R.id.wheel_trans_country);
		wvTransCountry.setVisibleItems(7);
		wvTransCountry.setDrawingCacheEnabled(true);
		
		// One adapter serves both wheels, since both choose from the same country list.
		CountryAdapter adapter = new CountryAdapter(getActivity(), mCountryList);
		wvOriginalCountry.setViewAdapter(adapter);
		wvTransCountry.setViewAdapter(adapter);
		
		// Restores the last chosen positions, which are static and may come from an earlier
		// instance.
		wvOriginalCountry.setCurrentItem(originalIndex);
		wvTransCountry.setCurrentItem(translateIndex);
		
		Utils.showLog(2, "index1 : " + originalIndex);
		Utils.showLog(2, "index2 : " + translateIndex);
		Utils.showLog(2, "Locale : " + Locale.getDefault().getCountry());
		
		return view;
	}

	/**
	 * 헤더 View
	 */
	private View getHeaderView(){
		// The header carries the input field, the translation view and the clear and speech
		// buttons.
		View view = getActivity().getLayoutInflater().inflate(R.layout.trans_header_auto_translate, null);
		
		mEtOriginalText = (ActionEditText) view.findViewById(R.id.et_input_text);
		mEtOriginalText.setOnEditorActionListener(editorActionListener);
		mEtOriginalText.addTextChangedListener(mTextWatcherInput);
		// Stops the ListView from taking over touches inside the input, so the input can scroll
		// its own text; returning false lets normal handling continue.
		mEtOriginalText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
	    });
		
		mTvTransText = (TextView) view.findViewById(R.id.tv_trans_text);
		mTvTransText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtCopy(mTvTransText.getText().toString(), "");
			}
		});
		mIvTextClear = (ImageView) view.findViewById(R.id.iv_text_clear);
		mIvTextClear.setOnClickListener(this);
		
		mIvSTT = (ImageView) view.findViewById(R.id.iv_stt);
		mIvSTT.setOnClickListener(this);
		mLlTrans = (LinearLayout) view.findViewById(R.id.ll_trans);
		
		
		// 번역기록 콜
		Protocol.getInstance().reqDEF_209(mContext, Const.user_seq, "1");
		
		return view;
	}
	
	/**
	 * 원본 텍스트 변경 이벤트
	 */
	TextWatcher mTextWatcherInput = new TextWatcher() {
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			if( TextUtils.isEmpty(s.toString().trim()) ) {
				mIvTextClear.setVisibility(View.INVISIBLE);
			} else {
				mIvTextClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * 원본 키보드 Action 
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action triggers a translation; blank input and an identical source and
			// target code are ignored. Returning false keeps the default IME behaviour.
			if (actionId == EditorInfo.IME_ACTION_DONE){
				String originalText = mEtOriginalText.getText().toString();
				if( TextUtils.isEmpty(originalText.trim()) ) {

				} else{
                    if( mOriginalLanguageCode.equals(mTranslateLanguageCode) ) {

					} else{
						// 번역요청
						// 가상의 키보드 내리기
						Utils.hideKeyboard(getActivity(), mEtOriginalText);
						// The loading dialog shown here is hidden at the top of onTaskComplete
						// when any reply arrives.
						CDialog.showLoading(getActivity(), true);
						startTranslate();
					}
				}
	        }
			return false;
		}
	};
	
	/**
	 * 서버 요청 결과 처리
	 */
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		// Hides the loading dialog whatever the reply type, since only one loading dialog is
		// tracked.
		if(CDialog.isShowing()){
			CDialog.hideLoading();
		}
		
		// getString throws JSONException if RESULT or protocolType is missing, and that exception
		// leaves this method.
		String strResult = result.getString("RESULT");
		Utils.showLog(2, "RESULT : " + result.toString());
		String strProtocolType = result.getString("protocolType");
		
		if (strProtocolType.equals("DEF_00208.jsp")) { // 번역
			if (strResult.equals("SUCCESS")) {
				String transText = result.getString("TNSTEXT");
				if(transText != null){
					mTvTransText.setText(transText);
					showTranslateText();
					// Reloads the history after a successful translation so that the new entry
					// appears in the list.
					Protocol.getInstance().reqDEF_209(mContext, Const.user_seq, "1");
				} else{
					Utils.showToast(getActivity(), getString(R.string.toast_translate_fail));
				}
			} else if (strResult.equals("FAIL")) {
				Utils.showToast(getActivity(), getString(R.string.toast_translate_fail));
			}
		}else if(strProtocolType.equals("DEF_00209.jsp")){ // 번역기록
			if(strResult.equals("SUCCESS")){
				// Replaces the list contents in place instead of creating a new list, so the
				// adapter's reference stays valid.
				mHistoryList.clear();
				
				JSONArray jArray = result.getJSONArray("CONTENT");
				for(int i = 0; i<jArray.length(); i++)
				{	
					JSONObject jObject = jArray.optJSONObject(i);
					String ORGLANGNM = jObject.getString("ORGLANGNM");
					String TRNLANGNM = jObject.getString("TRNLANGNM");
					String ORGTEXT = jObject.getString("ORGTEXT");
					String TRNTEXT = jObject.getString("TRNTEXT");
					String HISTSEQ = jObject.getString("HISTSEQ");
					
					// i is kept as the row's position, so the first entry of CONTENT gets position
					// 0.
					HistoryData data = new HistoryData(ORGLANGNM, ORGTEXT, TRNLANGNM, TRNTEXT, HISTSEQ, i);
					mHistoryList.add(data);
				}
				mAdapter.notifyDataSetChanged();
			}
		}else if(strProtocolType.equals("DEF_00211.jsp")){ // 번역기록 지우기
			if(strResult.equals("SUCCESS")){
			}
		}else if(strProtocolType.equals("DEF_00200.jsp")){ // 번역국가 타입 정보
			if(strResult.equals("SUCCESS")){
				// The loop is bounded by the server's COUNT, not by the array length, so CONTENT
				// must hold at least COUNT entries or getJSONObject throws.
				int countryCnt = Integer.parseInt(result.getString("COUNT"));
				JSONArray array = result.getJSONArray("CONTENT");
				
				for (int i = 0; i < countryCnt; i++) {
					JSONObject obj = array.getJSONObject(i);
					String code = obj.getString("NATCD");
					String name = obj.getString("LANGNM");
					String langCD = obj.getString("LANGCD");

					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, langCD);
					mCountryList.add(countryData);
					
					// The match is a case-insensitive substring test, and a later match overwrites
					// an earlier one. For example, a saved "zh-CN" matches a LANGCD of "zh-cn" and
					// also one of "zh", and whichever comes last wins. With no match, the index
					// keeps its previous static value.
					if(mOriginalLanguageCode.toLowerCase().contains(langCD.toLowerCase())){
						originalIndex = i;
					}
					if(mTranslateLanguageCode.toLowerCase().contains(langCD.toLowerCase())){
						translateIndex = i;
					}
				}
				
				// With an empty country list, get throws IndexOutOfBoundsException, so this path
				// needs at least one country.
				ProfileInfoCountryData orginalData = mCountryList.get(originalIndex);
				ProfileInfoCountryData transData = mCountryList.get(translateIndex);
				setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(),
						transData.getLangCD(), transData.getCODE(), transData.getNAME());
				
			}else if(strResult.equals("FAIL")){
				// On FAIL, the server's DESCRIPTION text is shown to the user as is.
				String serverMessage = result.getString("DESCRIPTION");
				Toast.makeText(getActivity(), serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The recogniser gets the source code lowercased, with both zh-CN and zh-TW reduced to "zh";
	 * for example, "EN" becomes "en". The prompt uses mOriginalLanguageName, which setLanguage
	 * fills in.
	 */
	private void startSTT(){
		String sttLanguage = mOriginalLanguageCode;
		Utils.showLog(2, "startSTT! :" + mOriginalLanguageCode);
		if(sttLanguage.equals("zh-CN")){
			sttLanguage = "zh";
		}else if(sttLanguage.equals("zh-TW")){
			sttLanguage = "zh";
		}
		
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getActivity().getPackageName());
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE ,sttLanguage.toLowerCase());
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, 
        		getString(R.string.stt_message, mOriginalLanguageName));
        // The result returns to onActivityResult under GOOGLE_STT.
        startActivityForResult(i, GOOGLE_STT);
	}
	
	/**
	 * Sends the current input with the current code pair; the reply is handled under DEF_00208.
	 */
	private void startTranslate(){
		String originalText = mEtOriginalText.getText().toString();
		// 번역 요청
		Protocol.getInstance().reqDEF_208(mContext, Const.user_seq, mOriginalLanguageCode, mTranslateLanguageCode, originalText);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case GOOGLE_STT:
	        // Takes the first recognition hypothesis, puts it in the input and translates at once;
	        // unlike the Done action, this path has no blank or same-language check and shows no
	        // loading dialog.
	        if (data != null) {
	            String key = RecognizerIntent.EXTRA_RESULTS;
	            ArrayList<String> mResult = data.getStringArrayListExtra(key);
	            if ( mResult != null && mResult.size() > 0 ) {
	            	mEtOriginalText.setText( mResult.get(0) );
	            	
	            	startTranslate();
	            }
	        }
			break;
		default:
			break;
		}
	}
	
	/**
	 * 클릭 이벤트 처리
	 */
	@Override
	public void onClick(View v) {
		
		// Both language rows open the same popup, and only once the country list has loaded,
		// because the popup reads positions in mCountryList.
		switch (v.getId()) {
			case R.id.ll_original_country:
			case R.id.ll_trans_country:
				if(mCountryList != null && mCountryList.size() > 0){
					showSelectCountryPopup();
				}
				break;
			case R.id.iv_trans_chage:
				if(mCountryList != null && mCountryList.size() > 0){
					chageLanguage();
					
					// 번역텍스트 초기화
					if(mTvTransText.getVisibility() == View.VISIBLE){
						// Clicking the clear button empties the input and slides out the old
						// translation, which no longer matches the swapped languages.
						mIvTextClear.performClick();
					}
				}
				break;
			case R.id.iv_text_clear: // 원본지우기
				// Clearing the input also hides the clear button, through mTextWatcherInput.
				mEtOriginalText.setText("");
				hideTranslateText();
				break;
			case R.id.iv_stt: // 음성인식
				startSTT();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 번역 텍스트 보여주기
	 */
	private void showTranslateText(){
		// The panel is made visible immediately while the slide-in animation plays.
		Animation slideLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
		mLlTrans.startAnimation(slideLeft);
		mLlTrans.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 번역 텍스트 감추기
	 */
	private void hideTranslateText(){
		// GONE is set only in onAnimationEnd, so the slide-out animation stays visible until it
		// finishes.
		Animation slideRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right);
		mLlTrans.startAnimation(slideRight);
		slideRight.setAnimationListener(new AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mLlTrans.setVisibility(View.GONE);
			}
		});
	}
	
	@SuppressWarnings("deprecation") 
	private void txtCopy (String oMessage, String tMessage) {
	    Utils.Log("oMessage:"+oMessage);
	    Utils.Log("tMessage"+tMessage);
	    ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	    if(!tMessage.equals("")) {
	        mClipboardManager.setText(oMessage + "\n" + tMessage);
	    } else{
	        mClipboardManager.setText(oMessage);
	    }
	    Toast.makeText(getActivity(), getString(R.string.msg_main_1_msg_translate_copydone), Toast.LENGTH_SHORT).show();
	    
	}
	
	/**
	 * 국가선택 팝업
	 */
	private void showSelectCountryPopup(){
		// On API 11 and later the dialog uses the holo light theme; in both branches the
		// select_button listener applies the choice and the cancel_button listener does nothing.
		@SuppressLint("NewApi") 
		AlertDialog.Builder countryDialog= new AlertDialog.Builder(getActivity());
		if(Build.VERSION.SDK_INT>=11){
			countryDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
			countryDialog.setTitle(getString(R.string.select_language));
			countryDialog.setView(getSelectCountryView());
			countryDialog
			.setPositiveButton(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
						}
					})
					.setNegativeButton(getString(R.string.select_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// The wheels read here belong to this dialog, because the
							// getSelectCountryView call above reassigned the fields.
							originalIndex = wvOriginalCountry.getCurrentItem();
							translateIndex = wvTransCountry.getCurrentItem();
							
							ProfileInfoCountryData originalData = mCountryList.get(originalIndex);
							ProfileInfoCountryData transData  = mCountryList.get(translateIndex);
							
							setLanguage(
									originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(),
									transData.getLangCD(), transData.getCODE(), transData.getNAME());
							
							// Saved so that onCreateView can restore the pair on the next launch.
							saveLanguageData(originalData.getLangCD(), transData.getLangCD());
						}
					}).create().show();
		} else{
			countryDialog.setTitle(getString(R.string.select_time));
			countryDialog.setView(getSelectCountryView());
			countryDialog
			.setNegativeButton(getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
						}
					})
					.setPositiveButton(getString(R.string.select_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							originalIndex = wvOriginalCountry.getCurrentItem();
							translateIndex = wvTransCountry.getCurrentItem();
							
							ProfileInfoCountryData originalData = mCountryList.get(originalIndex);
							ProfileInfoCountryData transData  = mCountryList.get(translateIndex);
							
							setLanguage(
									originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(),
									transData.getLangCD(), transData.getCODE(), transData.getNAME());
							
							saveLanguageData(originalData.getLangCD(), transData.getLangCD());
						}
					}).create().show();
		}
	}
	
	/**
	 * The null check lets callers use this before the view exists.
	 */
	public void hideKeyBoard(){
		if(mEtOriginalText != null){
			Utils.hideKeyboard(getActivity(), mEtOriginalText);
		}
	}
	
	/**
	 * 국가 이미지 얻기
	 */
	private int getImgCountryCode(String countryCode){
		// Looks up a drawable named after the lowercased country code; for example, "KR" looks for
		// a drawable named kr. A result of 0 or any exception keeps the default image.
		int imageResource = R.drawable.asm;

		try {
			int found = getResources().getIdentifier(countryCode, "drawable", getActivity().getPackageName());
			// 해당 국가 이미지가 없으면 기본 이미지 사용
			if (found != 0) {
				imageResource = found;
			}
		} catch (Exception e) {}
		
		return imageResource;
	}
	
	/**
	 * 국가 설정
	 */
	public void setLanguage(String originalLanguageCode,String originalCode, String origianalName,
			String transLanguageCode,String transCode, String transName){
		// Updates the codes used by translation and speech requests and the header flags and
		// names; it does not persist them, so callers that need persistence call saveLanguageData.
		mOriginalLanguageName = origianalName;
		mOriginalLanguageCode = originalLanguageCode;
		mTranslateLanguageCode = transLanguageCode;
		
		mIvOriginalCountry.setImageResource(getImgCountryCode(originalCode.toLowerCase()));
		mTvOriginalCountry.setText(origianalName);
		mIvTransCountry.setImageResource(getImgCountryCode(transCode.toLowerCase()));
		mTvTransCountry.setText(transName);
	}
	
	/**
	 * Swaps the pair. For example, indices 2 and 5 become 5 and 2. The data is read before the
	 * indices change, so originalData is the old target.
	 */
	private void chageLanguage(){
		int temp = originalIndex;
		ProfileInfoCountryData originalData = mCountryList.get(translateIndex);
		ProfileInfoCountryData transData  = mCountryList.get(originalIndex);
		
		originalIndex = translateIndex;
		translateIndex = temp;
		
		setLanguage(
				originalData.getLangCD(), originalData.getCODE(), originalData.getNAME(),
				transData.getLangCD(), transData.getCODE(), transData.getNAME());
		
		// Moves the wheels so that the next popup opens on the swapped pair.
		wvOriginalCountry.setCurrentItem(originalIndex);
		wvTransCountry.setCurrentItem(translateIndex);
		
		saveLanguageData(originalData.getLangCD(), transData.getLangCD());
	}
	
	/**
	 * Writes both codes under the keys that onCreateView reads back.
	 */
	private void saveLanguageData(String originalLang, String transLang){
		PrefManager.setPrefStringAndCommit(getActivity(), "original_language", originalLang);
		PrefManager.setPrefStringAndCommit(getActivity(), "translate_language", transLang);
		
	}
	
	/**
	 * Supplies wheel rows, with the country name as text and a flag looked up by country code.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<ProfileInfoCountryData> mList;
		
		protected CountryAdapter(Context context, List<ProfileInfoCountryData> list) {
			// The text view id is given as 0, and setItemTextResource then names the TextView that
			// receives getItemText.
			super(context, R.layout.trans_item_country, 0);
			setItemTextResource(R.id.country_name);
			mList = list;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ProfileInfoCountryData data = mList.get(index);
			
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			// Flag images use the same lookup and fallback as the header.
			img.setImageResource(getImgCountryCode(data.getCODE().toLowerCase()));
			

			return view;
		}
		
		@Override
		public int getItemsCount() {
			return mCountryList.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index).getNAME();
		}
	}

}
