/*
 * Lets the user choose which members of their home share a safe area, then saves that choice.
 * onCreate copies the area's details from the launching Intent into fields, wires the list and
 * toolbar, and calls loadData. loadData fetches the home's members and pre-marks those named in
 * the ids extra. Each row's select flag (1 chosen, 0 not) lives in the shared list, and every
 * click changes it there and in the adapter. Tapping save calls done, which sends the chosen
 * monitoredIds with the area details and, on success, reopens SafeListActivity, posts
 * SuccessEvent(2) and finishes.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.DividerItemDecoration;
import com.galnedex.project.lovefamily.adapter.recyclerview.ShareAreaAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建一个共享
 */

public class SafeAreaShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView toolbartitle;
    private ImageView back;
    private RecyclerView recyclerView;
    private ShareAreaAdapter adapter;
    /**
     * Members shown in the list. The adapter is built on this same instance, so loadData clears
     * and refills it in place and then calls notifyDataSetChanged.
     */
    private List<PersonalEntity> list;

    private TextView select_all, anti_election;
    private RelativeLayout right;
    private TextView right_tv;
    private ImageView right_img;
    /**
     * 联网请求参数
     */
    private String searchaddr;//地点名称
    private String latitude;//纬度
    private String longitude;//经度
    /**
     * Read from the Intent but not put into the save request; done sends progress as the radius
     * instead.
     */
    private String radius;//半径
    private String title;//安全区域名称
    private String id; //安全区域ID
    /**
     * Value sent as the radius parameter in done.
     */
    private String progress; //半径
    private String watchToken; //手表ID
    private String refId;
    /**
     * Comma-separated monitoredIds used by loadData to pre-select rows. When it is null or empty,
     * rows keep the select values the server returned.
     */
    private String ids;
    /**
     * Only passed on to SafeListActivity after a successful save.
     */
    private String monitoredId, monitorid;
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area_share);
        id = getIntent().getStringExtra("id");
        // The stored user supplies homeId, customerId, token and isManager for the requests and
        // the next screen.
        userInfoEntity = UserDao.getInstance(context).query();
        monitoredId = getIntent().getStringExtra("monitoredId");
        monitorid = getIntent().getStringExtra("monitorId");
        radius = getIntent().getStringExtra("radius");
        title = getIntent().getStringExtra("title");
        refId = getIntent().getStringExtra("refId");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        progress = getIntent().getStringExtra("progress");
        watchToken = getIntent().getStringExtra("watchToken");
        searchaddr = getIntent().getStringExtra("searchaddr");
        ids = getIntent().getStringExtra("ids");
        list = new ArrayList<>();
        anti_election = (TextView) findViewById(R.id.anti_election);
        select_all = (TextView) findViewById(R.id.select_all);
        anti_election.setOnClickListener(this);
        select_all.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(SafeAreaShareActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        adapter = new ShareAreaAdapter(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new ShareAreaAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                PersonalEntity entity = list.get(position);
                // Flips the row's flag between 0 and 1 on the shared entity, then tells the
                // adapter the new value for that row so the list and the adapter stay in step.
                if (entity.select == 0) {
                    list.get(position).select = 1;
                } else {
                    list.get(position).select = 0;
                }
                adapter.setSelect(position, list.get(position).select);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        back = (ImageView) findViewById(R.id.back);
        right = (RelativeLayout) findViewById(R.id.right);
        right_img = (ImageView) findViewById(R.id.right_img);
        // Turns the toolbar's right slot into a text-only save button that triggers done through
        // onClick.
        right_img.setVisibility(View.GONE);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);
        back = (ImageView) findViewById(R.id.back);
        toolbartitle = (TextView) findViewById(R.id.title);
        toolbartitle.setText("分享");
        right.setOnClickListener(this);
        back.setOnClickListener(this);
        // Runs last, so the list, adapter and views its reply updates already exist.
        loadData();
    }

    /**
     * Requests the member list for the user's homeId. The parameters go through DESUtil.getItems
     * along with DESUtil.stimestamp and the user's token, the same way as the save call.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("homeId", userInfoEntity.homeId);
        RetrofitUtils.getInstance(context)
                .api.getSafeCustList(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<List<PersonalEntity>>(context,
                        true) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<PersonalEntity>> resultData) {
                        if (resultData.ok) {
                            // A null or empty reply leaves the current rows untouched instead of
                            // clearing them.
                            if (resultData.data != null && resultData.data.size() > 0) {
                                list.clear();
                                if (ids != null && !ids.equals("")) {
                                    // For example, ids "a,c" with members a, b and c sets select
                                    // to 1 on a and c, while b keeps its server value. The break
                                    // stops at the first match for each id, and ids with no
                                    // matching member are skipped.
                                    String[] items = ids.split(",");
                                    list.addAll(resultData.data);
                                    for (int j = 0; j < items.length; j++) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).monitoredId.equals(items[j])) {
                                                list.get(i).select = 1;
                                                break;
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    list.addAll(resultData.data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // On a failed reply, the server's message is shown on the list and the
                            // rows stay as they were.
                            Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_all:
                // Select all sets 1 on every entity, then lets the adapter mark every row in one
                // call.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).select = 1;
                }
                adapter.setAllSelect();
                break;
            case R.id.anti_election:
                // Inverts each row on its own, so for example selections 1,0,0 become 0,1,1. Each
                // row's change is passed to the adapter as it happens.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).select == 1) {
                        list.get(i).select = 0;
                        adapter.setSelect(i, list.get(i).select);
                    } else {
                        list.get(i).select = 1;
                        adapter.setSelect(i, list.get(i).select);
                    }
                }
                break;
            case R.id.right:
                done();
                break;
        }
    }

    /**
     * Joins the monitoredIds of rows with select 1 into a comma list, putting a comma only between
     * entries. For example, chosen a and c give "a,c", and no choice gives an empty string, which
     * is still sent as ids.
     */
    private void done() {
        StringBuffer sb = new StringBuffer();
        for (PersonalEntity personalEntity : list) {
            if (personalEntity.select == 1) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(personalEntity.monitoredId);
            }
        }
        Map<String, String> map = new HashMap<>();
        //创建者ID
        map.put("creater", userInfoEntity.customerId);
        // 提交修改是需要把安全区域ID带过来，创建时不用
        map.put("id", id);
        //安全区ID
        map.put("refId", refId);
        map.put("title", title);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        // The radius parameter takes progress, not the radius field.
        map.put("radius", progress);
        map.put("address", searchaddr);
        map.put("tk", watchToken);
        // A fixed device type value sent with every save.
        map.put("devtype", "87");
        map.put("ids", sb.toString());
        RetrofitUtils.getInstance(context)
                .api.save(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<String>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        if (resultData.ok) {
                            // Closes the SafeAreaActivity still open in the application and starts
                            // a fresh list with this screen's member ids, manager flag, refId and
                            // type. The SuccessEvent(2) lets any SafeListActivity still registered
                            // on EventBus reload before this screen finishes.
                            MyApplication.getInstance().finishActivity("SafeAreaActivity");
                            Intent intent = new Intent(context, SafeListActivity.class);
                            intent.putExtra("monitoredId", monitoredId);
                            intent.putExtra("monitorId", monitorid);
                            intent.putExtra("isManager", userInfoEntity.isManager);
                            intent.putExtra("refId", refId);
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            startActivity(intent);
                            EventBus.getDefault().post(new SuccessEvent(2));
                            finish();
                        } else {
                            // On a failed save, the message is shown and the screen stays open, so
                            // the user can retry.
                            Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
