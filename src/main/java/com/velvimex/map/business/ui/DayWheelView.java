/*
 * Presents a WheelView whose values start at 1 and which, besides the base class listeners, keeps
 * lists of day-typed listeners. For each value change and for the start and end of each drag, it
 * calls those day listeners after the base ones.
 */
package com.velvimex.map.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Day wheel: a WheelView whose value is the 1-based day (item index + 1), with listeners of
 * its own type.
 */
public class DayWheelView extends WheelView {

    /**
     * Day change listeners, called in the order added; a listener added twice is called twice, and
     * none is ever removed.
     */
    private final List<OnDayWheelChangedListener> mDayChangingListeners = new ArrayList<OnDayWheelChangedListener>();
    private final List<OnDayWheelScrollListener> mDayScrollingListeners = new ArrayList<OnDayWheelScrollListener>();

    public DayWheelView(Context context) {
        super(context);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getValueOffset() {
        // With offset 1, setCurrentItem(1) selects index 0, and index 30 reads back as 31.
        return 1;
    }

    public void addChangingListener(OnDayWheelChangedListener listener) {
        mDayChangingListeners.add(listener);
    }

    public void addScrollingListener(OnDayWheelScrollListener listener) {
        mDayScrollingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base listeners run first, so day listeners hear a change only after them, with the
        // same old and new values; the scroll events below follow the same order.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnDayWheelChangedListener listener : mDayChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingStarted() {
        super.notifyScrollingStarted();
        for (OnDayWheelScrollListener listener : mDayScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        super.notifyScrollingFinished();
        for (OnDayWheelScrollListener listener : mDayScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
