/*
 * Callback reporting a month wheel's change from an old value to a new value.
 */
package com.velvimex.map.business.ui;

public interface OnMonthWheelChangedListener {
	
	void onChanged(MonthWheelView wheel, int oldValue, int newValue);
}
