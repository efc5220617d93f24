package com.brasato.cons.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves sideways swipes to its content: once a gesture moves more
 * sideways than down, it is not taken for a pull-to-refresh, so pagers, tabs and banners inside
 * keep working.
 */
public class SwipeRefreshLayoutT extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    /** The current gesture has been found to be a sideways swipe. */
    private boolean sideways;

    public SwipeRefreshLayoutT(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutT(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                if (dx > touchSlop && dx > dy) {
                    sideways = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sideways = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
