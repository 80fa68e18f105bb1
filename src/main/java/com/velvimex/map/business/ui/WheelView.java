/*
 * Keeps one current index into an adapter, draws that item in white with the label and its two
 * neighbours in gray, and turns vertical drags into steps of one item. Every index change, from
 * setCurrentItem or a drag, goes through moveTo. moveTo wraps or clamps the index via normalize
 * and redraws. It notifies change listeners with values (index plus getValueOffset()) only when
 * the index really changes. Subclasses shift values through getValueOffset and hook the protected
 * notify methods to reach listeners of their own types.
 */
package com.velvimex.map.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of adapter items: shows the current item between its neighbours, moves one item per
 * item height dragged (up = next item). Its value is the item index plus getValueOffset(): the
 * index itself here (the year wheel's adapter starts at 0), the 1-based value in MonthWheelView and
 * DayWheelView. Listeners hear each change and the start and end of each drag.
 */
public class WheelView extends View {

    /** Items shown: the current one and one on each side. */
    private static final int VISIBLE_ITEMS = 3;

    /**
     * With no adapter the count is 0: nothing is drawn and indexes are not normalized.
     */
    private WheelAdapter mAdapter;
    private String mLabel;
    private boolean mCyclic;
    /**
     * An index into the adapter, not the value; it stays within 0 to count minus 1 whenever it
     * moves through normalize.
     */
    private int mCurrentIndex;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final int mItemHeight;

    private float mLastY;
    /**
     * Drag distance in pixels not yet turned into item steps. It is kept between minus and plus
     * one item height and added to the drawn position, so the items follow the finger.
     */
    private float mDragOffset;
    /**
     * True once the current gesture has moved, so the start and finish of each drag are each
     * reported once.
     */
    private boolean mScrolling;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        // One item is twice the text size: at a text size of 36 px an item is 72 px, and the view
        // asks for 216 px of height.
        mItemHeight = (int) (mTextSize * 2);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /** @return what getCurrentItem adds to the item index */
    protected int getValueOffset() {
        return 0;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** @return the current value (index plus getValueOffset()) */
    public int getCurrentItem() {
        return mCurrentIndex + getValueOffset();
    }

    /** Moves to the item of that value; out of range wraps on a cyclic wheel and is clamped otherwise. */
    public void setCurrentItem(int value) {
        moveTo(value - getValueOffset());
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Example with 12 items: on a cyclic wheel -1 becomes 11 (Java's remainder keeps the sign,
     * hence the added count) and 13 becomes 1. On a non-cyclic wheel -1 becomes 0 and 13 becomes
     * 11.
     */
    private int normalize(int index) {
        int count = count();
        if (count <= 0) {
            return index;
        }
        if (mCyclic) {
            index %= count;
            if (index < 0) {
                index += count;
            }
        } else if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        return index;
    }

    private void moveTo(int index) {
        int newIndex = normalize(index);
        if (newIndex == mCurrentIndex) {
            return;
        }
        // The old value is read before the index changes, so listeners get both the previous and
        // the new value.
        int oldValue = getCurrentItem();
        mCurrentIndex = newIndex;
        invalidate();
        notifyChangingListeners(oldValue, getCurrentItem());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            mDragOffset = 0;
            mScrolling = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            // Y grows downwards, so an upward drag makes the offset negative. Example with 72 px
            // items: one move of -150 px steps forward twice (-150, then -78, then -6) and leaves
            // -6 px as the drawing offset.
            mDragOffset += event.getY() - mLastY;
            mLastY = event.getY();
            if (!mScrolling) {
                mScrolling = true;
                notifyScrollingStarted();
            }
            // Dragging up by one item height shows the next item.
            while (mDragOffset <= -mItemHeight) {
                mDragOffset += mItemHeight;
                moveTo(mCurrentIndex + 1);
            }
            while (mDragOffset >= mItemHeight) {
                mDragOffset -= mItemHeight;
                moveTo(mCurrentIndex - 1);
            }
            return true;
        // UP or CANCEL ends the gesture. Only an UP with no MOVE before it counts as a click;
        // after a drag, the finish is reported instead.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragOffset = 0;
            if (mScrolling) {
                mScrolling = false;
                notifyScrollingFinished();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** @return height in pixels of one item */
    public int getItemHeight() {
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 4 : Math.max(1, mAdapter.getMaximumLength());
        int labelLength = mLabel == null ? 0 : mLabel.length();
        // Width example: text size 36 px, adapter width 4 and a one-character label give 36 × 7 ×
        // 0.7 = 176.4, so 176 px; resolveSize then fits this to the parent's spec.
        int width = (int) (mTextSize * (maxLength + labelLength + 2) * 0.7f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // With three visible items, i runs from -1 to 1: the row above, the current row and the
        // row below.
        for (int i = -(VISIBLE_ITEMS / 2); i <= VISIBLE_ITEMS / 2; i++) {
            int index = mCurrentIndex + i;
            if (mCyclic) {
                // On a cyclic wheel the neighbours wrap, so the first item shows the last one
                // above it; a non-cyclic wheel leaves the slot empty at either end.
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0) {
                mPaint.setColor(Color.WHITE);
                if (mLabel != null) {
                    text = text + " " + mLabel;
                }
            } else {
                mPaint.setColor(Color.GRAY);
            }
            // Adding mTextSize / 3 moves the baseline down so the glyphs sit roughly centred on
            // their row.
            float y = centerY + i * mItemHeight + mDragOffset + mTextSize / 3;
            canvas.drawText(text, centerX, y, mPaint);
        }
    }
}
