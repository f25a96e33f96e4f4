/*
 * A WebView that asks its parent views not to intercept touches each time it receives a touch
 * event, then handles the event as usual. This keeps drag gestures inside the web content even
 * within a scrolling container.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchWebview extends WebView {

    public TouchWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchWebview(Context context) {
        super(context);
    }

    public TouchWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
