/*
 * Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap until it is removed.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Overlay {
    final BaiduMap map;
    final LatLng position;
    /** What shows it on the MapView, or null. */
    View view;

    Overlay(BaiduMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
