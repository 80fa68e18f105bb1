/*
 * Horizontally paged container: each child is one page, as wide as this view, placed side by side,
 * and the visible page is chosen by scrolling. onTouchEvent feeds a GestureDetector and, unless
 * PTZ mode is on, runs three handlers on every event: long press with vertical drag to remove, a
 * tap on a page's cover add button, and horizontal swiping. A swipe ends by snapping to a page
 * with a Scroller that computeScroll advances frame by frame. mCurScreen, the page index, is
 * shared by all handlers.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.live.module.MultiTouch;

public class LiveView extends ViewGroup {
	private final String TAG = getClass().getSimpleName();

	private VelocityTracker mVelocityTracker = null;
	public Scroller mScroller = null;
	/**
	 * Index of the page being shown; snapToScreen, snapToScreen2 and setInitScreenNo clamp it to
	 * 0..childCount-1.
	 */
	private int mCurScreen = 0;
	private int mDefaultScreen = 0;
	private float mLastMotionX = 0;
	private float mLastMotionRawX = 0;
	private float mLastMotionRawY = 0;
	/**
	 * Incremented on each DOWN and decremented by each delayed ProcessLongClick, so only the
	 * runnable from the latest DOWN can reach zero.
	 */
	private int mTouchDownCount = 0;
	private boolean mIsCancelLongTouch = false;
	/**
	 * While LONG_CLICK_MODE, horizontal scrolling in switchScreen is blocked and vertical drags
	 * move the current page.
	 */
	private int mLongClickMode = NOMARL_CLICK_MODE;
	/**
	 * Records which side of the removal threshold the dragged page is on, so onRemove fires only
	 * when the side changes.
	 */
	private int mRemoveMode = REMAIN_MODE;
	private static final int TOUCH_SLOP = 20;
	private OnViewChangeListener mOnViewChangeListener = null;
	private LongClickListener mLongClickListener = null;
	private LiveCoverButtonClickListener mLiveCoverBtnClickListener = null;
	private static final int LONG_CLICK_MODE = 0;
	private static final int NOMARL_CLICK_MODE = 1;
	private static final int REMOVE_MODE = 3;
	private static final int REMAIN_MODE = 4;
	/**
	 * The removal threshold is width / 10 pixels above the top, e.g. 108 px for a 1080 px wide
	 * view.
	 */
	private static final int REMOVE_MODE_RATIO = 10;

	public static final int LANDSCAPE = 0x05;// 屏幕处于横屏模式
	public static final int PORTRAINT = 0x06;// 屏幕处于竖屏模式

	private boolean mIsOnPTZ = false;
	private boolean mIsTouchLiveCoverBtn = false;

	private GestureDetector mGestureDetector;
	private new_LiveView.doubleClickListener mDoubleClickListener = null;

	/**
	 * Counts DOWNs on the same page in a row; DoubleClick reads and resets it.
	 */
	private int clickCount = 0;

	private int preViewSelectedIndex = 0;

	private Context ctx;
	private boolean is3DZoomMode = false;

	public LiveView(Context context) {
		super(context);
		init(context);
	}

	public LiveView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public LiveView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	private void init(Context context) {
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
		ctx = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right on every layout pass. GONE children take no
		// slot.
		{
			int childLeft = 0;
			final int childCount = this.getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() == View.GONE) {
					continue;
				}

				final int childWidth = childView.getMeasuredWidth();
				// Each child sits at top 0 and its left is the sum of the widths of earlier
				// visible children, e.g. 0, 1080 and 2160 for three 1080 px pages.
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	public void close3DZoomMode() {
		is3DZoomMode = false;
		CLog.d(TAG, "set3DZoomMode(), is3DZoomMode:" + is3DZoomMode);
	}

	public void open3DZoomMode() {
		is3DZoomMode = true;
		CLog.d(TAG, "set3DZoomMode(), is3DZoomMode:" + is3DZoomMode);
	}

	public boolean is3DMode() {
		return is3DZoomMode;
	}

	public void setOnDoubleClickListener(
			new_LiveView.doubleClickListener Dclistener) {
		this.mDoubleClickListener = Dclistener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child is measured with this view's own specs, so each page takes the full
			// width.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change, e.g. page 2 at width 720 scrolls to
		// x = 1440.
		scrollTo(mCurScreen * width, 0);
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();

		if (screenWidth > 0) {
			// Rounds to the nearest page: width 1080 and scrollX 1700 give (1700 + 540) / 1080 =
			// 2.
			final int destScreen = (getScrollX() + screenWidth / 2)
					/ screenWidth;
			snapToScreen(destScreen);
		}
	}

	public void setInitScreenNo(int currentScreen) {
		// With no children the upper bound is -1, so the result is 0.
		mCurScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		CLog.d(TAG,
				"snapToScreen(), width:" + this.getWidth() + "---index:"
						+ whichScreen);

		final int newX = getWidth() * whichScreen;
		final int delta = newX - getScrollX();
		// Duration is |delta| / 8 ms, e.g. 135 ms for a full 1080 px page; the listener is told
		// even when the page is unchanged.
		mScroller.startScroll(getScrollX(), 0, delta, 0,
				Math.abs(delta) / 8);
		mCurScreen = whichScreen;
		invalidate(); // Redraw the layout
		if (null != mOnViewChangeListener) {
			mOnViewChangeListener.onViewChange(whichScreen);

			CLog.d(TAG, "snapToScreen(), do it index:" + whichScreen);
		}

	}

	public void snapToScreen2(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Unlike snapToScreen, this never notifies the OnViewChangeListener.
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta == 0) {
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			delta = 8;
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) / 8);
			// The second startScroll replaces the first, leaving a one-pixel scroll to the left
			// with a duration of 1 / 8 = 0 ms.
			delta = -1;
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) / 8);
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) / 8);
		}
		mCurScreen = whichScreen;
		invalidate(); // Redraw the layout
	}

	public void refresh() {
		invalidate();
	}

	public void setScrollerFinish() {
		if (null != mScroller) {
			mScroller.forceFinished(true);
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; each step scrolls to the Scroller's position and requests another
		// frame until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CLog.d(TAG, "onTouchEvent()");
		// The detector is skipped only when PTZ and 3D zoom are both on.
		if (!(mIsOnPTZ && is3DZoomMode) && mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		if (!mIsOnPTZ) {
			// upDownMoveScreen runs first so that on UP it resets long-press mode before
			// switchScreen checks it, letting the release still snap to a page; returning true
			// keeps the rest of the gesture coming here.
			upDownMoveScreen(event);
			liveCoverButtonClick(event);
			switchScreen(event);
		}

		return true;
	}

	/**
	 * deltaX is last x minus current x, so a positive value scrolls toward later pages; moves
	 * under the slop or past the first or last page are refused.
	 */
	private boolean isCanMove(int deltaX) {
		if (Math.abs(deltaX) < TOUCH_SLOP) {
			return false;
		}

		if (getScrollX() <= 0 && deltaX < 0) {
			return false;
		}
		if (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0) {
			return false;
		}
		return true;
	}

	/**
	 * True when either axis has moved more than TOUCH_SLOP pixels.
	 */
	private boolean isCanMove(float deltaX, float deltaY) {
		if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP) {
			return true;
		}
		return false;
	}

	public void setOnViewChangeListener(OnViewChangeListener vclistener) {
		this.mOnViewChangeListener = vclistener;
	}

	public void setLongClickListener(LongClickListener lcListener) {
		this.mLongClickListener = lcListener;
	}

	public void setLiveCoverButtonClickListner(
			LiveCoverButtonClickListener Lcbclistener) {
		mLiveCoverBtnClickListener = Lcbclistener;
	}

	public void setGestureDetector(GestureDetector gestureDetector,
			MultiTouch multitouch) {
		this.mGestureDetector = gestureDetector;

	}

	public void setPTZState(boolean onPtz) {
		mIsOnPTZ = onPtz;
	}

	public void setOrientationType(int orientationType) {
		CLog.d(TAG, "orientationType :" + orientationType);

	}

	private void switchScreen(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		// Velocity is measured in pixels per 700 ms and must exceed a third of the width, e.g. 360
		// for 1080 px, to flip a page.
		final int SNAP_VELOCITY = this.getWidth() / 3;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The tracker is created, and the DOWN added to it, only when none is held yet.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (mLastMotionX - x);
			if (isCanMove(deltaX) && mLongClickMode == NOMARL_CLICK_MODE) {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				// mLastMotionX moves only when a scroll is accepted, so small moves add up until
				// they pass the slop.
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(700);
				velocityX = (int) mVelocityTracker.getXVelocity();
			}

			// Positive velocity means the finger moved right, which brings up the previous page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		}
	}

	private void upDownMoveScreen(MotionEvent event) {
		int action = event.getAction();
		float rawx = event.getRawX();
		float rawy = event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN on a different page than the last one restarts the count at 1.
			if (preViewSelectedIndex != mCurScreen) {
				clickCount = 1;
			} else {
				clickCount++;
			}
			preViewSelectedIndex = mCurScreen;

			mTouchDownCount++;
			mLastMotionRawX = rawx;
			mLastMotionRawY = rawy;
			mIsCancelLongTouch = false;
			// Long press is decided 300 ms later by ProcessLongClick, unless a move past the slop
			// or a release sets mIsCancelLongTouch first.
			postDelayed(new ProcessLongClick(), 300);
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = rawx - mLastMotionRawX;
			float deltaY = rawy - mLastMotionRawY;

			if (isCanMove(deltaX, deltaY)) {
				mIsCancelLongTouch = true;
			}
			if (mLongClickMode == LONG_CLICK_MODE) {
				View tempView = getChildView(mCurScreen);
				if (tempView != null) {
					move(tempView, (int) deltaY);
					invalidate();
					// Top at or above -(width / 10), e.g. -108 for width 1080, means the page has
					// been dragged far enough up to remove.
					if (tempView.getTop() <= getWidth() / REMOVE_MODE_RATIO
							* -1) {
						if (mRemoveMode == REMAIN_MODE) {
							mRemoveMode = REMOVE_MODE;
							mLongClickListener.onRemove(true);
						}
					} else {
						if (mRemoveMode == REMOVE_MODE) {
							mRemoveMode = REMAIN_MODE;
							mLongClickListener.onRemove(false);
						}
					}
				}
			}
			// Raw screen coordinates keep the deltas unaffected by the page being moved under the
			// finger.
			mLastMotionRawX = event.getRawX();
			mLastMotionRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mLongClickMode == LONG_CLICK_MODE) {
				mLongClickMode = NOMARL_CLICK_MODE;
				mLongClickListener.onLongPressEnd();
				// Puts the dragged page back in its slot before the redraw.
				recoverChildView(mCurScreen);
				invalidate();
			}
			mRemoveMode = REMAIN_MODE;
			// Stops a pending ProcessLongClick from this touch from firing after release.
			mIsCancelLongTouch = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Hit-tests the current page's cover add button on DOWN and UP, and clicks only when both land
	 * on it. The button's bounds are relative to the cover layout, so y is shifted by that
	 * layout's top. A DOWN is ignored while the page's frame view is visible or its cover is
	 * hidden.
	 */
	private void liveCoverButtonClick(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			View v = getLiveCoverBtn(mCurScreen);
			View liveLayView = getLiveCoverLayout(mCurScreen);
			View frameView = getLiveFrameout(mCurScreen);
			if (frameView != null
					&& frameView.getVisibility() == View.VISIBLE) {
				CLog.e(TAG, " frameLay is visible");
				return;
			}
			if (liveLayView != null) {
				View itemView = liveLayView
						.findViewById(R.id.live_cover_add_btn);
				if (liveLayView.getVisibility() == View.VISIBLE
						&& (itemView == null || itemView.getVisibility() == View.VISIBLE)) {
					y = y - liveLayView.getTop();
				} else {
					CLog.e(TAG, " livercover invisible");
					return;
				}
			}

			// The bounds are strict, so a touch exactly on an edge misses.
			if (v != null && x > v.getLeft() && x < v.getRight()
					&& y > v.getTop() && y < v.getBottom()) {
				mIsTouchLiveCoverBtn = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			v = getLiveCoverBtn(mCurScreen);
			liveLayView = getLiveCoverLayout(mCurScreen);
			// On UP the shift is applied without the visibility checks made on DOWN.
			if (liveLayView != null) {
				y = y - liveLayView.getTop();
			}
			if (v != null && x > v.getLeft() && x < v.getRight()
					&& y > v.getTop() && y < v.getBottom()) {
				// Clicks only if the DOWN also landed on the button. The flag is cleared on
				// every UP.
				if (mLiveCoverBtnClickListener != null && mIsTouchLiveCoverBtn) {
					mLiveCoverBtnClickListener.onClick(v);
					mIsTouchLiveCoverBtn = false;
				}
			}
			mIsTouchLiveCoverBtn = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTouchLiveCoverBtn = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Shifts the view vertically by y while keeping its height; the next onLayout puts it back at
	 * top 0.
	 */
	private void move(View view, int y) {
		int left = view.getLeft();
		int top = view.getTop() + y;
		int right = view.getRight();
		int bottom = view.getTop() + y + view.getHeight();
		view.layout(left, top, right, bottom);
		view.buildDrawingCache();
		view.invalidate();
	}

	private View getChildView(int position) {
		if (position < 0 || position > (getChildCount() - 1)) {
			return null;
		}
		return getChildAt(position);
	}

	/**
	 * Each page must be a ViewGroup; if several children have the id, the last one wins.
	 */
	private ViewGroup getLiveCoverLayout(int position) {
		if (position < 0 || position > (getChildCount() - 1)) {
			return null;
		}

		ViewGroup view = (ViewGroup) getChildAt(position);
		ViewGroup viewGroup = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getId() == R.id.live_cove_layout) {
				viewGroup = (ViewGroup) view.getChildAt(i);
			}

		}
		return viewGroup;

	}

	private ViewGroup getLiveFrameout(int position) {
		if (position < 0 || position > (getChildCount() - 1)) {
			return null;
		}

		ViewGroup view = (ViewGroup) getChildAt(position);
		ViewGroup reView = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getId() == R.id.live_view_item_frame) {
				reView = (ViewGroup) view.getChildAt(i);
			}
		}
		return reView;
	}

	/**
	 * Searches the current page's cover layout and returns the first child with the add button id,
	 * or null.
	 */
	private View getLiveCoverBtn(int position) {
		if (position < 0 || position > (getChildCount() - 1)) {
			return null;
		}

		ViewGroup view = (ViewGroup) getChildAt(position);
		ViewGroup liveCovLay = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getId() == R.id.live_cove_layout) {
				liveCovLay = (ViewGroup) view.getChildAt(i);
			}

		}

		if (liveCovLay != null) {
			for (int j = 0; j < liveCovLay.getChildCount(); j++) {
				if (liveCovLay.getChildAt(j).getId() == R.id.live_cover_add_btn) {
					return liveCovLay.getChildAt(j);
				}
			}
		}
		return null;

	}

	private void recoverChildView(int position) {
		if (position < 0 || position > (getChildCount() - 1)) {
			return;
		}
		View view = getChildAt(position);
		// Restores the slot onLayout gives when all pages are the same width and none is GONE.
		int left = view.getWidth() * position;
		int right = left + view.getWidth();
		int top = 0;
		int bottom = top + view.getHeight();
		view.layout(left, top, right, bottom);
		view.invalidate();
	}

	public interface OnViewChangeListener {
		void onViewChange(int viewIndex);

		void showRemoveBar(boolean isShow);

		void onZoom3D(int screen, int lastX, int lastY, int currX, int currY);
	}

	/**
	 * onLongPress starts long-press mode, onRemove reports crossing the removal threshold, and
	 * onLongPressEnd is called on release.
	 */
	public interface LongClickListener {
		void onRemove(boolean isRemove);

		void onLongPress();

		void onLongPressEnd();
	}

	public interface LiveCoverButtonClickListener {
		void onClick(View View);
	}

	/**
	 * Each DOWN posts one of these. Two quick taps raise the count to 2. The first run lowers it
	 * to 1 and does nothing. The second lowers it to 0 but finds the flag set by the release.
	 */
	class ProcessLongClick implements Runnable {

		public void run() {
			mTouchDownCount--;
			if (mTouchDownCount <= 0 && mIsCancelLongTouch == false) {
				if (mLongClickListener != null) {
					mLongClickMode = LONG_CLICK_MODE;
					mLongClickListener.onLongPress();
				}
			}
		}
	}

	/**
	 * Calls doubleClick when exactly two DOWNs were counted on the same page, and clears the count
	 * once it is above 2.
	 */
	class DoubleClick implements Runnable {

		public void run() {

			if (clickCount == 2) {

				clickCount = 0;
				mDoubleClickListener.doubleClick();
			} else if (clickCount > 2) {
				clickCount = 0;
			}
		}
	}
}
