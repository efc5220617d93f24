/*
 * Keeps the real digits as the EditText's text but hides them (transparent text, no background, no
 * cursor), then paints six boxes and one dot per entered character itself. The length filter caps
 * the text at six numeric characters, onTextChanged redraws and fires the finish listener,
 * onSelectionChanged pins the caret to the end, and onMeasure makes the view one box high.
 */
package com.brasato.cons.view.pwdEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A six-digit payment password field drawn as six boxes, each filled digit shown as a dot. The
 * digits themselves are never shown. When the sixth digit is typed, the finish listener gets the
 * whole password.
 */
public class PayPwdEditText extends AppCompatEditText {

    /** Told the password once all six digits are entered. */
    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private static final int PWD_LENGTH = 6;

    private OnTextFinishListener onTextFinishListener;
    private Paint borderPaint;
    private Paint dotPaint;
    private final RectF box = new RectF();

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Used as the border stroke width, so the border is one dp thick; at density 3 that is 3
        // px.
        float density = getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#333333"));

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Characters past the sixth are dropped, so the text length stays between 0 and 6 and
        // onDraw never counts more dots than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        // The digits are still in the text but invisible; only the dots drawn in onDraw show how
        // many were typed.
        setTextColor(Color.TRANSPARENT);
        setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        onTextFinishListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Called from the EditText constructor too, before this class is set up.
        if (text != null && text.length() == PWD_LENGTH && lengthAfter > 0
                && onTextFinishListener != null) {
            // Fires each time an insertion brings the text to exactly six characters; a deletion
            // never gets here because lengthAfter is then zero.
            onTextFinishListener.onFinish(text.toString());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits are only ever added or removed at the end.
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square boxes unless the layout fixes the height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The height becomes one sixth of the width; a measured width of 600 gives a height of
            // 100, so with no padding each box is 100 by 100.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / PWD_LENGTH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paints are only set up after the superclass constructor returns, so drawing is
        // skipped until they exist.
        if (borderPaint == null) {
            return;
        }
        // Each box is inset by half the stroke so its border stays inside the view; a 3 px stroke
        // moves every edge in by 1.5 px.
        float half = borderPaint.getStrokeWidth() / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float boxWidth = width / PWD_LENGTH;
        int filled = getText() == null ? 0 : getText().length();
        // The dot's radius is one eighth of the box's shorter side: a 100 by 100 box gets a radius
        // of 12.5.
        float radius = Math.min(boxWidth, height) / 8f;
        for (int i = 0; i < PWD_LENGTH; i++) {
            box.set(left + i * boxWidth + half, top + half, left + (i + 1) * boxWidth - half,
                    top + height - half);
            canvas.drawRect(box, borderPaint);
            if (i < filled) {
                canvas.drawCircle(box.centerX(), box.centerY(), radius, dotPaint);
            }
        }
    }
}
