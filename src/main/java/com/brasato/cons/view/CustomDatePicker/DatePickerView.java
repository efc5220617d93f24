/*
 * Draws a column of text values around a centre row and turns finger drags, flings and snap
 * animations into one signed pixel offset. Touch moves and each OverScroller step go through
 * scrollRows, which adds the shift to offset and moves selected by one row each time offset passes
 * half a row, wrapping or stopping at the ends. When a touch ends without a fling, or a fling runs
 * out, snapToRow animates offset back to zero, and computeScroll then calls rest, which reports a
 * new value once. setData and setSelected stop any motion and mark their value as already
 * reported.
 */
package com.brasato.cons.view.CustomDatePicker;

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

import java.util.ArrayList;
import java.util.List;

/**
 * One scrolling column of a date picker (years, months, days, hours or minutes). The value in the
 * middle row is the selected one; when a drag or fling comes to rest on a new value, the select
 * listener is told. With looping on, the column wraps around from its last value to its first.
 */
public class DatePickerView extends View {

    /** Told the selected text when the column comes to rest on a new value. */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * Rows that fit in the content height: rowHeight divides the height by it, and onMeasure asks
     * for this many default rows.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int SNAP_DURATION = 250;

    private final List<String> data = new ArrayList<>();
    private int selected = 0;
    /** Pixels the rows are shifted down from the rest position of the selected row. */
    private float offset = 0;
    private boolean loop = true;
    private boolean canScroll = true;
    private OnSelectListener onSelectListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private final int defaultRowHeight;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller position already passed to scrollRows; computeScroll applies only the change since
     * it, so it is reset to 0 whenever a fling or snap starts from 0.
     */
    private int lastScrollerY;
    /**
     * True while the snap animation runs, so that computeScroll ends it with offset 0 and rest()
     * instead of snapping again.
     */
    private boolean snapping;
    /**
     * Set from ACTION_DOWN until ACTION_UP or CANCEL; while it is set, computeScroll neither snaps
     * nor reports.
     */
    private boolean touching;
    private float lastTouchY;
    /**
     * Index last reported to the listener or set by setData/setSelected; -1 with no data.
     */
    private int restedOn = -1;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18sp in pixels. The minimum size and the default row height scale from it: 18px gives
        // 12.6px and a 40px row (39.6 rounded).
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        minTextSize = maxTextSize * 0.7f;
        defaultRowHeight = Math.round(maxTextSize * 2.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report a fling for this
                // gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                snapping = false;
                lastScrollerY = 0;
                // Flings from 0 at the finger's vertical speed; bounds of half the int range leave
                // it effectively unbounded while keeping y minus lastScrollerY from overflowing.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2,
                        Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Replaces the values; the first one becomes selected. */
    public void setData(List<String> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        scroller.forceFinished(true);
        snapping = false;
        offset = 0;
        selected = 0;
        // Marking the first value as rested keeps the listener from being told about it.
        restedOn = data.isEmpty() ? -1 : 0;
        invalidate();
    }

    /** Selects the value at index without telling the listener. */
    public void setSelected(int index) {
        // Out of range, including the -1 that indexOf gives for an unknown value, leaves the
        // selection unchanged.
        if (index < 0 || index >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        snapping = false;
        offset = 0;
        selected = index;
        restedOn = index;
        invalidate();
    }

    /** Selects the given value, if the column has it, without telling the listener. */
    public void setSelected(String value) {
        setSelected(data.indexOf(value));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Whether scrolling past the last value wraps to the first (and back). */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** A column that can't scroll keeps its value (used when it has only one choice). */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private boolean loops() {
        // One value can't wrap, so looping also needs at least two.
        return loop && data.size() > 1;
    }

    private int rowHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0 and the default is used; otherwise a fifth of the content
        // height, at least 1px, e.g. 200px gives 40px rows.
        return h > 0 ? Math.max(1, h / VISIBLE_ROWS) : defaultRowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(maxTextSize);
        int desiredWidth = (int) Math.ceil(paint.measureText("0000")) + getPaddingLeft()
                + getPaddingRight() + defaultRowHeight / 2;
        int desiredHeight = defaultRowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = data.size();
        if (size == 0) {
            return;
        }
        int rowH = rowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // With 5 visible rows, half is 3, so 7 rows are drawn: one beyond each edge, so that rows
        // sliding in while offset is non-zero get painted.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int d = -half; d <= half; d++) {
            int index = selected + d;
            if (loops()) {
                // The double modulo also wraps negative indexes: size 12 and index -2 give 10.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + d * rowH + offset;
            // The nearer the centre, the larger and darker the text.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (rowH * (half - 0.5f)));
            // With 40px rows, a row 40px from the centre gets scale 1 - 40/100 = 0.6, so its size
            // is the minimum plus 0.6 of the range.
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            // Scale above 0.8 means within half a row of the centre.
            paint.setColor(scale > 0.8f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setColor resets alpha, so the fade comes after it; scale 0.6 gives 255 * 0.72 = 183.
            paint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting by half of ascent plus descent puts the text's vertical middle on y.
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false ignores the whole gesture, so such a column never moves.
        if (!isEnabled() || !canScroll || data.size() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                touching = true;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollRows(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        // The detector sees every event and may start a fling on the up event, before the check
        // below.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // If a fling just started, computeScroll snaps once it runs out; otherwise the snap
            // starts now.
            if (scroller.isFinished()) {
                snapToRow();
            }
        }
        return true;
    }

    private void scrollRows(float dy) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int rowH = rowHeight();
        offset += dy;
        // Past half a row down, the previous value moves to the centre: with 40px rows, offset 60
        // becomes selected - 1 and offset -20.
        while (offset >= rowH / 2f && (loops() || selected > 0)) {
            selected = loops() ? (selected - 1 + size) % size : selected - 1;
            offset -= rowH;
        }
        while (offset <= -rowH / 2f && (loops() || selected < size - 1)) {
            selected = loops() ? (selected + 1) % size : selected + 1;
            offset += rowH;
        }
        // Without looping, a drag beyond either end is held at offset 0 and a running fling stops
        // there.
        if (!loops() && ((selected == 0 && offset > 0) || (selected == size - 1 && offset < 0))) {
            offset = 0;
            if (!snapping) {
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    private void snapToRow() {
        if (Math.abs(offset) < 1) {
            offset = 0;
            snapping = false;
            rest();
            return;
        }
        snapping = true;
        lastScrollerY = 0;
        // Animates by the rounded negative offset; computeScroll feeds each step to scrollRows.
        scroller.startScroll(0, 0, 0, Math.round(-offset), SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    /** The column is still: tell the listener if it stopped on a new value. */
    private void rest() {
        invalidate();
        // Only a change from the last reported index is reported, so several rests on one value
        // notify once.
        if (selected != restedOn && selected < data.size()) {
            restedOn = selected;
            if (onSelectListener != null) {
                onSelectListener.onSelect(data.get(selected));
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        if (snapping) {
            snapping = false;
            // Clearing offset drops the fraction lost when the snap distance was rounded.
            offset = 0;
            rest();
        } else if (!touching && scroller.isFinished() && offset != 0) {
            // A fling has run out between two rows.
            snapToRow();
        } else if (!touching && scroller.isFinished() && offset == 0 && selected != restedOn
                && !data.isEmpty()) {
            // A fling stopped at an end by scrollRows leaves offset 0 without a snap, so the new
            // value is reported here.
            rest();
        }
    }
}
