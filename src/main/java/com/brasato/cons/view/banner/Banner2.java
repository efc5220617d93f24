package com.brasato.cons.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The image carousel of the home screens and BannerUtil: the youth banner (1.4 API) under the
 * project's own name, as the layouts place it. Configure it with the setters, then call start().
 */
public class Banner2 extends Banner {

    public Banner2(Context context) {
        super(context);
    }

    public Banner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
