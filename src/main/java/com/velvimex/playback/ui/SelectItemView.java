/*
 * Shows a horizontal, clickable row of a radio image followed by a text, set up from the
 * SelectItemView XML attributes. The constructor reads colours, text size and style, paddings,
 * gravities, both radio images and the starting checked state. It then adds both children and
 * applies that state. checkOn and checkOff change the state and apply it again through showState,
 * which also sets the view's selected flag.
 */
package com.velvimex.playback.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.R;

/**
 * One choice of a single-choice list: a radio image and a text. checkOn/checkOff switch the
 * image (RadioBtnBg / RadioBtnSelectBg) and the text colour (TextColor / TextSelectColor); the
 * host decides which item is checked (the layout wires its clicks with android:onClick).
 */
public class SelectItemView extends LinearLayout {

    private ImageView mRadioView;
    private TextView mTextView;

    /**
     * Defaults used when the layout sets no colours or the view is built without attributes.
     */
    private int mTextColor = Color.GRAY;
    private int mTextSelectColor = Color.WHITE;
    /**
     * Drawable ids of the two radio images; 0 when not set, and showState then leaves the image as
     * it is.
     */
    private int mRadioBg;
    private int mRadioSelectBg;

    private boolean mChecked;

    public SelectItemView(Context context) {
        this(context, null);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        setFocusable(true);

        mRadioView = new ImageView(context);
        mTextView = new TextView(context);

        // Without attributes both children wrap their content and are centred vertically.
        int radioWidth = LayoutParams.WRAP_CONTENT;
        int radioHeight = LayoutParams.WRAP_CONTENT;
        int radioGravity = Gravity.CENTER_VERTICAL;
        int textGravity = Gravity.CENTER_VERTICAL;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView);
            mTextView.setText(a.getString(R.styleable.SelectItemView_Text));
            mTextColor = a.getColor(R.styleable.SelectItemView_TextColor, mTextColor);
            mTextSelectColor = a.getColor(R.styleable.SelectItemView_TextSelectColor, mTextSelectColor);
            // The size is set only when given; it is read in pixels and applied with the pixel
            // unit so it is not scaled a second time.
            if (a.hasValue(R.styleable.SelectItemView_TextSize)) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.SelectItemView_TextSize, mTextView.getTextSize()));
            }
            // TextStyle is used as the Typeface style, NORMAL by default.
            mTextView.setTypeface(Typeface.DEFAULT, a.getInt(R.styleable.SelectItemView_TextStyle, Typeface.NORMAL));
            int textPaddingLeft = a.getDimensionPixelSize(R.styleable.SelectItemView_TextPaddingLeft, 0);
            int textPaddingTop = a.getDimensionPixelSize(R.styleable.SelectItemView_TextPaddingTop, 0);
            // Only left and top padding can be set; right and bottom stay 0.
            mTextView.setPadding(textPaddingLeft, textPaddingTop, 0, 0);
            // TextPaddingGravity sets the text's gravity inside the row, not its padding.
            textGravity = a.getInt(R.styleable.SelectItemView_TextPaddingGravity, textGravity);
            mRadioBg = a.getResourceId(R.styleable.SelectItemView_RadioBtnBg, 0);
            mRadioSelectBg = a.getResourceId(R.styleable.SelectItemView_RadioBtnSelectBg, 0);
            int radioPaddingLeft = a.getDimensionPixelSize(R.styleable.SelectItemView_RadioBtnPaddingLeft, 0);
            int radioPaddingTop = a.getDimensionPixelSize(R.styleable.SelectItemView_RadioBtnPaddingTop, 0);
            mRadioView.setPadding(radioPaddingLeft, radioPaddingTop, 0, 0);
            radioHeight = a.getDimensionPixelSize(R.styleable.SelectItemView_RadioBtnHeight, radioHeight);
            radioWidth = a.getDimensionPixelSize(R.styleable.SelectItemView_RadioBtnWidth, radioWidth);
            // Starting checked state, applied by the showState call at the end of the constructor.
            mChecked = a.getBoolean(R.styleable.SelectItemView_SelectState, false);
            radioGravity = a.getInt(R.styleable.SelectItemView_RadioBtnGravity, radioGravity);
            a.recycle();
        }

        LayoutParams radioParams = new LayoutParams(radioWidth, radioHeight);
        radioParams.gravity = radioGravity;
        addView(mRadioView, radioParams);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = textGravity;
        addView(mTextView, textParams);
        // The state is applied only after both children have been added.
        showState();
    }

    /** Shows the item as chosen. */
    public void checkOn() {
        mChecked = true;
        showState();
    }

    /** Shows the item as not chosen. */
    public void checkOff() {
        mChecked = false;
        showState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    private void showState() {
        int radio = mChecked ? mRadioSelectBg : mRadioBg;
        // An id of 0 means no image was configured, so the previous image stays.
        if (radio != 0) {
            mRadioView.setImageResource(radio);
        }
        mTextView.setTextColor(mChecked ? mTextSelectColor : mTextColor);
        // Setting the row's selected flag also passes it to its children, so their selector
        // drawables can follow the check.
        setSelected(mChecked);
    }
}
