/*
 * Supplies a wheel's item count, the text of each item by index, and a maximum length.
 */
package com.velvimex.map.business.ui;

public interface WheelAdapter {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
