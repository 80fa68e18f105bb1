/*
 * A horizontal scroll view that snaps its single child to fifths of its own width on release. A
 * drag at either end also shifts the child by half the finger movement and records its original
 * bounds in normal. On release the child slides back with a short animation. After each snap a
 * displayCallback learns whether more content lies left, right or both, and it is also signalled
 * on every move. isNewPlatform, read from the SDK singleton at construction, chooses which offset
 * counts as the right end.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.hikvision.vmsnetsdk.VMSNetSDK;

public class SingleMScrollView extends HorizontalScrollView {

	/**
	 * First child after inflation; while it is null touches go straight to HorizontalScrollView.
	 */
	private View inner;
	private float x;
	
	/**
	 * Child bounds before an edge stretch; empty means no stretch is in progress.
	 */
	private Rect normal = new Rect();

	private int showImageMode = MODE_RIGHTHASMORE_LEFT_NOMORE;

	public static final int MODE_LEFTHASMORE_RIGHTNOMORE = 1;
	public static final int MODE_RIGHTHASMORE_LEFT_NOMORE = 2;
	public static final int MODE_BOTH_HAS_MORE = 3;
	
	/**
	 * Set on release; the next computeScroll issues one smooth scroll to deltaX and clears it.
	 */
	private boolean isStop = false;
	private int deltaX = 0;

	public SingleMScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		if (vmsNetSDK != null) {
			isNewPlatform = vmsNetSDK.isPlatformNew();
		}
	}

	/** 
	 * 
	 * @see android.widget.HorizontalScrollView#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = getChildCount();
		if (childCount > 0) {
			inner = getChildAt(0);
		}

	}

	public void setDisplayBack(displayCallback callback) {
		DPCallback = callback;
	}

	private boolean isNewPlatform = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
			return super.onTouchEvent(ev);
		}

	}

	public void commOnTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			x = ev.getX();

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			doActionByUp();
			break;
		case MotionEvent.ACTION_MOVE:
			if (DPCallback != null) {
				DPCallback.changeBGWhenMoving();
			}

			float preX = x;
			float nowX = ev.getX();
			int deltaX = (int) (preX - nowX);
			
			scrollBy(0, deltaX);

			x = nowX;
			if(isNeedMove()){
				// Records the bounds once per stretch, so later moves keep the first position.
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				// The shift is half the delta, so the child lags the finger at half speed.
				inner.layout(inner.getLeft() - deltaX/2, inner.getTop(), inner.getRight() - deltaX/2, inner.getBottom());
			}

			
			break;
		default:
			break;
		}
	}

	/** 
	 * 
	 * @see android.widget.HorizontalScrollView#computeScroll()
	 */
	@Override
	public void computeScroll() {
		if(isStop){
			smoothScrollTo(deltaX, 0);
			isStop = false;
		}
		super.computeScroll();

	}

	private void doActionByUp() {

		// Rounds to the nearest fifth: with width 500 and scroll 260, the slot is 100 and the
		// index 2. The remainder 60 is at least 50, so it snaps to 300.
		int verageViewWidth = getWidth() / 5;
		int viewIndex = getScrollX() / (getWidth() / 5);

		if ((getScrollX() % verageViewWidth) >= (verageViewWidth / 2)) {
			isStop = true;
			scrollTo(verageViewWidth * (viewIndex + 1), 0);
			deltaX = verageViewWidth * (viewIndex + 1);
		} else {
			isStop = true;
			scrollTo(verageViewWidth * (viewIndex), 0);
			deltaX = verageViewWidth * (viewIndex);
		}

		// Offset 0 means only the right has more. One slot on the new platform, or two otherwise,
		// means only the left has more. Anything else means both.
		if (isNewPlatform) {
			if (getScrollX() == 0) {
				showImageMode = MODE_RIGHTHASMORE_LEFT_NOMORE;
			} else if (getScrollX() == (verageViewWidth * 1)) {
				showImageMode = MODE_LEFTHASMORE_RIGHTNOMORE;

			} else {
				showImageMode = MODE_BOTH_HAS_MORE;
			}
		} else {
			if (getScrollX() == 0) {
				showImageMode = MODE_RIGHTHASMORE_LEFT_NOMORE;
			} else if (getScrollX() == (verageViewWidth * 2)) {
				showImageMode = MODE_LEFTHASMORE_RIGHTNOMORE;

			} else {
				showImageMode = MODE_BOTH_HAS_MORE;
			}
		}

		if (DPCallback != null) {
			DPCallback.displayDirectionImageView(showImageMode);
		}
		
		if(isNeedAnimation()){
			animation();
		}

	}
	
	 public void animation() {  
		 // Translates from the child's current displacement to zero over 200 ms. It then lays the
		 // child back at its recorded bounds and clears normal, so the next edge drag records
		 // afresh.
		 TranslateAnimation ta = new TranslateAnimation(inner.getLeft() - normal.left, 0, 0, 0);  
		 ta.setDuration(200);  
		 inner.startAnimation(ta);  
		 inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		 normal.setEmpty();
		}
	
	 public boolean isNeedAnimation(){
		 return !normal.isEmpty();
	 }
	 
	 /**
	  * 必须移动的情况 
	  * @return
	  */
	 public boolean isNeedMove(){
		 // True at either end, where the offset is 0 or the child's measured width minus the view
		 // width.
		 int offset = inner.getMeasuredWidth() - getWidth();
		 int currentX = getScrollX();
		 return currentX == 0 || currentX == offset;
	 }

	private displayCallback DPCallback;

	public interface displayCallback {
		public void changeBGWhenMoving();

		public void displayDirectionImageView(int mode);

	}

}
