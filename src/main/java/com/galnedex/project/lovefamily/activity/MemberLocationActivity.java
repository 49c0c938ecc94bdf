/*
 * Shows family members as a horizontal row of avatars above a Baidu map and locates the one the
 * user taps. The member list comes from the home screen's data through
 * RxSchedulers.getDataFromHome, and an id passed in the intent preselects the matching member. A
 * selection calls getPosition, whose server reply goes to showWindow. showWindow builds an info
 * window (reverse-geocoded address, picture, upload time, position source) and a marker drawn from
 * an inflated view. Selection state lives in lastPosition and lastCircleImageView, and setSelect
 * removes any shown bubble before a request, because showWindow only builds a new bubble while
 * infoWindow is null.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.PersonalAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.fragment.HomeFragment;
import com.galnedex.project.lovefamily.helper.location.MapViewHelp;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.BaseObserverConsume;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.galnedex.project.lovefamily.widget.MyBaiduMapIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives geocoder results for geoCoderSearch; its View.OnClickListener method, registered
 * on safe_area_manager, does nothing.
 */
public class MemberLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

    /**
     * Marker for the member currently shown; showWindow removes it before drawing a new one, and
     * setSelect removes it when it clears a shown bubble.
     */
    Marker marker;
    /**
     * Bubble for the member currently shown; null means no bubble, and showWindow uses that to
     * choose between building a new one and hiding the current one.
     */
    InfoWindow infoWindow;
    CircleImageView head;
    BitmapDescriptor itemdp;
    private View windowview;
    TextView address;
    GeoCoder geoCoderSearch;
    View head_inflate;
    Button setbutton;
    ImageView headImg;
    TextView tv_time;
    TextView gps;
    Button safe_area_manager;
    //定位到的经纬度
    private double latitude,longitude;
    /**
     * Avatar view that carries the selection border, set by setSelect and cleared to null by
     * setFromHome, whose selection goes through the adapter instead.
     */
    public CircleImageView lastCircleImageView;
    /**
     * Index in list of the last selected member, starting at 0; replies from getPosition are
     * dropped unless their position still equals it.
     */
    public int lastPosition;

    @BindView(R.id.title)
    TextView mTitle;

    private ImageView back;

    private List<PersonalEntity> list;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private PersonalAdapter adapter;
    private RecyclerView recyclerView;
    private MapViewHelp mapViewHelp;
    private MyBaiduMapIcon icon;
    private String id;
    private PersonalEntity personalEntity;
    /**
     * monitorId and monitoredId are copied from the member in the latest getPosition call and are
     * read by the bubble's button when it is pressed.
     */
    private String monitorId;

    private String monitoredId;
    /**
     * Logged-in user read once from UserDao; its token goes with each location request and its
     * isManager value gates the safe-area button.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * ButterKnife must bind before mTitle is used, and initView must run before loadData, whose
     * callback fills list and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_location);
        ButterKnife.bind(this);
        mTitle.setText("实时定位");
        initView();
        loadData();
    }

    /**
     * Builds the adapter over the shared list, wires the geocoder to this activity's result
     * callbacks, and sets up the map at zoom 14 with its zoom controls hidden.
     */
    private void initView() {
        mapViewHelp=new MapViewHelp();
        userInfoEntity = UserDao.getInstance(context).query();
        list=new ArrayList<>();
        adapter= new PersonalAdapter(context,list);
        geoCoderSearch = GeoCoder.newInstance();
        geoCoderSearch.setOnGetGeoCodeResultListener(this);
        safe_area_manager = (Button) findViewById(R.id.safe_area_manager);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new PersonalAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                setSelect(view, position);
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        safe_area_manager.setOnClickListener(this);
        mMapView=(MapView)findViewById(R.id.bmapView) ;

        icon = (MyBaiduMapIcon) findViewById(R.id.mybaiduicon);
        icon.setMapView(mMapView);
        //初始化baiduMap
        mBaiduMap = mMapView.getMap();
        // A tap on empty map hides the bubble but keeps infoWindow, so the marker click handler
        // below can show the same bubble again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mBaiduMap!=null&&infoWindow!=null){
                    mBaiduMap.hideInfoWindow();
                    safe_area_manager.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Returning false leaves the map's own handling of the marker click in place.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (infoWindow!=null){
                    mBaiduMap.showInfoWindow(infoWindow);
                    safe_area_manager.setVisibility(View.GONE);
                }
                return false;
            }
        });
        //控制缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
    }

    /**
     * Fills the avatar row only when the home screen already holds data; otherwise the list stays
     * empty and nothing can be selected. The id extra names the member to preselect.
     */
    private void loadData() {
        id = getIntent().getStringExtra("id");
        if (HomeFragment.homedatalist!=null&&HomeFragment.homedatalist.size()>0) {
            RxSchedulers rx=new RxSchedulers(context);
            rx.getDataFromHome().compose(RxSchedulers.compose())
                    .subscribe(new BaseObserverConsume<List<PersonalEntity>>(context,true){
                        @Override
                        public void onHandlerSuccess(List<PersonalEntity> personalEntities) {
                            // A null or empty reply leaves the current list and selection
                            // untouched.
                            if (personalEntities!=null&&personalEntities.size()>0){
                                list.clear();
                                list.addAll(personalEntities);
                                adapter.setData(list);
                                //从home跳转过来时选中对应的头像
                                if (!TextUtils.isEmpty(id)){
                                    // Linear search for the first member whose id equals the
                                    // extra; for example, a match in the third entry gives pos 2.
                                    // With no match, nothing is selected.
                                    int pos=-1;
                                    for (int i=0;i<list.size();i++){
                                        if (list.get(i).id.equals(id)){
                                            pos=i;
                                            break;
                                        }
                                    }
                                    if (pos!=-1){
                                        setFromHome(pos);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Selects the member chosen on the home screen through the adapter rather than through a view.
     * lastCircleImageView is cleared because no avatar view is known here, so a later setSelect
     * clears this selection through the adapter.
     */
    public void setFromHome(int pos){
        // Clears every row's flag first so only pos ends up highlighted.
        adapter.setAllUnSelect();
        adapter.setSelect(pos);
        getPosition(pos);// 调用实时定位接口
        // Recorded so that the reply for pos, checked against lastPosition, is not dropped.
        lastPosition=pos;
        lastCircleImageView=null;
    }
    /**
     * Handles a tap on the avatar view at position, first removing any shown bubble and its
     * marker. Example: avatar 0 is selected and avatar 2, whose border is 0, is tapped. Avatar 0's
     * border is cleared, avatar 2 gets a 2-wide border, getPosition(2) runs and lastPosition
     * becomes 2. Tapping avatar 2 again finds border 2 and lastPosition 2, so its border is
     * cleared. A bordered avatar at another position only has the old highlight cleared, and no
     * location is requested.
     */
    public void setSelect(View view,int position){
        CircleImageView circleImageView = (CircleImageView) view;
        //先移除infowindow和marker
        if (infoWindow!=null && mBaiduMap != null){
            if (marker!=null)
                marker.remove();
            mBaiduMap.hideInfoWindow();
            infoWindow = null;
        }
        //如果点击头像边框宽度不为0，表示此刻处在被选中状态，则将其恢复原状
        if (circleImageView.getBorderWidth() != 0){
            //如果再次点击同一个头像
            if (lastPosition==position){
                // Deselecting the same avatar also hides the safe-area button; no location request
                // is made in this branch.
                circleImageView.setBorderWidth(0);
                safe_area_manager.setVisibility(View.GONE);
            }
            else if(lastCircleImageView!=null)
                lastCircleImageView.setBorderWidth(0);
            else if (position!=-1)
                adapter.setUnSelect(position);
        }else {
            //先将上一个点击头像恢复原状
            if (lastCircleImageView!=null)
                lastCircleImageView.setBorderWidth(0);
            else if (list.get(lastPosition).select==1){
                // Preselected from home through the adapter: clear only that row, so the tapped
                // avatar keeps its border.
                list.get(lastPosition).select=0;
                // Redraws only the preselected row so the adapter drops its border.
                adapter.notifyItemChanged(lastPosition);
            }
            //给当前点击的头像添加宽度并设置颜色
            circleImageView.setBorderWidth(2);
            // The nonzero border width is what a later tap reads as selected.
            circleImageView.setBorderColor(getResources().getColor(R.color.online));
            //调用实时定位接口
            getPosition(position);
        }
        //记住点击的信息，便于下一次调用此方法比较做处理
        lastPosition=position;
        // Stored in every branch, including the deselect ones, so the next tap compares against
        // this avatar.
        lastCircleImageView=circleImageView;
    }

    /**
     * Type 6 members use setUploadLocation keyed by "monitoredId". All others use realPosition,
     * which sends the same monitoredId under the key "customerId". Either way a reply for the
     * latest tapped avatar goes to showWindow only when it is ok; otherwise the server message
     * appears in a Snackbar.
     */
    public void getPosition(final int position){
        // Reads from list by index, so position must lie within list. Both branches send the
        // parameter map through DESUtil.getItems along with DESUtil.stimestamp and the user's
        // token.
        PersonalEntity personal = list.get(position);
        monitoredId = personal.monitoredId;
        monitorId = personal.monitorId;
        Map<String,String> map = new HashMap<>();
        if (personal.type == 6){
            map.put("monitoredId",monitoredId);
            RetrofitUtils.getInstance(context);
            RetrofitUtils.api.setUploadLocation(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<PersonalEntity>(context,true) {
                        @Override
                        public void onHandlerSuccess(ResultData<PersonalEntity> resultData) {
                            // A reply for an avatar tapped before the latest one is dropped.
                            if (position!=lastPosition)
                                return;
                            if (resultData.ok){
                                personalEntity = resultData.data;
                                //点击头像(标记)获取坐标值调用的方法
                                showWindow(personalEntity,position);
                            }else {
                                Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else {
            map.put("customerId",monitoredId);
            RetrofitUtils.getInstance(context);
            RetrofitUtils.api.realPosition(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<PersonalEntity>(context,true) {
                        @Override
                        public void onHandlerSuccess(ResultData<PersonalEntity> resultData) {
                            // A reply for an avatar tapped before the latest one is dropped.
                            if (position!=lastPosition)
                                return;
                            if (resultData.ok){
                                personalEntity = resultData.data;
                                //点击头像(标记)获取坐标值调用的方法
                                showWindow(personalEntity,position);
                            }else {
                                Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
    //点击头像(标记)获取坐标值调用的方法
    void showWindow(final PersonalEntity personalEntity,final int position) {
        // If a bubble is still showing, this call only hides it and draws nothing, which is why
        // setSelect clears infoWindow before requesting a location.
        if (marker!=null){
            marker.remove();
            marker = null;
        }
        // 如果当前气泡未显示，获取坐标
        if (infoWindow == null) {
            latitude = personalEntity.latitude;
            longitude = personalEntity.longitude;
            final LatLng latLng = new LatLng(latitude, longitude);
            // The portrait URL is built from the member's portrait name and used only for types
            // other than 4, 5 and 6, which use bundled images.
            final String phoneUrl = "http://images.example/portrait/" + list.get(position).portrait;
            safe_area_manager.setVisibility(View.GONE);
            //初始化InfoWindow设置View的初始信息
            windowview = LayoutInflater.from(context).inflate(R.layout.location_window, null);
            // The views are looked up in the new bubble layout and kept in fields;
            // onGetReverseGeoCodeResult writes into address when the geocoder replies.
            address = (TextView) windowview.findViewById(R.id.address);
            headImg = (ImageView) windowview.findViewById(R.id.image);
            tv_time = (TextView) windowview.findViewById(R.id.tv_time);
            setbutton = (Button) windowview.findViewById(R.id.setsave);
            gps = (TextView) windowview.findViewById(R.id.GPS);
            //获取地址信息
            geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            //加载头像信息
            if (list.get(position).type==4){
                headImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.clock));
            }else if (list.get(position).type==5){
                headImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.dog));
            }else if (list.get(position).type==6){
                headImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.wb));
            }else {
                ImageLoader.getInstance().displayImage(phoneUrl,headImg, DisplayImageOptionUtils.options);
            }
            tv_time.setText("时间是：" + personalEntity.uploadtime);
            gps.setText(personalEntity.postionSourceName);
            //创建infowindow显示具体信息
            infoWindow = new InfoWindow(windowview, latLng, -100);
            //将InfoWindow显示在地图上
            mBaiduMap.showInfoWindow(infoWindow);

            // The marker image is drawn from a separately inflated layout whose head view holds
            // the member's picture.
            head_inflate = LayoutInflater.from(context).inflate(R.layout.mybaidumarker, null);
            //找到marker布局中的头像控件(circleImageview)
            head = (CircleImageView) head_inflate.findViewById(R.id.touxiang);
            //根据不同的设备显示不同的头像
            if (list.get(position).type==4){
                head.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.clock));
                //生成bitmap
                itemdp = BitmapDescriptorFactory.fromBitmap(getViewBitmap(head_inflate));
                //添加到地图上
                marker = mapViewHelp.setMarkPoint(latitude,longitude,"",mBaiduMap,itemdp);
            }else if (list.get(position).type==5){
                head.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.dog));
                //生成bitmap
                itemdp = BitmapDescriptorFactory.fromBitmap(getViewBitmap(head_inflate));
                //添加到地图上
                marker = mapViewHelp.setMarkPoint(latitude,longitude,"",mBaiduMap,itemdp);
            }else if (list.get(position).type==6){
                head.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.wb));
                //生成bitmap
                itemdp = BitmapDescriptorFactory.fromBitmap(getViewBitmap(head_inflate));
                //添加到地图上
                marker = mapViewHelp.setMarkPoint(latitude,longitude,"",mBaiduMap,itemdp);
            }else {
                //使用ImageLoader加载头像，加载结束后生成marker
                // A load that ends after this bubble was cleared or replaced adds no marker.
                final InfoWindow window = infoWindow;
                // For loaded portraits the marker is added only when the load ends. On failure the
                // layout is drawn with whatever head already shows, so the marker still appears.
                ImageLoader.getInstance().loadImage(phoneUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (infoWindow!=window)
                            return;
                        //生成bitmap
                        itemdp = BitmapDescriptorFactory.fromBitmap(getViewBitmap(head_inflate));
                        //添加到地图上
                        marker = mapViewHelp.setMarkPoint(latitude, longitude, "", mBaiduMap, itemdp);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (infoWindow!=window)
                            return;
                        head.setImageBitmap(bitmap);
                        //生成bitmap
                        itemdp = BitmapDescriptorFactory.fromBitmap(getViewBitmap(head_inflate));
                        //添加到地图上
                        marker = mapViewHelp.setMarkPoint(latitude, longitude, "", mBaiduMap, itemdp);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // Centers the map on the member without changing the zoom.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(update);
            setbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only users whose isManager is "1" may open SafeAreaActivity; others get a
                    // Snackbar.
                    if (!userInfoEntity.isManager.equals("1")){
                        Snackbar.make(safe_area_manager, "你不是管理员，无此权限", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // Coordinates and refId come from this bubble's reply, while monitorId and
                    // monitoredId are read from the fields when the button is pressed.
                    Intent intent = new Intent(context, SafeAreaActivity.class);
                    intent.putExtra("id", "");
                    intent.putExtra("refId", personalEntity.refId);
                    intent.putExtra("lat", personalEntity.latitude);
                    intent.putExtra("lon", personalEntity.longitude);
                    intent.putExtra("monitorId", monitorId);
                    intent.putExtra("monitoredId", monitoredId);
                    startActivity(intent);
                }
            });
        } else {
            safe_area_manager.setVisibility(View.GONE);
            mBaiduMap.hideInfoWindow();
            infoWindow = null;
        }
    }

    //将View转化为bitmap
    private Bitmap getViewBitmap(View addViewContent) {
        // Renders a detached view into a bitmap. Measuring with UNSPECIFIED lets the layout take
        // its own wanted size, and laying it out at the origin gives it bounds so the drawing
        // cache has something to draw.
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // Hands the cached bitmap to Bitmap.createBitmap, and the result becomes the marker
        // descriptor.
        return Bitmap.createBitmap(cacheBitmap);
    }
    /**
     * Releases the map view and geocoder and calls RxSchedulers.clear before the base class
     * destroys the activity.
     */
    @Override
    public void onDestroy() {
        id = null;
        if (mMapView!=null)
            mMapView.onDestroy();
        geoCoderSearch.destroy();
        RxSchedulers.clear();
        super.onDestroy();
    }

    /**
     * Only reverse geocoding is requested in this activity, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 设置位置信息
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code gives a long toast. Otherwise the address goes into the
        // latest bubble's address view, which stays null until showWindow first runs.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            //判断address控件空指针异常
            if (address!=null)
                address.setText(result.getAddress());
        }
    }

    /**
     * Registered on safe_area_manager in initView but empty, so a tap on that button does nothing.
     */
    @Override
    public void onClick(View view) {
    }
}
