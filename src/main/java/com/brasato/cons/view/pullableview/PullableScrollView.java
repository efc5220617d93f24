package com.brasato.cons.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView for a {@link PullToRefreshLayout} (pull down at its top, pull up at its bottom)
 * that also reports its scrolling to a {@link ScrollViewListener}, e.g. to fade a title bar in.
 */
public class PullableScrollView extends ScrollView {

    /** Told of every scroll position change of the view. */
    public interface ScrollViewListener {
        /**
         * @param x    new horizontal scroll position
         * @param y    new vertical scroll position
         * @param oldx previous horizontal scroll position
         * @param oldy previous vertical scroll position
         */
        void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /** At the top: the layout may pull down (refresh). */
    boolean canPullDown() {
        return getScrollY() <= 0;
    }

    /** Scrolled to the end (or too short to scroll): the layout may pull up (load more). */
    boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
