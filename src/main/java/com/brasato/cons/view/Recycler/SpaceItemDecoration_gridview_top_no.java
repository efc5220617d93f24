package com.brasato.cons.view.Recycler;

import android.content.Context;

/**
 * Like {@link SpaceItemDecoration_gridview}, gaps of {@code space} dp around the cells and along
 * the outer edges, but no gap above the first row, so the grid starts flush with what is above
 * it.
 */
public class SpaceItemDecoration_gridview_top_no extends SpaceItemDecoration_gridview {

    public SpaceItemDecoration_gridview_top_no(Context context, int orientation, int space) {
        super(context, orientation, space, true, false, true);
    }
}
