/*
 * A ViewPager whose finger paging can be switched off with setPagingEnabled. While it is off, the
 * pager neither handles nor intercepts touches, so they go on to its children, and setCurrentItem
 * still changes pages.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages can still be changed with
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is off, the pager's own touch handling is skipped entirely, so no drag can
		// start.
		return isPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isPagingEnabled && super.onInterceptTouchEvent(event);
	}
}
