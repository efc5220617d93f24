package com.brasato.cons.view.Recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of {@code space} dp around the cells of a grid: between the columns, between the
 * rows, and along the outer edges, so every cell has the same width. The gaps are painted with
 * the drawable given to {@link #setDrawable}; without one they stay transparent.
 * <p>
 * The span count and the scroll direction come from the list's GridLayoutManager (a plain
 * LinearLayoutManager counts as one span); {@code orientation} (LinearLayoutManager.VERTICAL or
 * HORIZONTAL) is used only when the layout manager is neither. In a grid of several columns an
 * item that fills a whole row (a header or footer) gets no gaps.
 */
public class SpaceItemDecoration_gridview extends RecyclerView.ItemDecoration {

    private final int orientation;
    /** The gap in pixels. */
    private final int space;
    /** Gaps on the outer left and right (top and bottom when horizontal) edges. */
    private final boolean outerEdges;
    /** A gap before the first row. */
    private final boolean firstRowGap;
    /** A gap after the last row too (otherwise after every row but the last). */
    private final boolean lastRowGap;

    private Drawable drawable;
    private final Rect offsets = new Rect();

    public SpaceItemDecoration_gridview(Context context, int orientation, int space) {
        this(context, orientation, space, true, true, true);
    }

    SpaceItemDecoration_gridview(Context context, int orientation, int space, boolean outerEdges,
                                 boolean firstRowGap, boolean lastRowGap) {
        this.orientation = orientation;
        this.space = Math.round(space * context.getResources().getDisplayMetrics().density);
        this.outerEdges = outerEdges;
        this.firstRowGap = firstRowGap;
        this.lastRowGap = lastRowGap;
    }

    /** Paints the gaps. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        computeOffsets(parent.getChildAdapterPosition(view), parent, outRect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            computeOffsets(parent.getChildAdapterPosition(child), parent, offsets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
            int top = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
            int right = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            draw(c, left - offsets.left, top - offsets.top, left, bottom + offsets.bottom);
            draw(c, right, top - offsets.top, right + offsets.right, bottom + offsets.bottom);
            draw(c, left, top - offsets.top, right, top);
            draw(c, left, bottom, right, bottom + offsets.bottom);
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }

    private void computeOffsets(int position, RecyclerView parent, Rect out) {
        out.set(0, 0, 0, 0);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        if (manager instanceof LinearLayoutManager) {
            vertical = ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int group = position;
        int lastGroup = adapter.getItemCount() - 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanSize = Math.min(lookup.getSpanSize(position), spanCount);
            spanIndex = lookup.getSpanIndex(position, spanCount);
            group = lookup.getSpanGroupIndex(position, spanCount);
            lastGroup = lookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
        }
        if (spanCount > 1 && spanSize == spanCount) {
            return;
        }
        // Across the spans: with outer edges every cell gets space*(n+1)/n in all, otherwise
        // space*(n-1)/n; either way the cells keep equal widths.
        int acrossStart;
        int acrossEnd;
        if (outerEdges) {
            acrossStart = space - spanIndex * space / spanCount;
            acrossEnd = (spanIndex + spanSize) * space / spanCount;
        } else {
            acrossStart = spanIndex * space / spanCount;
            acrossEnd = space - (spanIndex + spanSize) * space / spanCount;
        }
        // Along the scroll direction: a gap before the first row if wanted, and after each row
        // (after the last one only if wanted).
        int alongStart = group == 0 && firstRowGap ? space : 0;
        int alongEnd = group < lastGroup || lastRowGap ? space : 0;
        if (vertical) {
            out.set(acrossStart, alongStart, acrossEnd, alongEnd);
        } else {
            out.set(alongStart, acrossStart, alongEnd, acrossEnd);
        }
    }
}
