/*
 * Hides or shows the soft keyboard for an EditText through the InputMethodManager of the last
 * Activity passed to getInstance. The single instance is created lazily, and each getInstance call
 * overwrites the static mActivity. getInstance must therefore run before either method, and both
 * methods use the most recently passed Activity.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardController {
	
	private static KeyboardController instance = null;
	
	static Activity mActivity;
	
	public static KeyboardController getInstance(Activity pActicity){	
	
		if( instance == null){
			instance = new KeyboardController();	
		}		
		
		mActivity = pActicity;
		return instance;
	}	
	
	
	public void closeKeyboard(EditText pEditText)
	{
		if(pEditText!=null){
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
		}	
	}
	
	public void showKeyboard(EditText pEditText)
	{
		if(pEditText!=null){
			InputMethodManager im = (InputMethodManager)   mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);			
			// Requests the keyboard twice: first through the window token with SHOW_FORCED, then
			// for the view itself.
			im.showSoftInputFromInputMethod(pEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED );
			im.showSoftInput(pEditText, 0);
		}
	}
	

}
