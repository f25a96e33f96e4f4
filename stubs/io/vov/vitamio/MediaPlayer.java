/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, which no registry serves. It hands on to
 * the platform's android.media.MediaPlayer (the one io.vov.vitamio.widget.VideoView plays with):
 * only the listener types and members the app calls are here.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private final android.media.MediaPlayer mPlayer;

	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	/** Sets the playback rate (1.0 is normal). The platform player can do this from Android 6. */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT < 23) return;
		try {
			PlaybackParams params = mPlayer.getPlaybackParams();
			if (params != null && params.getSpeed() != speed) {
				mPlayer.setPlaybackParams(params.setSpeed(speed));
			}
		} catch (IllegalStateException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/** Video width / height, 0 when the size is not known yet. */
	public float getVideoAspectRatio() {
		int w = mPlayer.getVideoWidth();
		int h = mPlayer.getVideoHeight();
		if (w <= 0 || h <= 0) return 0f;
		return w / (float) h;
	}
}
