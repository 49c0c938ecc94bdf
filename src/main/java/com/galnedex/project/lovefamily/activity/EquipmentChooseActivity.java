/*
 * Shows a vertical list of devices fetched from the server and lets the user go back or jump to
 * the shop. onCreate binds the views, registers with EventBus, attaches an adapter holding an
 * empty list and then requests the device list. On success the adapter's data is replaced and the
 * list is redrawn. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.DeviceAdapter;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.DeviceBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EquipmentChooseActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    private List<DeviceBean> deviceBeans = null;
    private DeviceAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_choose);
        ButterKnife.bind(this);
        // This registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        //列表适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        deviceBeans = new ArrayList<>();
        // The adapter starts with an empty list, so the RecyclerView can be drawn before the
        // request returns.
        adapter = new DeviceAdapter(context, deviceBeans, R.layout.device_add);
        recyclerView.setAdapter(adapter);
        // Runs only after the adapter is set, because its success callback uses adapter.
        initData();
    }

    private void initData() {
        //请求智能设备列表接口
        RetrofitUtils.getInstance(context);
        // RetrofitUtils.getInstance is called just before the static api field is read here, and
        // its return value is not kept.
        RetrofitUtils.api.getIntelligenceDevices().compose(compose()).subscribe(new BaseObserver<List<DeviceBean>>(context, true) {
            @Override
            public void onHandlerSuccess(ResultData<List<DeviceBean>> resultData) {
                // Only a result flagged ok replaces the list; otherwise the rows already shown
                // stay as they were.
                if (resultData.ok) {
                    adapter.setData(resultData.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @OnClick(R.id.iv_goto_shop)
    public void gotoShopFragment(View view) {
        // Sets a static flag on HomeActivity, then closes this screen.
        HomeActivity.isToStore = true;
        finish();
    }

    /**
     * 数据交互
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event) {
        switch (event.getMsgType()) {
            case 6:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the activity started with request code 0 returns result
        // code 1; any other result is left to the base class alone.
        if (requestCode == 0 && resultCode == 1) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
