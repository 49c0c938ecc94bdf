/*
 * Shows the family's members and devices as a pull-to-refresh list, loads that list from the
 * server with retries on I/O errors, and sends each row action to a screen or a server call.
 * Actions are call, message, video, location, camera viewing or sharing, settings and delete; the
 * choice depends on the row's numeric type and on whether the stored user owns the row. The stored
 * user, read from UserDao into wholeUser, supplies customerId and tokens for every request, and it
 * is read again before steps that need a freshly saved token or orderMsg. Row handlers first store
 * the tapped row in dataBean, which the settings and delete helpers then read, so those helpers
 * only make sense after a handler has set it. Successful deletes and a DataSynEvent of type 1 call
 * recyclerViewData again, so rows change only through a reload from the server, never by local
 * edits.
 */
package com.galnedex.project.lovefamily.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.AddActivity;
import com.galnedex.project.lovefamily.activity.AnimalPrePareActivity;
import com.galnedex.project.lovefamily.activity.CameraActivity;
import com.galnedex.project.lovefamily.activity.CreateFamilyActivity;
import com.galnedex.project.lovefamily.activity.DeviceLoginActivity;
import com.galnedex.project.lovefamily.activity.DevicePrepareActivity;
import com.galnedex.project.lovefamily.activity.DeviceSettingActivity;
import com.galnedex.project.lovefamily.activity.EditActivity;
import com.galnedex.project.lovefamily.activity.EquipmentChooseActivity;
import com.galnedex.project.lovefamily.activity.HelpActivity;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.KaiTongHYActivity;
import com.galnedex.project.lovefamily.activity.LoginActivity;
import com.galnedex.project.lovefamily.activity.MemberLocationActivity;
import com.galnedex.project.lovefamily.activity.MyScanActivity;
import com.galnedex.project.lovefamily.activity.ScanLoginActivity;
import com.galnedex.project.lovefamily.activity.ShareCameraActivity;
import com.galnedex.project.lovefamily.activity.VideoCallActivity;
import com.galnedex.project.lovefamily.activity.WatchSettingActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.DividerItemDecoration;
import com.galnedex.project.lovefamily.adapter.recyclerview.HomeAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.entity.WatchInfoEntity;
import com.galnedex.project.lovefamily.helper.location.BaiduLocationHelper;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.BaseObserverConsume;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.EZUtils;
import com.galnedex.project.lovefamily.utils.MessageInfoUtil;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;
import com.galnedex.project.lovefamily.widget.popupwindow.ActionItem;
import com.galnedex.project.lovefamily.widget.popupwindow.TitlePopup;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout right;
    private ImageView back;
    private ImageView right_img;
    /**
     * Rows the adapter shows. It starts as the empty list handed to HomeAdapter in init and is
     * replaced by each non-empty server result, so the positions passed to the adapter callbacks
     * index into it.
     */
    private  List<HomeListBean.DataBean> homeList;
    /**
     * Static, so it outlives this instance and is shared by every instance in the process. init
     * creates it only when it is still null, and recyclerViewData points it at the latest rows;
     * the popup's add-member check counts its rows.
     */
    public static List<HomeListBean.DataBean> homedatalist;
    private HomeAdapter adapter;
    /**
     * Holds the last non-empty server result; it is written only in recyclerViewData.
     */
    private ResultData<List<HomeListBean.DataBean>> homeresponse;
    /**
     * Set from the host in onAttach; exitFamily's callback falls back on it because getActivity
     * can return null by the time the reply arrives.
     */
    private HomeActivity mHomeActivity;
    private RelativeLayout rl_null;
    private ImageView att_add_member;
    private View shader;
    private TitlePopup titlePopup;
    /**
     * The row last picked by an adapter callback. deviceSetting, watchSetting, deleteWbAndAnmail
     * and the call dialog read this field instead of taking the row as a parameter.
     */
    private HomeListBean.DataBean dataBean;
    /**
     * The view inflated by the first onCreateView; later calls return it again, so the list,
     * adapter and popup are built only once per fragment instance.
     */
    private View mView;
    /**
     * Same object as mView; onResume looks up the title in it.
     */
    View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a HomeActivity; openDrawer and
        // mRadioGroup in onClick depend on this host type.
        mHomeActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered so that onDataSynEvent can reload the list, once: a recreated view finds it
        // registered. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A later onCreateView reuses the kept view. It must be detached from its old parent
        // first, because a view that still has a parent cannot be added to another container.
        if(mView!=null){
            ViewGroup parent = (ViewGroup) mView.getParent();
            if(parent!=null){
                parent.removeView(mView);
            }
            return mView;
        }else{
            // Inflated with a null root, so the root layout params in the layout file are dropped
            // and the container supplies them.
            view = inflater.inflate(R.layout.fragment_home,null);
            // Loaded before init and initData because recyclerViewData, started from initData,
            // reads customerId and token from it.
            wholeUser = UserDao.getInstance (getContext ()).query ();
            // init has to run first: it creates titlePopup and adapter, and initData uses both of
            // them.
            init(view);
            initData();
            this.mView = view ;
            return view;
        }
    }
    private void initData() {
        // The order of these five actions gives the positions 0 to 4 that the popup listener in
        // init switches on. Reordering or inserting an action here changes which branch each item
        // runs.
        titlePopup.addAction (new ActionItem (getContext (), R.string.familycode, R.mipmap.cylb1));
        titlePopup.addAction(new ActionItem(getContext (), R.string.add_member, R.mipmap.cylb1));
        titlePopup.addAction(new ActionItem(getContext (), R.string.device, R.mipmap.cylb1));
        titlePopup.addAction(new ActionItem(getContext (), R.string.sao, R.mipmap.cylb1));
        titlePopup.addAction(new ActionItem(getContext (), R.string.exitfamily, R.mipmap.cylb1));
        // Starts the first load, so the list fills without a pull.
        recyclerViewData();
        // Each callback receives the adapter position, which indexes homeList. The helpers copy
        // that row into dataBean before acting on it.
        adapter.setMyOnclick(new HomeAdapter.MyOnclickListener() {
            @Override
            public void set(int pos) {
                setInfo(pos);
            }

            @Override
            public void shareCamera(int pos) {
                shareMyCamera(pos);
            }

            @Override
            public void lookCamera(int pos) {
               lookMyCamera(pos);
            }

            @Override
            public void sendMsg(int pos) {
                sendMyMsg(pos);
            }

            @Override
            public void video(int pos) {
                sendVideo(pos);
            }

            @Override
            public void call(int pos) {
                callPhone(pos);
            }

            @Override
            public void location(int pos) {
                // Only the row id is passed; no type or ownership check is made before opening the
                // location screen.
                Intent intent = new Intent(getActivity(), MemberLocationActivity.class);
                intent.putExtra("id",homeList.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public void delete(int pos) {
                deleteMyDevice(pos);
            }
        });
    }

    private void deleteMyDevice(int pos) {
        dataBean = homeList.get(pos);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric type. Type 3
        // goes to the camera delete and types 5 and 6 to the confirm dialog; any other type does
        // nothing.
        switch (Integer.parseInt(dataBean.getType())) {
            case 3:
                deleteCamera (homeList, pos);
                break;
            case 5:
            case 6:
                deleteWbAndAnmail ();
                break;
        }
    }

    private void deleteWbAndAnmail() {
        // Only the row's owner, whose customerId equals the row's monitorId, gets the dialog. A
        // null monitorId makes equals return false, so that row also lands in the Snackbar branch.
        if(wholeUser.customerId.equals(dataBean.getMonitorId())){
            NormalAlertDialog dialog = new NormalAlertDialog.Builder (getContext ())
                    .setHeight(0.23f)
                    .setWidth(0.65f)
                    .setTitleVisible(true)
                    .setTitleText("提示")
                    .setTitleTextColor(R.color.black_light)
                    .setContentText("是否删除?")
                    .setContentTextColor(R.color.black_light)
                    .setLeftButtonText("删除")
                    .setLeftButtonTextColor(R.color.gray)
                    .setRightButtonText("关闭")
                    .setRightButtonTextColor(R.color.black_light)
                    .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                        @Override
                        public void clickLeftButton(NormalAlertDialog dialog, View view) {
                            dialog.dismiss();
                            // delDevice chooses the server call from the row type and reloads the
                            // list when the server reports ok.
                            delDevice(dataBean);
                        }

                        @Override
                        public void clickRightButton(NormalAlertDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();
        }else{
            Snackbar.make(right, "你无权删除该设备！！！", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void callPhone(int pos) {
        // When CALL_PHONE is not granted, only a Snackbar is shown and no permission request is
        // made. ACTION_CALL dials immediately instead of opening a dialer, which is why the grant
        // is checked first.
        dataBean = homeList.get(pos);
        // 检查是否获得了权限（Android6.0运行时权限）
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //提示用户开户拨打电话权限
            Snackbar.make(back, "请打开电话拨打权限！", Snackbar.LENGTH_SHORT).show();
        } else {
            String phone = dataBean.getPhone ();
            if (!TextUtils.isEmpty (phone)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);   //执行动作
                intent.setData(Uri.parse("tel:" + phone));
                getContext().startActivity(intent);
            } else {
                // With no phone set, the owner is offered deviceSetting, which relies on the
                // dataBean stored above; any other user only gets a Snackbar.
                if (wholeUser.customerId.equals(dataBean.getMonitorId())) {
                    NormalAlertDialog dialog = new NormalAlertDialog.Builder(getContext())
                            .setHeight(0.23f)
                            .setWidth(0.65f)
                            .setTitleVisible(true)
                            .setTitleText("提示")
                            .setTitleTextColor(R.color.black_light)
                            .setContentText("该手环未设置号码，是否前往设置")
                            .setContentTextColor(R.color.black_light)
                            .setLeftButtonText("前往")
                            .setLeftButtonTextColor(R.color.gray)
                            .setRightButtonText("暂不")
                            .setRightButtonTextColor(R.color.black_light)
                            .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                                @Override
                                public void clickLeftButton(NormalAlertDialog dialog, View view) {
                                    dialog.dismiss();
                                    deviceSetting();
                                }

                                @Override
                                public void clickRightButton(NormalAlertDialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.show();
                } else {
                    Snackbar.make(back, "未设置手环号!!!", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Together with waitRetryTime, a load that keeps failing with I/O errors is retried 10 times,
     * 10 000 ms apart. onError therefore fires after about 100 s plus the time taken by the 11
     * attempts.
     */
    private int maxConnectCount = 10;  // 最大重试次数
    /**
     * The retries of the newest load: recyclerViewData sets it back to 0 for each load.
     */
    private int currentRetryCount = 0; // 当前重试次数
    /**
     * In milliseconds: 10 * 1000 = 10 000, used as the delay before each retry.
     */
    private int waitRetryTime = 10 * 1000 ; // 重试的间隔

    private void sendVideo(int pos) {
        dataBean = homeList.get (pos);
        Intent intent = new Intent (getActivity (), VideoCallActivity.class);
        // Only the row id is passed to VideoCallActivity.
        intent.putExtra ("id", dataBean.getId ());
        startActivity (intent);
    }

    private void sendMyMsg(int pos) {
        dataBean = homeList.get(pos);
        // As in callPhone, a missing SEND_SMS grant only shows a Snackbar. ACTION_SENDTO with an
        // smsto: URI opens a messaging app addressed to the row's phone. An empty phone gives no
        // recipient, and a null phone gives the text null.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            //提示用户打开短信权限
            Snackbar.make(back, "请打开短信权限！", Snackbar.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData( Uri.parse("smsto:" + dataBean.getPhone()));
            getContext().startActivity(intent);
        }
    }


    private void setInfo(int pos) {
        dataBean  = homeList.get (pos);
        // Type 2 is a member, whose fields are passed to EditActivity for editing. Type 4 goes to
        // watchSetting, types 5 and 6 to deviceSetting; both check ownership themselves. Other
        // types do nothing.
        switch (Integer.parseInt(dataBean.getType())){
            case 2: //成员信息
                // The marker type "list" travels with the member's fields, including both
                // monitorId and monitoredId, so EditActivity receives the whole row it shows.
                Intent intent = new Intent(getContext(),EditActivity.class);
                intent.putExtra ("type","list");
                intent.putExtra("sType", dataBean.getType());
                intent.putExtra("nickName", dataBean.getNickName());
                intent.putExtra("monitorId", dataBean.getMonitorId());
                intent.putExtra("birthday", dataBean.getBirthday());
                intent.putExtra("sex", dataBean.getSex());
                intent.putExtra("address", dataBean.getAddress());
                // The portrait name is appended to a fixed base address; a null portrait puts the
                // text null at the end of it.
                String photoUrl = "http://files.example/portrait/" + dataBean.getPortrait();
                intent.putExtra("photoUrl", photoUrl);
                intent.putExtra("monitoredId", dataBean.getMonitoredId());
                intent.putExtra("phone", dataBean.getPhone());
                getContext().startActivity(intent);
                break;
            case 4:
                watchSetting();
                break;
            case 5:
            case 6:
                deviceSetting();
                break;
        }
    }

    private void shareMyCamera(int pos) {
        dataBean = homeList.get(pos);
        // Only the creator may share: isSharedUser must be "0" and monitorId must equal the stored
        // customerId. The null checks come first, so a row missing either field reaches the Toast
        // instead of throwing.
        if(dataBean.getIsSharedUser()!=null&&dataBean.getIsSharedUser().equals("0")
                &&dataBean.getMonitorId()!=null&&dataBean.getMonitorId().equals(wholeUser.customerId)){
            //获取自己的设备
            RxSchedulers rx = new RxSchedulers(getContext());
            // The owner's device list is fetched through RxSchedulers.shareCamera and handed to
            // onHandlerSuccess. The row's phone field holds the device serial used for matching.
            rx.shareCamera().compose(RxSchedulers.compose())
                    .subscribe(new BaseObserverConsume<List<EZDeviceInfo>>(getContext(),true) {
                        @Override
                        public void onHandlerSuccess(List<EZDeviceInfo> ezDeviceInfos) {
                            for (int d = 0; d < ezDeviceInfos.size(); d++) {
                                // The first device whose serial equals the row's phone opens
                                // ShareCameraActivity with the camera info of channel 0, and the
                                // break stops the search. If no device matches, nothing is shown,
                                // while the shared ezDeviceInfo and ezCameraInfo fields keep their
                                // earlier values.
                                if (ezDeviceInfos.get(d).getDeviceSerial().equals(dataBean.getPhone())) {
                                    ezDeviceInfo = ezDeviceInfos.get(d);
                                    ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                                    Intent intent = new Intent(getContext(),ShareCameraActivity.class);
                                    intent.putExtra ("com.videogo.EXTRA_CAMERA_INFO", ezCameraInfo);
                                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                                    intent.putExtra("MonitoredId",dataBean.getMonitoredId ());
                                    getContext().startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });
        }else{
            Toast.makeText(getContext(), "没有权限分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void lookMyCamera(int pos) {
        dataBean = homeList.get(pos);
        // The type is compared as a string here, so a null type throws NullPointerException. Only
        // types 3 and 6 do anything.
        if(dataBean.getType().equals("3")){
            // Read again so that a cameraToken saved since the last read is seen.
            wholeUser = UserDao.getInstance (getContext ()).query ();
            if (dataBean.getIsSharedUser() != null && dataBean.getIsSharedUser().equals("0")
                    && dataBean.getMonitorId() != null && dataBean.getMonitorId().equals(wholeUser.customerId)) { //是管理员
                // Without a camera token, both creators and shared users are sent to cameraLogin,
                // and nothing resumes afterwards, so the user taps again. With a token, creators
                // look in lookCameraCreator's list and shared users in lookCameraShare's.
                if (TextUtils.isEmpty (wholeUser.cameraToken)) {
                    cameraLogin();
                } else {
                    lookCameraCreator(homeList, pos);
                }
            } else if (dataBean.getIsSharedUser() != null && dataBean.getIsSharedUser().equals("1")) { //是分享用户
                if (TextUtils.isEmpty(wholeUser.cameraToken)) {
                    cameraLogin();
                } else {
                    lookCameraShare(homeList, pos);
                }
            } else {
                Toast.makeText(getContext(), "没有权限，请联系创建人分享", Toast.LENGTH_SHORT).show();
            }
        }else if(dataBean.getType().equals("6")){
            // For a wristband, only the owner opens HelpActivity, with the row id as refId and the
            // fixed order value "wristband".
            if(wholeUser.customerId.equals(dataBean.getMonitorId())){
                Intent intent = new Intent(getActivity(),HelpActivity.class);
                intent.putExtra ("refId",homeList.get(pos).getId());
                intent.putExtra ("order","wristband");
                startActivity(intent);
            }else{
                Snackbar.make(back, "无权查看!!!", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void deviceSetting() {
        // Checks ownership against dataBean, so a caller must set it first. The type extra is
        // built with Integer.valueOf, so a non-numeric type throws NumberFormatException here.
        if(wholeUser.customerId.equals(dataBean.getMonitorId())){
            Intent intent = new Intent(getActivity(),DeviceSettingActivity.class);
            intent.putExtra ("refId",dataBean.getId ());
            intent.putExtra ("monitoredId",dataBean.getMonitoredId ());
            intent.putExtra ("name",dataBean.getNickName ());
            intent.putExtra("phone",dataBean.getPhone ());
            intent.putExtra ("type", Integer.valueOf (dataBean.getType ()));
            startActivity(intent);
        }else{
            Snackbar.make(back, "无权设置!!!", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * As deviceSetting, for a watch: its settings are asked of the server first, so that the
     * settings screen shows what was saved.
     */
    private void watchSetting() {
        if(wholeUser.customerId.equals(dataBean.getMonitorId())){
            // The user is re-read so that a watchToken stored by the watch login since the last
            // load is used.
            wholeUser = UserDao.getInstance (getContext ()).query ();
            // Captured in a final local so the callback opens the row that was asked about, even
            // if another tap changes dataBean before the response arrives.
            final HomeListBean.DataBean watch = dataBean;
            Map<String,String> map = new HashMap<>();
            map.put ("refId",watch.getId ());
            map.put ("monitoredId",watch.getMonitoredId ());
            // tk carries the watch token. The map goes through DESUtil.getItems together with
            // DESUtil.stimestamp and the user token, the same way every request in this file is
            // built.
            map.put ("tk",wholeUser.watchToken);
            RetrofitUtils.getInstance (getActivity ()).api.getMapVaule (DESUtil.getItems (map), DESUtil.stimestamp,wholeUser.token)
                    .compose (RxSchedulers.<ResultData<WatchInfoEntity>> compose ())
                    .subscribe (new BaseObserver<WatchInfoEntity> (getContext (),true) {
                        @Override
                        public void onHandlerSuccess(ResultData<WatchInfoEntity> resultData) {
                            // On success the saved settings go to WatchSettingActivity as the
                            // response extra. On failure the server's message is shown and no
                            // screen opens.
                            if(resultData.ok){
                                Intent intent = new Intent(getActivity(),WatchSettingActivity.class);
                                intent.putExtra ("id",watch.getId ());
                                intent.putExtra ("monitoredId",watch.getMonitoredId ());
                                intent.putExtra ("response",resultData.data);
                                startActivity(intent);
                            }else{
                                Snackbar.make(back, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else{
            Snackbar.make(back, "无权设置!!!", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // A pull simply reloads. The spinner is stopped in onHandlerSuccess and in onError, so it
        // ends on either outcome.
        recyclerViewData();
    }

    /**
     * Loads the list for the stored customerId and hands it to the adapter. It runs on first
     * creation, on a pull, on DataSynEvent type 1 and after each successful delete, and it is the
     * only place where the rows change.
     */
    private void recyclerViewData() {
        Map<String,String> map = new HashMap<>();
        map.put("customerId",wholeUser.customerId);
        // Reset here so each load gets its full 10 retries. The counter is a field read by the
        // retry function, so two loads running at the same time share it.
        currentRetryCount = 0;
        // The call and its arguments are built once. retryWhen resubscribes to this same call, so
        // every retry reuses this map, timestamp and token.
        RetrofitUtils.getInstance(getContext()).api.getCustomerList(DESUtil.getItems(map), DESUtil.stimestamp, wholeUser.token)
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwable) throws Exception {
                        // Each upstream error is turned into either a delayed item, which makes
                        // retryWhen resubscribe, or an error, which ends the chain and reaches
                        // onError.
                        return throwable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {

                                Log.e ("retryWhen", "发生异常=" + throwable.toString());
                                // 输出异常类型
                                // 根据异常类型选择是否重试
                                Observable<?> observable;
                                // SocketTimeoutException is a subclass of IOException, so both
                                // tests select I/O errors. Any other Throwable, such as a parsing
                                // failure, ends the load at once without retrying.
                                if (throwable instanceof IOException || throwable instanceof SocketTimeoutException) {
                                    // 属于I/O异常，需重试

                                    if (currentRetryCount < maxConnectCount) {

                                        // 若重试次数未超过最大重试次数，则需要重试
                                        Log.e ("retryWhen", "第" + currentRetryCount + "尝试");

                                        // 记录重试次数
                                        currentRetryCount++;

                                        //设置重试间隔
                                        observable = Observable.just(1).delay(waitRetryTime, TimeUnit.MILLISECONDS);
                                    } else {
                                        // 若重试次数已大于最大重试次数，则不再重试
                                        observable = Observable.error(new Throwable("重试次数已超过设置次数 = " + currentRetryCount + "，即 不再重试"));
                                    }
                                } else {
                                    // 属于非I/O异常（表示定义异常），不重试
                                    observable = Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                                }
                                // Example: with currentRetryCount at 9, the tenth retry is
                                // scheduled after 10 000 ms and the count becomes 10. The next I/O
                                // error then finds 10 < 10 false and returns the error.
                                return observable;
                            }
                        });
                    }
                })
                .compose(RxSchedulers.<ResultData<List<HomeListBean.DataBean>>>compose())
                .subscribe(new BaseObserver<List<HomeListBean.DataBean>>(getContext(), true) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<HomeListBean.DataBean>> listResultData) {
                        // Stopped before the result is examined, so the spinner ends on every
                        // server reply, good or bad.
                        swipeRefreshLayout.setRefreshing(false);
                        if(listResultData.ok){
                            // A null or empty list counts as an empty family: the empty view and
                            // the add-member hint are shown instead of rows.
                            if (listResultData.data != null && listResultData.data.size() > 0) {
                                rl_null.setVisibility(View.GONE);
                                att_add_member.setVisibility(View.GONE);
                                // The previous list is cleared first. homeList is then replaced by
                                // the server's own list object, which homeresponse and
                                // homedatalist share from here on.
                                homeList.clear();
                                homeresponse = listResultData;
                                homedatalist = listResultData.data;
                                homeList = listResultData.data;
                                adapter.setData(homeList);
                            } else {
                                att_add_member.setVisibility(View.VISIBLE);
                                rl_null.setVisibility(View.VISIBLE);
                                homeList.clear();
                                // the static list may be another instance's rows: point it here, don't clear it
                                homedatalist = homeList;
                                adapter.setData(homeList);
                            }
                        }else{
                            // -999 arrives as the code and -100 as the message text. Any other
                            // failed result is left without handling in this branch.
                            if(listResultData.code==-999){
                                loginAgain();
                            }else if(!TextUtils.isEmpty(listResultData.msg)&&listResultData.msg.equals("-100")){
                                // homeId is cleared and saved before leaving, so the stored user
                                // no longer points at a family when CreateFamilyActivity starts.
                                wholeUser.homeId = "";
                                UserDao.getInstance (getContext ()).update (wholeUser);
                                getContext().startActivity(new Intent(getContext(), CreateFamilyActivity.class));
                                getActivity().finish();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        // Reached after the retries run out or on a non-I/O error. The spinner has
                        // to be stopped here as well, because onHandlerSuccess does not run in
                        // this case.
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

    }

    private void init(View view) {
        // 实例化SwipeRefreshLayout，实现下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // 设置刷新控件颜色
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.scan_yellow,
                R.color.tv_my_blue);

        // The fragment itself is the listener, so a pull calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        LinearLayoutManager liner = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(liner);
        // A vertical divider is drawn between rows of the vertical LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // A fresh empty list for the adapter. It is replaced, not refilled, on each non-empty
        // load.
        homeList = new ArrayList<>();
        // homedatalist is static and may still hold rows from an earlier instance; it is created
        // here only when nothing has set it yet.
        if(homedatalist==null){
            homedatalist = new ArrayList<>();
        }
        adapter = new HomeAdapter(getContext(), homeList);
        recyclerView.setAdapter(adapter);
        right = (RelativeLayout) view.findViewById(R.id.right);
        right.setVisibility (View.VISIBLE);
        back = (ImageView)view.findViewById(R.id.back);
        back.setImageResource(R.mipmap.yonghutubiao);
        right_img = (ImageView)view.findViewById(R.id.right_img);
        right_img.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_null = (RelativeLayout)view. findViewById(R.id.rl_null);
        att_add_member = (ImageView)view.findViewById(R.id.att_add_member);
        shader = view.findViewById(R.id.shader);
        shader.setOnClickListener(this);
        // Created here for the worker-thread delete call in deleteCamera.
        requestHelp = new RequestHelp();
        titlePopup = new TitlePopup(getContext(), WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Read on each tap so orderMsg reflects a purchase made since the user was last
                // loaded.
                wholeUser = UserDao.getInstance (getContext ()).query ();
                switch (position) {
                    case 0://家庭代码
                        getContext ().startActivity (new Intent (getContext (), MyScanActivity.class));
                        break;
                    case 1://添加成员
                        // An empty orderMsg marks an unpaid user, who is allowed one entry. With 0
                        // rows AddActivity opens; with 1 or more rows the order dialog appears
                        // instead. homedatalist counts every row, devices included.
                        if(TextUtils.isEmpty (wholeUser.orderMsg)&&homedatalist!=null&&homedatalist.size ()>=1){
                            NormalAlertDialog dialog = new NormalAlertDialog.Builder (getContext ())
                                    .setHeight(0.23f)
                                    .setWidth(0.65f)
                                    .setTitleVisible(true)
                                    .setTitleText("提示")
                                    .setCanceledOnTouchOutside(false)
                                    .setTitleTextColor(R.color.black_light)
                                    .setContentText("未付费用户只能添加一人!")
                                    .setContentTextColor(R.color.black_light)
                                    .setLeftButtonText("订购")
                                    .setLeftButtonTextColor(R.color.gray)
                                    .setRightButtonText("取消")
                                    .setRightButtonTextColor(R.color.black_light)
                                    .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                                        @Override
                                        public void clickLeftButton(NormalAlertDialog dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(getContext(),KaiTongHYActivity.class));
                                        }

                                        @Override
                                        public void clickRightButton(NormalAlertDialog dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            dialog.show();
                        }else{
                            startActivity (new Intent(getActivity(),AddActivity.class));
                        }
                        break;
                    case 2://添加设备
                        // Unpaid users cannot add devices at all, whatever the row count; paid
                        // users go to EquipmentChooseActivity.
                        if(TextUtils.isEmpty (wholeUser.orderMsg)){
                            NormalAlertDialog dialog = new NormalAlertDialog.Builder (getContext ())
                                    .setHeight(0.23f)
                                    .setWidth(0.65f)
                                    .setTitleVisible(true)
                                    .setTitleText("提示")
                                    .setCanceledOnTouchOutside(false)
                                    .setTitleTextColor(R.color.black_light)
                                    .setContentText("未付费用户无法添加设备!")
                                    .setContentTextColor(R.color.black_light)
                                    .setLeftButtonText("订购")
                                    .setLeftButtonTextColor(R.color.gray)
                                    .setRightButtonText("取消")
                                    .setRightButtonTextColor(R.color.black_light)
                                    .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                                        @Override
                                        public void clickLeftButton(NormalAlertDialog dialog, View view) {
                                            dialog.dismiss();
                                            startActivity(new Intent(getContext(),KaiTongHYActivity.class));
                                        }

                                        @Override
                                        public void clickRightButton(NormalAlertDialog dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            dialog.show();

                        }else{
                            startActivity (new Intent(getActivity(),EquipmentChooseActivity.class));
                        }
                        break;
                    case 3://扫描登录
                        Intent intent = new Intent (getContext (),ScanLoginActivity.class);
                        startActivity (intent);
                        break;
                    case 4://退出家庭
                        // The confirmation dialog and the server call are both in exitFamily.
                        exitFamily ();
                        break;

                }
            }
        });
    }

    /**
     * Unlike the popup, this reads orderMsg from the wholeUser already held, without reading the
     * store again. For a paid user, what 1 opens DevicePrepareActivity, and 2 and 3 open
     * AnimalPrePareActivity with type animal or wristband. Any other value does nothing.
     */
    public void addDevice(int what){
        if(!TextUtils.isEmpty (wholeUser.orderMsg)){
            switch (what){
                case 1:
                    getActivity ().startActivity (new Intent(getContext(),DevicePrepareActivity.class));
                    break;
                case 2:
                    Intent intent = new Intent(getContext(), AnimalPrePareActivity.class);
                    intent.putExtra("type","animal");
                    getContext().startActivity(intent);
                    break;
                case 3:
                    Intent intent2 = new Intent(getContext(), AnimalPrePareActivity.class);
                    intent2.putExtra("type","wristband");
                    getContext().startActivity(intent2);
                    break;
            }
        }else{
            NormalAlertDialog dialog = new NormalAlertDialog.Builder (getContext ())
                    .setHeight(0.23f)
                    .setWidth(0.65f)
                    .setTitleVisible(true)
                    .setTitleText("提示")
                    .setCanceledOnTouchOutside(false)
                    .setTitleTextColor(R.color.black_light)
                    .setContentText("未付费用户不能添加设备!")
                    .setContentTextColor(R.color.black_light)
                    .setLeftButtonText("订购")
                    .setLeftButtonTextColor(R.color.gray)
                    .setRightButtonText("取消")
                    .setRightButtonTextColor(R.color.black_light)
                    .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                        @Override
                        public void clickLeftButton(NormalAlertDialog dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(),KaiTongHYActivity.class));
                        }

                        @Override
                        public void clickRightButton(NormalAlertDialog dialog, View view) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();

        }
    }

    private void exitFamily() {
        // The request is sent only from the dialog's left button; the right button just closes the
        // dialog.
        NormalAlertDialog dialog = new NormalAlertDialog.Builder (getActivity ())
                .setHeight(0.23f)
                .setWidth(0.65f)
                .setTitleVisible(true)
                .setTitleText("提示")
                .setTitleTextColor(R.color.black_light)
                .setContentText("是否退出家庭？")
                .setContentTextColor(R.color.black_light)
                .setLeftButtonText("退出")
                .setLeftButtonTextColor(R.color.gray)
                .setRightButtonText("取消")
                .setRightButtonTextColor(R.color.black_light)
                .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                       // The user is read fresh from UserDao for homeId, customerId and token; the
                       // customer's own id is sent as monitoredId.
                       UserInfoEntity userInfoEntity =  UserDao.getInstance(getContext()).query();
                        Map<String,String> map = new HashMap<>();
                        map.put("homeId",userInfoEntity.homeId);
                        map.put("monitoredId",userInfoEntity.customerId);
                        RetrofitUtils.getInstance(getContext()).api.exitFamily(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                                .compose(RxSchedulers.<ResultData<String>>compose())
                                .subscribe(new BaseObserver<String>(getContext(), true) {
                                    @Override
                                    public void onHandlerSuccess(ResultData<String> resultData) {
                                        // The server's message is shown on both outcomes; only an
                                        // ok result leads on to leaving the family.
                                        Snackbar.make(recyclerView,resultData.msg,Snackbar.LENGTH_SHORT ).show();
                                        // mHomeActivity, the host since onAttach, stands in
                                        // when the fragment has been detached meanwhile.
                                        if(resultData.ok){
                                            UserInfoEntity userInfoEntity =  UserDao.getInstance(mHomeActivity).query();
                                            // homeId is cleared and saved before
                                            // CreateFamilyActivity starts, matching what
                                            // recyclerViewData does for the -100 reply.
                                            userInfoEntity.homeId = "";
                                            UserDao.getInstance(mHomeActivity).update(userInfoEntity);
                                            mHomeActivity.startActivity(new Intent(mHomeActivity,CreateFamilyActivity.class));
                                           if(getActivity ()!=null){
                                               getActivity().finish();
                                           }else{
                                               mHomeActivity.finish();
                                           }
                                        }
                                    }
                                });

                    }
                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right://点击添加按钮，弹出热力菜单
                // The popup is anchored to the tapped view.
                titlePopup.show(view);
                break;
            case R.id.back:
                // Relies on mHomeActivity, the host cast in onAttach.
                mHomeActivity.openDrawer();
                break;
            case R.id.shader:
                // Hides the overlay and the add-member hint together, and sets the host's
                // mRadioGroup background back to common_bg.
                att_add_member.setVisibility(View.GONE);
                shader.setVisibility(View.GONE);
                mHomeActivity.mRadioGroup.setBackgroundColor(getResources().getColor(R.color.common_bg));
                break;
        }
    }


    /**
     * Snapshot of the stored user. It is null until onCreateView reads it, and onResume and every
     * click handler dereference it. Several paths replace it with a fresh UserDao read to pick up
     * tokens or orderMsg; the rest use the snapshot as it stands.
     */
    private UserInfoEntity wholeUser = null;
    /**
     * 重新登录
     */
    public void loginAgain() {
        // The dialog cannot be closed by touching outside it, so the user has to confirm.
        // Confirming deletes the stored user, stops location tracking, opens LoginActivity and
        // closes the host.
        final NormalAlertDialog dialog = new NormalAlertDialog.Builder (getContext ())
                .setHeight(0.23f)
                .setWidth(0.65f)
                .setTitleVisible(true)
                .setTitleText("提示")
                .setCanceledOnTouchOutside(false)
                .setTitleTextColor(R.color.black)
                .setContentText("您的账号已异地登录，请重新登录")
                .setContentTextColor(R.color.black)
                .setSingleMode(true)
                .setSingleButtonText("确定")
                .setSingleButtonTextColor(R.color.black)
                .setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickSingleButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        UserDao.getInstance(getContext()).delete();
                        BaiduLocationHelper.getInstance (getContext ()).stop ();
                        Intent intent = new Intent(getContext(),LoginActivity.class);
                        getContext().startActivity(intent);
                        // getParent is non-null when the host activity is embedded in a parent
                        // activity; in that case the parent is finished instead.
                        if(getActivity ().getParent ()!=null){
                            getActivity().getParent().finish();
                        }else{
                            getActivity ().finish();
                        }
                    }
                })
                .build();
        dialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event){
        // Delivered on the main thread, where the view updates in recyclerViewData must run. Only
        // msgType 1 reloads; any other type is ignored.
        if (event.getMsgType() == 1){
            Log.e ("onDataSynEvent", "更新列表---->");
            recyclerViewData();
        }
    }

    /**
     * The row is passed in rather than read from dataBean. Type 5 is unbound with delCollar and
     * type 6 with unBindWatch, both keyed by monitoredId and customerId; any other type sends
     * nothing. Both calls show the server message and reload the list on success.
     */
    private void delDevice(HomeListBean.DataBean dataBean) {//解绑项圈或手环
        Map<String,String> map = new HashMap<>();
        map.put ("monitoredId",dataBean.getMonitoredId ());
        map.put ("customerId",wholeUser.customerId);
        if(dataBean.getType().equals("5")){
            RetrofitUtils.getInstance (getActivity ()).api.delCollar (DESUtil.getItems (map), DESUtil.stimestamp,wholeUser.token)
                    .compose (RxSchedulers.<ResultData<String>> compose ())
                    .subscribe (new BaseObserver<String> (getContext (),true) {
                        @Override
                        public void onHandlerSuccess(ResultData<String> resultData) {
                            Snackbar.make(right, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            if(resultData.ok){
                                recyclerViewData();
                            }

                        }
                    });
        }else if(dataBean.getType().equals("6")){//手环
            RetrofitUtils.getInstance (getActivity ()).api.unBindWatch (DESUtil.getItems (map), DESUtil.stimestamp,wholeUser.token)
                    .compose (RxSchedulers.<ResultData<String>> compose ())
                    .subscribe (new BaseObserver<String> (getContext (),true) {
                        @Override
                        public void onHandlerSuccess(ResultData<String> resultData) {
                            Snackbar.make(right, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            if(resultData.ok){
                                recyclerViewData();
                            }
                        }
                    });
        }
    }



    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment.
     * deleteCamera's worker posts its result back through it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MessageInfoUtil.SHOW_TOAST:
                    Toast.makeText(getActivity(), "该用户没有位置信息", Toast.LENGTH_SHORT).show();
                    break;
                // Expects arg1 as a row position and obj as the row list; deviceList must already
                // hold devices when such a message arrives. ezCameraInfo is cleared first, so only
                // a match found now opens CameraActivity.
                case  11:
                    int arg1 = msg.arg1;
                    List<HomeListBean.DataBean> list1 = (List<HomeListBean.DataBean>) msg.obj;
                    ezCameraInfo = null;
                    for (int d = 0; d < deviceList.size(); d++) {
                        if (deviceList.get(d).getDeviceSerial().equals(list1.get(arg1).getPhone())) {
                            ezDeviceInfo = deviceList.get(d);
                            ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                            break;
                        }
                    }
                    if(ezCameraInfo!=null){
                        Intent intent = new Intent(getContext (),CameraActivity.class);
                        intent.putExtra ("com.videogo.EXTRA_CAMERA_INFO", ezCameraInfo);
                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                        getContext ().startActivity (intent);
                    }else{
                        Snackbar.make(back, "摄像头异常，请重新删除并添加", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                // This loop has no break and no reset: every device with the row's serial opens
                // ShareCameraActivity, and when nothing matches no message is shown.
                case  22:
                   int posizition = msg.arg1;
                    List<HomeListBean.DataBean> list22 = (List<HomeListBean.DataBean>) msg.obj;
                    for (int d = 0; d < deviceList_share.size(); d++) {
                         if (deviceList_share.get(d).getDeviceSerial().equals(list22.get(posizition).getPhone())) {
                             ezDeviceInfo = deviceList_share.get(d);
                             ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                             Intent intent = new Intent(getContext (),ShareCameraActivity.class);
                             intent.putExtra ("com.videogo.EXTRA_CAMERA_INFO", ezCameraInfo);
                             intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                             intent.putExtra("MonitoredId",list22.get(posizition).getMonitoredId ());
                             getContext ().startActivity (intent);
                         }
                    }

                    break;
                // A delete reported through the handler reloads the list; a failure shows the text
                // of obj.
                case MessageInfoUtil.DELETE_MONITOR:
                    recyclerViewData();
                    break;
                case MessageInfoUtil.DELETE_MONITOR_FAIL:
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    RequestHelp requestHelp;
    /**
     * The handler searches deviceList in case 11 and deviceList_share in case 22. ezDeviceInfo and
     * ezCameraInfo hold the last matched device and camera, and every camera lookup in this class
     * writes to them.
     */
    List<EZDeviceInfo> deviceList = null;
    List<EZDeviceInfo> deviceList_share = null;//所有分享设备
    EZDeviceInfo ezDeviceInfo = null;
    EZCameraInfo ezCameraInfo = null;
    private void deleteCamera(final List<HomeListBean.DataBean> homelist, final int position) {//删除摄像头
        // Two roles are handled. The creator (isSharedUser "0" and monitorId equal to customerId)
        // removes the device from the camera account and then the server record. A shared user
        // ("1") with a matching monitorId only removes the server record, and everyone else gets a
        // Snackbar.
        if (!TextUtils.isEmpty(homelist.get(position).getMonitorId()) && !TextUtils.isEmpty(homelist.get(position).getIsSharedUser()) && homelist.get(position).getIsSharedUser().equals("0")
                && wholeUser.customerId.equals(homelist.get(position).getMonitorId())) {//删除摄像头管理员
            // Read again to see a camera token saved since the last read; without one, the user is
            // sent to cameraLogin and nothing is deleted.
            wholeUser = UserDao.getInstance (getContext ()).query ();
            if (!TextUtils.isEmpty(wholeUser.cameraToken)) {
                loadAlertDialog  = new LoadAlertDialog(getContext());
                // DeleteDevice returns its result directly, so it runs on a worker thread to keep
                // the wait off the main thread. The result is posted back through handler before
                // any view is touched.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String deletedevice = requestHelp.DeleteDevice(wholeUser.cameraToken, homelist.get(position).getPhone());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadAlertDialog.dismiss();
                                try {
                                    // Example: a reply of {"code":200} or {"code":20018} goes on
                                    // to deleteMyCamera, while {"code":10002} opens the camera
                                    // login. Any other code, a null string or non-JSON text
                                    // (caught below) shows the failure message; optInt gives 0
                                    // when code is missing.
                                    int deletecode = new JSONObject(deletedevice).optInt("code");
                                    if(deletecode==10002){
                                        Intent intent = new Intent(getContext(), DeviceLoginActivity.class);
                                        intent.putExtra("type","query");
                                        getContext().startActivity(intent);
                                    }else if (deletecode == 200) {
                                        deleteMyCamera(homelist.get(position).getMonitoredId());
                                    } else if (deletecode == 20018) {
                                        deleteMyCamera(homelist.get(position).getMonitoredId());
                                    } else {
                                        Snackbar.make(back, "删除失败", Snackbar.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Snackbar.make(back, "删除失败", Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                cameraLogin();
            }
        } else if (!TextUtils.isEmpty(homelist.get(position).getMonitorId()) && !TextUtils.isEmpty(homelist.get(position).getIsSharedUser()) && homelist.get(position).getIsSharedUser().equals("1")
                && wholeUser.customerId.equals(homelist.get(position).getMonitorId())) {//分享用户的删除摄像头
            deleteMyCamera(homelist.get(position).getMonitoredId());
        } else {
            Snackbar.make(back, "没有权限，请联系创建人分享", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the server record that links this user, as monitor, to the monitored id; the list is
     * reloaded only when the server reports ok.
     */
    public void deleteMyCamera(String monitoredId) {
        Map<String,String> map = new HashMap<>();
        map.put("monitoredId",monitoredId);
        map.put("monitorId",wholeUser.customerId);
        RetrofitUtils.getInstance(getContext()).api.deleteCustom(DESUtil.getItems(map),DESUtil.stimestamp,wholeUser.token)
                .compose(RxSchedulers.<ResultData<String>>compose())
                .subscribe(new BaseObserver<String>(getContext(),true) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        Snackbar.make(back, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        if(resultData.ok){
                            recyclerViewData();
                        }
                    }
                });
    }
    //分享用户
    public void lookCameraShare(final List<HomeListBean.DataBean> dataList,final int position) {
        // The shared-device list comes from RxSchedulers.lookCameraShare; the match then follows
        // the same path as for creators.
        RxSchedulers rx = new RxSchedulers(getContext());
        rx.lookCameraShare().compose(RxSchedulers.compose())
                .subscribe(new BaseObserverConsume<List<EZDeviceInfo>>(getContext(),true) {
                    @Override
                    public void onHandlerSuccess(List<EZDeviceInfo> ezDeviceInfos) {
                        // The row's phone field holds the device serial, which is matched against
                        // the shared devices. The camera screen opens only if this lookup sets
                        // ezCameraInfo.
                        ezCameraInfo = null;
                        for(int d =0;d<ezDeviceInfos.size();d++){
                            if(ezDeviceInfos.get(d).getDeviceSerial().equals(dataList.get(position).getPhone())){
                                ezDeviceInfo =ezDeviceInfos.get(d);
                                ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                                break;
                            }
                        }
                        if(ezCameraInfo!=null){
                            Intent intent = new Intent(getContext (),CameraActivity.class);
                            intent.putExtra ("com.videogo.EXTRA_CAMERA_INFO", ezCameraInfo);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                            getContext ().startActivity (intent);
                        }else{
                            Snackbar.make(back, "摄像头异常，请重新删除并添加", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //创建用户
    public void lookCameraCreator(final List<HomeListBean.DataBean> dataList,final int position) {
        // Same as lookCameraShare, except that the devices come from
        // RxSchedulers.lookCameraCreator; a match opens CameraActivity in the same way.
        RxSchedulers rx = new RxSchedulers(getContext());
        rx.lookCameraCreator().compose(RxSchedulers.compose())
                .subscribe(new BaseObserverConsume<List<EZDeviceInfo>>(getContext(),true) {
                    @Override
                    public void onHandlerSuccess(List<EZDeviceInfo> ezDeviceInfos) {
                        // Cleared first so a camera found by an earlier lookup cannot open when
                        // this list has no match.
                        ezCameraInfo = null;
                        for(int d =0;d<ezDeviceInfos.size();d++){
                            if(ezDeviceInfos.get(d).getDeviceSerial().equals(dataList.get(position).getPhone())){
                                ezDeviceInfo =ezDeviceInfos.get(d);
                                ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                                break;
                            }
                        }
                        if(ezCameraInfo!=null){
                            Intent intent = new Intent(getContext (),CameraActivity.class);
                            intent.putExtra ("com.videogo.EXTRA_CAMERA_INFO", ezCameraInfo);
                            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                            getContext ().startActivity (intent);
                        }else{
                            Snackbar.make(back, "摄像头异常，请重新删除并添加", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Set in deleteCamera and dismissed from the posted result, so the worker step and the
     * main-thread step share this field.
     */
    private LoadAlertDialog loadAlertDialog = null;
    public void cameraLogin(){
        // Opens the camera login with type query, the same screen deleteCamera opens for code
        // 10002. The action that needed the login is not resumed, so the user repeats it
        // afterwards.
        Intent intent = new Intent(getContext(),DeviceLoginActivity.class);
        intent.putExtra ("type","query");
        getContext().startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but reads the cached wholeUser, so a homeName changed elsewhere
        // appears only after some path above reads the user again. view is the view kept from
        // onCreateView.
        if(wholeUser.homeName!=null&&!wholeUser.homeName.equals ("")){
            TextView tv = view.findViewById (R.id.title);
            tv.setText (wholeUser.homeName);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();//在Fragment生命周期结束的时候取消注册
        // Unregistered in onDestroy rather than when the view is destroyed, because the kept view
        // and its list keep needing events until the fragment itself goes away.
        EventBus.getDefault().unregister(this);
    }
}
