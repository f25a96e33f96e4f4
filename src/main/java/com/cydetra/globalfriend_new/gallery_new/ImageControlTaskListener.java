/*
 * Callback that receives the list of ImgControlData when an image-control task completes.
 */
package com.cydetra.globalfriend_new.gallery_new;

import java.util.ArrayList;

public interface ImageControlTaskListener {
	public void onImageControlTaskComplete( ArrayList<ImgControlData> data );
}
