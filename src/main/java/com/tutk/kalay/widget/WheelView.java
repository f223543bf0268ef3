/*
 * Turns NumberPicker's integer range into item indexes. setItems maps items 0 to n-1 onto that
 * range and attaches their labels, and getCurrentItem and setCurrentItem read and write the
 * picker's value directly.
 */
package com.tutk.kalay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scroll wheel of text items, built on the platform NumberPicker: the current item is the
 * picker's value, counted from 0.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items) {
        // The old labels are cleared before the range changes, so they are never matched against a
        // range of a different size.
        setDisplayedValues(null);
        setMinValue(0);
        // Three items give the range 0 to 2.
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        // Scrolling stops at the first and last item instead of wrapping around.
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // NumberPicker holds one value listener, so each call replaces the listener installed
        // before it.
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }
}
