/*
 * Shows a full-width privacy notice image that only its own button can close, because the back key
 * is ignored.
 */
package com.cydetra.globalfriend_new.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;

public class Notice_privacy extends Activity {

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_privacy);

        RelativeLayout noticeImage = (RelativeLayout)findViewById(R.id.img_noti);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = Const.device_width;
        // The height is 4/3 of the stored device width, so a width of 720 gives an image box of
        // 720 by 960.
        params.height = Const.device_width * 4 / 3;
        noticeImage.setLayoutParams(params);

        Button btn = (Button) findViewById(R.id.btn_noti);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
