/*
 * An EditText that, when inflated from XML, picks its text size by locale: one styled dimension
 * for language zh with country CN and another for every other locale, then sets the default
 * typeface. Only the two-argument constructor does this; the other two constructors leave size and
 * typeface as the base class sets them.
 */
package com.velvimex.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.velvimex.R;

/**
 * 
 *         自定义编辑框
 */
public class ControlSizeEditText extends EditText {
	public ControlSizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typeArray = null;
		try {
			typeArray = context.obtainStyledAttributes(attrs, R.styleable.ControlSizeEditText);
			if (null != typeArray) {				
				// getDimension returns pixels already scaled by density, hence COMPLEX_UNIT_PX
				// below; a missing attribute falls back to the dimen resource.
				float chineseTextSize = typeArray.getDimension(1,
						context.getResources().getDimension(R.dimen.configure_tip_character_size));
				float defaultTextSize = typeArray.getDimension(0,
						context.getResources().getDimension(R.dimen.change_password_hint_size));

				String language = context.getResources().getConfiguration().locale.getLanguage();
				String country = context.getResources().getConfiguration().locale.getCountry();
				if ("zh".equalsIgnoreCase(language)
						&& "cn".equalsIgnoreCase(country)) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseTextSize);
				} else {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != typeArray) {
				typeArray.recycle();
			}
		}

		Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		setTypeface(font);

	}

	public ControlSizeEditText(Context context) {
		super(context);
	}

	public ControlSizeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
