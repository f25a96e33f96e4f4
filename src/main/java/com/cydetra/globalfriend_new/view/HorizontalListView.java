/*
 * Lays adapter items out left to right as direct children and scrolls them sideways by drag or
 * fling, keeping only the items that overlap the view as children. Touch handlers and the scroller
 * only change mNextX and request a layout. onLayout then removes children that moved out of view
 * into per-type reuse queues, adds new ones from the adapter at either edge, and places them
 * shifted by the gap between mCurrentX and mNextX. mLeftViewIndex and mRightViewIndex bracket the
 * children's adapter positions. mMaxX becomes known once the last item has been measured, and a
 * data change or resize rebuilds all children at the old scroll position.
 */
package com.cydetra.globalfriend_new.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A list laid out left to right that scrolls sideways (drag or fling). Only the items in view are
 * built, and their views are reused; item views get their own clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** Adapter positions just outside the children on the left and the right. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Left edge of the first child, relative to the view (0 or less). */
	private int mDisplayOffset = 0;
	/** Scroll position now, the one to reach on the next layout, and the largest one. */
	private int mCurrentX = 0;
	private int mNextX = 0;
	/**
	 * Stays Integer.MAX_VALUE, so scrolling right has no limit, until fillListRight adds the last
	 * item and can compute the real end.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Set by the adapter observer; the next onLayout rebuilds every child at the current scroll
	 * position and clears it.
	 */
	private boolean mDataChanged = false;
	/**
	 * Indexed by the adapter's view type; recycledOfType grows this list on demand, so it never
	 * needs the type count in advance.
	 */
	private final ArrayList<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMinFling;
	private int mMaxFling;

	/**
	 * onChanged keeps the scroll position because onLayout rebuilds at mCurrentX, while
	 * onInvalidated goes back to the start through reset().
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Lets onLayout ask for one more pass, for the next fling frame or a clamp back to mMaxX, once
	 * the current layout has finished.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * Scroll state for a list shown from its start: the next item to add on the right is 0,
	 * nothing lies to its left, and the end is unknown; existing children are not touched here.
	 */
	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	/**
	 * Also empties the reuse queues, because views kept for the old adapter must not be handed to
	 * a new one as convertView.
	 */
	private void reset() {
		initView();
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Stops a running fling, which would otherwise move the new list to the fling's position
		// on the next layout.
		mScroller.forceFinished(true);
		reset();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported, so this always returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// ---- view reuse

	private LinkedList<View> recycledOfType(int position) {
		// A negative type, such as AdapterView.ITEM_VIEW_TYPE_IGNORE, gets no queue, so those
		// views are never reused.
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return null;
		}
		while (mRecycled.size() <= type) {
			mRecycled.add(new LinkedList<View>());
		}
		return mRecycled.get(type);
	}

	private View obtainView(int position) {
		LinkedList<View> queue = recycledOfType(position);
		// Takes the oldest kept view of the same type as convertView; the adapter may bind it or
		// return a different view.
		View convert = (queue == null) ? null : queue.poll();
		return mAdapter.getView(position, convert, this);
	}

	private void recycle(int position, View child) {
		LinkedList<View> queue = recycledOfType(position);
		if (queue != null) {
			queue.offer(child);
		}
	}

	/**
	 * Views without layout params count as wrap_content wide and full height. Width is exact for a
	 * fixed size and otherwise at most the view's width. Height is exact for a fixed size or
	 * match_parent and otherwise at most the padded height. A viewPos of -1 appends the child and
	 * 0 puts it first.
	 */
	private void addAndMeasure(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = params.width >= 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int heightSpec = params.height >= 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	// ---- layout

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// A new size needs the items measured again: rebuild them at the same scroll position.
		if (mDataChanged || changed) {
			// mCurrentX becomes 0 and mNextX becomes the old position, so this pass adds items
			// from position 0 until they reach the old position plus the width, then shifts them
			// left by that amount. Example: old 300 and width 480 fill items up to a right edge of
			// 780, placed at offset -300.
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling runs, its current value replaces any distance a drag has added.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps the target to [0, mMaxX]; reaching either end also ends a fling there.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far the children move, so scrolling right gives a negative dx. Example:
		// mCurrentX 100 and mNextX 130 give dx -30, and every child moves 30 left.
		int dx = mCurrentX - mNextX;
		// Removal comes first so the reuse queues can feed fillList; all three steps judge
		// children by their old positions plus dx.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// The list may have become shorter than the scroll position (items removed).
		if (mCurrentX > mMaxX) {
			// fillListRight may have lowered mMaxX during this pass, after mNextX was clamped, so
			// the next pass scrolls back to the new end.
			mNextX = mMaxX;
			post(mRequestLayout);
		} else if (!mScroller.isFinished()) {
			// One more pass per frame until the fling finishes.
			post(mRequestLayout);
		}
	}

	/**
	 * Fills the right side first, from the last child's right edge, then the left from the first
	 * child's left edge; with no children both start at 0.
	 */
	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		int count = mAdapter.getCount();
		// Adds items while the shifted right edge is still inside the view, stopping at the
		// adapter's end.
		while (rightEdge + dx < getWidth() && mRightViewIndex < count) {
			View child = obtainView(mRightViewIndex);
			addAndMeasure(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == count - 1) {
				// On the last item, mMaxX is the scroll at which its right edge meets the view's
				// right edge. Example: mCurrentX 200, rightEdge 900 and width 480 give 620. It is
				// 0 when all items are narrower than the view.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
		// An empty adapter allows no scrolling at all.
		if (count == 0) {
			mMaxX = 0;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Adds earlier items at the front while the shifted left edge is still right of 0. Each
		// new width is taken from mDisplayOffset so positionItems places the item before the old
		// first child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasure(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Children whose shifted right edge is at or left of 0, or whose shifted left edge is at or
	 * past the width, are queued under their adapter position's type and removed. The bracketing
	 * indexes move inward, and mDisplayOffset moves past each child removed on the left.
	 */
	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			recycle(mLeftViewIndex + 1, child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycle(mRightViewIndex - 1, child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The shift is applied once to the offset; the children are then laid side by side
			// from there, at the top padding and at their measured sizes.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, top, left + width, top + child.getMeasuredHeight());
				left += width;
			}
		}
	}

	// ---- touch

	private void scrollBy(int distance) {
		// A positive distance scrolls right; the move happens on the next layout.
		mNextX += distance;
		requestLayout();
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/**
	 * Keeps parents such as a pager or scroll view from taking the rest of this gesture.
	 */
	private void startDrag() {
		mDragging = true;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Takes the gesture away from the item views once the finger has moved more than the touch
	 * slop sideways, or at once while a fling runs. Until then the children get the touches and
	 * their clicks; after it returns true the remaining events go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			// A touch during a fling stops it and is taken as a drag.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mLastX = x;
				startDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap that never became a drag ends here, so the tracker is freed here; after a
			// drag, onTouchEvent frees it.
			if (!mDragging) {
				releaseVelocityTracker();
			}
			break;
		}
		return mDragging;
	}

	/**
	 * Reached when no child took the down, or after interception; consuming the down makes the
	 * moves that follow arrive here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = x;
			mLastX = x;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mLastX = x;
				startDrag();
			}
			if (mDragging) {
				// A finger moving left makes x fall, so the distance is positive and the list
				// scrolls right. mLastX moves only by the whole-pixel part, so fractions carry
				// over to the next move.
				int distance = (int) (mLastX - x);
				mLastX -= distance;
				scrollBy(distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second, capped at the system maximum. It is negated
				// because a leftward finger, with negative velocity, must scroll towards larger x,
				// and the fling is bounded to [0, mMaxX].
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFling) {
					mScroller.fling(mNextX, 0, -velocity, 0, 0, mMaxX, 0, 0);
					requestLayout();
				}
			}
			mDragging = false;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			releaseVelocityTracker();
			return true;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
