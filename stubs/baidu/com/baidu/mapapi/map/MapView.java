/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer): a plain view that draws no tiles.
 * Its BaiduMap keeps the overlays, markers and info window; markers show as their icons and the
 * info window as its view, placed around the map's centre. A tap on the map goes to the map's
 * OnMapClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE6EEDD);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This stand-in has no zoom controls of its own. */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
        map.clear();
    }
}
