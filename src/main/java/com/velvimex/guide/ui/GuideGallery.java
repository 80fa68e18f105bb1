/*
 * Gallery that turns each fling into a single one-page step and reports flings to a
 * GuideGalleryCallback, which must be set before any fling arrives.
 */
package com.velvimex.guide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.velvimex.base.util.CLog;
import com.velvimex.guide.module.ConstantGuide;

public class GuideGallery extends Gallery {

	private static final String TAG = "GuideGallery";

	private GuideGalleryCallback mGuideGalleryCallback = null;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断滑动的方向
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the gesture ends to the right of where it started; equal X counts as false.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// getItemId returns the position, so this is one-based: selected position 6 of 7 gives 7,
		// the last page. There, a fling whose end is not right of its start reports
		// FINISH_ACTIVITY instead of moving, and a rightward fling steps back.
		int backgroundId = (int) getSelectedItemId() + 1;
		int totalCount = this.getCount();

		if (totalCount != backgroundId) {
			int keyCode;
			if (isScrollingLeft(e1, e2)) { // Check if scrolling left
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				mGuideGalleryCallback.onMessage(ConstantGuide.SCROLL_LEFT, "");
			} else { // Otherwise scrolling right
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}

			onKeyDown(keyCode, null);
		} else {
			if (!isScrollingLeft(e1, e2)) { // 判断是否不是向左滑动
				mGuideGalleryCallback
						.onMessage(ConstantGuide.FINISH_ACTIVITY, "");
				CLog.i(TAG, "mNewGalleryCallback.onMessage() is run");
			} else {
				mGuideGalleryCallback.onMessage(ConstantGuide.SCROLL_LEFT, "");
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		}

		// super.onFling is never called, so movement comes only from the simulated key press.
		return true;
	}

	public void setCallback(GuideGalleryCallback callback) {
		mGuideGalleryCallback = callback;
	}

	public interface GuideGalleryCallback {
		public void onMessage(int msgCode, String msg);
	}
}
