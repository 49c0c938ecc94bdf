/*
 * Shows a pull-to-refresh list of family members fetched from the server and lets the user pick
 * one as the reminder target, returning it to the caller with result code 1. onCreate reads an
 * optional "nickname" extra and the stored user, then initView wires the list and starts the first
 * load. recyclerViewData requests the customer list, retries I/O failures after a fixed wait,
 * keeps only the matching members and refills homeList in place. homeList is the same list object
 * the adapter renders, so every change to it is followed by a notify call.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.CommonRecyclerAdapter;
import com.galnedex.project.lovefamily.adapter.recyclerview.DividerItemDecoration;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;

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

public class SelectReminderObjectActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView mTvTitle;
    private ReminderObjectAdapter adapter;

    private List<HomeListBean.DataBean> homeList;
    /**
     * Loaded once in onCreate; recyclerViewData reads its customerId and token on every load, so
     * the query must return a user before any load starts.
     */
    private UserInfoEntity wholeUser = null;

    /**
     * Retry policy for the list request: at most maxConnectCount retries, each waitRetryTime
     * milliseconds after the failure. currentRetryCount is changed inside the retry function and
     * reset at the start of each load.
     */
    private int maxConnectCount = 10;
    private int currentRetryCount = 0;
    private int waitRetryTime = 10000;

    /**
     * Nickname passed in by the caller; the member with this nickname is pre-marked as selected
     * after each load.
     */
    private String mSelectNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        ButterKnife.bind(this);

        if (getIntent() != null && getIntent().getStringExtra("nickname") != null) {
            mSelectNickName = getIntent().getStringExtra("nickname");
        }
        wholeUser = UserDao.getInstance(this).query();
        initView();
    }

    private void initView() {
        mTvTitle.setText("提醒对象");
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.scan_yellow, R.color.tv_my_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                recyclerViewData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        homeList = new ArrayList<>();
        adapter = new ReminderObjectAdapter(this, homeList, R.layout.item_select_reminder_family_object);
        recyclerView.setAdapter(adapter);
        // onRefresh only fires on a user pull, so the spinner is switched on by hand for the first
        // load.
        swipeRefreshLayout.setRefreshing(true);
        recyclerViewData();
        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is the row index the adapter bound, which is also the homeList index
                // because the adapter renders this same list.
                HomeListBean.DataBean dataBean = homeList.get(position);
                for (HomeListBean.DataBean member : homeList) {
                    member.isObjectSelect = false;
                }
                homeList.get(position).isObjectSelect = true;
                adapter.notifyDataSetChanged();

                // The launching intent is reused, so any extras it came with, such as "nickname",
                // go back to the caller together with "customer".
                Intent intent = getIntent();
                intent.putExtra("customer", dataBean);
                setResult(1, intent);
                finish();
            }
        });
    }

    private void recyclerViewData() {
        // Each load has its own retries.
        currentRetryCount = 0;
        Map<String, String> map = new HashMap<>();
        map.put("customerId", wholeUser.customerId);
        // The return value is discarded; the request below reads RetrofitUtils.api as a static
        // field.
        RetrofitUtils.getInstance(this);
        RetrofitUtils.api.getCustomerList(DESUtil.getItems(map), DESUtil.stimestamp,
                wholeUser.token)
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new
                                Function<Throwable, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                        // 输出异常
                                        Log.e("retryWhen", "发生异常=" + throwable.toString());

                                        // Any other failure is replaced by a new Throwable
                                        // carrying only a message, so onError never sees the
                                        // original exception type.
                                        if (!(throwable instanceof IOException || throwable instanceof
                                                SocketTimeoutException))
                                        {   // 非I/O异常，不重试
                                            return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                                        }
                                        //属于i/o异常，将异常进行分发
                                        // 判断是否需要重试
                                        if (currentRetryCount < maxConnectCount) {
                                            // 发生异常 = 网络异常 & 重试次数< 设置的重试次数，则需要重试
                                            Log.e("retryWhen", "第" + currentRetryCount + "尝试");
                                            // Counts 0 to 9 pass the check, so a load makes up to
                                            // 11 attempts and waits about 10 × 10000 ms = 100 s
                                            // before the last error reaches onError.
                                            currentRetryCount++;
                                            // 实现重试：通过返回的Observable发送的事件 = Next事件，从而使得retryWhen重订阅，最终实现重试功能

                                            // 在重试前，需要等待一段时间后才进行
                                            return Observable.just(1).delay(waitRetryTime, TimeUnit.MILLISECONDS);
                                        } else {
                                            // 重试次数已超过设置次数 = 不重试 = 直接结束，并发出异常信息
                                            return Observable.error(new Throwable("重试次数已超过设置次数 = " + currentRetryCount + "，即 不再重试"));
                                        }
                                    }
                                });
                    }
                })
                .compose(RxSchedulers.<ResultData<List<HomeListBean.DataBean>>>compose())
                .subscribe(new BaseObserver<List<HomeListBean.DataBean>>(this, true) {
                    // The spinner is stopped first so it clears on every server reply. A non-ok
                    // reply with code -999 starts a new login, and any other code leaves the list
                    // as it was.
                    @Override
                    public void onHandlerSuccess(ResultData<List<HomeListBean.DataBean>> listResultData) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (listResultData.ok) {
                            // Null or empty data leaves the previously shown list untouched.
                            if (listResultData.data != null && listResultData.data.size() > 0) {
                                homeList.clear();
                                // Filtering works on a copy so the list inside the response is not
                                // modified.
                                List<HomeListBean.DataBean> listDataBeanCopy = new ArrayList<>();
                                listDataBeanCopy.addAll(listResultData.data);

                                for (int i = 0; i < listDataBeanCopy.size(); i++) {
                                    // Keeps only members whose type is "2" and whose status is "4"
                                    // or "5". i-- after a removal keeps the following element from
                                    // being skipped. For [keep, drop, drop, keep], index 1 is
                                    // removed twice and the last element, now at index 1, is kept.
                                    if (!(listDataBeanCopy.get(i).getType().equals("2") && (listDataBeanCopy.get(i)
                                            .getStatus().equals("4") || listDataBeanCopy.get(i).getStatus().equals("5")))) {
                                        listDataBeanCopy.remove(i);
                                        i--;
                                    }
                                }
                                // Every flag is reset so a stale selection from an earlier load
                                // does not carry over. A nickname shared by several members marks
                                // all of them.
                                for (HomeListBean.DataBean dataBean : listDataBeanCopy) {
                                    dataBean.isObjectSelect = false;
                                    if (mSelectNickName != null && dataBean.getNickName().equals(mSelectNickName)) {
                                        dataBean.isObjectSelect = true;
                                    }
                                }

                                if (listDataBeanCopy.size() > 0) {
                                    homeList.addAll(listDataBeanCopy);
                                }
                                adapter.notifyDataSetChanged();

                            }

                        } else {
                            // code为-999时重新登录
                            if (listResultData.code == -999) {
                                loginAgain();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no "customer"
     * extra.
     */
    @OnClick(R.id.bt_title)
    public void handlerEvent(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        RxSchedulers.clear();
        super.onDestroy();
    }
}
