/*
 * Stand-in for com.scrollablelayout.ScrollableHelper (cpoopc ScrollableLayout). A stand-in: holds
 * the inner scrolling view of a ScrollableLayout and tells whether it is at its top.
 */
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {
    private View container;

    public void setCurrentScrollableContainer(View view) {
        container = view;
    }

    boolean isTop() {
        return container == null || !container.canScrollVertically(-1);
    }
}
