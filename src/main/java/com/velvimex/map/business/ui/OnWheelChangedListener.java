/*
 * Callback reporting a wheel's change from an old value to a new value.
 */
package com.velvimex.map.business.ui;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
