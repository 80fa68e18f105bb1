package com.velvimex.map.business.ui;

/**
 * Wheel adapter of the years from min to max, item 0 being min.
 */
public class YearWheelAdapter extends NumbericWheelAdapter {

    public YearWheelAdapter(int minYear, int maxYear) {
        super(minYear, maxYear);
    }
}
