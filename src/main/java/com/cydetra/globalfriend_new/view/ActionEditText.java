package com.cydetra.globalfriend_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A multi-line EditText whose keyboard still shows the IME action (Done) instead of a new-line
 * key: multi-line input normally sets IME_FLAG_NO_ENTER_ACTION, which is cleared here.
 */
public class ActionEditText extends EditText {

	public ActionEditText(Context context) {
		super(context);
	}

	public ActionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// The enter key then sends the action set by imeOptions (actionDone in the layouts).
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
