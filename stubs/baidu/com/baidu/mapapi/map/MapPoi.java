/*
 * Stand-in for the Baidu map SDK's MapPoi: a place on the map that was tapped (this stand-in
 * shows no places, so it never reports one).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
