/*
 * Stand-in for the Baidu map SDK's PoiSearch (the POI server, which knows no places here): a
 * nearby search answers, on the main thread, with the one place its keyword names. A keyword that
 * holds a point ("39.91,116.40", or the geocoder's "北纬39.910000 东经116.400000") names that
 * point; any other keyword is a place of that name at the point searched around.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoiSearch {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+\\.\\d+");
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        PoiInfo poi = new PoiInfo();
        poi.name = option.keyword;
        poi.location = option.location;
        Matcher number = NUMBER.matcher(option.keyword);
        if (number.find()) {
            double latitude = Double.parseDouble(number.group());
            if (number.find()) {
                poi.location = new LatLng(latitude, Double.parseDouble(number.group()));
            }
        }
        poi.address = String.format(Locale.US, "北纬%.6f 东经%.6f", poi.location.latitude, poi.location.longitude);
        final PoiResult result = new PoiResult(Collections.singletonList(poi));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
