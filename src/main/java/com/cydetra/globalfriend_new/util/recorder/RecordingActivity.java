/*
 * Shows a camera preview and records one clip of up to 30 seconds, returning the output path to
 * the caller under "rec_path". init opens the back or front camera according to the "front" extra,
 * adds the preview and wires both buttons, then prepares the recorder 300 ms later from a delayed
 * message. The first press on the record button starts a prepared recorder, and the next press
 * stops it. mCamera and mMediaRecorder are shared by every path, and each teardown releases the
 * recorder and relocks the camera before releasing it.
 */
package com.cydetra.globalfriend_new.util.recorder;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.recorder.manager.FileManager;

import java.io.File;
import java.io.IOException;

public class RecordingActivity extends FragmentActivity implements MediaRecorder.OnInfoListener {
	private static final String TAG = "[Onse]RecordingActivity";

	private ImageView mIvRecorde;
	private ImageView mIvSwitch;

	private FrameLayout mFlCamera;

	private CameraPreview mPreview;

	private Camera mCamera = null;

	private boolean isPrepared = false;
	private boolean isRecording = false;
	private boolean isFront = false;

	private String mOutputFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The recorder was given the camera after unlock(), so it is released first and lock()
		// takes the camera back before release().
		_releaseMediaRecorder(mMediaRecorder);
		mMediaRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs again only when the camera is null, for example after onPause released it; the
		// stale preview is removed first so views don't pile up.
		if (mCamera == null && mFlCamera != null) {
			mFlCamera.removeAllViews();
			isRecording = false;
			isPrepared = false;
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_releaseMediaRecorder(mMediaRecorder);
		mMediaRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	private void init() {
		isFront = getIntent().getBooleanExtra("front", false);

		mCamera = _newCameraInstance();
		mPreview = new CameraPreview(this, mCamera);

		mFlCamera = (FrameLayout) findViewById(R.id.fl_camera);
		mFlCamera.addView(mPreview);

		mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
		mIvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isRecording)
					switchCameraMode();
			}
		});

		mIvRecorde = (ImageView) findViewById(R.id.iv_recorde);
		mIvRecorde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecording();
				} else if (isPrepared) {
					try {
						mMediaRecorder.start();
						mIvRecorde.setImageResource(R.drawable.av_stop);
						isRecording = true;
					} catch (Exception e) {
						toast(Const.strMovie_no);
					}
				}
			}
		});

		// Handler for delay
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (prepareVideoRecorder()) {
					isPrepared = true;
				} else {
					isPrepared = false;
					_releaseMediaRecorder(mMediaRecorder);
					if (mCamera != null) {
						mCamera.lock();
					}
				}
			}
		};
		h.sendEmptyMessageDelayed(0, 300);
	}


	/**
	 * Tears down everything init built, then relaunches this activity with the "front" extra
	 * flipped.
	 */
	private void switchCameraMode() {
		_releaseMediaRecorder(mMediaRecorder);
		mMediaRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
		mPreview = null;
		if (mFlCamera != null) {
			mFlCamera.removeAllViews();
		}
		mIvRecorde.setOnClickListener(null);
		mIvSwitch.setOnClickListener(null);
		mIvRecorde = null;
		mIvSwitch = null;
		isRecording = false;
		isPrepared = false;
		// The same intent is reused so its other extras survive, and FLAG_ACTIVITY_FORWARD_RESULT
		// sends the new instance's result to this activity's caller.
		Intent intent = getIntent();
		finish();
		if (isFront) {
			intent.putExtra("front", false);
		} else {
			intent.putExtra("front", true);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}

	private MediaRecorder mMediaRecorder;

	/**
	 * Calls follow the order MediaRecorder requires: unlock and setCamera, then sources, then
	 * output format, then encoders and sizes, then output file, then prepare(). Returns false
	 * without a recorder when no camera was opened.
	 */
	private boolean prepareVideoRecorder() {
		if (mCamera == null) {
			return false;
		}
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();   // clear recorder configuration
		mMediaRecorder.setOnInfoListener(this);

		(mCamera).unlock();
		mMediaRecorder.setCamera(mCamera);

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// On API 10 and up the clip is MPEG-4 with mono AAC at 44100 Hz and 96000 bps; older
		// devices get 3GPP with AMR-NB at 8000 Hz and 12200 bps.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioChannels(1);
			mMediaRecorder.setAudioSamplingRate(44100);
			mMediaRecorder.setAudioEncodingBitRate(96000);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setAudioChannels(1);
			mMediaRecorder.setAudioSamplingRate(8000);
			mMediaRecorder.setAudioEncodingBitRate(12200);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		mMediaRecorder.setVideoEncodingBitRate(1572864);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		// Falls back to 1280x720 while Statics.cameraSize is unset.
		mMediaRecorder.setVideoSize(Statics.cameraSize == null ? 1280 : Statics.cameraSize.width, Statics.cameraSize == null ? 720 : Statics.cameraSize.height);
		mMediaRecorder.setVideoFrameRate(30);
		// Reaching 30000 ms fires onInfo with MAX_DURATION_REACHED, which stops the recording.
		mMediaRecorder.setMaxDuration(30 * 1000);   // 30 seconds

		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

		// If no file comes back, the shared storage folder is switched to the app's internal files
		// directory and the lookup is retried; later calls keep using that folder.
		File ofile = FileManager.getOutputMediaFile();
		if (ofile != null) {
			mOutputFileName = ofile.toString();
		} else {
			Statics.mediaStorageDir = getFilesDir();
			File ofile_ = FileManager.getOutputMediaFile();
			mOutputFileName = ofile_.toString();
		}
		mMediaRecorder.setOutputFile(mOutputFileName);

		// On either failure the recorder is dropped and the camera relocked, so the preview keeps
		// the camera and isPrepared stays false.
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.e(TAG, "prepare error1", e);
			_releaseMediaRecorder(mMediaRecorder);
			mMediaRecorder = null;
			if (mCamera != null)
				mCamera.lock();
			return false;
		} catch (IOException e) {
			Log.e(TAG, "prepare error2", e);
			_releaseMediaRecorder(mMediaRecorder);
			mMediaRecorder = null;
			if (mCamera != null)
				mCamera.lock();
			return false;
		}
		return true;
	}

	private void stopRecording() {
		// Each step has its own try block, so a failed stop still releases the recorder, relocks
		// the camera and returns the path, as a cancelled recording because its file is unusable.
		int result = RESULT_OK;
		try {
			if (mMediaRecorder != null) mMediaRecorder.stop();
		} catch (Exception e) {
			Log.e(TAG, "stopRecording() - mediaRecorder stop error!!!", e);
			result = RESULT_CANCELED;
		}

		try {
			_releaseMediaRecorder(mMediaRecorder);
			mMediaRecorder = null;
		} catch (Exception e) {
			Log.e(TAG, "stopRecording() - mediaRecorder release error!!!", e);
		}
		try {
			if (mCamera != null)
				mCamera.lock();
		} catch (Exception e) {
			Log.e(TAG, "stopRecording() - camera lock error!!!", e);
		}

		// Hiding the button keeps it from being pressed again before finish() takes effect.
		mIvRecorde.setVisibility(View.GONE);
		isRecording = false;

		Intent data = new Intent().putExtra("rec_path", mOutputFileName);
		setResult(result, data);
		finish();
	}

	private void _releaseMediaRecorder(MediaRecorder mMediaRecorder) {
		if (mMediaRecorder != null) {
			// Clearing the listener first stops onInfo from calling back into this activity after
			// release.
			mMediaRecorder.setOnInfoListener(null);
			mMediaRecorder.release();
		}
	}

	/**
	 * Unless isFront is set, the first back-facing camera is tried; if none opened, the first
	 * front-facing one is tried. Statics.cameraType records 0 for back and 1 for front. Returns
	 * null when no camera opens or opening throws.
	 */
	private Camera _newCameraInstance() {
		Camera c = null;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int cameras = Camera.getNumberOfCameras();

			if (!isFront) {
				for (int i = 0; i < cameras; i++) {
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						Log.d(TAG, "# CAMERA_FACING_BACK");
						c = Camera.open(i);
						Statics.cameraType = 0;
						break;
					}
				}
			}
			if (c == null) {
				for (int i = 0; i < cameras; i++) {
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						Log.d(TAG, "# CAMERA_FACING_FRONT");
						c = Camera.open(i);
						Statics.cameraType = 1;
						break;
					}
				}
			}

			if (c == null) {
				Log.e(TAG, "# Camera open failed!!!!!");
			}
		} catch (Exception e) {
			Log.e(TAG, "# Camera open error!!!!!");
			c = null;
		}

		return c;
	}

	public void toast(String text) {
		Toast.makeText(RecordingActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	public static void startFileMediaScan(Context mContext, String path) {
		mContext.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path))
		);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Hitting the 30 second limit stops the recording normally and returns the path; the file
		// size limit is ignored, and any other info code is shown with its extra value.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			toast(Const.strMovie_30);
			stopRecording();
		} else if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			toast("Media Error: " + extra);
		}
	}
}
