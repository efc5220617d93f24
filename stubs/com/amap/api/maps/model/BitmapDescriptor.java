/*
 * Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap 3D map SDK). A stand-in: the picture
 * of a marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
