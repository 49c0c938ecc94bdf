/*
 * Edits a circular safe area on a Baidu map: a centre, a radius in metres and a title. The centre
 * comes from the intent's lat/lon or, when both are 0, from this phone's located position, and a
 * picked nearby-search result moves it later. Every move goes through setCenter, which redraws the
 * circle, replaces the marker, recentres the map and starts a reverse geocode whose answer fills
 * the address shown and passed on. The radius bar changes only radius and the circle. next()
 * checks title and centre, then sends every value, with the ids from the intent, to
 * SafeAreaShareActivity.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.SearchResultAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.helper.location.BaiDuSimpleLocationHelp;
import com.galnedex.project.lovefamily.helper.location.BaiduLocationService;
import com.galnedex.project.lovefamily.helper.location.MapViewHelp;
import com.galnedex.project.lovefamily.widget.MyBaiduMapIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域: the circle of a safe area on the map, around the member's position (or, in edit mode
 * "edite", the area's own centre and radius). The radius bar and the address search change it;
 * "下一步" hands it on to SafeAreaShareActivity, which closes this screen after saving.
 */
public class SafeAreaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Smallest radius in metres; bar progress 0 stands for it, so radius = MIN_RADIUS + progress.
     */
    private static final int MIN_RADIUS = 100;
    /**
     * Used when the intent gives no radius or one below MIN_RADIUS: a missing extra reads as 0,
     * which becomes 500.
     */
    private static final int DEFAULT_RADIUS = 500;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private EditText safeTitle, searchKey;
    private TextView addressText, radiusText;
    private ListView searchList;
    private List<PoiInfo> pois = new ArrayList<>();
    private SearchResultAdapter searchAdapter;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private BaiduLocationService locationService;
    private BaiDuSimpleLocationHelp circleHelp = new BaiDuSimpleLocationHelp();
    private MapViewHelp mapViewHelp = new MapViewHelp();
    private BitmapDescriptor centerIcon;
    /**
     * The circle overlay now on the map; drawCircle receives it with the new centre and radius,
     * and the overlay it returns is kept for the next redraw.
     */
    private Overlay circle;
    /**
     * setCenter removes this marker before adding a new one, so at most one centre marker is on
     * the map.
     */
    private Marker marker;
    private UserInfoEntity userInfoEntity;

    /**
     * Null until the first centre is set; the circle drawing, the nearby search and next() all
     * wait for it.
     */
    private LatLng center;
    private int radius;
    /**
     * Address from the last successful reverse geocode, shown in addressText and passed on as
     * "searchaddr".
     */
    private String searchaddr = "";
    /**
     * Passed through to SafeAreaShareActivity unchanged.
     */
    private String id, refId, monitoredId, monitorId, ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area);
        userInfoEntity = UserDao.getInstance(context).query();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        refId = intent.getStringExtra("refId");
        monitoredId = intent.getStringExtra("monitoredId");
        monitorId = intent.getStringExtra("monitorId");
        ids = intent.getStringExtra("ids");
        radius = intent.getIntExtra("radius", 0);
        if (radius < MIN_RADIUS) {
            radius = DEFAULT_RADIUS;
        }

        ((TextView) findViewById(R.id.title)).setText(intent.getBooleanExtra("edite", false) ? "编辑安全区域" : "添加安全区域");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        safeTitle = (EditText) findViewById(R.id.safe_title);
        safeTitle.setText(intent.getStringExtra("title"));
        searchKey = (EditText) findViewById(R.id.search_key);
        addressText = (TextView) findViewById(R.id.safe_address);
        radiusText = (TextView) findViewById(R.id.radius_text);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        ((MyBaiduMapIcon) findViewById(R.id.mybaiduicon)).setMapView(mMapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        centerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.safe_center));

        SeekBar radiusBar = (SeekBar) findViewById(R.id.radius_bar);
        // Progress is offset by MIN_RADIUS, so a radius of 500 sets progress 400; the listener is
        // attached afterwards, so this call does not trigger it.
        radiusBar.setProgress(radius - MIN_RADIUS);
        radiusText.setText("半径：" + radius + "米");
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = MIN_RADIUS + progress;
                radiusText.setText("半径：" + radius + "米");
                // Before a centre is known only the number changes; setCenter later draws the
                // circle with the current radius.
                if (center != null) {
                    circle = circleHelp.drawCircle(center, radius, mBaiduMap, circle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed lookup leaves the previous address in place.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    searchaddr = result.getAddress();
                    addressText.setText(searchaddr);
                }
            }
        });

        searchList = (ListView) findViewById(R.id.search_list);
        searchAdapter = new SearchResultAdapter(context, pois);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing a place hides the list and moves the centre there, which also fetches
                // that place's address.
                searchList.setVisibility(View.GONE);
                setCenter(pois.get(position).location);
            }
        });
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // The list is emptied first, so an error or a null result shows as "not found"
                // instead of leaving old results.
                pois.clear();
                if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                    pois.addAll(result.getAllPoi());
                }
                searchAdapter.notifyDataSetChanged();
                if (pois.isEmpty()) {
                    searchList.setVisibility(View.GONE);
                    Snackbar.make(searchList, "没有找到该地址", Snackbar.LENGTH_SHORT).show();
                } else {
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });

        // 0 is the default for an absent extra, so a missing position and an exact 0,0 both lead
        // to locating this phone.
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0);
        if (lat == 0 && lon == 0) {
            // The member has no position yet: the circle starts at this phone's position.
            locationService = BaiduLocationService.getInstance(context, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Every fix the service delivers goes through setCenter, until stop() in
                    // onDestroy.
                    setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });
            locationService.startPosition();
        } else {
            setCenter(new LatLng(lat, lon));
        }
    }

    /**
     * Moves the safe area's centre: the circle and the marker go there, the map follows, and the
     * address is looked up again.
     */
    private void setCenter(LatLng point) {
        // center is set first because drawCircle, the marker and the map move all read it.
        center = point;
        circle = circleHelp.drawCircle(center, radius, mBaiduMap, circle);
        if (marker != null) {
            marker.remove();
        }
        marker = mapViewHelp.setMarkPoint(center.latitude, center.longitude, "", mBaiduMap, centerIcon);
        // Only the position changes, so the map keeps its current zoom (15 from onCreate unless
        // the user zoomed).
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
        // Runs asynchronously; the answer arrives in onGetReverseGeoCodeResult, which updates
        // addressText and searchaddr.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                String key = searchKey.getText().toString().trim();
                // Empty keywords are ignored, and so is any search before a centre exists, since
                // the search runs around center.
                if (!key.equals("") && center != null) {
                    poiSearch.searchNearby(new PoiNearbySearchOption().keyword(key).location(center));
                }
                break;
            case R.id.right:
                next();
                break;
        }
    }

    /**
     * Hands the area on to SafeAreaShareActivity, which picks who is notified and saves it.
     */
    private void next() {
        String title = safeTitle.getText().toString().trim();
        // The title is checked before the centre, so a missing title is reported even while
        // locating.
        if (title.equals("")) {
            Snackbar.make(safeTitle, "请输入安全区域名称", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (center == null) {
            Snackbar.make(safeTitle, "正在定位，请稍候", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, SafeAreaShareActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("monitoredId", monitoredId);
        intent.putExtra("monitorId", monitorId);
        // The radius goes out twice, as "radius" and "progress", both strings such as "500"; the
        // coordinates are sent as strings too.
        intent.putExtra("radius", String.valueOf(radius));
        intent.putExtra("title", title);
        intent.putExtra("refId", refId);
        intent.putExtra("latitude", String.valueOf(center.latitude));
        intent.putExtra("longitude", String.valueOf(center.longitude));
        intent.putExtra("progress", String.valueOf(radius));
        intent.putExtra("watchToken", userInfoEntity.watchToken);
        intent.putExtra("searchaddr", searchaddr);
        intent.putExtra("ids", ids);
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // locationService exists only when the intent had no position.
        if (locationService != null) {
            locationService.stop();
        }
        // The map view is destroyed before super.onDestroy().
        mMapView.onDestroy();
        super.onDestroy();
    }
}
