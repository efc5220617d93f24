package com.brasato.cons.view.Recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that measures every item, so a wrap_content list takes the full size of
 * all its rows (or columns, when horizontal). Meant for lists inside a ScrollView or another
 * list, where the list itself should not scroll.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private final Rect decorInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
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
        int width = 0;
        int height = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            int[] size = measureItem(recycler, i, widthSpec, heightSpec);
            if (size == null) {
                continue;
            }
            if (vertical) {
                width = Math.max(width, size[0]);
                height += size[1];
            } else {
                width += size[0];
                height = Math.max(height, size[1]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // A fixed size stays; wrap_content (bounded or not) takes the full size of all items.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    /** Width and height of the item at position, with margins and decorations; null if gone. */
    private int[] measureItem(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        calculateItemDecorationsForChild(view, decorInsets);
        int horizontalUsed = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                + decorInsets.left + decorInsets.right;
        int verticalUsed = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                + decorInsets.top + decorInsets.bottom;
        boolean vertical = getOrientation() == VERTICAL;
        int childWidthSpec = getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec),
                View.MeasureSpec.getMode(widthSpec), horizontalUsed, lp.width, !vertical);
        int childHeightSpec = getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec),
                View.MeasureSpec.getMode(heightSpec), verticalUsed, lp.height, vertical);
        view.measure(childWidthSpec, childHeightSpec);
        int[] size = new int[]{
                view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        + decorInsets.left + decorInsets.right,
                view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        + decorInsets.top + decorInsets.bottom};
        recycler.recycleView(view);
        return size;
    }
}
