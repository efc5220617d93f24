package com.brasato.cons.view.widget.adapters;

import android.content.Context;

/**
 * Feeds a WheelView from an array: one row per element, showing the element's toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    /**
     * @param context the context the wheel lives in (the wheel draws the rows itself, so it is
     *                not kept)
     * @param items   the rows, in order; null counts as no rows
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The text of the row, or null when index is out of range. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
