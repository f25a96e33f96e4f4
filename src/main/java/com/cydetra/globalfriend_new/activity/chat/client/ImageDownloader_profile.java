package com.cydetra.globalfriend_new.activity.chat.client;

import android.app.Activity;

/**
 * Loads a profile face picture as a round image: the chat avatar loader.
 */
public class ImageDownloader_profile extends ImageDownloader_chat {

	public ImageDownloader_profile(Activity activity) {
		super(activity);
	}
}
