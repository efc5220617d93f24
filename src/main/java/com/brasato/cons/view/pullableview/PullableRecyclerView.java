package com.brasato.cons.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.brasato.cons.view.Recycler.EmptyRecyclerView;

/**
 * The list inside a {@link PullToRefreshLayout}: it lets the layout pull down while it shows its
 * first row in full, and pull up while it shows its last row in full. An empty list can be
 * pulled both ways. Shows an empty view like {@link EmptyRecyclerView}.
 */
public class PullableRecyclerView extends EmptyRecyclerView {

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** At the top: the layout may pull down (refresh). */
    boolean canPullDown() {
        return !canScrollVertically(-1);
    }

    /** At the bottom: the layout may pull up (load more). */
    boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
