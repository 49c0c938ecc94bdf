/*
 * Draws a filled circle overlay on a Baidu map. It first removes the overlay passed in, so a
 * caller that feeds back the returned overlay keeps exactly one circle.
 */
package com.galnedex.project.lovefamily.helper.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图电子围栏简单帮助类
 */
public class BaiDuSimpleLocationHelp {

    public Overlay drawCircle(LatLng point, int radius, BaiduMap baiduMap, Overlay overlay) {
        // A null overlay is skipped, so the first call just adds a circle.
        if (overlay != null) {
            overlay.remove();
        }

        OverlayOptions ooCircle = new CircleOptions().fillColor(0x000D63BC)
                .center(point).stroke(new Stroke(5, 0xAA0D63BC)).radius(radius).fillColor(0xAA0D63BC);
        return baiduMap.addOverlay(ooCircle);
    }

}
