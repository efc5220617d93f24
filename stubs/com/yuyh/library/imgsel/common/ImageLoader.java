/*
 * Stand-in for com.yuyh.library.imgsel.common.ImageLoader (yuyh ImageSelector). A stand-in: how the
 * app draws a local picture; ISNav keeps the one given to init.
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
