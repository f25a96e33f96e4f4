package com.cydetra.globalfriend_new.util.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

/**
 * Shows the camera's live picture. It picks the video size the recorder will use (at most
 * 1280x720) and keeps it in Statics.cameraSize. The owner opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	private static final int MAX_WIDTH = 1280;
	private static final int MAX_HEIGHT = 720;

	private SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;

		mHolder = getHolder();
		mHolder.addCallback(this);
		// Needed before Android 3.0 for a camera preview surface; ignored after.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				Statics.cameraSize = chooseSize(params.getSupportedVideoSizes() != null
						? params.getSupportedVideoSizes() : params.getSupportedPreviewSizes());
			} catch (Exception e) {
				Log.d(TAG, "camera parameters : " + e);
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) return;
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error setting camera preview: " + e);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera itself; it may already be gone here.
		if (mCamera == null) return;
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera == null || mHolder.getSurface() == null) return;

		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}

		try {
			Camera.Parameters params = mCamera.getParameters();
			if (Statics.cameraSize != null) {
				Camera.Size preview = chooseClosest(params.getSupportedPreviewSizes(), Statics.cameraSize);
				if (preview != null) {
					params.setPreviewSize(preview.width, preview.height);
				}
			}
			mCamera.setParameters(params);
			mCamera.setDisplayOrientation(getDisplayOrientation());
		} catch (Exception e) {
			Log.d(TAG, "Error setting camera parameters: " + e);
		}

		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e);
		}
	}

	/**
	 * The largest size within MAX_WIDTH x MAX_HEIGHT, or the smallest offered when none fits.
	 */
	private static Camera.Size chooseSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) return null;
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (Camera.Size s : sizes) {
			if (smallest == null || s.width * s.height < smallest.width * smallest.height) {
				smallest = s;
			}
			if (s.width <= MAX_WIDTH && s.height <= MAX_HEIGHT
					&& (best == null || s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		return best != null ? best : smallest;
	}

	/**
	 * The preview size nearest to target in shape first, then in area.
	 */
	private static Camera.Size chooseClosest(List<Camera.Size> sizes, Camera.Size target) {
		if (sizes == null || sizes.isEmpty()) return null;
		double targetRatio = (double) target.width / target.height;
		int targetArea = target.width * target.height;
		Camera.Size best = null;
		double bestRatioDiff = Double.MAX_VALUE;
		int bestAreaDiff = Integer.MAX_VALUE;
		for (Camera.Size s : sizes) {
			double ratioDiff = Math.abs((double) s.width / s.height - targetRatio);
			int areaDiff = Math.abs(s.width * s.height - targetArea);
			if (ratioDiff < bestRatioDiff - 0.01
					|| (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && areaDiff < bestAreaDiff)) {
				best = s;
				bestRatioDiff = ratioDiff;
				bestAreaDiff = areaDiff;
			}
		}
		return best;
	}

	/**
	 * Turns the picture upright for the current screen rotation and the camera's mounting
	 * (Statics.cameraType: 0 back, 1 front).
	 */
	private int getDisplayOrientation() {
		int degrees = 0;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			switch (wm.getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_90:	degrees = 90;	break;
				case Surface.ROTATION_180:	degrees = 180;	break;
				case Surface.ROTATION_270:	degrees = 270;	break;
			}
		}

		int wanted = Statics.cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int orientation = 90;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				orientation = info.orientation;
				break;
			}
		}

		if (wanted == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			int result = (orientation + degrees) % 360;
			return (360 - result) % 360;	// compensate the mirror
		}
		return (orientation - degrees + 360) % 360;
	}
}
