/*
 * Signup screen that shows two agreement documents in two WebViews. init sends Protocol request
 * DEF_005 with mode "A". When that reply succeeds, its CONTENT URL is loaded into the first
 * WebView, the mode switches to "P", and a second request follows whose CONTENT goes to the second
 * WebView. mFlagMode decides which WebView a reply belongs to, so the two requests run one after
 * the other. The OK button closes the screen.
 */
package com.cydetra.globalfriend_new.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActivity_first_agreement extends Activity implements DoneTaskListener
{
	Activity mActivity ;
	
	private WebView join_1_agreement_agree_webview = null;
	private WebView join_1_agreement_personalinfo_webview = null;

	
	/**
	 * Replaced on each settingWebView call, so it refers to the client of the WebView set up last.
	 */
	private ChromeClient mWebChromeClient;
	/**
	 * Holds "A" or "P" for the request in flight; set just before each reqDEF_005 call and read
	 * when its reply arrives.
	 */
	private String mFlagMode = null;

	
	private Button btn_layout_agreement_OK ; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.intro_join_1_agreement);

		mActivity = this;

		init();
		
		
	
	}
	
	private void init(){
		
		mFlagMode = "A";
		Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, mFlagMode);
		
		join_1_agreement_agree_webview = (WebView)findViewById(R.id.join_1_agreement_agree_webview);
		join_1_agreement_personalinfo_webview = (WebView)findViewById(R.id.join_1_agreement_personalinfo_webview);
		btn_layout_agreement_OK = (Button) findViewById(R.id.btn_layout_agreement_OK);
		
		
		btn_layout_agreement_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	

	/**
	 * Gives either WebView the same setup: JavaScript, DOM storage and database on, no HTTP cache,
	 * a wide viewport with overview mode so the page starts zoomed out to fit, and pinch zoom.
	 * Each call attaches a new ChromeClient and WebViewClientClass.
	 */
	public void settingWebView(WebView mWebView)
	{
		mWebChromeClient = new ChromeClient(mActivity);
		mWebView.setWebChromeClient(mWebChromeClient);

		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.clearCache(true);
		mWebView.setInitialScale(1);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(true);    
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClientClass());
	}

	/**
	 * Shows a page's JavaScript alert as a native dialog under the agreement-policy title; it
	 * cannot be cancelled, so the script waits until OK calls result.confirm().
	 */
	private final class ChromeClient extends WebChromeClient
	{
		public Context pCtx;

		public ChromeClient(Context cxt) 
		{
			pCtx = cxt;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(pCtx)
			.setTitle(getString(R.string.msg_join_1_2_agreepolicy_title))
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					result.confirm();
				}
			})
			.setCancelable(false)
			.show();
			// Returning true tells the WebView the alert is handled here, so it shows no default
			// dialog.
			return true;
		};
	}

	private class WebViewClientClass extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Every link loads in the same WebView rather than in an outside browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
			// Pairs with onPageStarted, so each page load shows the loading dialog and hides it
			// when the page finishes.
			CDialog.hideLoading();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
			CDialog.showLoading(view.getContext());
		}
	}

	@Override
	public void onTaskComplete(JSONObject result) throws JSONException 
	{
		// getString throws JSONException when RESULT or protocolType is missing; replies of other
		// protocol types are ignored.
		String strResult = result.getString("RESULT"); 

		if( result.getString("protocolType").equals("DEF_00005.jsp") ) 
		{
			if( strResult.equals("SUCCESS") == true)
			{
				// The mode tells which request this reply answers; only the first success chains
				// the second request.
				if( mFlagMode.equals("A") ) 
				{
					join_1_agreement_agree_webview.loadUrl(result.getString("CONTENT"));
					settingWebView(join_1_agreement_agree_webview);
					// 이용약관 중 개인정보 보호정책
					mFlagMode = "P";
					Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, mFlagMode);	
				} 
				else if( mFlagMode.equals("P") ) 
				{
					join_1_agreement_personalinfo_webview.loadUrl(result.getString("CONTENT"));
					settingWebView(join_1_agreement_personalinfo_webview);
				}
			} 
			else
			{
				// On failure the chain stops, so after a failed "A" reply the second document is
				// never requested.
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
		}		
	}
}
