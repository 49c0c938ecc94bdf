/*
 * Stand-in for the Baidu map SDK's BaiduMap (the map of a MapView): it keeps the overlays, the
 * markers and the info window, and the map status (centre and zoom level). Markers and the info
 * window are shown as views of the MapView, offset from its centre by their position.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private LatLng target = new LatLng(39.908823, 116.397470);
    private float zoom = 12;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        if (overlay.view != null) {
            mapView.addView(overlay.view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            place(overlay.view, overlay.position, 0);
        }
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        mapView.removeView(overlay.view);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        place(window.view, window.position, window.yOffset);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target != null ? update.target : target;
        zoom = Math.max(3, Math.min(21, update.zoom != null ? update.zoom : zoom + update.zoomBy));
        for (Overlay overlay : overlays) {
            place(overlay.view, overlay.position, 0);
        }
        if (infoWindow != null) {
            place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
        }
    }

    /** Offsets a view from the centre: 256 pixels span the world at zoom 0, twice that a level up. */
    private void place(View view, LatLng position, int yOffset) {
        if (view != null) {
            double pixels = 256 * Math.pow(2, zoom) / 360;
            view.setTranslationX((float) ((position.longitude - target.longitude) * pixels));
            view.setTranslationY((float) ((target.latitude - position.latitude) * pixels) + yOffset);
        }
    }

    void click() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(target);
        }
    }

    void click(Marker marker) {
        if (onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker);
        }
    }

    void clear() {
        hideInfoWindow();
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
    }
}
