/*
 * Plays the local path or stream URL passed in the PATH extra with Vitamio. onCreate checks the
 * native libraries, binds the VideoView to a media controller and shows a spinning loading image.
 * The prepared listener stops that image, and the completion listener closes the screen.
 */
package com.cydetra.globalfriend_new.vitamio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.util.Utils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.ScreenResolution;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Demo of using VideoView
 */
public class VideoPlayerActivity extends Activity {
	private static final String TAG = "[Onse]VideoPlayerActivity";
	public static final String PATH = "path";
	private String path = "";
	private ImageView mIvProgress;
	private RotateAnimation mAnim;
	private VideoView mVideoView;
	
	private Activity mActivity;
	
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // If the Vitamio libraries are not ready, the check returns false and setup stops here.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        
        setContentView(R.layout.story_videoview);
        mActivity = this;
        
        mVideoView = (VideoView) findViewById(R.id.surfaceView);

		path = getIntent().getStringExtra(PATH);
        // Without a path, the screen stays open with a toast and plays nothing.
        if (path == null || path.length() == 0) {
			Toast.makeText(VideoPlayerActivity.this, "Please set media file URL/path", Toast.LENGTH_LONG).show();
            return;
        }
        
        mIvProgress = (ImageView)findViewById(R.id.iv_loading);
        // Spinner animation from Utils, stopped and cleared in onPrepared.
        mAnim = Utils.getRotateAnim(1700);
        mIvProgress.startAnimation(mAnim);
        
        mVideoView.setVideoPath(path);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
       

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
        {
          @Override
          public void onPrepared(MediaPlayer mediaPlayer) {
              // Playback speed is pinned to normal, and the animation is nulled so a later prepare
              // skips it.
              if(mediaPlayer!=null)
              {
              	mediaPlayer.setPlaybackSpeed(1.0f);
              }
              
              if(mAnim!=null)
      		  {
      		  	mAnim.cancel();
      		  	mAnim = null;
      		  }
              if(mIvProgress!=null)
              {
      		  	mIvProgress.clearAnimation();
      		  	mIvProgress.setVisibility(View.GONE);
      		  }
          }
        });
        
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
    }

    /**
     * Reloads the same path into the view.
     */
    public void onClickOpenVideo(View View) {
        mVideoView.setVideoPath(path);
    }

    /**
     * Fits the view height to the video. When the window is wider than the video, the height is
     * the full window height; otherwise it is width divided by aspect ratio. For a 1080x1920
     * window and a 16:9 video, 0.5625 < 1.78, so h = 1080 / 1.78 ≈ 607.
     */
    private void _setVideoViewPositionCenter(MediaPlayer mediaPlayer) {
      float videoRatio = mediaPlayer.getVideoAspectRatio();

      Pair<Integer, Integer> res = ScreenResolution.getResolution(mActivity);
      int windowWidth = res.first, windowHeight = res.second;
      float windowRatio = windowWidth / (float) windowHeight;

      int h;
      if (windowRatio > videoRatio)
        h = windowHeight;
      else
        h = (int) (windowWidth / videoRatio);

      ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
      lp.height = h;
      mVideoView.setLayoutParams(lp);
    }
}
