/*
 * Shows and hides one of two bottom tab bars with slide animations in response to list scrolling.
 * The type string picks the bar: "story" uses layout_tabmenu and also animates the write button,
 * and any other value uses layout_tabmenu_2. touchDown records whether the bar is currently
 * hidden, so hideTabMenu acts only when it is shown and showTabMenu only when it is hidden, and
 * repeated calls do not replay animations. preTime throttles hiding to at most one accepted hide
 * per 200 ms window. scrollCheck and onDetectedListScroll turn scroll state and direction into
 * these calls.
 */
package com.cydetra.globalfriend_new.main_2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.cydetra.globalfriend_new.R;

public class BottomClass {
	private Activity mActivity = null;
	/**
	 * True after hideTabMenu has hidden the bar, and reset to false by showTabMenu and
	 * showTabMenu_new.
	 */
	private boolean 		touchDown = false;
	private View			layoutTabMenu_story;
	private View			layoutTabMenu;
	private View			layoutWriteBtn;
	private String			type = "story";
	/**
	 * Time in milliseconds of the last show or accepted hide attempt. It is set at construction,
	 * so a hide requested within 200 ms of creation is dropped.
	 */
	private 		Long 	preTime;

	/**
	 * Previous scroll position, compared on the next onDetectedListScroll call. Both fields start
	 * at 0.
	 */
	private int oldTop,oldFirstVisibleItem;
	
	public BottomClass(Activity activity, String type){
		mActivity = activity;
		this.type = type;

		preTime = System.currentTimeMillis();
		layoutTabMenu_story = mActivity.findViewById(R.id.layout_tabmenu);
		// Only the bar matching the type is made visible here; the write button's visibility is
		// left as the layout sets it.
		layoutTabMenu_story.setVisibility("story".equals(type) ? View.VISIBLE : View.GONE);
		layoutTabMenu = mActivity.findViewById(R.id.layout_tabmenu_2);
		layoutTabMenu.setVisibility("story".equals(type) ? View.GONE : View.VISIBLE);
		layoutWriteBtn = mActivity.findViewById(R.id.layout_storywrite);
	}

	public String getType(){
		return type;
	}
	
	public void setType(String type){
		this.type = type;
		if( type.equals("story") ){
			// The write button is looked up again and its visibility is set to follow the type.
			layoutWriteBtn = mActivity.findViewById(R.id.layout_storywrite);
			(mActivity.findViewById(R.id.layout_storywrite)).setVisibility(View.VISIBLE);
			layoutTabMenu_story.setVisibility(View.VISIBLE);
			layoutTabMenu.setVisibility(View.GONE);
		} else {
			layoutTabMenu.setVisibility(View.VISIBLE);
			(mActivity.findViewById(R.id.layout_storywrite)).setVisibility(View.GONE);
			layoutTabMenu_story.setVisibility(View.GONE);
		}
		// This replays the slide-in only if the bar was hidden; otherwise it just restarts the
		// throttle window.
		showTabMenu();
	}
	
	// 하단의 TabMenu를 숨긴다.
	public void hideTabMenu(){
		// Example: after a show at t=1000, a hide at t=1150 is ignored (150 ≤ 200) and a hide at
		// t=1250 proceeds. preTime is refreshed even when the bar is already hidden.
		if (System.currentTimeMillis() - preTime > 200){
			preTime = System.currentTimeMillis();
			if( !touchDown ){
				Log.d("TEST", "hide");
				touchDown = true;
				Animation fadeIn = null;
				fadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_down);
				
				if( type.equals("story") ){
					layoutTabMenu_story.startAnimation(fadeIn);
					layoutTabMenu_story.setVisibility(View.GONE);
				} else {
					layoutTabMenu.startAnimation(fadeIn);
					layoutTabMenu.setVisibility(View.GONE);
				}
				
				if( type.equals("story") ){
					fadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_down_alpha);
					// The write button only gets the fading slide animation; its visibility is not
					// changed.
					layoutWriteBtn.startAnimation(fadeIn);
				}
			}
		}
	}
	
	// 하단의 TabMenu를 보여준다.
	public void showTabMenu(){
		// Updated on every call, so each idle or upward scroll postpones the next allowed hide by
		// 200 ms.
		preTime = System.currentTimeMillis();
		if( touchDown ){
			Log.d("TEST", "show");
			touchDown = false;
			Animation fadeIn = null;
			
			fadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_up);
			
			if( type.equals("story") ){
				layoutTabMenu_story.setVisibility(View.VISIBLE);
				layoutTabMenu_story.startAnimation(fadeIn);
			} else {
				layoutTabMenu.setVisibility(View.VISIBLE);
				layoutTabMenu.startAnimation(fadeIn);
			}
			
			if( type.equals("story") ){
				fadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_up_alpha);
				layoutWriteBtn.startAnimation(fadeIn);
			}
		}
	}
	
	// 하단의 TabMenu를 보여준다.
		public void showTabMenu_new(){
			// Shows the bar at once, with no animation and no change to the write button, and does
			// not check touchDown first. Clearing touchDown lets a later hide animate again.
			preTime = System.currentTimeMillis();
			touchDown = false;
				Log.d("TEST", "show new");
				if( type.equals("story") ){
					layoutTabMenu_story.setVisibility(View.VISIBLE);
				} else {
					layoutTabMenu.setVisibility(View.VISIBLE);
				}
		}
		
	// 리스트의 스크롤 상태를 감지
	public void scrollCheck(int scrollState){
		// IDLE shows the bar and TOUCH_SCROLL hides it; fling and any other state leave it as it
		// is.
		if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			showTabMenu();
		} else if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			hideTabMenu();
		}
		Log.d("TEST", "==========:"+scrollState);
	}
	
	// 리스트의 스크롤 이동 방향을 감지
	public void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
		View view = absListView.getChildAt(0);
		// Top pixel offset of the first visible child, or 0 when the list has no children.
		int top = (view == null	) ? 0 : view.getTop();
		//- 최초에는 scroll UP/DOWN을 판단할 수 없음 
		if ( firstVisibleItem == oldFirstVisibleItem ) {
			if (top > oldTop) { // UP
				showTabMenu();
			} else if (top < oldTop) { // DOWN
				hideTabMenu();
			}
		} else {
			if ( firstVisibleItem < oldFirstVisibleItem ) { // UP
				// Do nothing
			}
		}
		// Stored on every call, including when the first item changed, so the next comparison uses
		// fresh values.
		oldTop = top;
		oldFirstVisibleItem = firstVisibleItem;
	} 
}
