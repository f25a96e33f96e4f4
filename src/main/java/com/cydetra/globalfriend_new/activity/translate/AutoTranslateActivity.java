/*
 * Lets a user translate typed or spoken text between two chosen languages and reuse past
 * translations. The input field sits in a header above a history list. The Done key or a speech
 * result sends the text with both language codes through Protocol, and onTaskComplete dispatches
 * each response by its protocolType: a translation is shown and the history is then reloaded and
 * rebuilt. The language list and the two selected indexes live in static fields of
 * AutoTranslateFragment, and language changes and history refreshes are mirrored into that
 * fragment when it is attached. Selections are saved in preferences, and the intent's type decides
 * whether a translation can be sent back to a chat room or a post editor, which also closes this
 * screen.
 */
package com.cydetra.globalfriend_new.activity.translate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Serves as the click handler for the language controls and the clear and speech buttons, and as
 * the DoneTaskListener that receives every Protocol response requested here.
 */
public class AutoTranslateActivity extends FragmentActivity implements OnClickListener, DoneTaskListener {
	/**
	 * Values of the "type" intent extra. They decide where sendTransText delivers text, and
	 * NONE_TRANSLATE hides the send buttons in both the header and the history rows.
	 */
	public static final int CHAT_TRANSLATE = 1002;
	public static final int BLOG_TRANSLATE = 1003;
	public static final int NONE_TRANSLATE = 1004;
	/**
	 * Request code that onActivityResult matches to pick up speech recognition results.
	 */
	private static final int GOOGLE_STT = 1001;

	private ImageView mIvOriginalCountry;
	private TextView mTvOriginalCountry;
	private ImageView mIvTransCountry;
	private TextView mTvTransCountry;
	private ImageView mIvChageCountry;
	private ActionEditText mEtOriginalText;
	private ImageView mIvTextClear;
	private ImageView mIvSTT;
	private LinearLayout mLlOriginalCountry;
	private LinearLayout mLlTransCountry;

	private LinearLayout mLlTrans;
	private TextView mTvTransText;
	private RelativeLayout mIvTransSend;
	private ImageView mIvTTS;

	private ListView mLvHistory;

	private HistoryListAdapter mAdapter;
	/**
	 * Backing list of the history adapter. Each history response clears and refills it in place,
	 * so the adapter keeps working on the same list object.
	 */
	private ArrayList<HistoryData> mHistoryList;

	/**
	 * Wheels of the language popup. getSelectCountryView replaces them on every call, so the
	 * dialog handlers and chageLanguage always reach the most recently built pair.
	 */
	private WheelView wvOriginalCountry;
	private WheelView wvTransCountry;

	/**
	 * Current source and target codes. They go into every translation request, and the Done key
	 * refuses to translate while the two are equal.
	 */
	private String mOriginalLanguageCode = "";
	/**
	 * Used only as the language name in the speech prompt; it stays empty until setLanguage first
	 * runs.
	 */
	private String mOriginalLanguageName = "";
	private String mTranslateLanguageCode = "";

	private int mType = CHAT_TRANSLATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_activity_auto_translate);

		// A missing extra counts as CHAT_TRANSLATE, so the send buttons show by default.
		mType = getIntent().getIntExtra("type", CHAT_TRANSLATE);

		mHistoryList = new ArrayList<HistoryData>();

		mAdapter = new HistoryListAdapter(this, mHistoryList);

		if (mType == NONE_TRANSLATE) {
			mAdapter.setSendButton(false);
		} else {
			mAdapter.setSendButton(true);
			// The tapped row's tag is read as HistoryData, and only a non-empty translated text is
			// sent.
			mAdapter.setOnSendListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HistoryData data = (HistoryData) v.getTag();
					if (!TextUtils.isEmpty(data.getTransText())) {
						sendTransText(mType, data.getTransText());
					}
				}
			});
		}

		mLvHistory = (ListView) findViewById(R.id.lv_history);
		// The header holds the input field and the result panel, and it is added before
		// setAdapter. Building it also starts the first history request.
		mLvHistory.addHeaderView(getHeaderView());
		mLvHistory.setAdapter(mAdapter);

		// Both copy listeners pass an empty second message, so txtCopy puts only this one text on
		// the clipboard.
		mAdapter.setOnOriginalListener(new OnClickListener() { // History - original text
			@Override
			public void onClick(View v) {
				HistoryData data = (HistoryData) v.getTag();
				String text = data.getOriginalText();
				txtCopy(text, "");
			}
		});

		mAdapter.setOnTransListener(new OnClickListener() { // History - translated text
			@Override
			public void onClick(View v) {
				HistoryData data = (HistoryData) v.getTag();
				String text = data.getTransText();
				txtCopy(text, "");
			}
		});

		RelativeLayout tabImage = (RelativeLayout) findViewById(R.id.rl_tab_image);
		tabImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to image translation with the same type and no transition animation.
				// Finishing here makes the two screens replace each other instead of stacking.
				Intent intent = new Intent(getApplicationContext(), ImageTranslateActivity.class);
				intent.putExtra("type", mType);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});

		mLlOriginalCountry = (LinearLayout) findViewById(R.id.ll_original_country);
		mLlOriginalCountry.setOnClickListener(this);
		mIvOriginalCountry = (ImageView) findViewById(R.id.iv_original_country);
		mTvOriginalCountry = (TextView) findViewById(R.id.tv_original_country);

		mLlTransCountry = (LinearLayout) findViewById(R.id.ll_trans_country);
		mLlTransCountry.setOnClickListener(this);
		mIvTransCountry = (ImageView) findViewById(R.id.iv_trans_country);
		mTvTransCountry = (TextView) findViewById(R.id.tv_trans_country);

		mIvChageCountry = (ImageView) findViewById(R.id.iv_trans_chage);
		mIvChageCountry.setOnClickListener(this);

		mOriginalLanguageCode = PrefManager.getPrefString(getApplicationContext(), "original_language");
		mTranslateLanguageCode = PrefManager.getPrefString(getApplicationContext(), "translate_language");

		// With no saved language, both sides fall back to the device language code in lower case,
		// so source and target start out equal.
		if (TextUtils.isEmpty(mOriginalLanguageCode.trim())) {
			mOriginalLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
			mTranslateLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
		}

		// The first screen to open loads the language list. The list is created empty before the
		// request goes out. Later screens skip the request once the list is filled, and request it
		// again while it is still empty. Until the response fills it, the size checks in onClick
		// ignore taps on the language controls.
		if (AutoTranslateFragment.mCountryList == null || AutoTranslateFragment.mCountryList.isEmpty()) {
			AutoTranslateFragment.mCountryList = new ArrayList<ProfileInfoCountryData>();
			CDialog.showLoading(this);
			Protocol.getInstance().reqDEF_200(this, Const.user_seq);
		} else {
			// Reuses the shared indexes left by an earlier screen, so they must lie within the
			// list. Saving them keeps the preferences in step with what is shown.
			ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
					.get(AutoTranslateFragment.originalIndex);
			ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList
					.get(AutoTranslateFragment.translateIndex);

			setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(),
					transData.getCODE(), transData.getNAME());
			saveLanguageData(orginalData.getLangCD(), transData.getLangCD());
		}

		// Builds the wheels up front so chageLanguage can position them before any popup has been
		// opened; the returned view is not used here.
		getSelectCountryView();
	}

	/**
	 * Inflates a fresh popup body each time it is called. Both wheels share one adapter over the
	 * shared language list and start at the shared indexes, so changes on a cancelled popup are
	 * dropped the next time it opens.
	 */
	private View getSelectCountryView() {
		LayoutInflater li = getLayoutInflater();
		View v = li.inflate(R.layout.trans_popup_country_select, null, false);

		wvOriginalCountry = (WheelView) v.findViewById(R.id.wheel_original_country);
		// Each wheel shows seven rows at once.
		wvOriginalCountry.setVisibleItems(7);
		wvOriginalCountry.setDrawingCacheEnabled(true);

		wvTransCountry = (WheelView) v.findViewById(R.id.wheel_trans_country);
		wvTransCountry.setVisibleItems(7);
		wvTransCountry.setDrawingCacheEnabled(true);

		CountryAdapter adapter = new CountryAdapter(this, AutoTranslateFragment.mCountryList);

		wvOriginalCountry.setViewAdapter(adapter);
		wvTransCountry.setViewAdapter(adapter);

		wvOriginalCountry.setCurrentItem(AutoTranslateFragment.originalIndex);
		wvTransCountry.setCurrentItem(AutoTranslateFragment.translateIndex);

		Utils.showLog(Log.VERBOSE, "index1 : " + AutoTranslateFragment.originalIndex);
		Utils.showLog(Log.VERBOSE, "index2 : " + AutoTranslateFragment.translateIndex);
		Utils.showLog(Log.VERBOSE, "Locale : " + Locale.getDefault().getCountry());

		return v;
	}

	private View getHeaderView() {
		View v = getLayoutInflater().inflate(R.layout.trans_header_auto_translate_send, null);

		mEtOriginalText = (ActionEditText) v.findViewById(R.id.et_input_text);
		mEtOriginalText.setOnEditorActionListener(editorActionListener);
		mEtOriginalText.addTextChangedListener(mTextWatcherInput);

		// Asking the parents not to intercept lets the input field scroll its own text instead of
		// the ListView taking the drag. Returning false leaves normal editing to the EditText.
		mEtOriginalText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		mTvTransText = (TextView) v.findViewById(R.id.tv_trans_text);
		mTvTransText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtCopy(mTvTransText.getText().toString(), "");
			}
		});

		mIvTextClear = (ImageView) v.findViewById(R.id.iv_text_clear);
		mIvTextClear.setOnClickListener(this);

		mIvSTT = (ImageView) v.findViewById(R.id.iv_stt);
		mIvSTT.setOnClickListener(this);

		mLlTrans = (LinearLayout) v.findViewById(R.id.ll_trans);
		mIvTransSend = (RelativeLayout) v.findViewById(R.id.iv_trans_send);
		// Sends the currently displayed translation. Whitespace-only text is ignored.
		mIvTransSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String transText = mTvTransText.getText().toString();
				if (!TextUtils.isEmpty(transText.trim())) {
					sendTransText(mType, transText);
				}
			}
		});

		if (mType == NONE_TRANSLATE) {
			mIvTransSend.setVisibility(View.GONE);
		} else {
			mIvTransSend.setVisibility(View.VISIBLE);
		}

		// Fetches the history as soon as the header exists, so the list fills before any
		// translation is made.
		Protocol.getInstance().reqDEF_209(this, Const.user_seq, "1");

		return v;
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		if (CDialog.isShowing()) {
			CDialog.hideLoading();
		}

		String strResult = result.getString("RESULT");
		Utils.showLog(Log.VERBOSE, "RESULT : " + result.toString());
		String strProtocolType = result.getString("protocolType");

		// Translation response: on success the result panel slides in with the new text.
		if (strProtocolType.equals("DEF_00208.jsp")) {
			if (strResult.equals("SUCCESS")) {
				String transText = result.getString("TNSTEXT");
				if (transText != null) {
					mTvTransText.setText(transText);
					showTranslateText();
					// Reloads the history so the translation just made appears as a row.
					Protocol.getInstance().reqDEF_209(this, Const.user_seq, "1");
				} else {
					Utils.showToast(getApplicationContext(), getString(R.string.toast_translate_fail));
				}

			} else if (strResult.equals("FAIL")) {
				Utils.showToast(getApplicationContext(), getString(R.string.toast_translate_fail));
			}
		} else if (strProtocolType.equals("DEF_00209.jsp")) {
			// History response: the list is rebuilt in server order, and each row is given its
			// position in that order.
			if (strResult.equals("SUCCESS")) {
				mHistoryList.clear();

				JSONArray jArray = result.getJSONArray("CONTENT");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.optJSONObject(i);

					String ORGLANGNM = jObject.getString("ORGLANGNM");
					String TRNLANGNM = jObject.getString("TRNLANGNM");
					String ORGTEXT = jObject.getString("ORGTEXT");
					String TRNTEXT = jObject.getString("TRNTEXT");
					String HISTSEQ = jObject.getString("HISTSEQ");

					HistoryData data = new HistoryData(ORGLANGNM, ORGTEXT, TRNLANGNM, TRNTEXT, HISTSEQ, i);
					mHistoryList.add(data);
				}

				mAdapter.notifyDataSetChanged();

				// Keeps the fragment's history view in step whenever the fragment is alive and
				// attached.
				if (AutoTranslateFragment.mAutoTranslateFragment != null
						&& AutoTranslateFragment.isAttached) {
					AutoTranslateFragment.mAutoTranslateFragment.refreshHistory();
				}
			}
		} else if (strProtocolType.equals("DEF_00211.jsp")) {
			// On success only the fragment is told to refresh; this screen's list is left
			// unchanged.
			if (strResult.equals("SUCCESS")) {
				if (AutoTranslateFragment.mAutoTranslateFragment != null
						&& AutoTranslateFragment.isAttached) {
					AutoTranslateFragment.mAutoTranslateFragment.refreshHistory();
				}
			}
		} else if (strProtocolType.equals("DEF_00200.jsp")) {
			if (strResult.equals("SUCCESS")) {
				String code;
				String name;
				String langCD;

				// The loop runs COUNT times rather than over CONTENT's length. A COUNT larger than
				// CONTENT makes getJSONObject throw JSONException.
				int countryCnt = Integer.parseInt(result.getString("COUNT"));

				JSONArray array = result.getJSONArray("CONTENT");
				JSONObject obj;

				// The shared list is emptied and refilled rather than replaced, so every adapter
				// already holding it sees the new entries.
				AutoTranslateFragment.mCountryList.clear();

				for (int i = 0; i < countryCnt; i++) {
					obj = array.getJSONObject(i);
					code = obj.getString("NATCD");
					name = obj.getString("LANGNM");
					langCD = obj.getString("LANGCD");
					ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name, langCD);
					AutoTranslateFragment.mCountryList.add(countryData);

					// Matching is a case-insensitive substring test, and the last matching entry
					// wins. For example, a saved code "zh-cn" matches an entry "zh-CN" but not
					// "zh-TW". When nothing matches, the index keeps its previous value.
					if (mOriginalLanguageCode.toLowerCase().contains(langCD.toLowerCase())) {
						AutoTranslateFragment.originalIndex = i;
					}

					if (mTranslateLanguageCode.toLowerCase().contains(langCD.toLowerCase())) {
						AutoTranslateFragment.translateIndex = i;
					}
				}

				// Shows the matched languages but does not save them; saving happens only on a
				// later selection or swap.
				ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
						.get(AutoTranslateFragment.originalIndex);
				ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList
						.get(AutoTranslateFragment.translateIndex);

				setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(),
						transData.getLangCD(), transData.getCODE(), transData.getNAME());

			} else if (strResult.equals("FAIL")) {
				// The server's DESCRIPTION text is shown directly as the toast.
				String serverMessage = result.getString("DESCRIPTION");

				Toast.makeText(getApplicationContext(), serverMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_original_country:
			case R.id.ll_trans_country:
				// Both labels open the same popup, which edits source and target together.
				if (AutoTranslateFragment.mCountryList != null
						&& AutoTranslateFragment.mCountryList.size() > 0) {
					showSelectCountryPopup();
				}
				break;
			case R.id.iv_trans_chage:
				if (AutoTranslateFragment.mCountryList != null
						&& AutoTranslateFragment.mCountryList.size() > 0) {
					chageLanguage();
				}
				break;
			case R.id.iv_text_clear:
				// Clearing the input also slides the result panel away.
				mEtOriginalText.setText("");
				hideTranslateText();
				break;
			case R.id.iv_stt:
				startSTT();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case GOOGLE_STT:
				// Only the top-ranked recognition result is used.
				if (data != null) {
					String key = RecognizerIntent.EXTRA_RESULTS;

					ArrayList<String> mResult = data.getStringArrayListExtra(key);

					if (mResult != null && mResult.size() > 0) {
						mEtOriginalText.setText(mResult.get(0));
						// Unlike the Done path, this translates directly, without the
						// same-language check, the loading dialog or hiding the keyboard.
						startTranslate();
					}
				}
				break;
			default:
				break;
		}
	}

	private EditText.OnEditorActionListener editorActionListener = new EditText.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts only to the Done action. Returning false lets the IME carry on with its
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String originalText = mEtOriginalText.getText().toString();

				// After a first launch both codes come from the device language and are equal, so
				// Done does nothing until a different target is chosen.
				if (!TextUtils.isEmpty(originalText.trim())
						&& !mOriginalLanguageCode.equals(mTranslateLanguageCode)) {
					Utils.hideKeyboard(getApplicationContext(), mEtOriginalText);
					CDialog.showLoading(AutoTranslateActivity.this, true);
					startTranslate();
				}
			}
			return false;
		}
	};

	@SuppressLint("ShowToast")
	private void startSTT() {
		// Any exception, such as ActivityNotFoundException when no app handles speech recognition,
		// is caught and ignored, so the tap then does nothing.
		try {
			String sttLanguage = mOriginalLanguageCode;
			Utils.showLog(Log.VERBOSE, "startSTT! :" + mOriginalLanguageCode);

			// Both Chinese variants are reduced to "zh" for the recognizer. Other codes are only
			// lowercased, so "EN" becomes "en".
			if (sttLanguage.equals("zh-CN")) {
				sttLanguage = "zh";
			} else if (sttLanguage.equals("zh-TW")) {
				sttLanguage = "zh";
			}

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// "calling_package" is the value of RecognizerIntent.EXTRA_CALLING_PACKAGE.
			intent.putExtra("calling_package", getPackageName());
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sttLanguage.toLowerCase());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getString(R.string.stt_message, mOriginalLanguageName));
			startActivityForResult(intent, GOOGLE_STT);
		} catch (Exception e) {
		}
	}

	private void startTranslate() {
		String originalText = mEtOriginalText.getText().toString();

		// The untrimmed input goes out together with the current codes. The reply arrives in
		// onTaskComplete as the translation response.
		Protocol.getInstance().reqDEF_208(this, Const.user_seq, mOriginalLanguageCode, mTranslateLanguageCode,
				originalText);
	}

	private void showTranslateText() {
		// The panel becomes visible at once while the slide-in animation plays.
		Animation slideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
		mLlTrans.startAnimation(slideLeft);
		mLlTrans.setVisibility(View.VISIBLE);
	}

	private void hideTranslateText() {
		Animation slideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
		mLlTrans.startAnimation(slideRight);
		// The panel stays visible during the slide-out and is set to GONE only when the animation
		// ends, so the animation can be seen.
		slideRight.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLlTrans.setVisibility(View.GONE);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void txtCopy(String oMessage, String tMessage) {
		Utils.Log("oMessage:" + oMessage);
		Utils.Log("tMessage" + tMessage);
		ClipboardManager mClipboardManager = (ClipboardManager) getSystemService("clipboard");
		if (!tMessage.equals("")) {
			mClipboardManager.setText(oMessage + "\n" + tMessage);
		} else {
			mClipboardManager.setText(oMessage);
		}
		Toast.makeText(getApplicationContext(), getString(R.string.msg_main_1_msg_translate_copydone),
				Toast.LENGTH_SHORT).show();
	}

	private void showSelectCountryPopup() {
		AlertDialog.Builder countryDialog = new AlertDialog.Builder(this);

		// On API 11 and later the builder is recreated with the Holo light theme. There the Select
		// label sits on the negative button and Cancel on the positive one; the older branch uses
		// the reverse, and both run the same selection handler.
		if (Build.VERSION.SDK_INT >= 11) {
			countryDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			countryDialog.setTitle(getString(R.string.select_language));
			countryDialog.setView(getSelectCountryView());

			countryDialog.setPositiveButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).setNegativeButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The wheel positions become the shared indexes, and the matching entries are
					// then applied to this screen, mirrored to the fragment when it is attached,
					// and saved.
					AutoTranslateFragment.originalIndex = wvOriginalCountry.getCurrentItem();
					AutoTranslateFragment.translateIndex = wvTransCountry.getCurrentItem();

					ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
							.get(AutoTranslateFragment.originalIndex);
					ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList
							.get(AutoTranslateFragment.translateIndex);

					setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(),
							transData.getLangCD(), transData.getCODE(), transData.getNAME());

					if (AutoTranslateFragment.mAutoTranslateFragment != null
							&& AutoTranslateFragment.isAttached) {
						AutoTranslateFragment.mAutoTranslateFragment.setLanguage(orginalData.getLangCD(),
								orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(),
								transData.getCODE(), transData.getNAME());
					}

					saveLanguageData(orginalData.getLangCD(), transData.getLangCD());
				}
			}).create().show();
		} else {
			// The older branch takes its title from a different string resource.
			countryDialog.setTitle(getString(R.string.select_time));
			countryDialog.setView(getSelectCountryView());

			countryDialog.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).setPositiveButton(getString(R.string.select_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					AutoTranslateFragment.originalIndex = wvOriginalCountry.getCurrentItem();
					AutoTranslateFragment.translateIndex = wvTransCountry.getCurrentItem();

					ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
							.get(AutoTranslateFragment.originalIndex);
					ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList
							.get(AutoTranslateFragment.translateIndex);

					setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(),
							transData.getLangCD(), transData.getCODE(), transData.getNAME());

					if (AutoTranslateFragment.mAutoTranslateFragment != null
							&& AutoTranslateFragment.isAttached) {
						AutoTranslateFragment.mAutoTranslateFragment.setLanguage(orginalData.getLangCD(),
								orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(),
								transData.getCODE(), transData.getNAME());
					}

					saveLanguageData(orginalData.getLangCD(), transData.getLangCD());
				}
			}).create().show();

		}
	}

	/**
	 * Does nothing until onCreate has built the header that holds the input field.
	 */
	public void hideKeyBoard() {
		if (mEtOriginalText != null) {
			Utils.hideKeyboard(getApplicationContext(), mEtOriginalText);
		}
	}

	TextWatcher mTextWatcherInput = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			// Whitespace-only input hides the clear icon. INVISIBLE keeps its space, so the layout
			// does not shift.
			if (TextUtils.isEmpty(s.toString().trim())) {
				mIvTextClear.setVisibility(View.INVISIBLE);
			} else {
				mIvTextClear.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Wheel adapter that shows each language's name and, beside it, a flag looked up from the
	 * entry's country code.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<ProfileInfoCountryData> mList;

		protected CountryAdapter(Context context, List<ProfileInfoCountryData> list) {
			super(context, R.layout.trans_item_country, 0);
			setItemTextResource(R.id.country_name);
			mList = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ProfileInfoCountryData data = mList.get(index);

			ImageView img = (ImageView) view.findViewById(R.id.flag);
			// The country code is lowercased to form a drawable name, so "KR" looks up a drawable
			// named "kr".
			img.setImageResource(getImgCountryCode(data.getCODE().toLowerCase()));
			return view;
		}

		@Override
		public int getItemsCount() {
			// Counts the shared list, which is the same object as mList as long as the static
			// field is not replaced after this adapter is built.
			return AutoTranslateFragment.mCountryList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index).getNAME();
		}
	}

	/**
	 * Resolves a drawable by name at runtime. Resources.getIdentifier returns 0 when no drawable
	 * has that name.
	 */
	private int getImgCountryCode(String code) {
		int imageResource = getResources().getIdentifier(code, "drawable",
				getApplicationContext().getPackageName());
		return imageResource;
	}

	/**
	 * Updates the stored codes, the prompt name and both flag and label pairs. It does not touch
	 * the shared indexes or the preferences; callers handle those.
	 */
	public void setLanguage(String originalLanguageCode, String originalCode, String origianalName,
			String transLanguageCode, String transCode, String transName) {
		mOriginalLanguageName = origianalName;
		mOriginalLanguageCode = originalLanguageCode;
		mTranslateLanguageCode = transLanguageCode;

		mIvOriginalCountry.setImageResource(getImgCountryCode(originalCode.toLowerCase()));
		mTvOriginalCountry.setText(origianalName);

		mIvTransCountry.setImageResource(getImgCountryCode(transCode.toLowerCase()));
		mTvTransCountry.setText(transName);
	}

	/**
	 * Both entries are read before the indexes are swapped. With source index 2 and target index
	 * 5, the entry at 5 becomes the source, the entry at 2 becomes the target, and the indexes end
	 * up as 5 and 2.
	 */
	private void chageLanguage() {
		int temp = AutoTranslateFragment.originalIndex;
		ProfileInfoCountryData orginalData = AutoTranslateFragment.mCountryList
				.get(AutoTranslateFragment.translateIndex);
		ProfileInfoCountryData transData = AutoTranslateFragment.mCountryList
				.get(AutoTranslateFragment.originalIndex);

		AutoTranslateFragment.originalIndex = AutoTranslateFragment.translateIndex;
		AutoTranslateFragment.translateIndex = temp;

		setLanguage(orginalData.getLangCD(), orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(),
				transData.getCODE(), transData.getNAME());

		if (AutoTranslateFragment.mAutoTranslateFragment != null && AutoTranslateFragment.isAttached) {
			AutoTranslateFragment.mAutoTranslateFragment.setLanguage(orginalData.getLangCD(),
					orginalData.getCODE(), orginalData.getNAME(), transData.getLangCD(), transData.getCODE(),
					transData.getNAME());
		}

		// Moves the wheels built in onCreate or by the last popup so they match the swapped
		// indexes.
		wvOriginalCountry.setCurrentItem(AutoTranslateFragment.originalIndex);
		wvTransCountry.setCurrentItem(AutoTranslateFragment.translateIndex);

		saveLanguageData(orginalData.getLangCD(), transData.getLangCD());
	}

	private void saveLanguageData(String originalLang, String transLang) {
		PrefManager.setPrefStringAndCommit(this, "original_language", originalLang);
		PrefManager.setPrefStringAndCommit(this, "translate_language", transLang);
	}

	/**
	 * In chat and post modes the message is handed to the open screen when one exists, and this
	 * screen finishes either way. NONE_TRANSLATE and any other value do nothing.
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
			case NONE_TRANSLATE:
				break;
		}
	}
}
