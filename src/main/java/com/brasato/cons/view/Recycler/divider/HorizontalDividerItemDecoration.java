package com.brasato.cons.view.Recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal divider line under each row of a vertical list or grid, {@code space} pixels
 * high and painted in {@code color} (a transparent colour leaves just the gap). The last row
 * gets none. Built with {@link Builder}:
 * <pre>
 * new HorizontalDividerItemDecoration.Builder(context).color(Color.TRANSPARENT).space(10).build()
 * </pre>
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        space = Math.max(0, builder.space);
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, parent.getChildAdapterPosition(view)) ? space : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (space == 0 || Color.alpha(paint.getColor()) == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
            float left = child.getLeft() - lp.leftMargin + child.getTranslationX();
            float right = child.getRight() + lp.rightMargin + child.getTranslationX();
            c.drawRect(left, top, right, top + space, paint);
        }
    }

    /** Every row but the last has a divider under it. */
    private static boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            return lookup.getSpanGroupIndex(position, spanCount)
                    < lookup.getSpanGroupIndex(last, spanCount);
        }
        return position < last;
    }

    public static class Builder {
        private int color = Color.TRANSPARENT;
        private int space;

        public Builder(Context context) {
        }

        /** Colour of the divider, as an ARGB int. */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Height of the divider in pixels. */
        public Builder space(int space) {
            this.space = space;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
