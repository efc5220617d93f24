/*
 * A vertical picker whose position is held by two values: currentItem, the row in the centre band,
 * and offset, the pixels the rows are pushed off that row's rest position. scrollRows is the one
 * place they change. Finger drags reach it straight from onTouchEvent, while flings and the
 * closing snap reach it frame by frame through computeScroll reading the OverScroller. snapToRow
 * eases offset back to zero, and each change of currentItem is sent to the listeners.
 * setCurrentItem does nothing until an adapter with rows is set.
 */
package com.brasato.cons.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.brasato.cons.view.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the rows of its adapter scroll under a fixed centre band, and the row
 * in the band is the current item. It can be dragged and flung, always comes to rest with a row
 * centred, and tells its changing listeners each time the current item changes.
 */
public class WheelView extends View {

    /**
     * Used until setVisibleItems changes it; with 5 rows shown, the current row has two rows above
     * it and two below.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the startScroll animation that brings the rows back onto a row.
     */
    private static final int SNAP_DURATION = 300;

    /**
     * When null, the wheel counts as having no rows: nothing is drawn but the band, and touches
     * are ignored.
     */
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /** Pixels the rows are shifted down from the rest position of currentItem. */
    private float offset = 0;

    /**
     * Notified from setCurrentItem and scrollRows, and only when the index really changes.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height used before the view has a height, and always used by onMeasure.
     */
    private final int defaultRowHeight;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The scroller reports absolute positions starting at 0, so this keeps the last one read;
     * computeScroll turns each new reading into a delta for scrollRows.
     */
    private int lastScrollerY;
    /**
     * True while a snap animation (rather than a fling) drives the scroller, so scrollRows leaves
     * it running at an end row and computeScroll knows to zero offset when it ends.
     */
    private boolean snapping;
    private float lastTouchY;
    /**
     * While a finger is down, computeScroll must not start a snap underneath it.
     */
    private boolean touching;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows are drawn in 16sp text, converted to pixels for this display's density.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // The band lines are at least one pixel wide, even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // For example, 16sp at density 2 is 32px of text, which gives rows of round(76.8) = 77px.
        defaultRowHeight = Math.round(textSize * 2.4f);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the detector keep following the gesture, which it needs in
                // order to report a fling at ACTION_UP.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                snapping = false;
                lastScrollerY = 0;
                // The fling runs from 0 over an almost unbounded range, because the scroller only
                // supplies distances; scrollRows enforces the first and last rows. A downward
                // fling gives a positive velocity and moves towards lower indexes.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2,
                        Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Replaces the rows. The current item is kept, moved onto the last row if it no longer exists. */
    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        adapter = viewAdapter;
        // Any fling or snap in progress refers to the old rows, so it is stopped and offset is
        // zeroed.
        scroller.forceFinished(true);
        snapping = false;
        offset = 0;
        int count = itemsCount();
        // For example, current item 7 with a new 5-row adapter becomes 4, and an empty adapter
        // gives 0; the listeners are not told of this move.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /** Number of rows shown at once, the centre one being the current item. */
    public void setVisibleItems(int count) {
        // At least one row, so rowHeight never divides by zero.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Centres the row at index (clamped to the rows there are), telling the listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no rows the call is ignored and currentItem keeps its value.
        if (count == 0) {
            return;
        }
        // For example, with 5 rows, 10 becomes 4 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        snapping = false;
        offset = 0;
        // Even when the index is unchanged, the scroll is stopped and the row is recentred; the
        // listeners are told only of a real change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // The loop runs over a copy, so a listener may add listeners from inside onChanged.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int rowHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Once laid out, the content height is split evenly, for example 300px over 5 rows gives
        // 60px; before layout the height is 0 and the default is used.
        return h > 0 ? Math.max(1, h / visibleItems) : defaultRowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width needed is that of the widest row text among all the adapter's rows.
        float widest = 0;
        int count = itemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                widest = Math.max(widest, textPaint.measureText(text, 0, text.length()));
            }
        }
        // One default row height is added to the width as extra room beside the text.
        int desiredWidth = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight()
                + defaultRowHeight;
        // For example, 5 rows of 77px ask for 385px plus padding; resolveSize then fits both sizes
        // to the parent's measure specs.
        int desiredHeight = defaultRowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowH = rowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The centre band marks the current item.
        canvas.drawLine(0, centerY - rowH / 2f, getWidth(), centerY - rowH / 2f, linePaint);
        canvas.drawLine(0, centerY + rowH / 2f, getWidth(), centerY + rowH / 2f, linePaint);

        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // One extra row beyond each edge is drawn, so rows sliding in during a scroll are already
        // there; with 5 rows half is 3, so indexes currentItem-3 to currentItem+3 are tried.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this shift puts the middle of the text, not its baseline, on the
        // row's centre line.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(i);
            if (text == null) {
                continue;
            }
            // A row's centre is its distance in rows from the current item, times the row height,
            // plus the live drag offset.
            float y = centerY + (i - currentItem) * rowH + offset;
            // Distance from the band in row heights; under 0.5 means the row is the one sitting in
            // the band.
            float distance = Math.abs(y - centerY) / rowH;
            if (distance < 0.5f) {
                // setColor also sets alpha to fully opaque, so the alpha given to a faded row
                // never carries over to the next row drawn.
                textPaint.setColor(Color.parseColor("#333333"));
            } else {
                textPaint.setColor(Color.parseColor("#999999"));
                // Rows fade out towards the edges.
                int alpha = (int) (255 * Math.max(0.2f, 1f - (distance - 0.5f) / (half)));
                textPaint.setAlpha(alpha);
            }
            canvas.drawText(text, 0, text.length(), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the gesture on to other views.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops a running fling or snap, so the finger takes hold of the
                // wheel where it is.
                scroller.forceFinished(true);
                snapping = false;
                touching = true;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // From here on the parent, such as a scrolling container, may not take the
                    // gesture, so vertical drags stay with the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move scrolls by the distance since the previous event, so the rows follow
                // the finger exactly.
                scrollRows(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        // The detector sees every event; at ACTION_UP it may call onFling, which starts the
        // scroller before the check below.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A plain release snaps at once, while a release that started a fling leaves the
            // scroller running and computeScroll snaps once the fling is done.
            if (scroller.isFinished()) {
                snapToRow();
            }
        }
        return true;
    }

    /** Moves the rows by dy pixels, changing the current item as rows cross the centre. */
    private void scrollRows(float dy) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int rowH = rowHeight();
        int old = currentItem;
        // For example, with rows 60px high, offset 0 and dy +70, offset reaches 70, which is at
        // least 30, so currentItem goes down by one and offset becomes 10. A long jump loops over
        // several rows.
        offset += dy;
        while (offset >= rowH / 2f && currentItem > 0) {
            currentItem--;
            offset -= rowH;
        }
        while (offset <= -rowH / 2f && currentItem < count - 1) {
            currentItem++;
            offset += rowH;
        }
        // The first and last rows can't be pulled past the centre.
        if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
            offset = 0;
            // A fling that hits an end is stopped there, while a snap is allowed to finish, since
            // it only heads back towards offset 0.
            if (!snapping) {
                scroller.forceFinished(true);
            }
        }
        if (currentItem != old) {
            // One notification covers the whole move, so crossing from row 4 to row 2 at once
            // reports (4, 2) and not each row between.
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    private void snapToRow() {
        // Under a pixel off is close enough: offset is simply zeroed without an animation.
        if (Math.abs(offset) < 1) {
            offset = 0;
            snapping = false;
            invalidate();
            return;
        }
        snapping = true;
        lastScrollerY = 0;
        // The scroller runs from 0 to -offset, for example -22 for an offset of 22, over 300ms;
        // computeScroll feeds each step to scrollRows.
        scroller.startScroll(0, 0, 0, Math.round(-offset), SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs on each draw; computeScrollOffset advances the fling or snap to the
        // current frame and is false once it has ended.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
            // Frames are requested until the scroller ends, and only then does the code below
            // settle the wheel.
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        // A finished snap may stop up to half a pixel off, because the distance was rounded, so
        // offset is set exactly to 0.
        if (snapping) {
            snapping = false;
            offset = 0;
            invalidate();
        } else if (offset != 0 && scroller.isFinished() && !touching) {
            // A fling has run out between two rows.
            snapToRow();
        }
    }
}
