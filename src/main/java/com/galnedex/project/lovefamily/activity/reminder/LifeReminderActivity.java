/*
 * Shows the signed-in user's life reminders as a paged list. The user can pull down to refresh it,
 * scroll to the bottom to load more, and swipe a row to delete it. refreshData and loadMoreData
 * both call loadData, which sends the page number and customer id with the user's token and then
 * replaces or appends rows depending on mIsLoadMore. mIsRefresh lets only one such request run at
 * a time. A row tap opens the edit screen and the title bar's add icon opens the add screen; when
 * either returns result code 1 the list reloads from page 1.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.CommonRecyclerAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活提醒列表
 */
public class LifeReminderActivity extends BaseActivity {
    @BindView(R.id.right_img)
    ImageView mIvAddReminder;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycleview_remind)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTvTitle;

    /**
     * mRemindData is given to the adapter once and then changed in place (cleared, appended, items
     * removed), each change followed by a notify call on mAdapter.
     */
    private LifeReminderAdapter mAdapter;
    private List<ReminderData.ReminderBean> mRemindData;

    /**
     * Read once in initData; its customerId and token go into every request, so it must be set
     * before the first load or delete.
     */
    private UserInfoEntity wholeUser = null;
    /**
     * True while a list request is in flight; refreshData and loadMoreData return early while it
     * is set, and both loadData callbacks reset it.
     */
    private boolean mIsRefresh = false;
    /**
     * Tells loadData whether the response replaces the current rows (false) or is appended after
     * them (true).
     */
    private boolean mIsLoadMore = false;
    /**
     * Page number the list has reached. It is 0 before the first refresh, set to 1 when a refresh
     * starts, and raised only after a load-more succeeds. For example, after a refresh it is 1;
     * the next load-more asks for "2" and sets page to 2 only when that answer arrives.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_reminder);
        // Binding has to follow setContentView, so the annotated views exist before initData uses
        // them.
        ButterKnife.bind(this);
        mTvTitle.setText("生活提醒");
        mIvAddReminder.setImageResource(R.mipmap.add_sth);
        mIvAddReminder.setVisibility(View.VISIBLE);
        initData();
    }

    private void initData() {
        // Every row gets the same single right-side delete item, whatever its view type.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(LifeReminderActivity.this);
                deleteItem.setImage(R.mipmap.delete1);
                deleteItem.setText("删除");
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70));
                rightMenu.addMenuItem(deleteItem);
            }
        };
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单
                // The row's reminder is captured now; the callback removes its row wherever it then
                // stands, as a refresh or another delete may have moved or replaced it meanwhile.
                final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // The bean is read before the request; its lifeRemiddingId is the key the server
                // deletes by.
                final ReminderData.ReminderBean reminder = mRemindData.get(adapterPosition);

                Map<String, String> map = new HashMap<>();
                map.put("lifeRemiddingId", reminder.lifeRemiddingId);
                RetrofitUtils.getInstance(context);
                RetrofitUtils.api.deleteReminderData(DESUtil.getItems(map), DESUtil.stimestamp, wholeUser.token)
                        .compose(RxSchedulers.<ResultData<String>>compose())
                        .subscribe(new BaseObserver<String>(context, true) {
                            @Override
                            public void onHandlerSuccess(ResultData<String> result) {
                                // The row stays until the server confirms with ok; otherwise the
                                // server's message is shown and the list is untouched.
                                if (result.ok) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    int position = mRemindData.indexOf(reminder);
                                    // A negative index means the reminder is no longer in the
                                    // list, for example because a refresh replaced all rows
                                    // meanwhile, so nothing is removed.
                                    if (position >= 0) {
                                        // Example: with five rows and the deleted one at position
                                        // 2, the list drops to four rows and positions 2 to 3 are
                                        // rebound, a range of 4 - 2 = 2 items.
                                        mRemindData.remove(position);
                                        //第一个参数告诉RecyclerView那个位置删除了数据，它这个就刷新这个位置的数据
                                        mAdapter.notifyItemRemoved(position);
                                        // the rows below are bound again, so that a tap reports their new position
                                        mAdapter.notifyItemRangeChanged(position, mRemindData.size() - position);
                                    }
                                } else {
                                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The base handling in BaseObserver runs first; the row is kept
                                // and only a failure toast is added.
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        };
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // Rows are separated by dividers in a light grey, sized from the dp_4 dimension.
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#f8f8f8"),
                getResources().getDimensionPixelSize(R.dimen.dp_4), getResources().getDimensionPixelSize(R.dimen.dp_4),
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.holo_blue_bright),
                ContextCompat.getColor(this, android.R.color.holo_green_light),
                ContextCompat.getColor(this, android.R.color.holo_orange_light),
                ContextCompat.getColor(this, android.R.color.holo_red_light));
        // A pull-down always restarts from page 1 through refreshData, which ignores it while
        // another request runs.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(getScrollListener());

        // The list and adapter exist before the first load, so loadData has somewhere to put rows.
        mRemindData = new ArrayList<>();
        mAdapter = new LifeReminderAdapter(this, mRemindData, R.layout.item_life_reminder);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //编辑提醒
                Intent editIntent = new Intent(LifeReminderActivity.this, EditLifeReminderActivity.class);
                // ReminderBean implements Serializable, so it goes as a Serializable extra.
                editIntent.putExtra("reminder", mRemindData.get(position));
                // Request code 2 lets onActivityResult recognise a return from the edit screen.
                startActivityForResult(editIntent, 2);
            }
        });

        // The user is read before refreshData because loadData takes its customerId and token.
        wholeUser = UserDao.getInstance(this).query();
        refreshData();
    }

    /**
     * The page number travels as a string, and the returned list is treated as the rows of that
     * page.
     */
    private void loadData(String page) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("customerId", wholeUser.customerId);
        RetrofitUtils.getInstance(this);
        RetrofitUtils.api.getReminderData(DESUtil.getItems(map), DESUtil.stimestamp, wholeUser.token)
                .compose(RxSchedulers.<ResultData<List<ReminderData.ReminderBean>>>compose())
                .subscribe(new BaseObserver<List<ReminderData.ReminderBean>>(this, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<ReminderData.ReminderBean>> result) {
                        // Both outcomes stop the spinner and clear mIsRefresh; without that, every
                        // later refresh and load-more would return early.
                        mIsRefresh = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A refresh clears the old rows before adding; a load-more keeps them and
                        // appends the new page below.
                        if (!mIsLoadMore) {
                            mRemindData.clear();
                        }
                        mRemindData.addAll(result.list);
                        mAdapter.notifyDataSetChanged();
                        // page advances only here, after a load-more answer has been added.
                        if (mIsLoadMore) {
                            handlerPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the rows and page stay as they were, so the next load-more
                        // asks for the same page again.
                        mIsRefresh = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void handlerPage() {
        page++;
    }

    private void refreshData() {
        // Skipped while any request runs, load-more included, so two responses never interleave.
        if (mIsRefresh) {
            return;
        }
        mIsLoadMore = false;
        // Paging restarts here. The spinner is switched on by hand because this also runs without
        // a pull, from initData and onActivityResult.
        page = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        mIsRefresh = true;
        loadData(String.valueOf(page));
    }

    private void loadMoreData() {
        if (mIsRefresh) {
            return;
        }
        // Asks for the page after the current one but leaves page unchanged; handlerPage raises it
        // only after success.
        mIsLoadMore = true;
        mIsRefresh = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadData(String.valueOf(page + 1));
    }

    /**
     * Handles the title bar's add icon and back arrow.
     */
    @OnClick({R.id.right_img, R.id.iv_back_title})
    public void handleClickEvent(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                Intent addIntent = new Intent(this, AddLifeReminderActivity.class);
                // Request code 1 lets onActivityResult recognise a return from the add screen.
                startActivityForResult(addIntent, 1);
                break;
            case R.id.iv_back_title:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 from the add (1) or edit (2) screen reloads the list; any other code,
        // such as RESULT_CANCELED, leaves it as it is.
        if (requestCode == 1 && resultCode == 1) {
            refreshData();
        }
        if (requestCode == 2 && resultCode == 1) {
            refreshData();
        }
    }

    private RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {

            // Records whether the latest scroll step moved downward (dy > 0), so reaching the end
            // while scrolling up does not load more.
            private boolean toLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // More is loaded only when scrolling has stopped, the last step was downward
                    // and the final item is fully visible; with 20 items that means position 19 is
                    // completely on screen.
                    int totalItemCount = linearLayoutManager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && toLast && (lastVisibleItem) == totalItemCount - 1) {
                        //加载更多功能的代码
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                toLast = dy > 0;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxSchedulers.clear();
    }
}
