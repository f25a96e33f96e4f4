/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, which no registry serves: the
 * platform's android.widget.VideoView, taking Vitamio's listener types. Like Vitamio's view it
 * starts playing as soon as the video is prepared.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				if (mOnPreparedListener != null) {
					// Each callback gets a new wrapper around the platform player, unlike Vitamio,
					// whose listeners receive the view's own player object.
					mOnPreparedListener.onPrepared(new MediaPlayer(mp));
				}
				start();
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		if (l == null) {
			super.setOnCompletionListener(null);
			return;
		}
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer(mp));
			}
		});
	}
}
