/*
 * Shows one chat image full screen. It reads the URL and pixel size from the intent, sizes the
 * ImageView to fit the screen while keeping the aspect ratio, then starts the download with a
 * progress bar. Screen size comes from static fields in Const and is measured here only while
 * still 0.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.ImageDownloader_chatroom;
import com.cydetra.globalfriend_new.lib.Const;

/**
 * 채팅방 안에서 이미지 전체 보여주는 화면
 *
 */
public class ChatRoomImgViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_img_view);

        Intent intent = getIntent();

        String url = intent.getStringExtra("img_url");
        // Missing extras fall back to 100 by 100, a square image.
        int fileImgWidth = intent.getIntExtra("img_width", 100);
        int fileImgHeight = intent.getIntExtra("img_height", 100);

        getDeviceWH();

        ImageView imgView = (ImageView)findViewById(R.id.chat_room_img_full);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        //화면에 꽉차게 한다.
        if((fileImgWidth * 100 / Const.device_width) > (fileImgHeight * 100 / Const.device_height)) {
            //가로가 크다.
            params.width = Const.device_width;
            params.height = params.width * fileImgHeight / fileImgWidth;
        } else {
            //세로가 크다.
            params.height = Const.device_height;
            params.width = params.height * fileImgWidth / fileImgHeight;
        }

        imgView.setLayoutParams(params);

        ProgressBar loadingBar = (ProgressBar)findViewById(R.id.chat_room_img_full_progress);

        ImageDownloader_chatroom imageDown = new ImageDownloader_chatroom(this);

        //채팅방에서 이미지를 보여주는 것이다.
        imageDown.download(url, imgView, loadingBar);

    }

    public int dp2px(float dp)
    {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
        return px;
    }

    private void getDeviceWH() {
        // Measures once per process and caches the result in Const; a width of 0 means not yet
        // measured.
        if (Const.device_width == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Const.device_width = metrics.widthPixels;
            Const.device_height = metrics.heightPixels;

        }
    }
}
