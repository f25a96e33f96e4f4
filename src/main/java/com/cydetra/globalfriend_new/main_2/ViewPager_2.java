/*
 * Builds and drives the pen-pal grid page. set inflates the layout, publishes a static instance,
 * wires the controls and asks for the country list if none is loaded yet; it must run before the
 * other methods, since it creates the views and the list. Requests go out through Protocol,
 * DEF_049 for the normal list and DEF_213 for a filtered search, and their results come back
 * through onTaskComplete. There the rows are appended to mPenpalList, Protocol's country tables
 * are filled, and loading ends. Paging state (pageNum, isEndList, isListUpdate) is shared by the
 * scroll listener, pull-to-refresh and search. Scroll events are also forwarded to NewMainActivity
 * to show or hide the bottom tabs.
 */
package com.cydetra.globalfriend_new.main_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.menu.Propose_ProfileLocation_history_new;
import com.cydetra.globalfriend_new.activity.penpal.PenpalAdapter;
import com.cydetra.globalfriend_new.activity.penpal.SearchPenpalPopup;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.gallery.ImageLoader;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPager_2 {
	private Activity 					mActivity = null;
	/**
	 * Set by set and cleared by dispose.
	 */
	private static ViewPager_2 			instance = null;
	
	private PullToRefreshGridView 		mGvPenPal;
	
	private PenpalAdapter				mAdapter;
	private ArrayList<PenpalData> 		mPenpalList;
	private TextView					noDataTextView;
	ImageButton 						img;
	
	private RotateAnimation				mAnim;
	private ImageView					mIvProgress;
	
	private Context mContext;
	
	/**
	 * 1-based page to request next. It is reset to 1 on refresh, on a new search and when the
	 * first page comes back empty.
	 */
	private int 		pageNum = 1;
	/**
	 * Set when a response reports COUNT "0". It blocks further page loads until a refresh or a new
	 * search clears it.
	 */
	private boolean 	isEndList = false;
	/**
	 * Starts true so the scroll listener cannot request page 2 before the first response arrives.
	 * onTaskComplete clears it, and the listener sets it again while a page request is pending.
	 */
	private boolean 	isListUpdate = true;
	
	/**
	 * When true, every request goes through onCallreqDef00123 (DEF_213) instead of DEF_049.
	 */
	public boolean  isSearchPenpal = false;
	/**
	 * Gender filter index: 0 is all, 1 is M, 2 is F, mapped in onCallreqDef00123.
	 */
	int					m_saveSex;
	String 				m_nation 				= "ALL";
	int 				m_nation_focus 			= 0;
	String				m_age_min = "1";
	String				m_age_max = "50";
	
	public static ViewPager_2 getInstance(){
		return instance;
	}
	
	// 구성요소의 생성 설정 ============================================
	public View set(FragmentActivity mActivity, ViewPager mPager, LayoutInflater mInflater, View mView)
	{
		View view = mInflater.inflate(R.layout.penpal_activity, null);

		this.mActivity = mActivity;
		
		instance = this;

		mContext = mActivity;
		isSearchPenpal  = false;
		// loadControl must come first because setCountryInfo uses mIvProgress for the spinner.
		loadControl(view);
		setCountryInfo();
		
		return view;	
	}
	
	public boolean getSearchPenpalMode(){
		return isSearchPenpal ;
	}

	public void setNew(){
		// The mailbox button shows its "new" drawable while Const.penpalYN is "Y".
		if( Const.penpalYN.equals("Y") ) img.setBackgroundResource( R.drawable.trans_top_activity_new_bt );
		else img.setBackgroundResource( R.drawable.trans_top_activity_bt );
	}

	// 구성요소의 터치이벤트 처리 ==================================
	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_mailbox:
				Intent intent = new Intent(mActivity, Propose_ProfileLocation_history_new.class );
				mActivity.startActivity(intent);				
				break;
			case R.id.id_search_penpal:
				Intent intent_search = new Intent(mActivity, SearchPenpalPopup.class );
				mActivity.startActivity(intent_search);				
				break;
			}
		}
	};

	
	public void setList(){
		// Requests the current pageNum without clearing the list or resetting paging.
		showLoadingAnim();
		if( !isSearchPenpal ){ 
			Protocol.getInstance().reqDEF_049(mContext, Const.user_seq, pageNum+"" );
		} else {
			onCallreqDef00123();
		}
	}
	
	//구성요소의 생성 ==============================================
	private void loadControl(View mView)
	{
		Const.PenpalIncrease();
		
		img = (ImageButton)mView.findViewById(R.id.ib_mailbox);
		img.setOnClickListener(mOnclickListener);
		ImageButton imgbtn = (ImageButton)mView.findViewById(R.id.id_search_penpal);
		imgbtn.setOnClickListener(mOnclickListener);
		
		noDataTextView 		= (TextView)mView.findViewById(R.id.id_nodata_text);
		noDataTextView.setVisibility(View.GONE);
		mIvProgress 		= (ImageView)mView.findViewById(R.id.iv_loading);
		
		mGvPenPal 			= (PullToRefreshGridView)mView.findViewById(R.id.gv_penpal);
		
		
		mPenpalList = new ArrayList<PenpalData>();
		mAdapter = new PenpalAdapter(mContext, mPenpalList);
		
		mGvPenPal.setAdapter(mAdapter);
		mGvPenPal.setOnScrollListener(mScrollListener);
		mGvPenPal.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull resets paging and empties the list before requesting page 1 in the
				// current mode.
				isEndList = false;
				pageNum = 1;
				Const.PenpalIncrease();
				// The grid is notified of the clear right away.
				mPenpalList.clear();
				mAdapter.notifyDataSetChanged();

				if( !isSearchPenpal ){
					Protocol.getInstance().reqDEF_049(mContext, Const.user_seq, pageNum+"" );
				} else {
					onCallreqDef00123();
				}
			}
		});
		
		mGvPenPal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick( AdapterView<?> adapter, View view, int position, long id ) {
				final PenpalData data = mPenpalList.get( position );
				
				// An open ProfileInfoNew found through getInstance is finished before the new one
				// is started.
				if( ProfileInfoNew.getInstance() != null ){
					ProfileInfoNew.getInstance().finish();
				}
				
				Intent intent = new Intent(mContext, ProfileInfoNew.class);
				intent.putExtra("BOWN_SEQ", data.getPenPal_UserSEQ());
				intent.putExtra("MOVE_TYPE", "blog");
				mContext.startActivity(intent);
			}
		});
	}

	public void onCallreqDef00123(){
		noDataTextView.setVisibility(View.GONE);

		String strSex = "ALL";

		switch (m_saveSex) {
		case 0:	strSex = "ALL";		break;
		case 1:	strSex = "M";		break;
		case 2:	strSex = "F";		break;
		}
		
		// m_age_max must be an integer string or parseInt throws. Values above 50 widen to "200":
		// "51" becomes "200", while "50" is kept.
		if( Integer.parseInt(m_age_max) > 50 ) m_age_max 	= "200";
		
		String nation_code = "";
		// "ALL" and "All" are both sent as "ALL"; any other name is converted to a code through
		// Protocol.GetCountryCode.
		if( !m_nation.equals("ALL") && !m_nation.equals("All") ){
			nation_code = Protocol.getInstance().GetCountryCode(m_nation);
		} else {
			nation_code = m_nation.toUpperCase();
		}
		
		showLoadingAnim();

		// Requests page pageNum with a page size of "60".
		Protocol.getInstance().reqDEF_213(mContext, Const.user_seq, ""+pageNum, "60", nation_code, strSex, m_age_min, m_age_max);
	}
	public void setSearchResult(int p_sex_focus, String p_nation, int p_nation_focus, String p_start_age, String p_end_age){		
		// Enters search mode, resets paging and the list, stores the filters, and then requests
		// page 1.
		isSearchPenpal  = true;
		isEndList = false;
		pageNum = 1;
		mPenpalList.clear();
		mAdapter.notifyDataSetChanged();

		m_saveSex = p_sex_focus;
		
		m_nation  = p_nation;
		m_nation_focus = p_nation_focus;
		
		m_age_min = p_start_age;
		m_age_max = p_end_age;
		
		onCallreqDef00123();
	}

	public void setCountryInfo(){
		// The country list is fetched only while Protocol reports no countries.
		if( Protocol.getInstance().m_countryCnt <= 0 ){
			showLoadingAnim();
			Protocol.getInstance().reqDEF_012(mContext, Const.user_seq);
		}
	}
	public void onTaskComplete(JSONObject result) throws JSONException {
		
		// The dialog and the spinner are cleared for every response, whatever its protocol type.
		if( CDialog.isShowing() ){
			CDialog.hideLoading();
		}
		
		clearLoadingAnim();
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");
		//펜팔 리스트
		if ((strProtocolType.equals("DEF_00049.jsp") || strProtocolType.equals("DEF_00213.jsp")) && strResult.equals("SUCCESS"))  {
			
			String count = result.getString("COUNT");
			
			// An empty first page leaves search mode, so the next refresh or page load uses
			// DEF_049, and shows the no-data text.
			if( pageNum ==1 && Integer.parseInt(count) <= 0  ){
				isSearchPenpal = false;	// 검색명제를 해제 한다.
				pageNum = 1;
				mPenpalList.clear();
				noDataTextView.setVisibility(View.VISIBLE);
			}
			setNew();
			// COUNT is compared as a string. Any value other than "0" appends every CONTENT entry,
			// and optString yields "" for missing keys.
			if( !count.equals("0") ){
				JSONArray jArray = result.optJSONArray("CONTENT");
				for(int i = 0; i < jArray.length(); i++) {					
					JSONObject object = jArray.optJSONObject(i);
					String PENNATCD = object.optString("PENNATCD");
					String PENPAL_NM = object.optString("PENPAL_NM");
					String PENPAL_USERSEQ = object.optString("PENPAL_USERSEQ");
					String PENPAL_IMG = object.optString("PENPAL_IMG");
					
					PenpalData data = new PenpalData(PENNATCD, PENPAL_NM, PENPAL_USERSEQ, PENPAL_IMG);
					mPenpalList.add(data);
				}
			} else {
				// Example: if page 3 returns COUNT "0", page 4 is never requested by scrolling.
				isEndList = true;
			}
		}
		//국가리스트
		if ((strProtocolType.equals("DEF_00012.jsp")))  {
			if (strResult.equals("SUCCESS")) {
				
				int countryCnt = Integer.parseInt(result.getString("COUNT"));
				// One extra slot is reserved for "All" at index 0. Example: COUNT 10 sizes the
				// tables for 11, index 0 holds "All"/"ALL", and indexes 1 to 10 take CONTENT
				// entries 0 to 9.
				countryCnt++;
				Protocol.getInstance().countryInit(countryCnt);
				JSONArray array = result.getJSONArray("CONTENT");
				JSONObject obj;
				String code, name; 
				
				Protocol.getInstance().m_country[0] = "All";

				code = "ALL";
				name = "All";
				Protocol.getInstance().m_country[0] = name;
				ProfileInfoCountryData countryData = new ProfileInfoCountryData(code, name);
				Protocol.getInstance().m_countryArray.add( countryData );
				
				for ( int i=1 ; i<countryCnt ; i++ ) {
					obj = array.getJSONObject(i-1);
					code=obj.getString("CODE");
					name=obj.getString("NAME");
					Protocol.getInstance().m_country[i] = name;
					countryData = new ProfileInfoCountryData(code, name);
					Protocol.getInstance().m_countryArray.add( countryData );
				}
				
			} else if (strResult.equals("FAIL")) {
				// On FAIL, the server's DESCRIPTION is shown as a short toast.
				String serverMessage = result.getString("DESCRIPTION");
				Toast toast = Toast.makeText(mContext, serverMessage,  Toast.LENGTH_SHORT); 
				toast.show();
			}
		}	
		
		// Runs after every response. Clearing isListUpdate re-enables loading more pages, and
		// onRefreshComplete ends any pull-to-refresh.
		mAdapter.notifyDataSetChanged();
		isListUpdate = false;
		mGvPenPal.onRefreshComplete();
	}

	
	private void showLoadingAnim(){
		// Each call creates a new rotate animation and restarts the spinner.
		mAnim = Utils.getRotateAnim(1700);
		mIvProgress.startAnimation(mAnim);
		mIvProgress.setVisibility(View.VISIBLE);
	}
	
	private void clearLoadingAnim(){
		// Acts only while an animation is stored, so a repeated call does nothing.
		if( mAnim != null ){
			mAnim.cancel();
			mAnim = null;
			mIvProgress.clearAnimation();
			mIvProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stays false until the first touch scroll and never resets. Until then, scroll callbacks
	 * neither load pages nor move the tab bar.
	 */
	boolean isScroolFirstMove = false;
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged( AbsListView view, int scrollState) {
			if( scrollState == SCROLL_STATE_TOUCH_SCROLL ){
				isScroolFirstMove = true;
			}
			
			if( isScroolFirstMove ){
				NewMainActivity.getInstance().scrollCheck(scrollState);
			}
				
		}
			
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, 
				int visibleItemCount, int totalItemCount) {
			
				if( isScroolFirstMove ){
					// The bottom is reached when the first visible index plus the visible count
					// equals the total. Example: 54 + 6 == 60 loads the next page.
					if ( totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount ){ 
						if ( !isEndList && !isListUpdate ){
							// Set before the request, so repeated onScroll calls at the bottom
							// send only one request until onTaskComplete clears it.
							isListUpdate = true;
							pageNum ++;
							showLoadingAnim();
							
							if( !isSearchPenpal ){
								Protocol.getInstance().reqDEF_049(mContext, Const.user_seq, pageNum+"" );
							} else {
								onCallreqDef00123();
							}
						}
					}
					// Forwards the scroll position so NewMainActivity can judge the scroll
					// direction.
					NewMainActivity.getInstance().onDetectedListScroll(view, firstVisibleItem);
				}
		}
	};
	
	/**
	 * 메모리 해제 작업
	 * 사용한 이미지를 캐쉬에서 제거한다.
	 * */
	public void dispose(){
		// A new ImageLoader is created just to clear the image cache; then the static instance and
		// the activity reference are dropped.
		ImageLoader imageLoader = new ImageLoader(mActivity);
		imageLoader.clearCache();
		
		if(instance != null) instance = null;
		if(mActivity != null) mActivity = null;
	}
}
