/*
 * Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK). A stand-in: keeps the camera position
 * and the markers. When the code moves the camera to a new place, the camera-change listener is
 * told on the main thread (once for moves made together, with the final position), as the real
 * map tells it after it has redrawn.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private OnCameraChangeListener cameraChangeListener;
    private boolean reportPending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            if (cameraChangeListener != null) {
                CameraPosition position = cameraPosition;
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    };

    AMap(CameraPosition start) {
        cameraPosition = start;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.applyTo(cameraPosition);
        if (moved.target.equals(cameraPosition.target) && moved.zoom == cameraPosition.zoom) return;
        cameraPosition = moved;
        if (!reportPending) {
            reportPending = true;
            handler.post(report);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The stand-in draws no markers to tap, so the listener is never called. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
