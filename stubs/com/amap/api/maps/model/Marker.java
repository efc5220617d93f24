/*
 * Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK). A stand-in: a marker the map
 * holds, with its position and picture.
 */
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
