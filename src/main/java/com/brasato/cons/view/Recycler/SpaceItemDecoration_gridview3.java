package com.brasato.cons.view.Recycler;

import android.content.Context;

/**
 * Gaps of {@code space} dp between the cells of a grid only, with none along the outer edges:
 * the cells touch the list's borders, and the columns keep equal widths. Used for the picture
 * grids. The gaps are painted with the drawable given to {@link #setDrawable}.
 */
public class SpaceItemDecoration_gridview3 extends SpaceItemDecoration_gridview {

    public SpaceItemDecoration_gridview3(Context context, int orientation, int space) {
        super(context, orientation, space, false, false, false);
    }
}
