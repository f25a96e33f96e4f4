/*
 * Shows the notice board in a WebView. onCreate sends a DEF_005 request, and a SUCCESS reply
 * tagged DEF_00005.jsp configures the view and loads the URL given in CONTENT. ChromeClient turns
 * page JavaScript alerts into native dialogs. WebViewClientClass keeps link navigation inside the
 * view and shows a loading dialog from page start to page finish. The current activity is exposed
 * through the static instance field.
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

/**
 * @brief 알림마당 액티비티
 */
public class Help_Notice extends Activity implements DoneTaskListener {

    private Activity mActivity; // Referring to 'this'
    private WebView noticeWebView; // Notice Board WebView
    private ChromeClient mWebChromeClient;    // Notice Board Chrome Client

    /**
     * Set in onCreate and cleared in onDestroy. It is null while no notice screen exists.
     */
    public static Help_Notice instance = null;
    public static Help_Notice getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_help_notice);
		instance = this;
        mActivity = this;
		init();
        // The WebView is configured only when the reply arrives, so an empty view is shown until
        // then.
        Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, "N");
	}

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this object, so destroying an older
        // screen does not erase a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
	
	private void init() {
		// 알림마당 WebView 설정
        noticeWebView = (WebView) findViewById(R.id.webNotice);
	}

	/**
	 * @brief 알림마당 WebView 설정 함수
	 * @param mWebView 알림마당 WebView
	 */
	@SuppressWarnings("deprecation")
	public void settingWebView(WebView mWebView) {

        //웹뷰와 메인 사이의 메세지를 처리하는 ChromeClient를 적용한다.
        mWebChromeClient = new ChromeClient(mActivity);
        // Alerts go through ChromeClient, which needs an activity context to build its dialog.
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Together with LOAD_NO_CACHE below, this clears the cache and stops caching, so the
        // notice page is fetched again on each load.
        mWebView.clearCache(true);

        // Scale 1 with wide viewport and overview mode lets the page open zoomed out to fit its
        // full width.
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
        // This later call replaces the ON_DEMAND value set above, so plugins end up ON.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClientClass());
	}

    private final class ChromeClient extends WebChromeClient {
        public Context pCtx;

        public ChromeClient(Context cxt) {
            pCtx = cxt;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The dialog cannot be cancelled, so the only way out is OK, which confirms the alert
            // and lets the page's script continue.
            new AlertDialog.Builder(pCtx)
                    .setTitle("")
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).show();

            // Returning true tells the WebView the alert was handled here, so it shows no dialog
            // of its own.
            return true;
        }
    }
	
	@Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        String strResult = result.getString("RESULT");
        String strProtocolType = result.getString("protocolType");

        if (strProtocolType.equals("DEF_00005.jsp")) {
            if (strResult.equals("SUCCESS")) {
                settingWebView(noticeWebView);
                // CONTENT is loaded as a URL. Settings are applied just before, so they are in
                // place for the first page.
                noticeWebView.loadUrl(result.getString("CONTENT"));
                Log.d("TEST","f-f-f-:" + result.getString("CONTENT"));
            } else if (strResult.equals("FAIL")) {
                String serverMessage = result.getString("DESCRIPTION");
                Protocol.getInstance().showErrorMessage(mActivity, serverMessage);
            }
        }
    }

    /**
     * @brief 기존 써왔던 WebView에 Method를 Override 하여 적당하게 설정한다.
     */
    private class WebViewClientClass extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Every link is loaded in this same view, and returning true stops the system from
            // handing the URL to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            // Hides the loading dialog shown in onPageStarted. Each page start shows the dialog
            // and each page finish hides it.
            CDialog.hideLoading();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CDialog.showLoading(view.getContext());
        }
    }
}
