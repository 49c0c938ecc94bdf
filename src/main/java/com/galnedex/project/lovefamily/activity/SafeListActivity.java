/*
 * Lists the safe areas of one monitored member and lets the user open, add or delete them. load
 * fetches the list on every onResume, on pull-to-refresh, and when a SuccessEvent of type 2
 * arrives over EventBus. The activity registers for these events in onCreate and unregisters in
 * onDestroy. initView has to run before load, because load reads the user token and member ids it
 * sets. Tapping a row opens SafeAreaActivity with that area's details and closes this screen.
 * Swipe-delete is allowed only for managers.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.ItemRemoveRecyclerView;
import com.galnedex.project.lovefamily.adapter.recyclerview.OnItemClickListener;
import com.galnedex.project.lovefamily.adapter.recyclerview.SafeAreaAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.SafeRange;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 安全区域列表页面
 */
public class SafeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private TextView toolbartitle;
    private ItemRemoveRecyclerView recyclerView;
    /**
     * Rows read by position for clicks and deletes. load repoints this field at the server's list
     * after clearing the old one.
     */
    ArrayList<SafeRange> list = null;
    private SafeAreaAdapter adapter = null;
    Button add;
    Intent intent;
    private String ref_id; //安全区域ID;
    /**
     * Taken from the Intent and sent as isAdmin. The delete check uses userInfoEntity.isManager
     * instead.
     */
    private String isManager;
    private String monitoredId, monitorid;
    SwipeRefreshLayout mSwipeRefreshLayout;

    private UserInfoEntity userInfoEntity;

    private String customerId;//用户id
    /**
     * The type extra, passed on to SafeAreaActivity and SafeAreaPeopleChooseActivity so it comes
     * back to this screen later.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.holo_blue_bright),
                ContextCompat.getColor(this, android.R.color.holo_green_light),
                ContextCompat.getColor(this, android.R.color.holo_orange_light),
                ContextCompat.getColor(this, android.R.color.holo_red_light));
        // Pull-to-refresh just calls load, whose success and error paths both stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        // Registering here lets onSuccessEvent reload the list after a save made on another
        // screen.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    void initView() {
        userInfoEntity = UserDao.getInstance(context).query();
        intent = getIntent();
        back = (ImageView) findViewById(R.id.back);
        add = (Button) findViewById(R.id.add_safearea);
        toolbartitle = (TextView) findViewById(R.id.title);
        toolbartitle.setText("安全区域列表");

        back.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new SafeAreaAdapter(this, list);
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Sends the tapped area's fields under the keys SafeAreaActivity reads, including
                // lat and lon for the coordinates and edite set to true.
                Intent safe = new Intent(SafeListActivity.this, SafeAreaActivity.class);
                safe.putExtra("monitoredId", monitoredId);
                safe.putExtra("monitorId", monitorid);
                safe.putExtra("id", list.get(position).id);
                safe.putExtra("refId", list.get(position).refId);
                safe.putExtra("title", list.get(position).title);
                safe.putExtra("lat", list.get(position).latitude);
                safe.putExtra("lon", list.get(position).longitude);
                safe.putExtra("radius", list.get(position).radius);
                safe.putExtra("edite", true);
                safe.putExtra("position", position);
                safe.putExtra("ids", list.get(position).ids);
                safe.putExtra("type", mType);
                SafeListActivity.this.startActivityForResult(safe, 1);
                // This screen closes after starting the editor. After a save,
                // SafeAreaShareActivity starts a new list.
                finish();
            }

            @Override
            public void onDeleteClick(int position) {
                // Only a stored isManager of "1" may delete. Other users get a message and the row
                // stays.
                if (userInfoEntity.isManager.equals("1")) {
                    deleteItem(position);
                } else {
                    Snackbar.make(recyclerView, "你不是管理员，无此权限", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        ref_id = getIntent().getStringExtra("refId");
        monitorid = getIntent().getStringExtra("monitorId");
        monitoredId = getIntent().getStringExtra("monitoredId");
        isManager = getIntent().getStringExtra("isManager");

    }

    /**
     * 联网加载安全区域列表
     */
    void load() {
        // Requests the areas for this monitor and monitored pair, with the manager flag from the
        // Intent sent as isAdmin.
        Map<String, String> map = new HashMap<>();
        map.put("monitorId", monitorid);
        map.put("monitoredId", monitoredId);
        map.put("isAdmin", isManager);
        RetrofitUtils.getInstance(this)
                .api.safeRangeList(DESUtil.getItems(map), DESUtil.stimestamp,userInfoEntity.token )
                .compose(compose())
                .subscribe(new BaseObserver<List<SafeRange>>(context, true
                ) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<SafeRange>> resultData) {
                        // Stopped before checking ok, so the spinner ends on failed replies too.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (resultData.ok) {
                            // A null list keeps the current rows, while an empty list still
                            // replaces them.
                            if (resultData.data != null) {
                                list.clear();
                                // The server's list becomes the field that row clicks and deletes
                                // index into, and addList hands the same list to the adapter.
                                list = (ArrayList<SafeRange>) resultData.data;
                                adapter.addList(list);
                            }
                        } else {
                            Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, the spinner is stopped so a failed
                        // refresh does not keep spinning.
                        super.onError(e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_safearea:
                Intent intent = new Intent(this, SafeAreaPeopleChooseActivity.class);
                intent.putExtra("type",mType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A plain AdapterView item click deletes that position, with no manager check.
        deleteItem(i);
    }

    /**
     * Sends the area's id and the stored watchToken. Only an ok reply removes the row from the
     * adapter at the same index, but the server's message is shown either way.
     */
    private void deleteItem(final int i) {
        Map<String, String> map = new HashMap<>();
        map.put("id", list.get(i).id);
        map.put("tk", userInfoEntity.watchToken);
        RetrofitUtils.getInstance(this)
                .api.deleteSafeRange(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<String>(context,
                        true) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        if (resultData.ok) {
                            adapter.removeItem(i);
                        }
                        Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Only type 2, which SafeAreaShareActivity posts after a save, reloads the list. Other
        // event types are ignored.
        if (event.getMsgType() == 2) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        RxSchedulers.clear();
    }
}
