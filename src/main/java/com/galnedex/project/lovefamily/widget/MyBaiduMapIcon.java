/*
 * A vertical strip of two buttons built in code, "+" above "-". Each tap steps the zoom of the
 * MapView passed to setMapView by one level.
 */
package com.galnedex.project.lovefamily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * 地图缩放按钮: "+" and "-" zoom the map of setMapView in and out (the map's own zoom controls
 * are hidden).
 */
public class MyBaiduMapIcon extends LinearLayout {
    private MapView mapView;

    /**
     * This two-argument constructor is the one used when the view is inflated from XML, and it is
     * the only one.
     */
    public MyBaiduMapIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addZoomButton("+", true);
        addZoomButton("-", false);
    }

    /**
     * zoomIn is captured per button, so each listener keeps its own direction.
     */
    private void addZoomButton(String text, final boolean zoomIn) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setMapView are ignored rather than failing.
                if (mapView != null) {
                    mapView.getMap().setMapStatus(zoomIn ? MapStatusUpdateFactory.zoomIn() : MapStatusUpdateFactory.zoomOut());
                }
            }
        });
        addView(button);
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }
}
