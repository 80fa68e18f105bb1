/*
 * Callback told when a month wheel starts and stops scrolling.
 */
package com.velvimex.map.business.ui;

public interface OnMonthWheelScrollListener {

	
	void onScrollingStarted(MonthWheelView wheel);
    
    void onScrollingFinished(MonthWheelView wheel);
}
