/*
 * A horizontally paged container: children are laid out side by side at their measured widths, and
 * the scroll offset selects the visible page, tracked in mCurScreen. Outside PTZ mode each touch
 * goes three ways. It is checked as a tap on the current page's add button, passed to an external
 * GestureDetector, and used to drive paging: a drag follows the finger past a slop, and a release
 * snaps by fling speed or to the nearest page. In PTZ mode touches reach only the gesture
 * detector. Snaps run on a Scroller that computeScroll advances frame by frame.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class SingleLiveView extends ViewGroup {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Fling speed in pixels per second; a faster release moves one page even if the drag covered
	 * less than half a page.
	 */
	private final static int SNAP_VELOCITY = 600;
	/**
	 * In long-click mode switchScreen ignores MOVE events, so the pages stop following the finger.
	 */
	private final static int LONG_CLICK_MODE = 0;
	private final static int NOMARL_CLICK_MODE = 1;
	private VelocityTracker mVelocityTracker = null; 
	public Scroller mScroller = null; 
	/**
	 * Page in view; onMeasure realigns the scroll to it, and hit tests and zoom3D read it. Every
	 * setter clamps it to a valid child index.
	 */
	private int mCurScreen = 0; 
	private int mDefaultScreen = 0;
	private float mLastMotionX = 0;
	/**
	 * Countdown read by ProcessLongClick; a long press fires only once it falls to zero or below.
	 */
	private int mTouchDownCount = 0;
	private boolean mIsCancelLongTouch = false;
	private int mLongClickMode = NOMARL_CLICK_MODE;
	private OnViewChangeListener mOnViewChangeListener = null;
	private LongClickListener mLongClickListener = null;
	private LiveCoverButtonClickListener mLiveCoverBtnClickListener = null;
	private boolean mIsOnPTZ = false;
	private boolean mIsTouchLiveCoverBtn = false;
	private GestureDetector mGestureDetector = null;
	private Context ctx;
	/**
	 * Minimum horizontal travel in pixels, since the last accepted move, before a drag scrolls.
	 */
	private final static int TOUCH_SLOP = 20;  
	Paint pen;
	private int mCurrX;
	private int mCurrY;
	float lastX;
	float lastY;
	/**
	 * Height of the name strip at the bottom of a live frame, read from a dimension resource.
	 * zoom3D rejects touches there and leaves it out of the height it scales by.
	 */
	int CameraNameHeight;
	private new_LiveView.doubleClickListener mDoubleClickListener = null;
	private int clickCount = 0;
	private boolean Is3DZoomMode = false;
	boolean IsValidate = false;
	
	public final static int  PORTRAINT = 6;
	public final static int  LANDSCAPE = 5;
	
	public SingleLiveView(Context context) { 
		super(context); 
		init(context);
	}

	public SingleLiveView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		init(context);
	}

	public SingleLiveView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		init(context);
	}

	/** 
	 *  SingleLiveView 一些初始化设置
	 * @param context 
	 */ 
	private void init(Context context) { 
		// Sets the starting page and creates the Scroller before any measure pass reads
		// mCurScreen.
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context); 
		ctx = context;
		CameraNameHeight = (int) context.getResources().getDimension(R.dimen.live_view_name_height);
	} 
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are placed left to right on every layout pass. GONE children take no slot, so
		// they shift the later pages' positions.
		{ 
			int childLeft = 0; 
			final int childCount = getChildCount();
			for (int i=0; i<childCount; i++) { 
				final View childView = getChildAt(i); 
				if (childView.getVisibility() != View.GONE) { 
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft+childWidth, childView.getMeasuredHeight());
					childLeft += childWidth; 
				} 
			} 
		} 
	}
	
	public void setZoomMode() {
		Is3DZoomMode = !Is3DZoomMode;
	}
	
	public boolean is3DMode() {
		return Is3DZoomMode;
	}
	
	public void setOnDoubleClickListener(new_LiveView.doubleClickListener Dclistener) {
		this.mDoubleClickListener = Dclistener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount(); 
		for (int i=0; i<count; i++) { 
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		} 
		// Realigns to the current page on every measure, so a width change such as rotation keeps
		// the same page fully in view.
		scrollTo(mCurScreen * width, 0); 
	} 
	
	public void snapToDestination() { 
		final int screenWidth = getWidth(); 
		if (screenWidth > 0) {
			// Rounds to the nearest page: with width 1080 and scroll 600, (600+540)/1080 = 1. The
			// width check avoids dividing by zero before layout.
			final int destScreen = (getScrollX() + screenWidth/2)/screenWidth; 
			snapToScreen(destScreen);
		} 
	} 
	
	public void setInitScreenNo(int currentScreen) {
		// With no children the upper bound is -1, and max turns that into page 0.
		mCurScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
	}
	
	public void snapToScreen(int whichScreen) { 
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		CLog.e("onDraw", "width:" + getWidth()+"---index:"+whichScreen);
		final int delta = getWidth() * whichScreen - getScrollX();
		// Duration is |delta|/8 ms, so moving 1080 px takes 135 ms. mCurScreen and the listener
		// are updated when the animation starts, not when it ends.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)/8); 
		mCurScreen = whichScreen; 
		invalidate();// 为了触发computeScroll()
		if (mOnViewChangeListener != null) {
			CLog.e("onDraw", "snapToScreen do it index:"+ whichScreen);
			mOnViewChangeListener.onViewChange(whichScreen);
		}
	} 
	
	public void snapToScreen2(int whichScreen) {
		// Clamps the target the same way as snapToScreen, but this variant never notifies the
		// page-change listener.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = getWidth() * whichScreen - getScrollX();
		if (delta == 0) {
			delta = 8;
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
			delta = -1;
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) / 8);
		}
		mCurScreen = whichScreen;
		invalidate(); // Redraw the layout
	}
	
	public void setIsRefresh(boolean isFresh) {
		CLog.e("onTime", "setIsRefresh");
		this.invalidate();
	}
	
	public void init() {
		// Creates the red one-pixel outline paint once; later calls keep the existing one.
		if (pen == null) {
			pen = new Paint();
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(1);
			// 抗锯齿
			pen.setAntiAlias(true);
			// 防抖动
			pen.setDither(true);
		}
	}
	
	public void setScrollerFinish() {
		if (mScroller != null) {
			mScroller.forceFinished(true);
		}
	}
	
	@Override 
	public void computeScroll() { 
		// Each frame moves the scroll to the Scroller's current position and requests another
		// frame until the Scroller reports it is finished.
		if (mScroller.computeScrollOffset()) { 
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY()); 
			postInvalidate(); 
		} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In PTZ mode paging and the cover button are inert; the gesture detector also gets
		// nothing while 3D zoom mode is on.
		if (mIsOnPTZ) {
			if (!Is3DZoomMode) {
				if (mGestureDetector != null) {
					mGestureDetector.onTouchEvent(event);
				}
			}
		} else {

			liveCoverButtonClick(event);
			if (mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);
			}
			switchScreen(event);
		}
		// Returning true claims the DOWN, so MOVE and UP of the same gesture keep arriving here.
		return true;
	} 
	
	/**
	 * Turns a drag on the current page's frame into a zoom box. DOWN counts only between the
	 * frame's top and the top of its name strip, and MOVE clamps y to that band. UP scales both
	 * points to 0–255 of the frame width and of its height minus the strip. With width 720, x =
	 * 360 gives 360*255/720 = 127.
	 */
	public void zoom3D(MotionEvent event) {
		mCurrX = (int) event.getX();
		mCurrY = (int) event.getY();
		View v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v = getLiveFrame(mCurScreen);
			if (v != null) {
				CLog.e("onDrawTop", "top:" + v.getTop() + "---bottom:"
						+ v.getBottom() + "---CURRENTY" + mCurrY);
				if (v != null) {
					if (mCurrY < v.getTop()
							|| mCurrY > v.getBottom() - CameraNameHeight) {
						IsValidate = false;
						// A rejected DOWN leaves lastX and lastY holding the previous gesture's
						// values.
						break;
					} else {
						IsValidate = true;
					}
				}
				lastX = mCurrX;
				lastY = mCurrY;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			v = getLiveFrame(mCurScreen);
			CLog.e("send3D", "downX:" + lastX + "---downY:" + lastY + "---upX:"
					+ mCurrX + "---upY:" + mCurrY);
			if (v != null && IsValidate) {
				lastX = lastX * 255 / v.getWidth();
				mCurrX = mCurrX * 255 / v.getWidth();
				lastY = lastY * 255 / (v.getHeight() - CameraNameHeight);
				mCurrY = mCurrY * 255 / (v.getHeight() - CameraNameHeight);
				mOnViewChangeListener.onZoom3D(mCurScreen, (int) lastX,
						(int) lastY, mCurrX, mCurrY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (IsValidate) {
				v = getLiveFrame(mCurScreen);
				if (v != null) {
					if (mCurrY < v.getTop()) {
						mCurrY = v.getTop();
					} else if (mCurrY > v.getBottom() - CameraNameHeight) {
						mCurrY = v.getBottom() - CameraNameHeight;
					}
				}
				invalidate();
			}
			break;
		}
	}
	
	
	
	private boolean isCanMove(int deltaX) {
		// A step must pass the slop and must not go past either end. At scroll 0 a negative delta,
		// from the finger moving right, is refused. With three 1080-px pages a positive delta is
		// refused at 2160 or beyond.
		return Math.abs(deltaX) >= TOUCH_SLOP
				&&	((getScrollX() > 0 || deltaX >= 0) 
				&&	(getScrollX() < ((getChildCount() - 1) * getWidth()) || deltaX <= 0));
	}

	
	/**
	 * Receives the page index when a snap starts, and the scaled zoom box from zoom3D.
	 */
	public interface OnViewChangeListener { 
	    public void onViewChange(int screenIndex); 
	    public void showRemoveBar(boolean show);
	    public void onZoom3D(int LiveIndex, int downx, int downy, int upx, int upy);
	} 
	
	public interface LongClickListener {
		public void onLongPress();
		public void onLongPressEnd();
		public void onRemove(boolean isCancel);
	}
	
	public interface LiveCoverButtonClickListener{
		public void onClick(View v);
	}
	
	public void setOnViewChangeListener(OnViewChangeListener vclistener) {
		mOnViewChangeListener = vclistener;
	}
	
	public void setLongClickListener(LongClickListener lcListener) {
		mLongClickListener = lcListener;
	}
	
	public void setLiveCoverButtonClickListner(LiveCoverButtonClickListener lcbListener){
		mLiveCoverBtnClickListener = lcbListener; 
	}

	public void setGestureDetector(GestureDetector gestureDetector, final MultiTouch multiTouch) {
		mGestureDetector = gestureDetector;
	}

	public void setPTZState(boolean isOnPTZ) {
		mIsOnPTZ = isOnPTZ;
	}
	
	public void setOrientationType(int orientationType) {
	}
	
	/**
	 * DOWN stops any running snap, so the finger takes over from the current position. MOVE
	 * scrolls by the finger's delta while isCanMove allows it. UP chooses the previous, next or
	 * nearest page.
	 */
	private void switchScreen(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			if (mVelocityTracker == null) { 
				// The tracker exists only from DOWN to UP, so it holds just the current gesture.
				mVelocityTracker = VelocityTracker.obtain(); 
				mVelocityTracker.addMovement(event);
			} 
			if (!mScroller.isFinished()) { 
				mScroller.abortAnimation(); 
			} 
			mLastMotionX = x;
			break; 
			
		case MotionEvent.ACTION_UP: 
				int velocityX = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event); 
					// Units of 1000 give pixels per second; positive means the finger moved
					// right, toward the previous page.
					mVelocityTracker.computeCurrentVelocity(1000); 
					velocityX = (int) mVelocityTracker.getXVelocity();
				}
				// Fling at +800 px/s on page 2 goes to page 1; at +300 px/s the nearest page wins.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) { 
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) { 
					snapToScreen(mCurScreen + 1); 
				} else {
					snapToDestination(); 
				} 
			if (mVelocityTracker != null) { 
				mVelocityTracker.recycle(); 
				mVelocityTracker = null; 
			} 
			break; 

		case MotionEvent.ACTION_MOVE: 
			// A positive delta means the finger moved left, which scrolls toward the next page.
			int deltaX = (int) (mLastMotionX - x);
			if (isCanMove(deltaX)) {
			if (mLongClickMode == NOMARL_CLICK_MODE) {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event); 
				}
				// The anchor moves only on accepted steps, so small moves add up until they pass
				// the slop.
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}
			}
			break; 

		default: 
			break; 

		} 
	}

	/**
	 * A DOWN inside the current page's add button arms mIsTouchLiveCoverBtn, and an UP inside it
	 * fires the listener.
	 */
	private void liveCoverButtonClick(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			View v = getLiveCoverBtn(mCurScreen);
			View liveLay = getLiveCoverLayout(mCurScreen);
			View frameLay = getLiveFrameout(mCurScreen);
			if (liveLay != null) {
				if (liveLay.getVisibility() == View.VISIBLE
						&& liveLay.findViewById(R.id.live_cover_add_btn)
								.getVisibility() == View.VISIBLE) {
					// The button's bounds are relative to the cover layout, so y is shifted by the
					// layout's top; x is compared unshifted.
					y = y - liveLay.getTop();
				} else {
					CLog.e(TAG, " livercover invisible");
					break;
				}

			}

			// A visible live frame on the page takes precedence, so the DOWN is ignored.
			if (frameLay != null && frameLay.getVisibility() == View.VISIBLE) {
				CLog.e(TAG, " frameLay is visible");
				break;
			}
			if (v != null) {
				if (x > v.getLeft() && x < v.getRight() && y > v.getTop()
						&& y < v.getBottom()) {
					mIsTouchLiveCoverBtn = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			View btn = getLiveCoverBtn(mCurScreen);

			if (btn != null) {
				View upLay = getLiveCoverLayout(mCurScreen);
				if (upLay != null) {
					y = y - upLay.getTop();
				}
				if (x > btn.getLeft() && x < btn.getRight() && y > btn.getTop()
						&& y < btn.getBottom()) {
					// Fires only if the down also landed on the button; the flag is cleared on
					// every release or cancel.
					if (mLiveCoverBtnClickListener != null && mIsTouchLiveCoverBtn) {
						mLiveCoverBtnClickListener.onClick(btn);
						mIsTouchLiveCoverBtn = false;
					}
				}
			}
			mIsTouchLiveCoverBtn = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTouchLiveCoverBtn = false;
			break;
		}
	}

	/**
	 * Returns the page's direct child with the cover layout ID, the last one if several match.
	 * Returns null for an out-of-range index or no match.
	 */
	private ViewGroup getLiveCoverLayout(int index) {
		ViewGroup view = null;
		if (index >= 0 && index <= (getChildCount() - 1)) {
			view = (ViewGroup) getChildAt(index);
		}
		ViewGroup tempLiveLayout = null;
		if (view != null) {
			for (int i = 0; i < view.getChildCount(); i++) {
				if (view.getChildAt(i).getId() == R.id.live_cove_layout) {
					tempLiveLayout = (ViewGroup) view.getChildAt(i);
				}
			}
		}
		return tempLiveLayout;
	}
	
	private View getLiveFrame(int index) {
		View view = null;
		if (index >= 0 && index <= (getChildCount() - 1)) {
			view = (ViewGroup) getChildAt(index);
		}
		ViewGroup tempLiveLayout = null;
		View frameHint = null;
		if (view != null) {
			tempLiveLayout = (ViewGroup) view;
			// Unlike getLiveFrameout, findViewById searches the whole page subtree, the page
			// itself included.
			frameHint = tempLiveLayout
					.findViewById(R.id.live_view_item_frame);
		}
		return frameHint;
	}

	/**
	 * Looks only at the page's direct children for the frame ID and casts the match to ViewGroup.
	 */
	private ViewGroup getLiveFrameout(int index) {
		ViewGroup view = null;
		if (index >= 0 && index <= (getChildCount() - 1)) {
			view = (ViewGroup) getChildAt(index);
		}
		ViewGroup tempLiveLayout = null;
		if (view != null) {
			for (int i = 0; i < view.getChildCount(); i++) {
				if (view.getChildAt(i).getId() == R.id.live_view_item_frame) {
					tempLiveLayout = (ViewGroup) view.getChildAt(i);
				}
			}
		}
		return tempLiveLayout;
	}
	
	/**
	 * Two-level lookup: first the cover layout among the page's direct children, then the first
	 * add button among its children. Returns null if either is missing.
	 */
	private View getLiveCoverBtn(int index) {
		ViewGroup view = null;
		if (index >= 0 && index <= (getChildCount() - 1)) {
			view = (ViewGroup) getChildAt(index);
		}
		ViewGroup tempLiveLayout = null;
		if (view != null) {
			for (int i = 0; i < view.getChildCount(); i++) {
				if (view.getChildAt(i).getId() == R.id.live_cove_layout) {
					tempLiveLayout = (ViewGroup) view.getChildAt(i);
				}
			}
		}

		if (tempLiveLayout != null) {
			for (int i = 0; i < tempLiveLayout.getChildCount(); i++) {
				if (tempLiveLayout.getChildAt(i).getId() == R.id.live_cover_add_btn) {
					return tempLiveLayout.getChildAt(i);
				}
			}
		}
		return null;
	}

	class ProcessLongClick implements Runnable {
		@Override
		public void run() {
			// Each run decrements the countdown. At zero with no cancel, it switches to long-click
			// mode and raises onLongPress.
			mTouchDownCount --;
			if (mTouchDownCount <= 0 && !mIsCancelLongTouch) {
				if (mLongClickListener != null) {
					mLongClickMode = LONG_CLICK_MODE;
					mLongClickListener.onLongPress();
				}
			}
		}
	}
	
	/**
	 * 界面双击检测
	 */
	class DoubleClick implements Runnable {
		@Override
		public void run() {
			// Fires only for exactly two counted clicks. More than two resets silently, and fewer
			// leave the count for a later run.
			if (clickCount == 2) {
				clickCount = 0;
				mDoubleClickListener.doubleClick();
			} else if (clickCount > 2){
				clickCount = 0;
			}
		}
		
	}
}
