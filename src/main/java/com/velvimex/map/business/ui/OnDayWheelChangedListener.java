/*
 * Callback reporting a day wheel's change from an old value to a new value.
 */
package com.velvimex.map.business.ui;

public interface OnDayWheelChangedListener {
	void onChanged(DayWheelView wheel, int oldValue, int newValue);
}
