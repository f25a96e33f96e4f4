/*
 * Runs the app's main screen: a five-page CustomViewPager with swiping turned off, moved only by
 * two mirrored bottom tab bars whose clicks call setCurrentItem. The page listener from
 * positionCheck then updates BottomClass's type and the selected state of both tab bars. Click
 * handling recolors the labels and triggers one-time list loads on pages 1 to 4. Server replies
 * arrive in onTaskComplete, which passes every result to whichever page objects exist, then
 * handles the new-content-flag and sign-type/version replies itself by storing values in static
 * Const fields. On first resume a pending push type in Const is routed to its target screen, and
 * on destroy the page objects, the database and two cache folders are cleaned up.
 */
package com.cydetra.globalfriend_new.main_2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.GuidePageActivity;
import com.cydetra.globalfriend_new.activity.ProfileInfoNew;
import com.cydetra.globalfriend_new.activity.chat.ChatRoomActivity;
import com.cydetra.globalfriend_new.activity.menu.Help_Notice;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile;
import com.cydetra.globalfriend_new.activity.menu.Propose_ProfileLocation_history_new;
import com.cydetra.globalfriend_new.activity.story.StoryDetailActivity;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.service.PushService;
import com.cydetra.globalfriend_new.util.CustomViewPager;
import com.cydetra.globalfriend_new.util.DBManager;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.OnBackPressedKeyCloseHandler;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************
 * Main view which holds five pager pages. [ story, penpal, chat, alarm, my ]
 ****************************************************************************/
public class NewMainActivity extends FragmentActivity implements DoneTaskListener{
	private FragmentActivity mActivity;
    private CustomViewPager mPager;     // CustomViewPager has paging disable option to limit swipe manner 
    /**
     * Guards onResume so a pending push is routed only on the first resume of this instance.
     */
    private boolean isFirst = true;
    private Context mContext;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
     * other screens reach the live main activity or get null.
     */
    public static NewMainActivity instance = null;
    
    /**
     * getInstance method
     * 
     * @return singleton object
     * 
     */
    public static NewMainActivity getInstance() {
    	// Returns null before onCreate has run and after onDestroy.
    	return instance;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_new_main);
		instance = this;
		mActivity = this;
		mContext = this; 
		// Created before init and positionCheck because selectBtn and setBottomType use it; it
		// starts as "story" to match page 0.
		bottomAni = new BottomClass(mActivity, "story");
		
		mOnBackPressedKeyCloseHandler = new OnBackPressedKeyCloseHandler(mActivity);
	    
	    init();
	    // Must follow init, which looks up the mPager this attaches its listener to.
	    positionCheck();
	    
	    // Set by hand because setCurrentItem(0) in init leaves the page unchanged and so fires no
	    // page-selected callback.
	    findViewById(R.id.btn_tab_1).setSelected(true);
	    
	    // Stored in Const before the first request below is sent.
	    Const.server_blang = Locale.getDefault().getLanguage();
		
	    // request server sign type and app version
		Protocol.getInstance().reqDEF_00123(this, Const.user_seq);
		
        setString();
		
        GuidePage();
	}
	
	/**
	 * go to push page method
	 * 
	 * @param pushType push type
	 */
    public void goPushPage(String pushType) {
		// clear notifications
		PushService.getInstance().clearNotification(mContext);
		// Each branch finishes any already open instance of its target screen before starting a
		// fresh one, so the new data replaces a stale screen. Branches that need an id do nothing
		// when Const.otherSEQ or Const.pushStoryCommentSEQ is empty, and an unknown code opens
		// nothing, though notifications are still cleared above.
		if(pushType.equals("C")) {
			// go to chat room view.
			if(!Const.otherSEQ.equals("")) {
				// when chat room detail view is open already, this view finish
				if(ChatRoomActivity.getInstance() != null) {
					ChatRoomActivity.getInstance().finish(); 
				}
				// No extras are passed here; the partner id stays only in Const.otherSEQ.
				mStartActivity(ChatRoomActivity.class);
			}
		} else if(pushType.equals("L") || pushType.equals("M")){
			// go to other user profile
			if(!Const.otherSEQ.equals("")) {
				// when user profile view is open already, this view finish
				if(ProfileInfoNew.getInstance() != null) {
					ProfileInfoNew.getInstance().finish(); 
				}
				Intent intent = new Intent(this, ProfileInfoNew.class);
				intent.putExtra("BOWN_SEQ", Const.otherSEQ);					
				// "L" and "M" open the profile with MOVE_TYPE "chat", while "W" below opens the
				// same screen with "blog".
				intent.putExtra("MOVE_TYPE", "chat");
				startActivity(intent); 
			}
		} else if(pushType.equals("T")){
			// reopen my profile only when it is already open
			if(Myinfo_MyProfile.getInstance() != null){Myinfo_MyProfile.getInstance().finish(); mStartActivity(Myinfo_MyProfile.class);}
		} else if(pushType.equals("G")){
			// go to setting activity. -> notice menu view. 
			if(Help_Notice.getInstance() != null){Help_Notice.getInstance().finish();}mStartActivity(Help_Notice.class);	       
   	    }else if(pushType.equals("P")){	
   	    	// For "P" an open profile screen is closed as well before the proposal history screen
   	    	// is started.
   	    	if(Propose_ProfileLocation_history_new.getInstance() != null){Propose_ProfileLocation_history_new.getInstance().finish(); }
   	    	if(ProfileInfoNew.getInstance() != null){ProfileInfoNew.getInstance().finish();}
			mStartActivity(Propose_ProfileLocation_history_new.class);	
   	    } else if(pushType.equals("B") || pushType.equals("A")){ 	    	
   	    	// If user has story detail view, this view is finished
   	    	if(StoryDetailActivity.getInstance() != null){StoryDetailActivity.getInstance().finish();}
   	    	// go to story detail view
			if(!Const.pushStoryCommentSEQ.equals("")) {
				// "B" and "A" both open the story detail for Const.pushStoryCommentSEQ with
				// MOVE_TYPE "SOCIAL"; an open detail screen is closed even when that id is empty,
				// leaving none open.
				Intent intent = new Intent(this, StoryDetailActivity.class);
				intent.putExtra("BLOG_SEQ", Const.pushStoryCommentSEQ);					
				intent.putExtra("MOVE_TYPE", "SOCIAL");
				startActivity(intent); 
			}	      
   	    } else if(pushType.equals("W")){
			// go to other user profile
			if(!Const.otherSEQ.equals("")) {
				// when user profile view is open already, this view finish
				if(ProfileInfoNew.getInstance() != null) {
					ProfileInfoNew.getInstance().finish(); 
				}
				Intent intent = new Intent(this, ProfileInfoNew.class);
				intent.putExtra("BOWN_SEQ", Const.otherSEQ);					
				intent.putExtra("MOVE_TYPE", "blog");
				startActivity(intent); 
			}
		}
	}
    
    /**
     * Starts cls with no extras; used for push targets that take no id in the intent.
     */
    private void mStartActivity(Class<?> cls) { 
 		Intent intent = new Intent(this, cls);		
 		startActivity(intent);
   	} 
    
    /**
     * Opens the DBManager lazily on first use and keeps it until onDestroy disposes it; the result
     * is DBManager's answer for Const.user_seq paired with otherSeq.
     */
    public boolean isOtherDataDB(String otherSeq){	
		if(db == null) {
			db = new DBManager(this);
		}
		return db.selectIsData(Const.user_seq, otherSeq);
	}
   
    /**
	 * new contents alarm activation
	 */
    private void setNew(){
		// Each flag drives two badges, one in each tab bar, so both bars always show the same
		// state.
		ImageView new_1 = (ImageView) findViewById(R.id.img_new_1);				
		ImageView new_2 = (ImageView) findViewById(R.id.img_new_2);
		ImageView new_3 = (ImageView) findViewById(R.id.img_new_3);
		ImageView new_1_1 = (ImageView) findViewById(R.id.img_new_1_1);
		ImageView new_2_1 = (ImageView) findViewById(R.id.img_new_2_1);
		ImageView new_3_1 = (ImageView) findViewById(R.id.img_new_3_1);
		
		if(Const.penpalYN.equals("Y")){
			new_1.setVisibility(View.VISIBLE);
			new_1_1.setVisibility(View.VISIBLE);
		}else{
			new_1.setVisibility(View.GONE);
			new_1_1.setVisibility(View.GONE);
		}
		       	
       	// The count is compared as text: only the exact string "0" hides the badges, while any
       	// other value such as "3" shows them.
       	if(!Const.chat_unreadCnt.equals("0")){
       		new_2.setVisibility(View.VISIBLE);
       		new_2_1.setVisibility(View.VISIBLE);
       	}else{
       		new_2.setVisibility(View.GONE);
       		new_2_1.setVisibility(View.GONE);
       	}
       	
       	if(Const.noticeYN.equals("Y")){
       		new_3.setVisibility(View.VISIBLE);
       		new_3_1.setVisibility(View.VISIBLE);
       	}else{
       		new_3.setVisibility(View.GONE);
       		new_3_1.setVisibility(View.GONE);
       	}
	}
    
    // Called every time the activity is viewed
	@Override
	protected void onResume() {		
		// Together with clearing Const.pushType, this routes a push-launched start once; later
		// resumes, such as coming back from that screen, skip it.
		if(isFirst){
			isFirst = false;
			if(!Const.pushType.equals("")) {
				goPushPage(Const.pushType);
				Const.pushType  = "";
		   	}	    
		}		
		
		// Resets the push badge count to 0 each time the main screen is shown.
		PushService.getInstance().badgeCount(this, 0);
		
		if(mPagerViewClass_3 !=  null) {
			// The chat page is refreshed on resume only while "chat" is the current bottom type.
			if(bottomAni.getType().equals("chat")){
				mPagerViewClass_3.onResume();
			}
			// after setting profile and chat, this view getChatListHTTP.
			if(Const.goChatRoom) {
				mPagerViewClass_3.getChatListHTTP();
				Const.goChatRoom = false;
			}
		}
		   
		if(mPagerViewClass_5 != null){
			// The fifth page is resumed whichever tab is showing.
			mPagerViewClass_5.onResume();
		}
		
		// request new contents flags [ penpal, unread chat, notice ]
		Protocol.getInstance().reqDEF_072(this, Const.user_seq);		
		
		// super.onResume runs last, after push routing and the page refreshes.
		super.onResume();
	}
	
	/**
	 * Reloads the chat list if the chat page has been built; otherwise does nothing.
	 */
	public void reset(){
		if(mPagerViewClass_3 != null){
		    mPagerViewClass_3.getChatListHTTP();	    
		}
	}
	
	/**
	 * Re-requests the new-content flags; the reply reaches setNew through onTaskComplete.
	 */
	public void resetNew(){
		Protocol.getInstance().reqDEF_072(this, Const.user_seq);		
	}
	
	public void setBottomType(String type){		
		bottomAni.setType(type);		
	}
	
	public void ShowBottom(){
		bottomAni.showTabMenu_new();
	}
	
	/**
	 * Does nothing; scroll states reach the bottom bar through scrollCheck instead.
	 */
	public void onDetectedListScroll(AbsListView view, int firstVisiblePosition) {	
	}
	
	public void scrollCheck(int scrollState){
		bottomAni.scrollCheck(scrollState);
	}
    
    private void init(){
    		
    	mPager = (CustomViewPager)findViewById(R.id.pager);
    	// Pages are inflated with the application context, while the page objects receive
    	// mActivity for everything else.
    	mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
    	
    	// tab menu
    	findViewById(R.id.lay_tab_1).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_2).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_3).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_4).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_5).setOnClickListener(mPagerListener);  
		
		// tab menu 1
		findViewById(R.id.lay_tab_1_1).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_2_1).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_3_1).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_4_1).setOnClickListener(mPagerListener);
		findViewById(R.id.lay_tab_5_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_2).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_3).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_4).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_5).setOnClickListener(mPagerListener);
				
		// tab menu 2
		findViewById(R.id.btn_tab_1_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_2_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_3_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_4_1).setOnClickListener(mPagerListener);
		findViewById(R.id.btn_tab_5_1).setOnClickListener(mPagerListener);
		
		// These are the second bar's labels only; setTextColor dereferences them, so it must not
		// run before this.
		txt_1 = (TextView)findViewById(R.id.txt_tab_1_1);
		txt_2 = (TextView)findViewById(R.id.txt_tab_2_1);
		txt_3 = (TextView)findViewById(R.id.txt_tab_3_1);
		txt_4 = (TextView)findViewById(R.id.txt_tab_4_1);
		txt_5 = (TextView)findViewById(R.id.txt_tab_5_1);
				
		findViewById(R.id.ib_social_write_1).setOnClickListener(mPagerListener);
		findViewById(R.id.ib_social_write_2).setOnClickListener(mPagerListener);
		
		// line_bottom_1 has an empty case in the listener and line_bottom_2 has none, so clicks on
		// either do nothing.
		findViewById(R.id.line_bottom_1).setOnClickListener(mPagerListener);
		findViewById(R.id.line_bottom_2).setOnClickListener(mPagerListener);
		
		// With swiping off, the page changes only through setCurrentItem from tab clicks.
		mPager.setPagingEnabled(false);
        mPager.setCurrentItem(0);      
        // All five pages fall within the offscreen limit, so each page, once built, is kept along
        // with its object's state.
        mPager.setOffscreenPageLimit(pageCnt);
	}
    
    /**
     * page change listener. updates bottom type and tab buttons.
     */
    public void positionCheck() {
    	// ViewPager reports only real page changes, so clicking the tab that is already current
    	// does not run this again.
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		@Override
    		public void onPageSelected(int position) {
    			if(position == 0){
    				setBottomType("story");
    				selectBtn(0);
    			}else if(position == 1){
    				// "pelpal" is passed to BottomClass exactly as written here for page 1.
    				setBottomType("pelpal");
    				selectBtn(1);
    			}else if(position == 2){
    				setBottomType("chat");
    				selectBtn(2);
    			}else if(position == 3){
    				setBottomType("alarm");
    				selectBtn(3);
    			}else if(position == 4){
    				setBottomType("my");
    				selectBtn(4);
    			}
    		}
    		
    		@Override
    		public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
    		}
    		
    		@Override
    		public void onPageScrollStateChanged(int state) {
    		}
    	});
    }
    
    /**
	 * set listener. the most important method in this view.
	 * if touch this function, moved to selected view.
	 */
	private View.OnClickListener mPagerListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tab case calls setCurrentItem, whose page-change callback selects the buttons,
			// then setTextColor for the labels; the init flags load a page's list only on its
			// first visit.
			int id = v.getId();
			switch (id) {
			case R.id.ib_social_write_1:
			case R.id.ib_social_write_2:
				// start new activity for WriteActivity.
				Intent intent = new Intent(NewMainActivity.this, WriteActivity.class);
				startActivity(intent);				
				break;					
			case R.id.lay_tab_1:
			case R.id.btn_tab_1:
			case R.id.lay_tab_1_1:
			case R.id.btn_tab_1_1:
				mPager.setCurrentItem(0);
				setTextColor(0);
				break;
			case R.id.lay_tab_2:
			case R.id.btn_tab_2:
			case R.id.lay_tab_2_1:
			case R.id.btn_tab_2_1:
				// number 1 page view
				mPager.setCurrentItem(1);
				setTextColor(1);
				
				// The flag is cleared only once the page object exists, so if page 1 is not built
				// yet the load is tried again on the next click.
				if(init2){
					if(mPagerViewClass_2 != null){
						mPagerViewClass_2.setList();
						init2 = false;   
					}
				}
				break;
			case R.id.lay_tab_3:
			case R.id.btn_tab_3:
			case R.id.lay_tab_3_1:
			case R.id.btn_tab_3_1:
				// number 2 page view
				mPager.setCurrentItem(2);
				setTextColor(2);
								
				if(init3){
					if(mPagerViewClass_3 != null){
						// The chat page loads through getChatListHTTP rather than setList.
						mPagerViewClass_3.getChatListHTTP();
						init3 = false;   
					}
				}
				break;
			case R.id.lay_tab_4:
			case R.id.btn_tab_4:
			case R.id.lay_tab_4_1:
			case R.id.btn_tab_4_1:
				// number 3 page view
				mPager.setCurrentItem(3);
				setTextColor(3);
				
				if(init4){
					if(mPagerViewClass_4 != null){
						mPagerViewClass_4.setList();
						init4 = false;   
					}
				}
				break;		
			case R.id.lay_tab_5:
			case R.id.btn_tab_5:
			case R.id.lay_tab_5_1:
			case R.id.btn_tab_5_1:
				// number 4 page view
				mPager.setCurrentItem(4);
				setTextColor(4);  
				
				// setInit5 can set this back to true, making the next visit to page 4 reload its
				// list.
				if(init5){
					if(mPagerViewClass_5 != null){
						mPagerViewClass_5.setList();
						init5 = false;   
					}
				}
				break;
			case R.id.line_bottom_1:
				break;	
			}

		}
	};
	
	/**
	 * PagerAdapter class extended.
	 */
	private class PagerAdapterClass extends PagerAdapter {		

		private LayoutInflater mInflater;

		public PagerAdapterClass(Context c) {
			super();
			mInflater = LayoutInflater.from(c);			
		}

		@Override
		public int getCount() {			
			// Matches the five branches in instantiateItem; any position from 4 up builds a
			// ViewPager_5.
			return pageCnt;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View v = null;
			getPageWidth(position);
			
			// Each call builds a fresh page object and overwrites the field, so the activity
			// always talks to the most recently built instance of each page.
			if (position == 0) {
				mPagerViewClass_1 = new ViewPager_1();
				v = mPagerViewClass_1.set(mActivity, mPager, mInflater, pager);
			} else if (position == 1) {
				mPagerViewClass_2 = new ViewPager_2();
				v = mPagerViewClass_2.set(mActivity, mPager, mInflater, pager);
			} else if (position == 2) {
				mPagerViewClass_3 = new ViewPager_3();
				v = mPagerViewClass_3.set(mActivity, mPager, mInflater, pager);
			} else if (position == 3) {
				mPagerViewClass_4 = new ViewPager_4();
				v = mPagerViewClass_4.set(mActivity, mPager, mInflater, pager);
			} else {
				mPagerViewClass_5 = new ViewPager_5();
				v = mPagerViewClass_5.set(mActivity, mPager, mInflater, pager);
			}		

			((ViewPager) pager).addView(v, 0);

			return v;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
		
		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so there is nothing for restoreState to restore.
			return null;
		}
		
		@Override
		public float getPageWidth(int position) {
		
			// Every page fills the full pager width.
			return 1.0f;
		}		
	}
	
	/**
	 * Clears all ten tab buttons, then selects the matching pair in both bars; a pos outside 0 to
	 * 4 leaves none selected. It ends by calling showTabMenu_new after each page change.
	 */
	private void selectBtn(int pos){
		Button tab_btn_1 = (Button) findViewById(R.id.btn_tab_1);
		Button tab_btn_2 = (Button) findViewById(R.id.btn_tab_2);
		Button tab_btn_3 = (Button) findViewById(R.id.btn_tab_3);
		Button tab_btn_4 = (Button) findViewById(R.id.btn_tab_4);
		Button tab_btn_5 = (Button) findViewById(R.id.btn_tab_5);
		
		Button tab_btn_1_1 = (Button) findViewById(R.id.btn_tab_1_1);
		Button tab_btn_2_1 = (Button) findViewById(R.id.btn_tab_2_1);
		Button tab_btn_3_1 = (Button) findViewById(R.id.btn_tab_3_1);
		Button tab_btn_4_1 = (Button) findViewById(R.id.btn_tab_4_1);
		Button tab_btn_5_1 = (Button) findViewById(R.id.btn_tab_5_1);
		
		tab_btn_1.setSelected(false);
		tab_btn_2.setSelected(false);
		tab_btn_3.setSelected(false);
		tab_btn_4.setSelected(false);
		tab_btn_5.setSelected(false);
		
		tab_btn_1_1.setSelected(false);
		tab_btn_2_1.setSelected(false);
		tab_btn_3_1.setSelected(false);
		tab_btn_4_1.setSelected(false);
		tab_btn_5_1.setSelected(false);
		
		if(pos ==0){
			tab_btn_1.setSelected(true);
			tab_btn_1_1.setSelected(true);
		}else if(pos ==1){
			tab_btn_2.setSelected(true);
			tab_btn_2_1.setSelected(true);
		}else if(pos ==2){
			tab_btn_3.setSelected(true);
			tab_btn_3_1.setSelected(true);
		}else if(pos ==3){
			tab_btn_4.setSelected(true);
			tab_btn_4_1.setSelected(true);
		}else if(pos ==4){
			tab_btn_5.setSelected(true);
			tab_btn_5_1.setSelected(true);
		}
		
		bottomAni.showTabMenu_new();
	}
	
	/**
	 * Assigned in init and read only by setTextColor.
	 */
	TextView txt_1 = null;
	TextView txt_2 = null;
	TextView txt_3 = null;
	TextView txt_4 = null;
	TextView txt_5 = null;
	
	/**
	 * Holds the type set by setBottomType, which onResume reads to decide whether the chat page
	 * refreshes.
	 */
	private BottomClass bottomAni;

	/**
	 * set text color
	 * @param pos selected tab index
	 */
	private void setTextColor(int pos){
		// register push id
		PushService.getInstance().setRegistID(mActivity);   
		
		// Resets all five labels to grey, then highlights pos; for example pos 2 leaves only txt_3
		// in the accent colour.
		txt_1.setTextColor(Color.parseColor("#aaaaaa"));
		txt_2.setTextColor(Color.parseColor("#aaaaaa"));
		txt_3.setTextColor(Color.parseColor("#aaaaaa"));
		txt_4.setTextColor(Color.parseColor("#aaaaaa"));
		txt_5.setTextColor(Color.parseColor("#aaaaaa"));
		
		if(pos == 0){
			txt_1.setTextColor(Color.parseColor("#ff5000"));
		}else if(pos == 1){
			txt_2.setTextColor(Color.parseColor("#ff5000"));
		}else if(pos == 2){
			txt_3.setTextColor(Color.parseColor("#ff5000"));
		}else if(pos == 3){
			txt_4.setTextColor(Color.parseColor("#ff5000"));
		}else if(pos == 4){
			txt_5.setTextColor(Color.parseColor("#ff5000"));
		}
	}
	
	/**
	 * Each stays true until a tab click has loaded the matching page's list; see mPagerListener.
	 */
	private boolean init2 = true;
	private boolean init3 = true;
	private boolean init4 = true;
	private boolean init5 = true;
	
	public void setInit5(){
		init5 = true;
	}
	
	/**
	 * Filled by instantiateItem and null until the pager builds each page, so every use checks for
	 * null.
	 */
	ViewPager_1 mPagerViewClass_1 = null;
	ViewPager_2 mPagerViewClass_2 = null;
	ViewPager_3 mPagerViewClass_3 = null;
	ViewPager_4 mPagerViewClass_4 = null;
	ViewPager_5 mPagerViewClass_5 = null;
	
	// number of pager pages
	private int pageCnt = 5; 
	
	/**
	 * listener from url request data
	 */
	@Override
	public void onTaskComplete(JSONObject resultData) throws JSONException {
		
		// Logs every server reply under the "TEST" tag.
		Log.d("TEST", "result:" + resultData);
		
		// The pages get every reply first, whatever its protocolType, before the activity's own
		// handling below.
		if(mPagerViewClass_1 != null){
			mPagerViewClass_1.onTaskComplete(resultData);			
		}
		if(mPagerViewClass_2 != null){
			mPagerViewClass_2.onTaskComplete(resultData);
		}
		if(mPagerViewClass_3 != null){
			mPagerViewClass_3.onTaskComplete(resultData);
		}
		if(mPagerViewClass_4 != null){
			mPagerViewClass_4.onTaskComplete(resultData);
		}
		if(mPagerViewClass_5 != null){
			mPagerViewClass_5.onTaskComplete(resultData);
		}
				
		// getString throws JSONException when RESULT or protocolType is missing; the exception
		// leaves this method after the pages have already been called.
		String strResult 		= resultData.getString("RESULT");
		String strProtocolType 	= resultData.getString("protocolType"); 
		
		if(strProtocolType.equals("DEF_00072.jsp")){
			if(strResult.equals("SUCCESS")){
				// A missing key also throws here, so Const is updated only up to that key and
				// setNew is not reached.
				Const.penpalYN = resultData.getString("PENPALYN");
				Const.chat_unreadCnt = resultData.getString("CHAT_UNREADCNT");
				Const.noticeYN = resultData.getString("NOTICEYN");
				setNew();
				
				if(mPagerViewClass_2 != null){
					mPagerViewClass_2.setNew();
				}
			}
		}
		if(strProtocolType.equals("DEF_00123.jsp")){
			if(strResult.equals("SUCCESS")){
				// Stores the server's version, auto-login, sign type and email in Const; nothing
				// in this class reads them afterwards.
				Const.server_app_ver 	= resultData.getString("VERSION");
				Const.server_alogin	 	= resultData.getString("ALOGIN");
				Const.server_signtype 	= resultData.getString("SIGN_TYPE");  
				Const.email 			= resultData.getString("EMAIL");
			}			
		}
	}
	
	private OnBackPressedKeyCloseHandler mOnBackPressedKeyCloseHandler;
	
	@Override
    public void onBackPressed() {
        // Back presses go entirely to the handler, so super.onBackPressed is never called here.
        mOnBackPressedKeyCloseHandler.onBackPressed();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only pages 1 and 2 get dispose(); pages 3 to 5, the activity reference and the pager are
		// just dropped.
		if(mPagerViewClass_1 != null){mPagerViewClass_1.dispose(); mPagerViewClass_1 = null;}
		if(mPagerViewClass_2 != null){mPagerViewClass_2.dispose(); mPagerViewClass_2 = null;}
		if(mPagerViewClass_3 != null){mPagerViewClass_3 = null;}
		if(mPagerViewClass_4 != null){mPagerViewClass_4 = null;}
		if(mPagerViewClass_5 != null){mPagerViewClass_5 = null;}
		if(mActivity != null){mActivity = null;}	
		if(mPager != null){mPager = null;}	
		// Compared with this so that a newer instance that has already registered itself is not
		// cleared.
		if(instance == this){instance = null;}
		
		// Closes the lazily opened DBManager; a later isOtherDataDB call would open a new one.
		if(db != null){db.dispose(); db = null;}
		   
	    // Both cache folders under Const.device_sdcard_path are emptied each time the main screen
	    // is destroyed.
	    removeImgfile();
	    removeImgfile2();
		System.gc();
	}
	 
	private void removeImgfile(){
		try{
			// DeleteDir removes the folder's contents but not the folder itself, so mkdir runs
			// only when the folder did not exist beforehand; failures are caught and printed,
			// never rethrown.
			File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder2);
			if(fileFolder.exists()) {
				DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder2);
			}
			if(!fileFolder.exists()) {
				fileFolder.mkdir();
			}        	
		}catch(Exception e){e.printStackTrace();}        
	}
	
	private void removeImgfile2(){
		try{        	
			// Same steps as removeImgfile, applied to Const.app_folder.
			File fileFolder = new File(Const.device_sdcard_path + "/" + Const.app_folder);
			if(fileFolder.exists()) {
				DeleteDir(Const.device_sdcard_path + "/" + Const.app_folder);
			}
			if(!fileFolder.exists()) {
				fileFolder.mkdir();
			}        	
		}catch(Exception e){e.printStackTrace();}        
	}
        
    // deletes at most 600 entries per directory level
    void DeleteDir(String path) {
        try {
        	File file = new File(path);
        	// listFiles returns null for a missing path or a non-directory; the loop then throws,
        	// and the catch below prints the error and ends the call.
        	File[] childFileList = file.listFiles();
        	
        	int i = 0;
        	for (File childFile : childFileList) {
        	  // The counter is local to each call, so every nested directory gets its own count;
        	  // recursion empties a subdirectory but leaves the directory itself in place.
        	  if(++i >600) return;
        	  if (childFile.isDirectory()) DeleteDir(childFile.getAbsolutePath());
        	  else childFile.delete();
        	} 
        	 
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    private DBManager db = null;       // a object for database.
    
    /**
	 * pre setting initial setting for string value
	 */
    private void setString(){
		// Copies localized strings into static Const fields so they can be read without a Context.
		Const.strDataFail = getString(R.string.chat_list_data_fail);
		Const.strDataFailNetwork = getString(R.string.chat_list_data_fail_check_network);
		Const.strOk = getString(R.string.exit_ok);
		Const.strMovie_30 = getString(R.string.msg_movie_30);
		Const.strMovie_no = getString(R.string.msg_movie_no);		
		Const.strMovie_100k = getString(R.string.msg_movie_not_avail);
		Const.strMovie_50k = getString(R.string.msg_movie_too_short);
		String strMovie_20m_2 = getString(R.string.msg_movie_20m_2);
		// Joins Const.movLimit directly in front of the localized text, with no separator.
		Const.strMovie_20m = Const.movLimit + strMovie_20m_2;
	}
    
    private void GuidePage(){
    	// Reads "isVirgin" from the "SharedPreferences" file with a default of true; this class
    	// never writes it, so the guide opens on every create until something else stores false.
    	boolean isVirgin = getSharedPreferences("SharedPreferences", MODE_PRIVATE).getBoolean("isVirgin", true);
        if(isVirgin){
        	Intent intent = new Intent(this, GuidePageActivity.class);		
    		// Tells GuidePageActivity it was opened with type "first".
    		intent.putExtra("type", "first");
    		startActivity(intent);
        }
    }
}
