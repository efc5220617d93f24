package com.brasato.cons.view.pullableview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.brasato.cons.R;
import com.brasato.cons.databinding.PullLoadMoreBinding;
import com.brasato.cons.databinding.PullRefreshHeadBinding;

/**
 * A container with pull-down refresh and pull-up load-more around its content (usually a
 * {@link PullableRecyclerView} or {@link PullableScrollView}).
 * <p>
 * Pulling down while the content is at its top shows the head (layout pull_refresh_head);
 * released beyond the head's height, it calls {@link OnRefreshListener#onRefresh} and stays
 * open until {@link #refreshFinish}. Pulling up while the content is at its bottom shows the
 * footer (layout pull_load_more) below it; released beyond the footer's height, it calls
 * {@link OnRefreshListener#onLoadMore} and stays open until {@link #loadmoreFinish} - unless the
 * page last loaded ({@link #setCurrentPage}) is already the last one ({@link #setTotlePage}),
 * in which case it shows that there is no more and calls nothing.
 * <p>
 * The head and the footer are taken from the children when the layout already holds them
 * (recognised by the views pull_icon and pullup_icon), otherwise they are added.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** Told when the user has pulled far enough and let go. */
    public interface OnRefreshListener {
        /** Pulled down: reload from the first page, then call {@link #refreshFinish}. */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** Pulled up: load the next page, then call {@link #loadmoreFinish}. */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** The result code of a successful refresh or load; any other code is a failure. */
    private static final int SUCCEED = 0;
    /** How long a result stays shown before the head or footer slides away. */
    private static final long RESULT_SHOWN_MS = 800;
    private static final long FRAME_MS = 10;
    /** Finger movement per pixel of pull. */
    private static final float RESISTANCE = 2f;
    /** Pull distance used before the head and footer have been measured, in dp. */
    private static final int DEFAULT_DIST_DP = 60;

    private PullRefreshHeadBinding head;
    private PullLoadMoreBinding footer;
    private OnRefreshListener onRefreshListener;

    private int state = INIT;
    /** How far the content is pulled down (>= 0) and up (<= 0), in pixels. */
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    /** Set when a second finger comes or goes, so the next move does not jump. */
    private boolean skipNextMove;
    private final int touchSlop;

    private long totlePage = -1;
    private long currentPage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable moveBack = new Runnable() {
        @Override
        public void run() {
            if (moveTowardsRest()) {
                handler.postDelayed(this, FRAME_MS);
            } else if (state == DONE) {
                changeState(INIT);
            }
        }
    };
    private final Runnable closeAfterResult = new Runnable() {
        @Override
        public void run() {
            changeState(DONE);
            springBack();
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Number of pages there are; a negative number (the default) means unknown. */
    public long getTotlePage() {
        return totlePage;
    }

    public void setTotlePage(long totlePage) {
        this.totlePage = totlePage;
    }

    /** The page loaded last; pulling up loads more only while it is below the total. */
    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Ends a refresh: the head shows the result (0 success, anything else failure) for a moment,
     * then slides away.
     */
    public void refreshFinish(int refreshResult) {
        if (head == null) {
            return;
        }
        handler.removeCallbacks(closeAfterResult);
        head.refreshingIcon.clearAnimation();
        head.refreshingIcon.setVisibility(View.GONE);
        head.pullIcon.setVisibility(View.GONE);
        head.stateIv.setVisibility(View.VISIBLE);
        head.stateTv.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        showResult(pullDownY > 0);
    }

    /**
     * Ends a load-more: the footer shows the result (0 success, anything else failure) for a
     * moment, then slides away.
     */
    public void loadmoreFinish(int refreshResult) {
        if (footer == null) {
            return;
        }
        handler.removeCallbacks(closeAfterResult);
        footer.loadingIcon.clearAnimation();
        footer.loadingIcon.setVisibility(View.GONE);
        footer.pullupIcon.setVisibility(View.GONE);
        footer.loadstateIv.setVisibility(View.VISIBLE);
        footer.loadstateTv.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        showResult(pullUpY < 0);
    }

    private void showResult(boolean open) {
        if (open) {
            handler.postDelayed(closeAfterResult, RESULT_SHOWN_MS);
        } else {
            closeAfterResult.run();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeadAndFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeadAndFooter();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(moveBack);
        handler.removeCallbacks(closeAfterResult);
        super.onDetachedFromWindow();
    }

    private void ensureHeadAndFooter() {
        if (head != null) {
            return;
        }
        View headRoot = null;
        View footerRoot = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headRoot == null && child.findViewById(R.id.pull_icon) != null) {
                headRoot = child;
            } else if (footerRoot == null && child.findViewById(R.id.pullup_icon) != null) {
                footerRoot = child;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (headRoot != null) {
            head = PullRefreshHeadBinding.bind(headRoot);
        } else {
            head = PullRefreshHeadBinding.inflate(inflater, this, false);
            addView(head.getRoot(), 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        if (footerRoot != null) {
            footer = PullLoadMoreBinding.bind(footerRoot);
        } else {
            footer = PullLoadMoreBinding.inflate(inflater, this, false);
            addView(footer.getRoot(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        changeState(INIT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (head == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        View headRoot = head.getRoot();
        View footerRoot = footer.getRoot();
        int offset = Math.round(pullDownY + pullUpY);
        int height = b - t;
        // The head sits right above the content, the footer right below the layout's bottom;
        // both move with the pull.
        headRoot.layout(0, offset - headRoot.getMeasuredHeight(), headRoot.getMeasuredWidth(),
                offset);
        footerRoot.layout(0, height + offset, footerRoot.getMeasuredWidth(),
                height + offset + footerRoot.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headRoot || child == footerRoot || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + offset;
            child.layout(left, top, left + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }

    private float refreshDist() {
        int h = head == null ? 0 : head.getRoot().getMeasuredHeight();
        return h > 0 ? h : DEFAULT_DIST_DP * getResources().getDisplayMetrics().density;
    }

    private float loadmoreDist() {
        int h = footer == null ? 0 : footer.getRoot().getMeasuredHeight();
        return h > 0 ? h : DEFAULT_DIST_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (head == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                skipNextMove = false;
                handler.removeCallbacks(moveBack);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                skipNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (skipNextMove) {
                    skipNextMove = false;
                } else {
                    pull(ev.getY() - lastY);
                }
                lastY = ev.getY();
                if (pullDownY - pullUpY > touchSlop) {
                    // The content does not scroll or click while it is being pulled.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Keeps receiving the gesture even when no child takes it (e.g. over an empty view).
        return true;
    }

    private void pull(float dy) {
        if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && canPull(true))) {
            pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy / RESISTANCE));
            if (state != REFRESHING && state != LOADING) {
                if (pullDownY >= refreshDist()) {
                    if (state != RELEASE_TO_REFRESH) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (state != INIT) {
                    changeState(INIT);
                }
            }
            requestLayout();
        } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPull(false))) {
            pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy / RESISTANCE));
            if (state != REFRESHING && state != LOADING) {
                if (-pullUpY >= loadmoreDist()) {
                    if (state != RELEASE_TO_LOAD) {
                        changeState(RELEASE_TO_LOAD);
                    }
                } else if (state != INIT) {
                    changeState(INIT);
                }
            }
            requestLayout();
        }
    }

    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            if (onRefreshListener != null) {
                changeState(REFRESHING);
                onRefreshListener.onRefresh(this);
            } else {
                changeState(INIT);
            }
        } else if (state == RELEASE_TO_LOAD) {
            if (onRefreshListener == null) {
                changeState(INIT);
            } else if (totlePage >= 0 && currentPage >= totlePage) {
                // Nothing left to load: say so, then close.
                changeState(LOADING);
                footer.loadingIcon.clearAnimation();
                footer.loadingIcon.setVisibility(View.GONE);
                footer.loadstateTv.setText("没有更多数据了");
                handler.postDelayed(closeAfterResult, RESULT_SHOWN_MS);
            } else {
                changeState(LOADING);
                onRefreshListener.onLoadMore(this);
            }
        }
        springBack();
    }

    private void springBack() {
        handler.removeCallbacks(moveBack);
        handler.post(moveBack);
    }

    /**
     * Moves one step towards where the pull rests: the head's height while refreshing, the
     * footer's height while loading, otherwise closed. Returns whether more steps are needed.
     */
    private boolean moveTowardsRest() {
        float downTarget = state == REFRESHING ? Math.min(pullDownY, refreshDist()) : 0;
        float upTarget = state == LOADING ? Math.max(pullUpY, -loadmoreDist()) : 0;
        if (pullDownY <= downTarget && pullUpY >= upTarget) {
            return false;
        }
        if (pullDownY > downTarget) {
            pullDownY = Math.max(downTarget, pullDownY - step(pullDownY - downTarget));
        }
        if (pullUpY < upTarget) {
            pullUpY = Math.min(upTarget, pullUpY + step(upTarget - pullUpY));
        }
        requestLayout();
        return pullDownY > downTarget || pullUpY < upTarget;
    }

    private float step(float distance) {
        return Math.max(4f, distance / 5f);
    }

    /**
     * Whether the content is at its top (down) or bottom (up). The first visible scrolling view
     * in the content decides; content that cannot scroll can always be pulled.
     */
    private boolean canPull(boolean down) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == head.getRoot() || child == footer.getRoot()) {
                continue;
            }
            Boolean result = canPull(child, down);
            if (result != null) {
                return result;
            }
        }
        return true;
    }

    private static Boolean canPull(View view, boolean down) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof PullableRecyclerView) {
            PullableRecyclerView list = (PullableRecyclerView) view;
            return down ? list.canPullDown() : list.canPullUp();
        }
        if (view instanceof PullableScrollView) {
            PullableScrollView scroll = (PullableScrollView) view;
            return down ? scroll.canPullDown() : scroll.canPullUp();
        }
        if (view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return !view.canScrollVertically(down ? -1 : 1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Boolean result = canPull(group.getChildAt(i), down);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private void changeState(int to) {
        state = to;
        if (head == null) {
            return;
        }
        switch (to) {
            case INIT:
                head.stateIv.setVisibility(View.GONE);
                head.stateTv.setText("下拉刷新");
                head.pullIcon.setRotation(0);
                head.pullIcon.setVisibility(View.VISIBLE);
                head.refreshingIcon.clearAnimation();
                head.refreshingIcon.setVisibility(View.GONE);
                footer.loadstateIv.setVisibility(View.GONE);
                footer.loadstateTv.setText("上拉加载更多");
                footer.pullupIcon.setRotation(0);
                footer.pullupIcon.setVisibility(View.VISIBLE);
                footer.loadingIcon.clearAnimation();
                footer.loadingIcon.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                head.stateTv.setText("释放立即刷新");
                head.pullIcon.setRotation(180);
                break;
            case REFRESHING:
                head.pullIcon.setVisibility(View.GONE);
                head.refreshingIcon.setVisibility(View.VISIBLE);
                head.refreshingIcon.startAnimation(spin());
                head.stateTv.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footer.loadstateTv.setText("释放立即加载");
                footer.pullupIcon.setRotation(180);
                break;
            case LOADING:
                footer.pullupIcon.setVisibility(View.GONE);
                footer.loadingIcon.setVisibility(View.VISIBLE);
                footer.loadingIcon.startAnimation(spin());
                footer.loadstateTv.setText("正在加载...");
                break;
            default:
                // DONE keeps the result on show while the head or footer slides away.
                break;
        }
    }

    private static Animation spin() {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        return spin;
    }
}
