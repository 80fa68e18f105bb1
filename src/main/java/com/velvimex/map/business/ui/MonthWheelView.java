/*
 * Wraps WheelView for months: each value is the item index plus one. Two extra listener lists,
 * typed for month wheels, get the same change and scroll events right after the base class has
 * delivered them.
 */
package com.velvimex.map.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Month wheel: a WheelView whose value is the 1-based month (item index + 1), with listeners of
 * its own type.
 */
public class MonthWheelView extends WheelView {

    /**
     * Month-typed listeners for value changes, called in the order added; nothing removes an entry
     * once added.
     */
    private final List<OnMonthWheelChangedListener> mMonthChangingListeners = new ArrayList<OnMonthWheelChangedListener>();
    private final List<OnMonthWheelScrollListener> mMonthScrollingListeners = new ArrayList<OnMonthWheelScrollListener>();

    public MonthWheelView(Context context) {
        super(context);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getValueOffset() {
        // Makes getCurrentItem report index 11 as 12, and makes setCurrentItem(12) go to index 11.
        return 1;
    }

    public void addChangingListener(OnMonthWheelChangedListener listener) {
        mMonthChangingListeners.add(listener);
    }

    public void addScrollingListener(OnMonthWheelScrollListener listener) {
        mMonthScrollingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnMonthWheelChangedListener listener : mMonthChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingStarted() {
        // Calls the base scroll listeners before the month ones; the finished event below follows
        // the same order.
        super.notifyScrollingStarted();
        for (OnMonthWheelScrollListener listener : mMonthScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        super.notifyScrollingFinished();
        for (OnMonthWheelScrollListener listener : mMonthScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
