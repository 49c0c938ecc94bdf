/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre or zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    LatLng target;
    Float zoom;
    float zoomBy;
}
