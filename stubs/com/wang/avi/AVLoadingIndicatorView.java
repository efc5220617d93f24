/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (81813780 AVLoadingIndicatorView). A stand-in:
 * the platform's indeterminate spinner; the library's indicator animations are not rebuilt.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
