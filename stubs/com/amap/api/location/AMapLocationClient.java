/*
 * Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK). A stand-in: there is
 * no positioning device here, so startLocation reports, once and on the main thread, the position
 * set by the system properties amap.lat, amap.lng and amap.city (default: Tiananmen Square,
 * Beijing, "北京市"). amap.error, when set to a non-zero code, makes the report a failure with
 * that code.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean stopped;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Only a single fix is reported, whatever the option says. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        stopped = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped || listener == null) return;
                int error = Integer.parseInt(System.getProperty("amap.error", "0"));
                listener.onLocationChanged(error != 0
                        ? new AMapLocation(error, "stand-in location error " + error, 0, 0, "")
                        : new AMapLocation(0, "success",
                                Double.parseDouble(System.getProperty("amap.lat", "39.908722")),
                                Double.parseDouble(System.getProperty("amap.lng", "116.397499")),
                                System.getProperty("amap.city", "北京市")));
            }
        });
    }

    public void onDestroy() {
        stopped = true;
        listener = null;
    }
}
