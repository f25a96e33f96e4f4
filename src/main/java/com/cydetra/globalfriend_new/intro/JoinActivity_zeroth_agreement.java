/*
 * Shows the sign-up terms screen. Two web views display the terms of service and the
 * personal-information policy, whose addresses are fetched from the server one after the other,
 * and two toggle images record the user's consent. init sends the first request with mode "A".
 * onTaskComplete loads that page, switches mFlagMode to "P" and sends the second request, so
 * mFlagMode is the state shared between each request and its reply. The confirm button moves on to
 * JoinActivity_first only when both toggles are selected, while closing or going back routes to
 * LogInActivity_first through mHandlerLogIn.
 */
package com.cydetra.globalfriend_new.intro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.lib.Protocol;
import com.cydetra.globalfriend_new.util.CDialog;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일명 : JoinActivity_zeroth_agreement.java 프로그램설명 : 이용약관
 */
public class JoinActivity_zeroth_agreement extends Activity implements DoneTaskListener {

    Activity mActivity;

    private ImageView check_close_btn;
    private ImageView check_first_btn , check_second_btn;
    private Button btn_layout_agreement_OK;

    private WebView join_1_agreement_agree_webview;//이용약관&서비스
    private WebView join_1_agreement_personalinfo_webview;//개인정보 취급 방침
    /**
     * Records which document the pending DEF_005 request is for: "A" for the terms of service, "P"
     * for the personal-information policy. onTaskComplete reads this value and advances it.
     */
    private String mFlagMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_join_0_agreement);

        // Stored so the inner listeners, the handlers and onTaskComplete can all reach this
        // activity.
        mActivity = JoinActivity_zeroth_agreement.this;

        init();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, and the posted message then opens the login screen.
        mHandlerLogIn.sendEmptyMessageDelayed(0, 0);
    }

    private void init(){

        mFlagMode = "A";
        // The reply is handled in onTaskComplete, which loads it into
        // join_1_agreement_agree_webview, so that field must already be looked up by the time the
        // reply is handled.
        Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, mFlagMode);

        join_1_agreement_agree_webview = (WebView)findViewById(R.id.join_1_agreement_agree_webview);

        check_close_btn = (ImageView) findViewById(R.id.id_agreement_close_btn);
        check_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                mHandlerLogIn.sendEmptyMessageDelayed(0, 0);
            }
        });
        check_first_btn = (ImageView) findViewById(R.id.id_agreement_check_first);
        check_first_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the selection state, which the image uses in place of a check box.
                if(!v.isSelected()){
                    v.setSelected(true);
                }else{
                    v.setSelected(false);
                }

                // OK is enabled only while both toggles are selected. For example, selecting the
                // first toggle while the second is unselected leaves OK disabled.
                if(v.isSelected() && check_second_btn.isSelected()){
                    btn_layout_agreement_OK.setEnabled(true);
                }else{
                    btn_layout_agreement_OK.setEnabled(false);
                }

            }
        });

        join_1_agreement_personalinfo_webview = (WebView)findViewById(R.id.join_1_agreement_personalinfo_webview);

        check_second_btn = (ImageView) findViewById(R.id.id_agreement_check_second);
        check_second_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!v.isSelected()){
                    v.setSelected(true);
                }else{
                    v.setSelected(false);
                }

                if(v.isSelected() && check_first_btn.isSelected()){
                    btn_layout_agreement_OK.setEnabled(true);
                }else{
                    btn_layout_agreement_OK.setEnabled(false);
                }

            }
        });

        btn_layout_agreement_OK = (Button) findViewById(R.id.btn_layout_agreement_OK);
        btn_layout_agreement_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check_1 = check_first_btn.isSelected();
                boolean check_2 = check_second_btn.isSelected();
                String message = "";
                // The first unchecked item takes priority: with both unchecked, only the
                // terms-of-service message is shown.
                if(!check_1){
                    message = "\n이용약관에 동의를 해주셔야 가입이 완료됩니다.\n";
                    AlertDialog alert = createInflaterDialog(message);
                    alert.show();

                }else if(!check_2){
                    message = "\n개인정보 수집 및 이용동의에 동의하지 않으시면 서비스를 이용할 수 없습니다.\n";
                    AlertDialog alert = createInflaterDialog(message);
                    alert.show();

                }else{
                    // A delay of 0 posts the message to the queue, so navigation runs after this
                    // click callback returns.
                    mHandlerJoIn_first.sendEmptyMessageDelayed(0, 0);

                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Every message, whatever its contents, finishes this activity and opens
     * the login screen, and CLEAR_TOP removes any activities stacked above an existing login
     * instance.
     */
    public Handler mHandlerLogIn = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mActivity.finish();
            Intent intent = new Intent(mActivity, LogInActivity_first.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
        }
    };

    /**
     * Any message finishes this screen and opens the first join step without a transition
     * animation.
     */
    public Handler mHandlerJoIn_first = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mActivity.finish();
            Intent intent = new Intent(mActivity , JoinActivity_first.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
        }
    };

    @SuppressLint("NewApi")
    private AlertDialog createInflaterDialog(final String title) {

        AlertDialog.Builder ab;

        // The two-argument constructor takes a theme value. Platforms without it throw
        // NoSuchMethodError, and the code falls back to the default-themed builder.
        try {
            ab = new AlertDialog.Builder(this, 3);
        } catch (NoSuchMethodError e) {
            ab = new AlertDialog.Builder(mActivity);
        }

        ab.setMessage(title);
        // The empty listener only lets the button dismiss the dialog.
        ab.setNegativeButton(mActivity.getString(R.string.exit_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return ab.create();
    }

    private ChromeClient mWebChromeClient;

    /**
     * Applies client, scroll, zoom and cache settings to the given view. Each call replaces
     * mWebChromeClient with a new ChromeClient, so the field holds the client of the last view
     * configured.
     */
    public void settingWebView(final WebView mWebView) {
        mWebChromeClient = new ChromeClient(this.mActivity);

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

    private final class ChromeClient extends WebChromeClient {
        public Context pCtx;

        public ChromeClient(Context ctx) {
            pCtx = ctx;
        }

        /**
         * Returning true tells the WebView that the alert is shown here. Because the dialog cannot
         * be cancelled, the page's alert call stays pending until OK calls result.confirm().
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(pCtx)
                    .setTitle(getString(R.string.msg_join_1_2_agreepolicy_title))
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false).show();

            return true;
        };
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every link inside this WebView instead of handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the shared loading dialog that onPageStarted showed for this load.
            CDialog.hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shows the shared loading dialog, using the web view's own context, until
            // onPageFinished hides it.
            CDialog.showLoading(view.getContext());
        }
    }


    @Override
    public void onTaskComplete(JSONObject result) throws JSONException {
        String strResult = result.getString("RESULT");
        if (result.getString("protocolType").equals("DEF_00005.jsp")) {
            if (strResult.equals("SUCCESS")) {
                // Trace: the first reply, in mode "A", loads CONTENT into the terms view, sets "P"
                // and sends the request again. The second reply loads CONTENT into the policy view
                // and leaves the mode at "P", so no further request follows.
                if(mFlagMode.equals("A")){
                    join_1_agreement_agree_webview.loadUrl(result.getString("CONTENT"));
                    settingWebView(join_1_agreement_agree_webview);
                    mFlagMode = "P";
                    Protocol.getInstance().reqDEF_005(mActivity, Const.user_seq, mFlagMode);
                }else if(mFlagMode.equals("P")){
                    join_1_agreement_personalinfo_webview.loadUrl(result.getString("CONTENT"));
                    settingWebView(join_1_agreement_personalinfo_webview);
                }
            } else {
                // On any result other than SUCCESS, the server's DESCRIPTION is shown and the
                // request chain stops there.
                String mStrDescritption = result.getString("DESCRIPTION");
                Protocol.getInstance().showErrorMessage(mActivity,  mStrDescritption);
            }
        }
    }

}
