package com.velvimex.map.business.ui;

/**
 * Wheel adapter of the months from min to max (1..12), shown with two digits, item 0 being min.
 */
public class MonthWheelAdapter extends NumbericWheelAdapter {

    public MonthWheelAdapter(int minMonth, int maxMonth) {
        super(minMonth, maxMonth);
    }

    @Override
    public String getItem(int index) {
        String item = super.getItem(index);
        if (item != null && item.length() < 2) {
            item = "0" + item;
        }
        return item;
    }

    @Override
    public int getMaximumLength() {
        return Math.max(2, super.getMaximumLength());
    }
}
