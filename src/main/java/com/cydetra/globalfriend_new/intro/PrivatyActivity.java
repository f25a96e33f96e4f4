/*
 * Shows a web page whose URL comes from the "CONTENT" string extra of the launching intent,
 * loading it once into the R.id.web_Tab1 WebView when the activity is created.
 */
package com.cydetra.globalfriend_new.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydetra.globalfriend_new.R;

public class PrivatyActivity extends Activity{

    private WebView b = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privaty);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("CONTENT");
        b = (WebView) findViewById(R.id.web_Tab1);
        b.loadUrl(url);
    }
}
