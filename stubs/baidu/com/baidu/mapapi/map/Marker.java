/*
 * Stand-in for the Baidu map SDK's Marker: shows its icon on the MapView; a tap on it goes to the
 * map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    Marker(final BaiduMap map, LatLng position, BitmapDescriptor icon, String title) {
        super(map, position);
        ImageView image = new ImageView(map.mapView.getContext());
        image.setImageBitmap(icon.bitmap);
        image.setContentDescription(title);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click(Marker.this);
            }
        });
        view = image;
    }
}
