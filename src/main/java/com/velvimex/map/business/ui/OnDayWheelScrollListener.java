/*
 * Callback told when a day wheel starts and stops scrolling.
 */
package com.velvimex.map.business.ui;

public interface OnDayWheelScrollListener {

	void onScrollingStarted(DayWheelView wheel);
    
    void onScrollingFinished(DayWheelView wheel);
}
