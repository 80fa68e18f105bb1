/*
 * Image view that switches between a selected and a default drawable. Only the two-argument
 * constructor loads them: the selected one from the first attribute of the liveScreenChangeImage
 * styleable, the default one from a drawable resource. If loading fails the exception is printed
 * and the fields stay null.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvimex.R;

public class LiveMarkImageView extends ImageView {

	private Drawable mDefaultStateBg = null;
	private Drawable mSelectStateBg = null;
	
	public LiveMarkImageView(Context context) {
		super(context);
	}
	
	public LiveMarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
            TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.liveScreenChangeImage);
            if (typeArray != null) {
            	mSelectStateBg = typeArray.getDrawable(0);
                typeArray.recycle();
            }
            mDefaultStateBg = context.getResources().getDrawable(R.drawable.fullscreen_point);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public LiveMarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置是否为选中状态
	 * @param selected 
	 */
	public void setSelectState(boolean selected) {	
		// Does nothing unless both drawables loaded, which includes every view built with the one-
		// or three-argument constructor.
		if (mSelectStateBg != null && mDefaultStateBg != null) {
			if (selected) {
				this.setImageDrawable(mSelectStateBg);
			} else {
				this.setImageDrawable(mDefaultStateBg);
			}
		}
	}
}
