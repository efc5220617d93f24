/*
 * Stand-in for com.amap.api.maps.UiSettings (AMap 3D map SDK). A stand-in: the map's on-screen
 * controls setting this app changes; the stand-in map draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
