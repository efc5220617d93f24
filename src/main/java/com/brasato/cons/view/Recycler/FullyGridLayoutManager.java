package com.brasato.cons.view.Recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that measures every item, so a wrap_content grid takes the full height of
 * all its rows (the full width of all its columns when horizontal). Meant for grids inside a
 * ScrollView or another list, where the grid itself should not scroll.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final Rect decorInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // onMeasure below does the measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int spanCount = getSpanCount();
        SpanSizeLookup lookup = getSpanSizeLookup();
        // "Along" is the scrolling direction, "across" the direction the spans share.
        int acrossSpec = vertical ? widthSpec : heightSpec;
        int acrossPadding = vertical ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        int acrossMode = View.MeasureSpec.getMode(acrossSpec);
        int acrossSpace = View.MeasureSpec.getSize(acrossSpec) - acrossPadding;

        int along = 0;
        int across = 0;
        int lineAlong = 0;
        int lineAcross = 0;
        int currentGroup = -1;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            int group = lookup.getSpanGroupIndex(i, spanCount);
            if (group != currentGroup) {
                along += lineAlong;
                across = Math.max(across, lineAcross);
                lineAlong = 0;
                lineAcross = 0;
                currentGroup = group;
            }
            int spanSize = Math.min(lookup.getSpanSize(i), spanCount);
            int[] size = measureItem(recycler, i, widthSpec, heightSpec, vertical,
                    acrossMode == View.MeasureSpec.UNSPECIFIED || acrossSpace <= 0 ? -1
                            : acrossSpace * spanSize / spanCount);
            if (size == null) {
                continue;
            }
            lineAlong = Math.max(lineAlong, vertical ? size[1] : size[0]);
            lineAcross += vertical ? size[0] : size[1];
        }
        along += lineAlong;
        across = Math.max(across, lineAcross);

        int width = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
        // A fixed size stays; wrap_content (bounded or not) takes the full size of all items.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Width and height of the item at position, with margins and decorations; null if gone.
     * cellAcross is the room of its spans across the grid, or -1 when that is unknown.
     */
    private int[] measureItem(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, boolean vertical, int cellAcross) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        calculateItemDecorationsForChild(view, decorInsets);
        int horizontalDecor = lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
        int verticalDecor = lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
        int childWidthSpec;
        int childHeightSpec;
        if (vertical) {
            childWidthSpec = cellAcross >= 0
                    ? getChildMeasureSpec(cellAcross, View.MeasureSpec.EXACTLY, horizontalDecor,
                    lp.width, false)
                    : getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, horizontalDecor,
                    lp.width, false);
            childHeightSpec = getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec),
                    View.MeasureSpec.getMode(heightSpec),
                    getPaddingTop() + getPaddingBottom() + verticalDecor, lp.height, true);
        } else {
            childHeightSpec = cellAcross >= 0
                    ? getChildMeasureSpec(cellAcross, View.MeasureSpec.EXACTLY, verticalDecor,
                    lp.height, false)
                    : getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, verticalDecor,
                    lp.height, false);
            childWidthSpec = getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec),
                    View.MeasureSpec.getMode(widthSpec),
                    getPaddingLeft() + getPaddingRight() + horizontalDecor, lp.width, true);
        }
        view.measure(childWidthSpec, childHeightSpec);
        int[] size = new int[]{view.getMeasuredWidth() + horizontalDecor,
                view.getMeasuredHeight() + verticalDecor};
        recycler.recycleView(view);
        return size;
    }
}
