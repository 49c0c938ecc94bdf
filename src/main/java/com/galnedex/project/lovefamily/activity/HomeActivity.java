/*
 * Runs the main screen. A bottom RadioGroup switches among four tab fragments that share one
 * container, a side drawer shows a menu and the user's profile, and a WebView loads a home page
 * whose JavaScript can call back into native code through MyJavaScript. On creation it loads the
 * stored user, restores or selects a tab, asks for camera and audio permission, checks for
 * updates, then wires the views and fetches profile, notice and membership data through
 * RetrofitUtils with Rx. An incoming call reported by the page goes through an accept dialog, then
 * a permission check, and then MultiChatActivity; refusing it sends a refusal request. A Handler
 * re-posts itself to repeat positioning, and onDestroy releases EventBus, that Handler loop, Rx
 * work, the WebView, the view bindings and location updates.
 */
package com.galnedex.project.lovefamily.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.MessageModel;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.fragment.AnimalFragment;
import com.galnedex.project.lovefamily.fragment.BackHandledFragment;
import com.galnedex.project.lovefamily.fragment.HomeFragment;
import com.galnedex.project.lovefamily.fragment.LifeServicesFragment;
import com.galnedex.project.lovefamily.fragment.ShoppingFragment;
import com.galnedex.project.lovefamily.helper.BackHandledInterface;
import com.galnedex.project.lovefamily.helper.location.BaiduLocationHelper;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.CustomDialog;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.galnedex.project.lovefamily.utils.UpdateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wevey.selector.dialog.NormalAlertDialog;

import im.yixin.tv.yrtc.YXRtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主页面
 */
@RuntimePermissions
public class HomeActivity extends BaseActivity implements BackHandledInterface {


    /**
     * Tags used when each tab fragment is added. restoreFragment looks the fragments up by these
     * same tags after recreation, so a changed tag would lose that tab's fragment.
     */
    private static final String TAB_HOME_FRAGMENT = "home";
    private static final String TAB_LIFE_FRAGMENT = "lifeService";
    private static final String TAB_ANIMAL_FRAGMENT = "animal";
    private static final String TAB_SHOP_FRAGMENT = "shop";
    @BindView(R.id.mdrawerlayout)
    DrawerLayout mDrawerlayout;
    @BindView(R.id.drawerView)
    RelativeLayout drawerview;
    @BindView(R.id.civ)
    ImageView left_touxiang;
    @BindView(R.id.username)
    TextView left_name;
    @BindView(R.id.date)
    TextView left_data;

    /**
     * The id of its checked button serves as the tab key. switcFragment, mCurrentIndex and the
     * saved state all use these ids directly, not positions.
     */
    @BindView(R.id.radiogroup)
    public RadioGroup mRadioGroup;

    /**
     * Each tab fragment is created the first time its tab is selected and is then only hidden or
     * shown. A null field means that tab has not been opened yet, or was not found by tag after
     * recreation.
     */
    public HomeFragment mHomeFragment;
    public LifeServicesFragment mLifeServicesFragment;
    public AnimalFragment mAnimalFragment;
    public ShoppingFragment mShopfragment;

    @BindView(R.id.cancellation)
    Button mBtnExitApp;
    @BindView(R.id.homewebView)
    WebView mHomeWebview;

    /**
     * Holds the id of the checked RadioButton, for example R.id.myfamily, not an index. It is
     * saved under "index" and passed back to switcFragment on restore.
     */
    private int mCurrentIndex;


    private FragmentManager mFragmentManager;
    /**
     * Signed-in user read from UserDao in onCreate. It is replaced by the server copy in
     * loadpersonalData, and its customerId and token feed every request in this class.
     */
    private UserInfoEntity userInfoEntity = null;
    /**
     * Shared by the permission request in startRtc and the matching check in
     * onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views are bound before any tab switch, because switcFragment reads mRadioGroup and
        // checks one of its buttons.
        mUnbinder = ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // Read before the WebView setup and the requests below, since all of them use its
        // customerId or token.
        userInfoEntity = UserDao.getInstance().query();
        // Registered here and unregistered in onDestroy. updatePersonalInfo receives its events on
        // the main thread.
        EventBus.getDefault().register(this);
        // After recreation the FragmentManager already holds the old fragments, so they are
        // re-attached to the fields by tag instead of being added again. On a fresh start the
        // family tab is shown.
        if (savedInstanceState != null) {
            restoreFragment(savedInstanceState);
        } else {
            switcFragment(R.id.myfamily);
        }

        //首次进入应用申请RTC权限
        HomeActivityPermissionsDispatcher.initRTCWithCheck(this);

        // Runs a version check every time this screen is created.
        UpdateUtils updateUtils = new UpdateUtils(this);
        updateUtils.checkVersion();

        // initView must run before hideVip, because hideVip's callback removes the first entry of
        // the drawer list that initView builds.
        initView();
        initListener();
        DowningWebView();
        loadpersonalData();
        hideVip();

    }

    private void initView() {
        // Repeated positioning starts only if fine location is already granted. No location
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Message 0 is handled by handler, which starts positioning at once and then schedules
            // itself again.
            handler.sendEmptyMessage(0);
        }
        mDrawerlayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
        mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        ListView lv_navigation = (ListView) findViewById(R.id.lv_navigation);
        RelativeLayout presonal = (RelativeLayout) findViewById(R.id.presonal);
        // Builds one entry per icon by pairing imgIds[i] with title[i]. Both arrays must keep the
        // same length and order, because selectItem maps row positions to screens.
        mDrawLayoutMenuList = new ArrayList<>();
        for (int i = 0; i < imgIds.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("imgId", imgIds[i]);
            map.put("mingcheng", title[i]);
            mDrawLayoutMenuList.add(map);
        }
        // The keys imgId and mingcheng fill the row's icon view and text view, in that order.
        adapter = new SimpleAdapter(context,
                mDrawLayoutMenuList,
                R.layout.lv_navigation_item,
                new String[]{"imgId", "mingcheng"},
                new int[]{R.id.iv_left_item, R.id.left_item_tv});
        lv_navigation.setAdapter(adapter);
        lv_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawer closes before the chosen screen opens.
                mDrawerlayout.closeDrawers();
                selectItem(position);
            }
        });
        presonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerlayout.closeDrawer(drawerview);
                Intent intent = new Intent(HomeActivity.this, EditActivity.class);
                Bundle person = new Bundle();
                person.putString("type", "personal");
                intent.putExtras(person);
                startActivity(intent);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Also fires when a direct call to switcFragment checks a tab that was not checked
                // yet, as onResume does. The setChecked call there reaches this listener, which
                // runs switcFragment for the same id before the outer call continues.
                switcFragment(checkedId);
            }
        });

    }

    private void initListener() {
        // Confirming clears the stored user through UserDao and goes to LoginActivity. If building
        // or showing the dialog throws, the catch goes straight to LoginActivity.
        mBtnExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    NormalAlertDialog dialog = new NormalAlertDialog.Builder(context)
                            .setHeight(0.23f)  //屏幕高度*0.23
                            .setWidth(0.65f)  //屏幕宽度*0.65
                            .setTitleVisible(true)
                            .setTitleText("温馨提示")
                            .setTitleTextColor(R.color.black_light)
                            .setContentText("确定退出登录？")
                            .setContentTextColor(R.color.black_light)
                            .setLeftButtonText("退出")
                            .setLeftButtonTextColor(R.color.gray)
                            .setRightButtonText("关闭")
                            .setRightButtonTextColor(R.color.black_light)
                            .setOnclickListener(new com.wevey.selector.dialog.DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                                @Override
                                public void clickLeftButton(NormalAlertDialog alertDialog, View view) {
                                    alertDialog.dismiss();
                                    UserDao.getInstance(context).delete();
                                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so it is no longer on the back
                                    // stack under the login screen.
                                    finish();
                                }

                                @Override
                                public void clickRightButton(NormalAlertDialog alertDialog, View view) {
                                    alertDialog.dismiss();
                                }
                            })
                            .build();
                    dialog.show();
                } catch (Exception e) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }


    private void DowningWebView() {
        // Enables JavaScript and DOM storage, and exposes a MyJavaScript instance to the page
        // under the name client, so the page calls methods such as client.callComing.
        WebSettings webSettings = mHomeWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mHomeWebview.setWebChromeClient(new WebChromeClient());
        mHomeWebview.addJavascriptInterface(new MyJavaScript(), "client");
        mHomeWebview.setWebViewClient(new WebViewClient());
        // With no stored user nothing is loaded, and the WebView stays empty.
        if (userInfoEntity != null) {
            mHomeWebview.loadUrl(RetrofitUtils.HOMEWEBVIEW + userInfoEntity.customerId);
        }

    }

    //用于暴露原生的api供H5使用
    class MyJavaScript {

        /**
         * sourceId and sourcePhone are used only if the call is refused. channelId and targetPhone
         * are used only if it is accepted.
         */
        @JavascriptInterface
        public void callComing(String sourceId, String targetPhone, String channelId, String sourcePhone) {
            // The page's targetPhone travels through startRtc and chat to become the uid in
            // doChat, where it is parsed with Long.parseLong. A value that is not purely numeric
            // throws NumberFormatException there. Bridge calls come on a background thread, so
            // the prompt is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendNotification(sourceId, targetPhone, channelId, sourcePhone);
                }
            });
        }

        @JavascriptInterface  //用户上报首页更新位置
        public void upLocation() {
            // Starts one positioning with the application context instead of the activity. Nothing
            // is returned to the page.
            Log.e("upLocation", "home");
            //不需要回传给首页
            BaiduLocationHelper.getInstance(context.getApplicationContext()).startPosition();
        }


        @JavascriptInterface
        public void showAlert(final String page) {
            // The dialog shows itself once built, which must happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog cd = new CustomDialog(HomeActivity.this);
                    cd.setTitle("标题");
                    // The string passed from the page becomes the dialog's message.
                    cd.setMessage(page);
                    cd.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    cd.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                }
            });
        }

    }


    /**
     * Runs one transaction: it hides every fragment already created, adds the selected tab's
     * fragment on first use or shows it otherwise, and commits. The id must belong to a
     * RadioButton inside mRadioGroup. An id that matches no case leaves all fragments hidden.
     */
    private void switcFragment(int checkedId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideAllFragment(transaction);
        ((RadioButton) mRadioGroup.findViewById(checkedId)).setChecked(true);
        // Set before the switch, so onSaveInstanceState always saves the tab shown last.
        mCurrentIndex = checkedId;
        switch (checkedId) {
            case R.id.myfamily:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // Added with its tag so that restoreFragment can find it after recreation.
                    transaction.add(R.id.fl_contain, mHomeFragment, TAB_HOME_FRAGMENT);
                } else {
                    transaction.show(mHomeFragment);
                }
                break;
            case R.id.familylocation:
                if (mLifeServicesFragment == null) {
                    mLifeServicesFragment = new LifeServicesFragment();
                    transaction.add(R.id.fl_contain, mLifeServicesFragment, TAB_LIFE_FRAGMENT);
                } else {
                    transaction.show(mLifeServicesFragment);

                }
                // Notices are fetched on every selection of this tab. The call comes after the
                // field is assigned, because the reply is written into mLifeServicesFragment only
                // when that field is non-null.
                getNoticefication();
                break;
            case R.id.vediocall:
                if (mAnimalFragment == null) {
                    mAnimalFragment = new AnimalFragment();
                    transaction.add(R.id.fl_contain, mAnimalFragment, TAB_ANIMAL_FRAGMENT);
                } else {
                    transaction.show(mAnimalFragment);
                }
                break;
            case R.id.shoppingonline:
                if (mShopfragment == null) {
                    mShopfragment = new ShoppingFragment();
                    transaction.add(R.id.fl_contain, mShopfragment, TAB_SHOP_FRAGMENT);
                } else {
                    transaction.show(mShopfragment);
                }
                break;


        }
        // commit only schedules the transaction. The fragment is attached when the main thread
        // runs it afterwards.
        transaction.commit();
    }

    /**
     * Only fragments that already exist are hidden. Null fields are skipped, so this is safe to
     * call before any tab has been opened.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mLifeServicesFragment != null) {
            transaction.hide(mLifeServicesFragment);

        }
        if (mAnimalFragment != null) {
            transaction.hide(mAnimalFragment);
        }
        if (mShopfragment != null) {
            transaction.hide(mShopfragment);
        }


    }

    /**
     * Fragments that survived recreation are found by tag. A tab never opened before stays null
     * and is created when selected. The saved tab id is then selected again.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        mCurrentIndex = savedInstanceState.getInt("index");
        mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag(TAB_HOME_FRAGMENT);
        mLifeServicesFragment = (LifeServicesFragment) mFragmentManager.findFragmentByTag(TAB_LIFE_FRAGMENT);
        mAnimalFragment = (AnimalFragment) mFragmentManager.findFragmentByTag(TAB_ANIMAL_FRAGMENT);
        mShopfragment = (ShoppingFragment) mFragmentManager.findFragmentByTag(TAB_SHOP_FRAGMENT);

        switcFragment(mCurrentIndex);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the checked tab id is stored here. The fragments themselves are kept by the
        // FragmentManager state that super saves.
        outState.putInt("index", mCurrentIndex);
        super.onSaveInstanceState(outState);
    }


    /**
     * Fills the drawer header. The portrait loads through ImageLoader. The name is the nickname,
     * or the phone number when the nickname is empty. Then the useStatus text is set. The icon is
     * the member icon when orderMsg is non-empty; an empty orderMsg gives the huiyuan icon.
     */
    private void loadPersonalInfor(UserInfoEntity userInfoEntity) {
        ImageLoader.getInstance().displayImage(userInfoEntity.portrait, left_touxiang, DisplayImageOptionUtils.options);
        if (TextUtils.isEmpty(userInfoEntity.nickName)) {
            left_name.setText(userInfoEntity.phone);
        } else {
            left_name.setText(userInfoEntity.nickName);
        }
        left_data.setText(userInfoEntity.useStatus);
        if (!TextUtils.isEmpty(userInfoEntity.orderMsg)) {
            ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.vipuser));
        } else {
            ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.huiyuan));
        }
    }

    /**
     * 获取个人信息
     */
    private void loadpersonalData() {
        // The customerId map goes through DESUtil.getItems, together with DESUtil.stimestamp and
        // the user token. getNoticefication, hideVip and reject follow the same pattern.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        // Called only for its effect, since the return value is discarded. It runs before the
        // static RetrofitUtils.api is used.
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api
                .getCustomerInfo(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(RxSchedulers.<ResultData<UserInfoEntity>>compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        // When ok, the three tokens are copied from the cached user onto the new
                        // record. The record is then stored through UserDao and becomes the cache.
                        if (resultData.ok) {
                            UserInfoEntity user = resultData.data;
                            // The portrait value from the server is prefixed with the image base
                            // address, so ImageLoader receives a full address.
                            user.portrait = "http://assets.example/portrait/" + user.portrait;
                            user.token = userInfoEntity.token;
                            user.watchToken = userInfoEntity.watchToken;
                            user.cameraToken = userInfoEntity.cameraToken;
                            UserDao.getInstance(context).update(user);
                            userInfoEntity = user;
                        }
                        // Runs whether or not ok is true, so the header shows either fresh or
                        // cached data.
                        loadPersonalInfor(userInfoEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a failed request the header still shows the cached user.
                        loadPersonalInfor(userInfoEntity);
                    }


                });


    }

    /***
     * 定位job
     */
    private Handler handler = new Handler() {
        // Created without a Looper while the activity is constructed, so it is bound to the main
        // thread's looper and its messages run there.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each message 0 starts positioning and posts the next one after 20 * 60 * 1000 =
                // 1,200,000 ms. The loop stops only when onDestroy removes message 0.
                case 0:
                    //首次定位
                    BaiduLocationHelper.getInstance(HomeActivity.this).startPosition();
                    //20分钟后再次定位
                    handler.sendEmptyMessageDelayed(0, 20 * 60 * 1000l);
            }
        }
    };

    private void getNoticefication() {
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api
                .queryRealTimeMessages(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(RxSchedulers.<ResultData<List<MessageModel>>>compose())
                .subscribe(new BaseObserver<List<MessageModel>>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<MessageModel>> resultData) {
                        String str_notic = "";
                        // Joins the messageContent of every message with commas and cuts the
                        // trailing one with substring. For example, contents A and B build "A,B,"
                        // and then "A,B". Nothing is set when the reply is not ok, the list is
                        // empty or the fragment is null.
                        if (resultData.ok && resultData.data.size() > 0 && mLifeServicesFragment != null) {
                            for (MessageModel messageModel : resultData.data) {
                                str_notic += messageModel.messageContent + ",";
                            }
                            mLifeServicesFragment.setNoticeficationText(str_notic.substring(0, str_notic.length() - 1));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }


                });


    }


    /**
     * 是否显示开通会员功能
     */

    List<Map<String, Object>> mDrawLayoutMenuList;

    /**
     * Header icon that loadPersonalInfor switches between the member and non-member images.
     */
    @BindView(R.id.iv)
    ImageView ivVip;

    /**
     * Calls topay with an empty parameter map. When the reply is not ok, the first drawer entry,
     * the membership row at index 0, is removed and the list shrinks from four entries to three.
     * selectItem tells the two layouts apart by the list size. This must run after initView has
     * filled the list.
     */
    private void hideVip() {
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api
                .topay(DESUtil.getItems(new HashMap<String, String>()), DESUtil.stimestamp, userInfoEntity.token)
                .compose(RxSchedulers.<ResultData<String>>compose())
                .subscribe(new BaseObserver<String>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        if (resultData.ok == false) {
                            mDrawLayoutMenuList.remove(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }


    /**
     * 侧滑菜单item布局
     */
    private int[] imgIds = new int[]{R.mipmap.vip, R.mipmap.message, R.mipmap.help, R.mipmap.sysupdate};
    /**
     * title[i] labels the icon imgIds[i]. Index 0 is the membership row that hideVip may remove.
     */
    private String[] title = new String[]{"会员管理", "消息", "使用帮助", "设置"};
    private SimpleAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing in this class sets the flag to true. When a caller has set it, the next resume
        // opens the shopping tab, and the flag is cleared first so this happens only once.
        if (isToStore) {
            isToStore = false;
            switcFragment(R.id.shoppingonline);
        }
    }

    /**
     * Static, so it is shared by all instances and outlives a recreation of this activity within
     * the same process.
     */
    public static boolean isToStore = false;

    /**
     * 首次进入应用申请RTC权限
     */
    @NeedsPermission({android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO})
    public void initRTC() {

        // HomeActivityPermissionsDispatcher calls this from onCreate once camera and audio are
        // granted. The snackbar shows only when both are still missing. Otherwise an implicit
        // AUTO_LOGIN broadcast in the default category is sent.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(mBtnExitApp, "请打媒体权限打权限！", Snackbar.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction("AUTO_LOGIN");
            sendBroadcast(intent);
        }


    }

    /**
     * The dispatcher calls this when camera or audio was refused before. The dialog's buttons then
     * continue or abort the pending request.
     */
    @OnShowRationale({android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO})
    public void showRationale(PermissionRequest request) {
        show(request, "应用将要申请媒体权限");
    }

    /**
     * The parent activity owns the dialog when this activity is embedded in one. Because the
     * dialog cannot be cancelled, the user must press one of its buttons, so the request always
     * gets proceed or cancel.
     */
    public void show(final PermissionRequest request, String msg) {
        Activity activity = this;
        if (getParent() != null) {
            activity = getParent();
        }
        new AlertDialog.Builder(activity)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(msg)
                .show();
    }

    /**
     * When the user refuses, initRTC does not run and AUTO_LOGIN is not sent.
     */
    @OnPermissionDenied({android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO})
    public void showMedisDenied() {//用户拒绝授权后不进行处理
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher handles the result of initRTC's request. For the call flow,
        // YXRtc.checkPermission is asked again instead of reading grantResults, so the call starts
        // only when it reports nothing missing. A non-null callUid means a call was accepted in
        // this activity.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // An accepted call starts once its permissions are granted.
        if (requestCode == PERMISSION_REQUEST_CODE && callUid != null && YXRtc.checkPermission(context).isEmpty()) {
            chat(callUid, callChannel);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // RxSchedulers.clear runs again in onDestroy.
        RxSchedulers.clear();
    }

    /**
     * eventbus事件
     *
     * @param dataSynEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePersonalInfo(DataSynEvent dataSynEvent) {
        // Only events with type 2 reload the profile. Other types are ignored here.
        if (dataSynEvent.getMsgType() == 2) {
            Log.e("onDataSynEvent", "更新个人信息---->");
            loadpersonalData();
        }

    }

    /**
     * Row positions depend on whether hideVip removed the membership row. With four entries, 0 is
     * membership. With three, every row moves up by one. For example, the second row opens
     * MessageClassifyActivity with four entries and HelpActivity with three.
     */
    private void selectItem(int position) {
        if (mDrawLayoutMenuList.size() == 4) {
            switch (position) {
                case 0:
                    startActivity(new Intent(this, KaiTongHYActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(this, MessageClassifyActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, HelpActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(this, SetiingActivity.class));
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    startActivity(new Intent(this, MessageClassifyActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(this, HelpActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, SetiingActivity.class));
                    break;
            }

        }
    }

    /**
     * Required by BackHandledInterface. The selected fragment is not tracked here.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {

    }

    public void openDrawer() {
        mDrawerlayout.openDrawer(Gravity.LEFT);
    }


    /**
     * Asks whether to take an incoming call. Accepting passes channelId and targetPhone to
     * startRtc. Rejecting passes sourceId and sourcePhone to reject.
     */
    private void sendNotification(String sourceId, String targetPhone, String channelId, String sourcePhone) {
        NormalAlertDialog dialog = new NormalAlertDialog.Builder(context)
                .setHeight(0.23f)  //屏幕高度*0.23
                .setWidth(0.65f)  //屏幕宽度*0.65
                .setTitleVisible(true)
                .setTitleText("温馨提示")
                .setTitleTextColor(R.color.black_light)
                .setContentText("有新的视频通话,是否接受?")
                .setContentTextColor(R.color.black_light)
                .setLeftButtonText("接受")
                .setLeftButtonTextColor(R.color.gray)
                .setRightButtonText("拒绝")
                .setRightButtonTextColor(R.color.black_light)
                .setOnclickListener(new com.wevey.selector.dialog.DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickLeftButton(NormalAlertDialog alertDialog, View view) {
                        alertDialog.dismiss();
                        startRtc(channelId, targetPhone);
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog alertDialog, View view) {
                        alertDialog.dismiss();
                        reject(sourceId, sourcePhone);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 拒绝合家欢
     *
     * @param sourceId
     * @param sourcePhone
     */
    private void reject(String sourceId, String sourcePhone) {
        // Reports the refusal with the caller's id and phone. The reply is ignored. Its
        // BaseObserver gets true, while the other requests in this class pass false.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", sourceId);
        map.put("targetPhone", sourcePhone);
        RetrofitUtils.getInstance(this);
        RetrofitUtils.api
                .videoRefuse(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(RxSchedulers.<ResultData<UserInfoEntity>>compose())
                .subscribe(new BaseObserver<UserInfoEntity>(this, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    /** The accepted call that waits for its permissions. */
    private String callUid, callChannel;

    private void startRtc(String channelId, String uid) {
        // Stored before any request, so onRequestPermissionsResult can resume the same call after
        // a grant.
        callUid = uid;
        callChannel = channelId;
        List<String> permissionList = YXRtc.checkPermission(context);
        // Only permissions still missing according to YXRtc.checkPermission are requested. If any
        // of them was denied before, a rationale dialog is shown first. When a request is made,
        // the call starts in onRequestPermissionsResult once they are granted.
        if (permissionList.size() != 0) {
            // needRequestList only decides whether to show the explanation dialog. Both branches
            // request the whole permissionList.
            List<String> needRequestList = new ArrayList<>();
            for (String permission : permissionList) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    needRequestList.add(permission);
                }
            }
            if (needRequestList.size() > 0) {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("You need to allow some permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(HomeActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]),
                                        PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        permissionList.toArray(new String[permissionList.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        } else {
            // With nothing missing, the call opens right away.
            chat(uid, channelId);
        }
    }

    /**
     * The single route to the call screen, used both by the direct path and after permissions are
     * granted.
     */
    private void chat(String uid, String channelId) {
        doChat(uid, channelId);

    }


    /**
     * 视频界面启动入口
     *
     * @param uid       - 呼叫id
     * @param yxChannel - 易信通道
     */
    private void doChat(String uid, String yxChannel) {
        // uid must be a decimal that fits in a long; for example, "12345" becomes 12345L. The
        // sixth argument is true exactly when yxChannel is null or empty. finish then closes this
        // screen after the call screen starts.
        MultiChatActivity.launch(this, Long.parseLong(uid), yxChannel, true, true, TextUtils.isEmpty(yxChannel), "", "");
        finish();
    }

    /**
     * Null-checked because callers may reach it before binding or after unbinding, which clears
     * the field.
     */
    public void setRadioGroupCanVisiable(int visible) {
        if (mRadioGroup != null) {
            mRadioGroup.setVisibility(visible);
        }
    }

    /**
     * Back first steps back inside the shopping fragment's page, then inside the animal fragment's
     * page. Only when neither can go back does the key reach the default handling. Returning true
     * consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mShopfragment != null && (mShopfragment.canGoBack())) {
            mShopfragment.webViewGoBack();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mAnimalFragment != null && (mAnimalFragment.canGoBack())) {
            mAnimalFragment.webViewGoBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing message 0 ends the positioning loop started in initView. EventBus, Rx work, the
        // WebView, the view bindings and BaiduLocationHelper are released after it.
        super.onDestroy();


        EventBus.getDefault().unregister(this);
        handler.removeMessages(0);
        RxSchedulers.clear();
        if (mHomeWebview != null) {
            mHomeWebview.clearCache(true);
            mHomeWebview.clearHistory();
            // The WebView is taken out of its parent layout before destroy is called on it.
            FrameLayout fl_dis = (FrameLayout) findViewById(R.id.fragment_layout);
            fl_dis.removeView(mHomeWebview);
            mHomeWebview.destroy();
        }
        // Unbound after the WebView cleanup, since unbinding clears mHomeWebview.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        BaiduLocationHelper.getInstance(this).stop();

    }
}
