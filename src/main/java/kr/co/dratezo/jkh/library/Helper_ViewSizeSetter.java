/*
 * Sizes views and text from the screen's pixel dimensions, which it stores in Helper_Const.
 * getInstance lazily creates one shared instance and measures the display of the given activity if
 * no width has been stored yet. The sizing methods read those stored values or the view's current
 * layout params, then write back new layout params or text sizes. getInstance with a real activity
 * must run first, or the screen-based sizes come out as zero.
 */
package kr.co.dratezo.jkh.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Helper_ViewSizeSetter {
	
	private static Helper_ViewSizeSetter instance = null;
	public static Helper_ViewSizeSetter getInstance(Activity mActivity)
	{
		
		if(instance == null)
		{ 
			instance = new Helper_ViewSizeSetter();
			
		
		}
		
		
		// Measurement runs only once, so later calls with another activity reuse the first values.
		if(Helper_Const.device_width == 0)
		{
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			Helper_Const.device_width = displayMetrics.widthPixels;
			Helper_Const.device_height = displayMetrics.heightPixels;
		
		}
		
		return instance;
	}
	
	
	// 기기 전체 가로 또는 세로 사이즈의 비율로 뷰 사이즈 조절
	public void SetViewSizeByDeviceRatio(View view, String targetside, int numerator, int denominator)
	{
		// Any other targetside string leaves the view unchanged. Multiplying before dividing keeps
		// precision: a width of 1080 with 1/3 gives 360.
		if (targetside.equals("width"))
		{
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = Helper_Const.device_width * numerator / denominator ; 
			view.setLayoutParams(params);
		}
		else if (targetside.equals("height"))
		{
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = Helper_Const.device_height * numerator / denominator ; 
			view.setLayoutParams(params);
		}
		
	}
	
	// 특정 뷰의 가로 또는 세로 사이즈를 기준으로 해당 뷰의 가로, 세로 비율을 조절
	public void SetViewRectangleByRatio(View view, String standardSide,  float widthRatio,  float heightRatio )
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		if (standardSide.equals("width"))
		{
			// Example: width 300 with ratios 4 and 3 gives height 225.
			params.height = (int) (params.width * heightRatio / widthRatio );
			view.setLayoutParams(params);
		}
		else if (standardSide.equals("height"))
		{
			params.width = (int) (params.height * widthRatio / heightRatio );
			
			view.setLayoutParams(params);
		}
		
	}
	
	// 전체 세로사이즈를 기준으로 텍스트 사이즈 조절
	public void SetTextSizeByWeight(TextView view, float weight, boolean mBoolMarquee, boolean mBoolDotDotDot)
	{
		
		
		// Depends on the current text size, so repeated calls give different results. Example:
		// height 1920, text size 30 px, weight 1 gives 1920*0.9/30/2 = 28.8, applied as scaled
		// pixels.
		float mTemp = (float) ((float) (Helper_Const.device_height * 0.9 / view.getTextSize() / 2.0) * weight);
		
		view.setTextSize(mTemp);
		
		if(mBoolMarquee)
		{
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			view.setSelected(true);
		}
		
		// When both flags are true, END is set last and replaces the marquee ellipsize.
		if(mBoolDotDotDot)
		{
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);
		}
		
	}
	
	// 텍스트 뷰의 사이즈를 기준으로 텍스트 사이즈 자동조절
	public void SetTextSizeByTextviewSize(TextView view, boolean mBoolMarquee, boolean mBoolDotDotDot)
	{

		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		int width = params.width; 
		int mHeight = params.height; 
		
		// The layout height in pixels becomes the text size, and font padding is dropped so the
		// glyphs sit closer to that height.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight);

		
		view.setIncludeFontPadding(false);
		
		Log.e(this.getClass().getSimpleName(), "SetTextSizeByTextviewSize / mHeight = "+mHeight);
		
		if(mBoolMarquee)
		{
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			view.setSelected(true);
		}
		
		if(mBoolDotDotDot)
		{
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);

		}
		
	}

	
	
}
