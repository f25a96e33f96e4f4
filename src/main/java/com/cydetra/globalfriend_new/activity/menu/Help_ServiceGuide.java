/*
 * Loads a help page whose address comes from the server into a WebView. Creation sends a
 * reqDEF_005 request through the shared Protocol instance. onTaskComplete handles the
 * DEF_00005.jsp reply: on SUCCESS it loads the CONTENT value as a URL and then configures the
 * view, and on FAIL it shows the DESCRIPTION text. The configured view keeps navigation inside
 * itself, shows JavaScript alerts as native dialogs, and brackets each page load with the CDialog
 * loading calls.
 */
package com.cydetra.globalfriend_new.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Help_ServiceGuide extends Activity implements DoneTaskListener {
	private WebView webview_serviceguide;
	private Activity mActivity;	
	private ChromeClient mWebChromeClient;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_help_serviceguide);
		mActivity = this;
		init();
		// init has already sent this same request with the same arguments, so each creation sends
		// it twice.
		Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, "U");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	private void init(){
		Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, "U");
		webview_serviceguide = (WebView) findViewById(R.id.webview_serviceguide);
	}
	
	/**
	 * Installs the chrome client, the page client and the settings on the given view;
	 * onTaskComplete calls this after loadUrl, so they are applied to a view whose load was
	 * already requested.
	 */
	public void settingWebView(WebView mWebView) {
        
        // 웹뷰 크롬 클라이언트 추가
        mWebChromeClient = new ChromeClient(mActivity);
        mWebView.setWebChromeClient(mWebChromeClient);
        
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);                        
        mWebView.setHorizontalScrollBarEnabled(false);
        // Together with LOAD_NO_CACHE below, pages are fetched from the network rather than from
        // the cache.
        mWebView.clearCache(true);

        // A scale of 1 combined with the wide viewport and overview mode opens the page zoomed out
        // to its full width.
        mWebView.setInitialScale(1);
        
             
        WebSettings webSettings = mWebView.getSettings();                
        webSettings.setJavaScriptEnabled(true);         
		// The later setPluginState(ON) call replaces this value.
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        
        // Database 사용 설정
        webSettings.setDatabaseEnabled(true);        
                
        // AppCache 사용 설정
        webSettings.setAppCacheEnabled(true);
        
        webSettings.setLoadWithOverviewMode(true);
                                
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);    
        
        // 비밀번호 저장 여부 설정
        webSettings.setSavePassword(true);
        
        webSettings.setPluginState(WebSettings.PluginState.ON);
        
        // html5 - localStorage 사용 가능
        webSettings.setDomStorageEnabled(true);
        
	    mWebView.setWebViewClient(new WebViewClientClass());		
	}

	private final class ChromeClient extends WebChromeClient {
		public Context pCtx;
		
		public ChromeClient(Context context) {
			pCtx = context;
		}
		// alert 처리
		@Override
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	        // The dialog cannot be cancelled, so OK is the only way out, and the page's script
	        // waits until it is pressed.
	        new AlertDialog.Builder(pCtx)
	        .setTitle("")
	        .setMessage(message)
	        .setNeutralButton(android.R.string.ok,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    result.confirm();                        
	                }
	            })
	            .setCancelable(false)
	            .show();
	        
	        // Returning true tells the WebView that the alert is handled here, so it shows no
	        // default dialog of its own.
	        return true;
	    }
	}
	
	private class WebViewClientClass extends WebViewClient {  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// 링크 클릭 핸들링을 자체 browser가 하도록 변경.
	    	view.loadUrl(url);
	        // Loading the URL in the same view and returning true keeps every link inside this
	        // WebView.
	        return true;  
	    }  
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);  
	        CDialog.hideLoading();
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);  
	        // Each page start shows the loading indicator and the matching onPageFinished hides
	        // it, including for links followed inside the view.
	        CDialog.showLoading(view.getContext());
	    }

	}
	

	
	/**
	 * Only DEF_00005.jsp replies are acted on; RESULT is read before the switch, so a reply
	 * without it throws JSONException whatever its type.
	 */
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException {
		String strResult = result.getString("RESULT");
		switch (result.getString("protocolType")) {
		case "DEF_00005.jsp":
			if(strResult.equals("SUCCESS")){
				
				Log.d("TEST", "result : "+result);				
		    	webview_serviceguide.loadUrl(result.getString("CONTENT"));
		    	settingWebView(webview_serviceguide);
			}else if(strResult.equals("FAIL")){
				String serverMessage = result.getString("DESCRIPTION");
				Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
			}
			
			break;						
		default :
			break;
		}
	}
}
