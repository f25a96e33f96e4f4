/*
 * Stand-in for com.nvanbenschoten.motion.ParallaxImageView, which no registry serves. An
 * ImageView that draws its image a little larger than itself (cropped to fill it) and, while
 * registerSensorManager() is in effect, shifts it with the device's tilt read from the rotation
 * vector sensor. unregisterSensorManager() removes the listener and centres the image again.
 */
package com.nvanbenschoten.motion;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView implements SensorEventListener {

	/** How much larger than the view the image is drawn, which is the room it has to move in. */
	private static final float INTENSITY = 1.2f;
	/** The tilt (radians) from the first reading that moves the image to the edge of that room. */
	private static final float MAX_TILT = (float) (Math.PI / 6);

	private SensorManager mSensorManager;
	private boolean mRegistered = false;
	private float[] mReference;
	private float mShiftX = 0f, mShiftY = 0f;	// -1 .. 1

	public ParallaxImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ParallaxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/** Starts following the rotation sensor; the orientation at the first reading is the centre. */
	public void registerSensorManager() {
		if (mRegistered) return;
		if (mSensorManager == null) {
			mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		}
		if (mSensorManager == null) return;
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor == null) return;
		mReference = null;
		mRegistered = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/** Stops following the sensor and puts the image back in the centre. */
	public void unregisterSensorManager() {
		if (!mRegistered) return;
		mSensorManager.unregisterListener(this);
		mRegistered = false;
		mReference = null;
		mShiftX = 0f;
		mShiftY = 0f;
		configureMatrix();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] rotation = new float[9];
		float[] orientation = new float[3];
		SensorManager.getRotationMatrixFromVector(rotation, event.values);
		SensorManager.getOrientation(rotation, orientation);	// [azimuth, pitch, roll]

		if (mReference == null) {
			mReference = orientation;
			return;
		}
		mShiftX = clamp((orientation[2] - mReference[2]) / MAX_TILT);
		mShiftY = clamp((orientation[1] - mReference[1]) / MAX_TILT);
		configureMatrix();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		configureMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		configureMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		configureMatrix();
	}

	private static float clamp(float v) {
		return v < -1f ? -1f : (v > 1f ? 1f : v);
	}

	/** Scales the image to cover the view times INTENSITY and moves it by the current shift. */
	private void configureMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0) return;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			dw = vw;
			dh = vh;
		}

		float scale = Math.max(vw / (float) dw, vh / (float) dh) * INTENSITY;
		float sw = dw * scale, sh = dh * scale;
		float dx = (vw - sw) / 2f + mShiftX * (sw - vw) / 2f;
		float dy = (vh - sh) / 2f + mShiftY * (sh - vh) / 2f;

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(Math.round(dx), Math.round(dy));
		setImageMatrix(matrix);
	}
}
