package com.galnedex.project.lovefamily.helper.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图标记帮助类
 */
public class MapViewHelp {

    /**
     * Adds a marker with the icon at the point; remove() on the returned marker takes it off.
     */
    public Marker setMarkPoint(double latitude, double longitude, String title, BaiduMap baiduMap, BitmapDescriptor icon) {
        return (Marker) baiduMap.addOverlay(new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(icon).title(title));
    }
}
