package com.brasato.cons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose menu is revealed by swiping it to the left.
 * <p>
 * The first child is the row itself and fills the width; the other children are the menu
 * buttons (e.g. a delete text), laid out in order to its right, as wide as they wrap and as high
 * as the row. A swipe to the left slides them in, a swipe to the right or a tap on the row
 * slides them out again. Add {@link OnSwipeItemTouchListener} to the RecyclerView so that
 * touching another row closes an open one.
 */
public class SwipeItemLayout extends ViewGroup {

    private static final int SNAP_MS = 250;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /** The gesture began on the row of an open menu; lifting without dragging closes it. */
    private boolean tapToClose;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
    }

    /** Total width of the menu buttons: how far the row can slide. */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Slides the menu out. */
    void close() {
        smoothScrollTo(0);
    }

    private void open() {
        smoothScrollTo(menuWidth());
    }

    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SNAP_MS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        // The row fills the layout; the buttons are as high as the row.
        main.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec,
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View main = getChildAt(0);
        main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        int x = left + main.getMeasuredWidth();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // A row whose buttons got narrower must not stay slid past them.
        if (getScrollX() > menuWidth()) {
            scrollTo(menuWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // While open, a touch on the row (not on a button) only closes the menu.
                tapToClose = isOpen() && ev.getX() < getWidth() - getScrollX();
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a drag once the finger has moved further sideways than down. */
    private boolean startDragIfSideways(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy && getChildCount() > 1) {
            dragging = true;
            lastX = ev.getX();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    int x = Math.round(getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    if (velocity < -minFlingVelocity) {
                        open();
                    } else if (velocity > minFlingVelocity) {
                        close();
                    } else if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (tapToClose) {
                    close();
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (getScrollX() > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void endGesture() {
        dragging = false;
        tapToClose = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Add to a RecyclerView whose rows are SwipeItemLayouts: a touch outside an open row closes
     * it (that touch does nothing else), and so does scrolling the list.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private float downY;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downY = e.getY();
                    View touched = rv.findChildViewUnder(e.getX(), e.getY());
                    boolean closedOther = false;
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View child = rv.getChildAt(i);
                        SwipeItemLayout item = findSwipeItem(child);
                        if (item != null && item.isOpen() && child != touched) {
                            item.close();
                            closedOther = true;
                        }
                    }
                    return closedOther;
                }
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(e.getY() - downY) > touchSlop) {
                        for (int i = 0; i < rv.getChildCount(); i++) {
                            SwipeItemLayout item = findSwipeItem(rv.getChildAt(i));
                            if (item != null && item.isOpen() && !item.dragging) {
                                item.close();
                            }
                        }
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only reached for a gesture that closed a row; it does nothing more.
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /** The row itself if it is a SwipeItemLayout, else the first one inside it. */
        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
