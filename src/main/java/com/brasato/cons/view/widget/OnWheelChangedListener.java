package com.brasato.cons.view.widget;

/**
 * Told each time a wheel's current item changes, whether by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the previous current item
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
