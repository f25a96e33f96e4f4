package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.lib.Const;

import java.io.File;

/**
 * Starts the camera (request 28) or the album picker (request 18) for a host Activity and keeps
 * the view the chosen picture is for. The host's onActivityResult does the crop (request 19) into
 * the file from createSaveCropFile and then draws it with getTargetBitmap / getTargetCircleBitmap.
 * Files are plain file:// Uris under the app folder, so callers can use getPath().
 */
public class ProfilepicController {
	private static final int PICK_FROM_CAMERA = 28;
	private static final int PICK_FROM_ALBUM = 18;

	private Activity mActivity;
	/** Does the decoding and drawing; this class adds the file and intent side. */
	private PicController_new mPicController;

	public ProfilepicController(Activity activity) {
		mActivity = activity;
		mPicController = new PicController_new(activity);
	}

	/**
	 * A new file in the app folder for the camera to write the original picture into.
	 */
	public Uri createOriginalFile() {
		return Uri.fromFile(newAppFile("_original.jpg"));
	}

	/**
	 * A new file in the app folder for the cropped (or copied) picture.
	 */
	public Uri createSaveCropFile() {
		return Uri.fromFile(newAppFile("_save.jpg"));
	}

	private File newAppFile(String suffix) {
		File dir = new File(Utils.getDeviceSdcardPath(0) + "/" + Const.app_folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "tmp_" + System.currentTimeMillis() + suffix);
	}

	/**
	 * Opens the camera, which writes the picture to uri, and answers with request code 28.
	 */
	public void doTakePhotoAction(ImageView imageview, Uri uri) {
		mPicController.setTargetImageview(imageview);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Opens the album picker, which answers with request code 18 and the picture's Uri as data.
	 */
	public void doTakeAlbumAction(ImageView imageview) {
		mPicController.setTargetImageview(imageview);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		mActivity.startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/**
	 * Copies srFile to dtFile; false when either cannot be read or written.
	 */
	public boolean copyFile(File srFile, File dtFile) {
		return WriteActivity.copyFile(srFile, dtFile);
	}

	/**
	 * The view given to the last doTakePhotoAction / doTakeAlbumAction (a detached one when that
	 * was null).
	 */
	public ImageView getTargetImageview() {
		return mPicController.getTargetImageview();
	}

	/**
	 * Shows the picture file at uri.getPath(), sampled down to the screen size.
	 */
	public void getTargetBitmap(ImageView imageview, Uri uri) {
		mPicController.getTargetBitmap(imageview, uri);
	}

	/**
	 * Like getTargetBitmap, cut to a circle.
	 */
	public void getTargetCircleBitmap(ImageView imageview, Uri uri) {
		mPicController.getTargetCircleBitmap(imageview, uri);
	}

	public Bitmap getCircleBitmap(Bitmap bitmap) {
		return mPicController.getCircleBitmap(bitmap);
	}

	/**
	 * Puts the default picture res (cut to a circle) back in place of the profile picture.
	 */
	public void ProfileDelete(ImageView img, int res) {
		mPicController.ProfileDelete(img, res);
	}
}
