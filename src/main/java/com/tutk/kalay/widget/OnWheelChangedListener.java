package com.tutk.kalay.widget;

/**
 * Told when the selected item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    /**
     * Both values are item indexes counted from 0.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
