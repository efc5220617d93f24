/*
 * Extends the pull-to-refresh container with a load trigger at the end of the list.
 * dispatchTouchEvent records where each gesture starts. On release it asks canLoad whether the
 * drag went up past the touch slop while the content was already at its end. If so, it shows the
 * footer and notifies the listener. The loading flag and the footer binding are the shared state:
 * setLoading toggles both, canLoad refuses while loading or refreshing, and onMeasure and onLayout
 * size the footer and pin it to the bottom edge once ensureFooter has added it. The caller must
 * call setLoading(false) after each load, or no further load fires.
 */
package com.brasato.cons.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasato.cons.databinding.SwipeRefreshFooterBinding;

/**
 * A SwipeRefreshLayout that also loads more: an upward drag while its content is scrolled to the
 * end calls {@link OnLoadListener#onLoad} and shows the footer (layout swipe_refresh_footer) at
 * the bottom until {@link #setLoading setLoading(false)}. Loading works even while the layout is
 * disabled, so it can serve as a load-more-only container.
 */
public class SwipeRefreshLayout2 extends SwipeRefreshLayout {

    /** Told when the user asks for more. */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Minimum upward travel in pixels between down and up for a gesture to count as a load
     * request.
     */
    private final int touchSlop;
    /** The refresh circle SwipeRefreshLayout adds as its first child; not the content. */
    private final View circleView;
    /**
     * Null until the first load; after that it stays a child and is only hidden with GONE.
     */
    private SwipeRefreshFooterBinding footer;
    private OnLoadListener onLoadListener;
    /**
     * Only setLoading sets or clears this; while it is true, canLoad refuses, so one drag cannot
     * fire onLoad twice.
     */
    private boolean loading;
    /**
     * Y of the gesture's ACTION_DOWN, in this view's coordinates.
     */
    private float downY;

    public SwipeRefreshLayout2(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        circleView = getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows (true) or hides (false) the loading footer. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            ensureFooter();
            footer.getRoot().setVisibility(View.VISIBLE);
            footer.pullToRefreshLoadmoreText.setText("正在加载...");
        } else if (footer != null) {
            // Before any load the footer does not exist, so nothing is hidden and only the flag
            // changes.
            footer.getRoot().setVisibility(View.GONE);
        }
    }

    private void ensureFooter() {
        if (footer == null) {
            // Added after the content, so SwipeRefreshLayout keeps the content as its target.
            footer = SwipeRefreshFooterBinding.inflate(LayoutInflater.from(getContext()), this,
                    false);
            addView(footer.getRoot(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag means y fell. With a slop of 8 px, down at 500 and up at 480
                // gives 20 > 8. Loading is set before onLoad, so a listener that finishes
                // synchronously and calls setLoading(false) leaves the footer hidden.
                if (downY - ev.getY() > touchSlop && canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        // Every event goes on to SwipeRefreshLayout unchanged; this override only watches and
        // consumes nothing.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        // The listener check also keeps the onLoad call in dispatchTouchEvent from running on
        // null.
        if (onLoadListener == null || loading || isRefreshing()) {
            return false;
        }
        View content = content();
        if (content == null) {
            return false;
        }
        View scroller = findScroller(content);
        // canScrollVertically(1) is false when the view is at its bottom or cannot scroll at all,
        // so short content that fits the screen also loads. If no known scrolling view is found,
        // the content itself is asked.
        return !(scroller != null ? scroller : content).canScrollVertically(1);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Returns the first child that is neither the circle nor the footer, which is the
            // content.
            if (child != circleView && (footer == null || child != footer.getRoot())) {
                return child;
            }
        }
        return null;
    }

    /** The first visible scrolling view in the content, depth first. */
    private static View findScroller(View view) {
        // An invisible or GONE view hides its whole subtree from the search.
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer != null) {
            // The footer is measured here after super so onLayout has a size to place. Its width
            // is exactly the layout's width inside the horizontal padding, and its height is at
            // most the layout's height.
            footer.getRoot().measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                            - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer != null) {
            View root = footer.getRoot();
            // Pins the footer over the bottom of the content. With a height of 1000, bottom
            // padding 0 and a 120 px footer, it spans 880 to 1000.
            int bottomEdge = getMeasuredHeight() - getPaddingBottom();
            root.layout(getPaddingLeft(), bottomEdge - root.getMeasuredHeight(),
                    getPaddingLeft() + root.getMeasuredWidth(), bottomEdge);
        }
    }
}
