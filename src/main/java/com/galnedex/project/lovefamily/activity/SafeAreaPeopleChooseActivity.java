/*
 * Shows a list of monitored members or collars and, when one is tapped, fetches its real-time
 * position and opens SafeAreaActivity with it. onCreate reads the "type" extra into mType and
 * mSelectType, builds the list and adapter, hooks item clicks to getLocation and then calls
 * loadData, which fills the list from HomeFragment.homedatalist filtered by mSelectType. The list,
 * the adapter and userInfoEntity are set up in onCreate before any click can reach getLocation.
 * getLocation reads the tapped entry from that list by position. It then calls the realPosition
 * API with the stored user's token.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.PeopleChooseAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.fragment.HomeFragment;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.BaseObserverConsume;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全区域-人员选择-页面。
 */
public class SafeAreaPeopleChooseActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * Backs the adapter: getLocation indexes it by the clicked position, so it must hold the same
     * entries, in the same order, that the adapter shows.
     */
    private List<PersonalEntity> list;
    private PeopleChooseAdapter adapter;
    /**
     * Read once in onCreate; its token is sent with every realPosition request.
     */
    private UserInfoEntity userInfoEntity;
    private String mType; //人员类别
    private String mSelectType;//过滤是在成员还是宠物（注意：和类别不同）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area_people_choose);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
            // The filter code handed to getDataFromHomeByType is "2" for "human" and "5" for
            // "animal"; any other type, or none, leaves it unset and keeps the layout's title.
            switch (mType == null ? "" : mType) {
                case "human":
                    mSelectType = "2";
                    mTitle.setText("人员选择");
                    break;
                case "animal":
                    mSelectType = "5";
                    mTitle.setText("选择项圈");
                    break;
            }
        } else {
            mTitle.setText("人员选择");
        }
        // Must be loaded before the click listener can fire, since getLocation dereferences
        // userInfoEntity.token.
        userInfoEntity = UserDao.getInstance(context).query();
        list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with the still-empty list; rows appear only after loadData's callback
        // refreshes it.
        adapter = new PeopleChooseAdapter(context, list, R.layout.people_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLister(new PeopleChooseAdapter.OnItemClickLister() {
            @Override
            public void OnItemClickListener(int position) {
                getLocation(position);
            }
        });
        loadData();
    }

    @OnClick(R.id.back)
    public void handleClickEvent(View v) {
        this.finish();
    }


    /**
     * 获取选择的 那个人或宠物的  实时定位。
     *
     * @param position 第几个成员
     */
    private void getLocation(final int position) {
        Map<String, String> map = new HashMap<>();
        // The server identifies the person or collar by the list entry's monitoredId, sent as
        // customerId.
        map.put("customerId", list.get(position).monitoredId);
        // Must run before the next statement, which reads the static RetrofitUtils.api field.
        RetrofitUtils.getInstance(context); // 网络初始化。
        // Java evaluates arguments left to right, so DESUtil.stimestamp is read after
        // DESUtil.getItems(map) has run.
        RetrofitUtils.api.realPosition(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<PersonalEntity>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<PersonalEntity> baseModel) {
                        if (baseModel.ok) {
                            Intent safe = new Intent(SafeAreaPeopleChooseActivity.this, SafeAreaActivity.class);
                            // A blank id, a blank title and a zero radius describe a new safe
                            // area; only the position and the member identifiers come from real
                            // data.
                            safe.putExtra("id", "");
                            safe.putExtra("refId", baseModel.data.refId);
                            safe.putExtra("title", "");
                            safe.putExtra("lat", baseModel.data.latitude);
                            safe.putExtra("lon", baseModel.data.longitude);
                            safe.putExtra("monitoredId", list.get(position).monitoredId);
                            safe.putExtra("monitorId", list.get(position).monitorId);
                            safe.putExtra("radius", 0);
                            // Forwarding mType lets SafeAreaActivity tell a person from a collar.
                            safe.putExtra("type", mType);
                            startActivity(safe);
                        } else {
                            // A response that is not ok shows the server's message instead of
                            // navigating.
                            Snackbar.make(recyclerView, baseModel.msg, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void loadData() {
        // With no cached home data nothing is requested, and the list stays empty.
        if (HomeFragment.homedatalist != null && HomeFragment.homedatalist.size() > 0) {
            RxSchedulers rxSchedulers = new RxSchedulers(context);
            rxSchedulers.getDataFromHomeByType(mSelectType)
                    .compose(RxSchedulers.<ResultData<List<PersonalEntity>>>compose())
                    .subscribe(new BaseObserverConsume<List<PersonalEntity>>(context, true) {
                        @Override
                        public void onHandlerSuccess(List<PersonalEntity> info) {
                            // A null or empty result keeps whatever the list already shows rather
                            // than clearing it.
                            if (info != null && info.size() > 0) {
                                list.clear();
                                list.addAll(info);
                                // Both the activity's list and the adapter get the new entries, so
                                // a clicked position maps to the same row in each.
                                adapter.setData(info);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }


}
