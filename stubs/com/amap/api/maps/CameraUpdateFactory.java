/*
 * Stand-in for com.amap.api.maps.CameraUpdateFactory (AMap 3D map SDK). A stand-in: the camera
 * moves this app makes (a new centre, a new zoom level).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
