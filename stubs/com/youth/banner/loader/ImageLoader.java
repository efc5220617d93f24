/*
 * Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4). A stand-in: the app subclasses it
 * to draw one banner image (a URL or other path object) into the ImageView the Banner made.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
