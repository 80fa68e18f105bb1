/*
 * Callback told when a wheel starts and stops scrolling.
 */
package com.velvimex.map.business.ui;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
