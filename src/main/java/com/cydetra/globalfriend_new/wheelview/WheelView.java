/*
 * Draws adapter rows itself instead of adding them as children. onMeasure takes the row height
 * from item 0, and onDraw lays out the rows around mCurrentItem, each shifted by mScrollingOffset.
 * All movement goes through doScroll, which adds pixels to the offset and turns each whole row
 * height into a change of mCurrentItem, so the offset stays under one row from rest. Drags call
 * doScroll directly, while flings and settles drive it frame by frame from mAnimationStep through
 * the Scroller. A finished fling always settles so a whole row lands in the middle band, and a
 * touch down cancels any animation.
 */
package com.cydetra.globalfriend_new.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * A vertical wheel showing a few rows of a WheelViewAdapter with the current item in the middle
 * band. Dragging or flinging scrolls it and it settles on a whole row; tapping a row scrolls that
 * row into the middle. The ends do not wrap around.
 */
public class WheelView extends View {
	/**
	 * Default number of rows in the wheel's height; the middle one is the current item.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;
	private static final int BAND_FILL = 0x2A1E88E5;
	private static final int BAND_LINE = 0xFF1E88E5;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mCurrentItem = 0;
	/**
	 * Height of every row, taken from item 0 in onMeasure; rows of other heights are clipped to it
	 * when drawn.
	 */
	private int mItemHeight = 0;
	/** Pixels the rows are moved down from their resting place (negative: up). */
	private int mScrollingOffset = 0;

	/** Row views kept for reuse, by item index modulo the array length. */
	private View[] mRowViews = new View[DEFAULT_VISIBLE_ITEMS + 4];

	private Scroller mScroller;
	/**
	 * mAnimating means mAnimationStep is running a fling or settle; mSettling marks a settle or
	 * tap scroll, which ends at rest instead of settling again.
	 */
	private boolean mAnimating;
	private boolean mSettling;
	/**
	 * The Scroller value already applied, so each frame passes doScroll only the change since the
	 * last one.
	 */
	private int mLastScrollY;

	private VelocityTracker mVelocityTracker;
	private float mDownY;
	private float mLastTouchY;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMinFling;
	private int mMaxFling;

	private final Paint mBandPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		// onDraw draws at most count + 3 consecutive indexes, fewer than the count + 4 slots, so
		// two rows drawn in one frame never share a slot.
		mRowViews = new View[count + 4];
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// A fresh array, so views built by the old adapter are not passed to the new one as
		// convertView.
		mRowViews = new View[mVisibleItems + 4];
		stopScrolling();
		int count = getItemsCount();
		// Keeps the current item inside the new list; with no items it becomes 0.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Moves to index at once; an index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		// Drops any scroll or settle in progress along with its offset, so the new item rests in
		// the middle.
		stopScrolling();
		mCurrentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void stopScrolling() {
		removeCallbacks(mAnimationStep);
		mScroller.forceFinished(true);
		mAnimating = false;
		mSettling = false;
		mScrollingOffset = 0;
	}

	// ---- layout and drawing

	private View getRowView(int index) {
		// The slot depends on the index, so an item gets back the view it had last time, which the
		// adapter refills as convertView.
		int slot = index % mRowViews.length;
		View view = mAdapter.getItem(index, mRowViews[slot], null);
		// Rows are drawn, not added as children: give them the params a parent would, which a
		// TextView needs when its text changes later.
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mRowViews[slot] = view;
		return view;
	}

	private int rowWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void measureRow(View row, int width) {
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit the wheel is 120dp wide.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = (int) (120 * getResources().getDisplayMetrics().density);
		}

		// Row height is item 0's height at the padded width; with no items or a zero height it
		// falls back to 40dp.
		mItemHeight = 0;
		int rowWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		if (getItemsCount() > 0) {
			View row = getRowView(0);
			if (row != null) {
				measureRow(row, rowWidth);
				mItemHeight = row.getMeasuredHeight();
			}
		}
		if (mItemHeight <= 0) {
			mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}

		// The wanted height is the visible rows plus padding, e.g. 5 rows of 40px with no padding
		// give 200px. An exact spec overrides it and an at-most spec caps it.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	/** Top of the middle row when the wheel rests. */
	private int centerTop() {
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: an inner height of 200 and rows of 40 put the middle row's top at the top
		// padding plus 80.
		return getPaddingTop() + (inner - mItemHeight) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemHeight <= 0) {
			return;
		}
		int centerTop = centerTop();

		mBandPaint.setStyle(Paint.Style.FILL);
		mBandPaint.setColor(BAND_FILL);
		canvas.drawRect(0, centerTop, getWidth(), centerTop + mItemHeight, mBandPaint);

		int count = getItemsCount();
		int width = rowWidth();
		// One row more than half the visible count on each side, so rows sliding in at the edges
		// during a scroll are drawn too; indexes outside the adapter leave empty space.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			View row = getRowView(index);
			if (row == null) {
				continue;
			}
			// Each row is measured and laid out at the row height at its own origin. The canvas is
			// then moved to the row's slot and clipped, so a taller row cannot draw over its
			// neighbours.
			measureRow(row, width);
			row.layout(0, 0, width, mItemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * mItemHeight + mScrollingOffset);
			canvas.clipRect(0, 0, width, mItemHeight);
			row.draw(canvas);
			canvas.restore();
		}

		mBandPaint.setColor(BAND_LINE);
		mBandPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mBandPaint);
		canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mBandPaint);
	}

	// ---- scrolling

	/**
	 * Moves the rows by delta pixels (positive: down, towards the first item), changing the
	 * current item as whole rows pass the middle. Returns true when it stopped at an end.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight <= 0) {
			return true;
		}
		mScrollingOffset += delta;
		// Integer division truncates towards zero, so whole rows in either direction become item
		// changes and the remainder stays in the offset. Example: height 40 and offset 95 give 2
		// rows, the item moves 2 back and the offset becomes 15.
		int rows = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - rows;
		// Past either end, only the rows up to the first or last item are counted; the rest stays
		// in the offset, which is then capped at half a row and reported as the end.
		if (pos < 0) {
			rows = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = mCurrentItem - (count - 1);
			pos = count - 1;
		}
		mScrollingOffset -= rows * mItemHeight;
		mCurrentItem = pos;

		boolean atEnd = false;
		int limit = mItemHeight / 2;
		if (pos == 0 && mScrollingOffset > limit) {
			mScrollingOffset = limit;
			atEnd = true;
		}
		if (pos == count - 1 && mScrollingOffset < -limit) {
			mScrollingOffset = -limit;
			atEnd = true;
		}
		invalidate();
		return atEnd;
	}

	private void startAnimatedScroll(int distance, int duration) {
		mLastScrollY = 0;
		// The Scroller runs from 0 to distance; each frame applies the change since mLastScrollY.
		mScroller.startScroll(0, 0, 0, distance, duration);
		mAnimating = true;
		removeCallbacks(mAnimationStep);
		postOnAnimation(mAnimationStep);
	}

	/** Brings the nearest whole row into the middle. */
	private void settle() {
		int count = getItemsCount();
		// By default the offset goes back to rest on the current row; past half a row it finishes
		// into the neighbour, if there is one. Example: height 40 and offset 25 on item 3 give
		// distance 15, so doScroll reaches 40, the item becomes 2 and the offset 0.
		int distance = -mScrollingOffset;
		if (mScrollingOffset > mItemHeight / 2 && mCurrentItem > 0) {
			distance = mItemHeight - mScrollingOffset;
		} else if (mScrollingOffset < -mItemHeight / 2 && mCurrentItem < count - 1) {
			distance = -mItemHeight - mScrollingOffset;
		}
		if (distance == 0) {
			mScrollingOffset = 0;
			invalidate();
			return;
		}
		mSettling = true;
		startAnimatedScroll(distance, SETTLE_DURATION);
	}

	/**
	 * One animation frame of a fling or a settle; runs from the frame callbacks (not from drawing)
	 * and posts itself again until the scroller is done.
	 */
	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			if (!mAnimating) {
				return;
			}
			boolean more = mScroller.computeScrollOffset();
			if (more) {
				int y = mScroller.getCurrY();
				int delta = y - mLastScrollY;
				mLastScrollY = y;
				// Reaching an end stops a fling early, but a settle keeps running so it can return
				// from the half-row overshoot.
				if (delta != 0 && doScroll(delta) && !mSettling) {
					mScroller.forceFinished(true);
				}
			}
			if (more && !mScroller.isFinished()) {
				postOnAnimation(this);
				return;
			}
			mAnimating = false;
			// A finished settle snaps any rounding remainder to 0, while a finished or stopped
			// fling settles next, so a fling ends on a whole row.
			if (mSettling) {
				mSettling = false;
				mScrollingOffset = 0;
				invalidate();
			} else {
				settle();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any animation where it is; the offset is kept, so a following drag or
			// tap continues from there.
			removeCallbacks(mAnimationStep);
			mScroller.forceFinished(true);
			mAnimating = false;
			mSettling = false;
			mDownY = y;
			mLastTouchY = y;
			mDragging = false;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps parents from taking vertical drags that start on the wheel.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Positive when the finger moves down, which scrolls towards the first item; only
				// whole pixels are used and fractions carry over.
				int delta = (int) (y - mLastTouchY);
				mLastTouchY += delta;
				doScroll(delta);
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFling) {
					mLastScrollY = 0;
					// The fling runs in y with practically no limits; doScroll enforces the ends
					// and stops the fling there.
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					mAnimating = true;
					removeCallbacks(mAnimationStep);
					postOnAnimation(mAnimationStep);
				} else {
					settle();
				}
			} else {
				// A touch that never passed the slop is a tap: it reports a click, then scrolls
				// the tapped row to the middle.
				performClick();
				scrollToTappedRow(y);
			}
			releaseVelocityTracker();
			mDragging = false;
			return true;

		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			mDragging = false;
			// A cancelled gesture still settles onto a row.
			settle();
			return true;
		}
		return true;
	}

	private void scrollToTappedRow(float y) {
		if (mItemHeight <= 0) {
			return;
		}
		// Counts the tapped row from the middle row's current drawn position. Example: centerTop
		// 80, height 40, offset 0 and a tap at y 175 give floor(95/40) = 2, so the target is the
		// current item plus 2 and the distance is -80, clamped to the list's ends.
		int rows = (int) Math.floor((y - centerTop() - mScrollingOffset) / (float) mItemHeight);
		int target = Math.max(0, Math.min(getItemsCount() - 1, mCurrentItem + rows));
		int distance = -(target - mCurrentItem) * mItemHeight - mScrollingOffset;
		if (distance == 0) {
			return;
		}
		mSettling = true;
		startAnimatedScroll(distance, SETTLE_DURATION);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
