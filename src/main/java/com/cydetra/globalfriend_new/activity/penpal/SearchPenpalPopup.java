/*
 * Lets the user choose penpal search filters (sex, country and an age range) and hands them to the
 * pager on confirm. onCreate first loads the saved filters from the penpal_search_config
 * preferences, then seeds the sex buttons, country label and range seek bar from them. The seek
 * bar's listeners and SetRangeAgeText keep m_age_min, m_age_max and the age label in step with the
 * bar, and the country dialog sets m_nation and m_nation_focus. Confirm writes everything back to
 * preferences and passes it to ViewPager_2, while close only finishes without saving.
 */
package com.cydetra.globalfriend_new.activity.penpal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.main_2.ViewPager_2;
import com.cydetra.globalfriend_new.util.AlertCountryDialogAdapter;
import com.cydetra.globalfriend_new.util.RangeSeekBar;
import com.cydetra.globalfriend_new.util.SelectTextImageButton;

public class SearchPenpalPopup extends Activity {

	/**
	 * The bar runs from 0 to 51, and its top value stands for "50+" in the age label.
	 */
	static final int MAX_AGE_VALUE = 51;
	static final int MAX_SEX_BUTTON = 3;
	/**
	 * These are indices into btnSex's image and text arrays, one per button below MAX_SEX_BUTTON.
	 */
	static final int BTN_TOTAL = 0, BTN_MALE = 1, BTN_FEMALE = 2;

	private Context mContext;
	private Activity mActivity;
	
	RangeSeekBar<Integer> rangeSeekBar;
	SelectTextImageButton btnSex;
	
	TextView selectedNationText;
	TextView rangeAgeText;
	ImageView btnClose; 
	ImageView btnSelectNation; 
	int m_saveSex;
	int m_nation_focus;
	AlertDialog mDialog = null;
	
	private AlertCountryDialogAdapter langAdpater = null;
	private AlertCountryDialogAdapter countryAdpater = null;
	
	Intent intent ;
	
	/**
	 * These defaults are replaced in onCreate by the values PenpalConfigDataLoad reads.
	 */
	String m_nation = "All";
	String m_age_min = "";
	String m_age_max = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_popup);

		// Must run before the views are set up, because btnSex.init, the country label and the
		// seek bar all read the loaded fields.
		PenpalConfigDataLoad();
		
		mActivity = SearchPenpalPopup.this;
		mContext = SearchPenpalPopup.this;
		btnSex = new SelectTextImageButton(MAX_SEX_BUTTON, this);
		btnClose = (ImageView)findViewById(R.id.id_search_close);
		btnSelectNation = (ImageView)findViewById(R.id.id_select_nation);
		selectedNationText = (TextView)findViewById(R.id.id_selected_nation);
		
		btnSex.m_imageView[BTN_TOTAL] = (ImageView)findViewById(R.id.i_total);
		btnSex.m_imageView[BTN_MALE] = (ImageView)findViewById(R.id.i_male);
		btnSex.m_imageView[BTN_FEMALE] = (ImageView)findViewById(R.id.i_female);
		btnSex.m_textView[BTN_TOTAL] = (TextView)findViewById(R.id.it_total);
		btnSex.m_textView[BTN_MALE] = (TextView)findViewById(R.id.it_male);
		btnSex.m_textView[BTN_FEMALE] = (TextView)findViewById(R.id.it_female);
		
		
		countryAdpater = new AlertCountryDialogAdapter(mContext,
				R.layout.story_row_sorting_country, Protocol.getInstance().m_countryArray);
		
		btnSex.init(m_saveSex); // index: 0, 1, 2
		// An out-of-range m_nation_focus or a missing country array throws here, and the label
		// then keeps its layout text.
		try{selectedNationText.setText(Protocol.getInstance().m_country[m_nation_focus]);}catch(Exception e){}
		// range seek bar
		rangeSeekBar = new RangeSeekBar<Integer>(0, MAX_AGE_VALUE, SearchPenpalPopup.this);
		rangeSeekBar.setSelectedMinValue(Integer.valueOf(m_age_min));
		rangeSeekBar.setSelectedMaxValue(Integer.valueOf(m_age_max));
		// range age
		rangeAgeText = (TextView)findViewById(R.id.id_range_age);
		SetRangeAgeText();
	
		rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// A minimum of 51 is pulled back to 50 for the label and m_age_min. A maximum of
				// 51 is kept in m_age_max but shown as "50+", e.g. "30- 50+".
				if(minValue >= MAX_AGE_VALUE)
					minValue = MAX_AGE_VALUE -1;
				m_age_min = String.valueOf(minValue);
				m_age_max = String.valueOf(maxValue);
				if(maxValue >= MAX_AGE_VALUE){
				rangeAgeText.setText(minValue + "- " + (MAX_AGE_VALUE-1) + "+");
				}else
				rangeAgeText.setText(minValue + " - " + maxValue);
			}
		});
		
		rangeSeekBar.setOnTouchListener(new View.OnTouchListener() { 
		    public boolean onTouch(View v, MotionEvent event) {
		    	// The bar handles the touch first, so the label and stored ages read its updated
		    	// values on every touch event.
		    	boolean result = rangeSeekBar.onTouchEvent(event);
				// set range age
				SetRangeAgeText();
		    	return result;
		    }
		 });

		LinearLayout layout = (LinearLayout) findViewById(R.id.id_seekbar_placeholder);
		layout.addView(rangeSeekBar);
	}
	
	public void OnClickCloseEvent(View _v) {
		this.finish();
	}
	public void OnClickSearchNation(View _v) {
	}
	public void OnSexButtonEvent(View _v){
		btnSex.OnButtonEvent(_v);
	}
	public void ShowCountrySelectDialog(View v){
		mDialog = createCountryDialog();
		if(mDialog != null)
			mDialog.show();
	}
	
	@SuppressLint("NewApi")
	private AlertDialog createLangDialog() {
		AlertDialog.Builder ab;
		try {
			ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError nsme) {
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setTitle(mContext.getString(R.string.profile_interest_lang));
		ab.setAdapter(langAdpater, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				m_nation = Protocol.getInstance().m_country[item];
				m_nation_focus = item;
				selectedNationText.setText(m_nation);
			}
		});
		return ab.create();
	}
	
	@SuppressLint("NewApi")
	private AlertDialog createCountryDialog() {
		AlertDialog.Builder ab;
		try {
			// The builder that takes a theme exists only from API level 11. Older runtimes throw
			// NoSuchMethodError here and get the plain builder instead.
			ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError nsme) {
			ab = new AlertDialog.Builder(mContext);
		}
		ab.setTitle(mContext.getString(R.string.profile_country));
		ab.setAdapter(countryAdpater, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The clicked row index is used directly in m_country, so countryAdpater's rows
				// must follow the same order as that array.
				m_nation = Protocol.getInstance().m_country[item];
				m_nation_focus = item;
				selectedNationText.setText(m_nation);
			}
		});
		return ab.create();
	}
	public void OnClickConfirm(View _v){
		// Commit runs first because it reads the current sex button choice into m_saveSex. Calling
		// setSearchResult before it would pass the previously saved sex.
		PenpalConfigCommit();
		// With no pager instance the filters are only saved.
		if(ViewPager_2.getInstance() != null)
			ViewPager_2.getInstance().setSearchResult(m_saveSex, m_nation, m_nation_focus, m_age_min, m_age_max);
		finish();
	}
	
	public void PenpalConfigDataLoad(){
		SharedPreferences pref = this.getSharedPreferences("penpal_search_config", Context.MODE_PRIVATE);
		// With nothing saved, the defaults are sex index 0 (the total button), nation "ALL" at
		// index 0, and ages "1" to "50".
		m_saveSex = pref.getInt("p_sex_focus", 0);
		m_nation = pref.getString("p_nation", "ALL");
		m_nation_focus = pref.getInt("p_nation_focus", 0);
		m_age_min = pref.getString("p_start_age", "1");
		m_age_max = pref.getString("p_end_age", "50");
	}
	public void PenpalConfigCommit(){
		SharedPreferences pref = this.getSharedPreferences("penpal_search_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor _prefEdit = pref.edit();
		
		// Only the sex is read from the views here, since the nation and ages were already updated
		// by the dialog and seek bar callbacks.
		m_saveSex = btnSex.GetSelectButtonIndex();
		_prefEdit.putInt("p_sex_focus", m_saveSex );
		_prefEdit.putString("p_nation", m_nation);
		_prefEdit.putInt("p_nation_focus",m_nation_focus );
		_prefEdit.putString("p_start_age", m_age_min );
		_prefEdit.putString("p_end_age", m_age_max );
		
		_prefEdit.commit();	}
	/**
	 * Reads both thumbs, caps the minimum at 50 and writes both values to m_age_min and m_age_max.
	 * A maximum above 50 shows as e.g. "20- 50+", otherwise the label reads e.g. "20 - 35".
	 */
	public void SetRangeAgeText(){
		Integer _minValue = rangeSeekBar.getSelectedMinValue();
		Integer _maxValue = rangeSeekBar.getSelectedMaxValue();
		if(_minValue >= MAX_AGE_VALUE)
			_minValue = 50;
		m_age_min = String.valueOf(_minValue);
		m_age_max = String.valueOf(_maxValue);
		if(_maxValue > 50){
			rangeAgeText.setText(_minValue + "- "+ 50 + "+");	
		}else
			rangeAgeText.setText(_minValue + " - " + _maxValue);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
