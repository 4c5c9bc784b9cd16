/*
 * Pages by scrolling the group itself: child i sits at x = i*width, so showing page n means
 * scrollX = n*width. Touches pass through onInterceptTouchEvent until a drag is recognised. From
 * then on, onTouchEvent follows the finger, and on release snapToScreen starts a Scroller
 * animation that mSettle steps frame by frame. mCurrentScreen changes only when a move completes,
 * and the listener hears of the change at that point; meanwhile mNextScreen holds the target, or
 * -1 when there is none.
 */
package com.welremex.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Lays its children out full size side by side and shows one at a time. A mostly horizontal drag
 * or a fling moves one page and snaps; vertical drags go to the children.
 */
public class HorizontalPager extends android.view.ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/**
	 * Fling threshold in pixels per second, compared with the tracker's velocity computed over
	 * 1000 ms; it is not scaled for screen density.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	private int mCurrentScreen = 0;
	private int mNextScreen = -1;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	public HorizontalPager(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void setCurrentScreen(int screen, boolean animate) {
		// Clamped to a valid page. With no children the upper bound is -1, and max turns the
		// result into 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (animate) {
			snapToScreen(screen);
		} else {
			mScroller.forceFinished(true);
			mCurrentScreen = screen;
			// Jumps without animation and reports at once, whereas the animated path reports only
			// after the scroll settles.
			scrollTo(screen * getWidth(), 0);
			notifyScreenSwitched();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the pager's own measure specs, so with exact specs every page is as
			// large as the pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// While a snap is running, the Scroller places the view. Otherwise the scroll is realigned
		// to the current page, for example after a width change.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastMotionX = ev.getX();
				mDownY = ev.getY();
				// A down that arrives while a snap still runs counts as a drag at once, so the
				// user can catch the moving pages.
				mDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				final float dx = Math.abs(ev.getX() - mDownX);
				// A drag starts only once the finger passes the touch slop and horizontal travel
				// exceeds vertical travel, both measured from the down point. With a slop below
				// 20, moving 20 px across and 5 down intercepts, while 20 across and 30 down does
				// not.
				if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					mDragging = true;
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		// Returning true takes the rest of the gesture for onTouchEvent, and the child that had it
		// receives a cancel.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastMotionX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left gives a positive delta and scrolls toward later pages. The
				// scroll is clamped to the range [0, (n-1)*width].
				final int delta = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				final int max = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				final float velocity = mVelocityTracker.getXVelocity();
				// A positive x velocity is a rightward fling, which goes back one page. At page 2,
				// +800 px/s goes to page 1, and -800 goes to page 3 if that page exists.
				if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					// Otherwise the nearest page is chosen, since adding half a width rounds the
					// result: scrollX 620 with width 400 gives (620+200)/400 = 2. max(1, width)
					// avoids a division by zero before layout.
					snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDragging = false;
				break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		mNextScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		final int dx = mNextScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so a 400 px snap takes 400 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		// Removing any pending callback first keeps only one settle loop running when snaps follow
		// one another.
		removeCallbacks(mSettle);
		postOnAnimation(mSettle);
	}

	/** Moves along the scroll each frame, and reports the page once it settles. */
	private final Runnable mSettle = new Runnable() {
		public void run() {
			// While the Scroller reports progress, the frame is applied and another one is posted.
			// After that, the target becomes the current page once.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mNextScreen != -1) {
				mCurrentScreen = mNextScreen;
				mNextScreen = -1;
				notifyScreenSwitched();
			}
		}
	};

	private void notifyScreenSwitched() {
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	}
}
