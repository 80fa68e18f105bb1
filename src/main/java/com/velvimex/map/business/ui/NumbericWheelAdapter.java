/*
 * Maps each index to min plus index as decimal text and reports how many characters the widest
 * such text can take.
 */
package com.velvimex.map.business.ui;

/**
 * Wheel adapter of the whole numbers from min to max (both included), item 0 being min.
 */
public class NumbericWheelAdapter implements WheelAdapter {

    private int mMinValue;
    private int mMaxValue;

    public NumbericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // For 1 to 12 this gives 12; a max below min gives zero or less, and the wheel then draws
        // nothing.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0 to count minus 1 give null, which the wheel skips when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(mMinValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Example: min -5 and max 12 give 12, which is two digits, plus one for the minus sign: 3.
        int max = Math.max(Math.abs(mMaxValue), Math.abs(mMinValue));
        int length = Integer.toString(max).length();
        if (mMinValue < 0) {
            length++;
        }
        return length;
    }
}
