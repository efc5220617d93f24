/*
 * Stand-in for com.zhy.android.percent.support.PercentFrameLayout (hongyangAndroid
 * percent-support-extends). A stand-in: laid out as a plain FrameLayout; percent sizes are not
 * rebuilt.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
