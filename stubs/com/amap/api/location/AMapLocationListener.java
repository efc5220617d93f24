/*
 * Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK). A stand-in: told
 * each position the client reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
