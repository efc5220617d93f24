/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK). A stand-in: the
 * client settings this app makes (accuracy mode, a single fix).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
