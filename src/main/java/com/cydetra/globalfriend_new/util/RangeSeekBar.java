/*
 * Draws a grey bar with a coloured span between two round thumbs, and lets the user drag either
 * thumb to choose a whole-number range within an absolute minimum and maximum. Thumb positions are
 * held as fractions of the bar; toValue turns them into values and normToX into pixels, so the
 * thumbs follow the view's size. A drag picks a thumb on touch down, then moves it on each move
 * and on release, reporting every step to the listener; values set in code are not reported.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal bar with two thumbs choosing a range between an absolute minimum and maximum. The
 * listener hears every change made by dragging a thumb.
 *
 * @param <T> Integer
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int COLOR_LINE = 0xFFBDBDBD;
	private static final int COLOR_RANGE = 0xFF1E88E5;
	private static final int COLOR_THUMB = 0xFFFFFFFF;
	private static final int COLOR_THUMB_PRESSED = 0xFF90CAF9;

	private static final int NONE = 0, MIN = 1, MAX = 2;

	/**
	 * The absolute ends of the range, kept as doubles; when they are equal, every value maps to
	 * fraction 0.
	 */
	private final double mMin, mMax;
	/** Thumb positions as fractions 0..1 of the bar. */
	private double mNormMin = 0d, mNormMax = 1d;
	/**
	 * Which thumb the current drag holds: set on ACTION_DOWN, cleared on ACTION_UP and
	 * ACTION_CANCEL, and drawn in the pressed colour.
	 */
	private int mPressedThumb = NONE;
	private OnRangeSeekBarChangeListener<T> mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private final float mLineHeight;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		mMin = absoluteMinValue.doubleValue();
		mMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and scaled to pixels: at density 2 the thumb radius is 24 px and
		// the line is 8 px high.
		mThumbRadius = 12 * density;
		mLineHeight = 4 * density;
		setFocusable(true);
	}

	public T getSelectedMinValue() {
		return toValue(mNormMin);
	}

	public T getSelectedMaxValue() {
		return toValue(mNormMax);
	}

	/**
	 * Clamped to the range; the minimum thumb never passes the maximum one.
	 */
	public void setSelectedMinValue(T value) {
		mNormMin = Math.min(toNorm(value), mNormMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		mNormMax = Math.max(toNorm(value), mNormMin);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	private double toNorm(T value) {
		if (mMax == mMin) {
			return 0d;
		}
		// Clamped to 0..1: with a range of 18..60, value 30 gives (30 - 18) / 42 ≈ 0.286, and
		// value 70 gives 1.
		double n = (value.doubleValue() - mMin) / (mMax - mMin);
		return Math.max(0d, Math.min(1d, n));
	}

	/** The whole value at a fraction of the bar. */
	@SuppressWarnings("unchecked")
	private T toValue(double norm) {
		// Rounded to the nearest whole number: with a range of 18..60, fraction 0.5 gives 18 + 21
		// = 39.
		return (T) Integer.valueOf((int) Math.round(mMin + norm * (mMax - mMin)));
	}

	private float barLeft() {
		// The bar is inset by one thumb radius on each side, so a thumb at either end is drawn
		// whole inside the padding.
		return getPaddingLeft() + mThumbRadius;
	}

	private float barWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
	}

	private float normToX(double norm) {
		return (float) (barLeft() + norm * barWidth());
	}

	private double xToNorm(float x) {
		float width = barWidth();
		// A view narrower than two thumbs has no usable bar; returning 0 here avoids dividing by
		// zero or by a negative width.
		if (width <= 0) {
			return 0d;
		}
		// Touches beyond the ends clamp to 0 or 1. Example with width 300, no padding and radius
		// 24: the bar starts at 24 and spans 252, so x = 150 gives 0.5.
		return Math.max(0d, Math.min(1d, (x - barLeft()) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar takes 200 px; the height is one thumb diameter plus padding,
		// reduced only to fit an AT_MOST limit.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float minX = normToX(mNormMin);
		float maxX = normToX(mNormMax);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(COLOR_LINE);
		canvas.drawRect(barLeft(), cy - mLineHeight / 2, barLeft() + barWidth(), cy + mLineHeight / 2, mPaint);
		mPaint.setColor(COLOR_RANGE);
		// The selected span is drawn over the grey line, between the two thumb centres.
		canvas.drawRect(minX, cy - mLineHeight / 2, maxX, cy + mLineHeight / 2, mPaint);

		drawThumb(canvas, minX, cy, mPressedThumb == MIN);
		drawThumb(canvas, maxX, cy, mPressedThumb == MAX);
	}

	private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(pressed ? COLOR_THUMB_PRESSED : COLOR_THUMB);
		canvas.drawCircle(x, cy, mThumbRadius - 1, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineHeight / 2);
		mPaint.setColor(COLOR_RANGE);
		canvas.drawCircle(x, cy, mThumbRadius - 1, mPaint);
	}

	/**
	 * The thumb under x (the nearer one when both are), or NONE. When both thumbs sit together,
	 * a touch right of them takes the maximum one.
	 */
	private int thumbAt(float x) {
		float minX = normToX(mNormMin);
		float maxX = normToX(mNormMax);
		// A thumb's touch zone reaches 1.5 radii either side of its centre horizontally; the
		// vertical position is not checked.
		boolean onMin = Math.abs(x - minX) <= mThumbRadius * 1.5f;
		boolean onMax = Math.abs(x - maxX) <= mThumbRadius * 1.5f;
		if (onMin && onMax) {
			if (minX == maxX) {
				// When the thumbs sit on top of each other, a touch to the right takes the maximum
				// so the range can widen upward; any other touch takes the minimum.
				return x > maxX ? MAX : MIN;
			}
			return Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN : MAX;
		}
		if (onMin) {
			return MIN;
		}
		if (onMax) {
			return MAX;
		}
		return NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPressedThumb = thumbAt(event.getX());
			if (mPressedThumb == NONE) {
				// A touch away from both thumbs is left to the plain View handling.
				return super.onTouchEvent(event);
			}
			setPressed(true);
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over the gesture while a thumb is being
				// dragged.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPressedThumb != NONE) {
				trackTouch(event.getX());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPressedThumb != NONE) {
				// The release position is applied before the thumb is let go, so the listener
				// hears the final value.
				trackTouch(event.getX());
				mPressedThumb = NONE;
				setPressed(false);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag keeps the last tracked position and reports nothing further.
			mPressedThumb = NONE;
			setPressed(false);
			invalidate();
			return true;
		}
		return true;
	}

	private void trackTouch(float x) {
		double norm = xToNorm(x);
		if (mPressedThumb == MIN) {
			// Each thumb is clamped by the other, so dragging the minimum past the maximum pins
			// the two together instead of swapping them.
			mNormMin = Math.min(norm, mNormMax);
		} else if (mPressedThumb == MAX) {
			mNormMax = Math.max(norm, mNormMin);
		}
		invalidate();
		if (mListener != null) {
			// This runs once for every move event as well as on release, not only when the drag
			// ends.
			mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
