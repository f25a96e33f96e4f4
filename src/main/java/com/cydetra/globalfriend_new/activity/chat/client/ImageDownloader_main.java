package com.cydetra.globalfriend_new.activity.chat.client;

import android.content.Context;

/**
 * Loads the sender's face in the main popup as a round image: the chat avatar loader.
 */
public class ImageDownloader_main extends ImageDownloader_chat {

	public ImageDownloader_main(Context context) {
		super(context);
	}
}
