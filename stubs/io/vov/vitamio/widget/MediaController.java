/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.MediaController, which no registry serves: the
 * platform's android.widget.MediaController (play/pause, seek bar) under Vitamio's name.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
