/*
 * An ImageView used as a two-state switch skin: it shows an on or off drawable, swaps to a stay
 * drawable while a finger is down, and can show a disabled drawable. Touches only change the
 * image; mButtonState changes only through the setButton methods, so toggling is up to the caller.
 * The two-argument constructor reads drawables and initial state from XML and is the only
 * constructor that installs the touch listener.
 */
package com.velvimex.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;

public class SwitchButton extends ImageView implements View.OnTouchListener {

	private Drawable mOnBgDrawable = null;
	private Drawable mOnStayBgDrawable = null;
	private Drawable mOffBgDrawable = null;
	private Drawable mOffStayBgDrawable = null;
	private boolean mButtonState = false;
	private boolean mIsEnable = true;
	private Drawable mDisableBgDrawable = null;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
			if (null != typeArray) {
				// Indexes 0 to 5 fill the on, on-stay, off, off-stay, initial-state and disabled
				// fields in that order.
				mOnBgDrawable = typeArray.getDrawable(0);
				mOnStayBgDrawable = typeArray.getDrawable(1);
				mOffBgDrawable = typeArray.getDrawable(2);
				mOffStayBgDrawable = typeArray.getDrawable(3);
				mButtonState = typeArray.getBoolean(4, false);
				mDisableBgDrawable = typeArray.getDrawable(5);
				if (mButtonState) {
					setImageDrawable(mOnBgDrawable);
					mOnBgDrawable.setColorFilter(new ColorFilter());
				} else {
					setImageDrawable(mOffBgDrawable);
				}

				typeArray.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false while enabled lets the view's own handling, such as click listeners,
		// still run; returning true while disabled consumes the touch so nothing else reacts.
		boolean isEventDone = false;
		if (mIsEnable) {
			handleTouch(v, event);
		} else {
			isEventDone = true;
		}

		return isEventDone;
	}

	private void handleTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (mButtonState) {
				setImageDrawable(mOnStayBgDrawable);
			} else {
				setImageDrawable(mOffStayBgDrawable);
			}

			break;
		}
		// UP and CANCEL both restore the resting drawable for the unchanged state, so a cancelled
		// gesture leaves no pressed look.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mButtonState) {
				setImageDrawable(mOnBgDrawable);
			} else {
				setImageDrawable(mOffBgDrawable);
			}

			break;
		}
		default:
			break;
		}
	}

	public void setButtonOn() {
		setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}

	public void setButtonOnBg(int resourceID) {
		mOnBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}

	/**
	 * Shows the stay drawable at once and marks the state on; the next UP or CANCEL replaces it
	 * with the on drawable.
	 */
	public void setButtonOnStayBg(int resourceID) {
		mOnStayBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOnStayBgDrawable);
		mButtonState = true;
	}

	public void setButtonOffBg(int resourceID) {
		mOffBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}

	public void setButtonOffStayBg(int resourceID) {
		mOffStayBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOffStayBgDrawable);
		mButtonState = false;
	}

	public void setButtonOff() {
		setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}

	@Override
	public void setEnabled(boolean isEnable) {
		mIsEnable = isEnable;

		// Disabling without a disabled drawable keeps the current image; re-enabling redraws the
		// resting drawable for mButtonState.
		if ((false == mIsEnable) && (null != mDisableBgDrawable)) {
			setImageDrawable(mDisableBgDrawable);
		} else {
			if (mIsEnable) {
				if (mButtonState) {
					setImageDrawable(mOnBgDrawable);
				} else {
					setImageDrawable(mOffBgDrawable);
				}
			}
		}
	}

}
