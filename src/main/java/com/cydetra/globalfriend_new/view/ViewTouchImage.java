/*
 * Shows a drawable through its own matrix. fitImage scales the drawable to fit the padded view,
 * centres it and records that scale as the zoom floor. Pinches and double taps go through zoomBy,
 * and drags while zoomed translate the matrix. After each change, keepInView pulls the picture
 * back so it covers the view or stays centred on a shorter side. A new drawable or view size
 * refits the matrix and drops any zoom; zoom tests read the matrix's x scale.
 */
package com.cydetra.globalfriend_new.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture to the view and lets the user zoom it with two fingers or a
 * double tap, and move it while zoomed. A single tap is a click.
 */
public class ViewTouchImage extends ImageView {
	/**
	 * A multiple of mFitScale, not an absolute scale.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private Matrix mMatrix;
	/** The scale that fits the whole picture; zoom is kept between this and MAX_ZOOM times it. */
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Scratch array for getScale, reused so touch events allocate nothing.
	 */
	private final float[] mValues = new float[9];

	public ViewTouchImage(Context context) {
		super(context);
		init(context);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		// Each event's pinch factor is applied to the current scale, around the fingers' midpoint.
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// More than 5% above the fit scale counts as zoomed, and a double tap then goes
				// back to fit; otherwise it zooms 2.5 times around the tapped point, which zoomBy
				// caps.
				if (getScale() > mFitScale * 1.05f) {
					fitImage();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The picture only moves when zoomed past 1% above fit; the scroll distances run
				// opposite to the finger, hence the negation.
				if (getScale() > mFitScale * 1.01f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					keepInView();
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Shows the whole picture centred in the view. */
	private void fitImage() {
		if (mMatrix == null) {
			return; // called by ImageView's constructor, before init
		}
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		mMatrix.reset();
		// Without a drawable, a laid-out view or a positive intrinsic size, the matrix stays
		// identity and the floor is 1.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// Example: a 1000x500 picture in a 400x400 view gives min(0.4, 0.8) = 0.4, so it is
			// drawn 400x200 and moved down 100.
			mFitScale = Math.min((float) vw / dw, (float) vh / dh);
			mMatrix.postScale(mFitScale, mFitScale);
			mMatrix.postTranslate((vw - dw * mFitScale) / 2f, (vh - dh * mFitScale) / 2f);
		} else {
			mFitScale = 1f;
		}
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		float scale = getScale();
		// Clamps the wanted scale to [mFitScale, MAX_ZOOM times it], then applies only its ratio
		// to the current scale. Example: fit 0.4, scale 1.2 and factor 2 give target min(1.6, 2.4)
		// = 1.6 and f of about 1.33.
		float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * factor));
		float f = target / scale;
		mMatrix.postScale(f, f, focusX, focusY);
		keepInView();
		setImageMatrix(mMatrix);
	}

	/** Centres a side smaller than the view and keeps a larger side covering it. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the drawable's bounds through the matrix to find where the picture lies now, in
		// view coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		// Example: a view 400 wide and a picture mapped from 50 to 850 is wider than the view with
		// a gap on the left, so it moves 50 left to span 0 to 800.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Gesture detection is skipped during a pinch so the fingers' movement is not also read as
		// a scroll or a tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// While zoomed in, a surrounding pager must not take the drag.
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(getScale() > mFitScale * 1.01f || event.getPointerCount() > 1);
		}
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}
}
