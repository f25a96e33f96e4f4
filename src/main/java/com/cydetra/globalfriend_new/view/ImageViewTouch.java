package com.cydetra.globalfriend_new.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same zoomable image view as ViewTouchImage, under the name the story image screen uses.
 */
public class ImageViewTouch extends ViewTouchImage {

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
