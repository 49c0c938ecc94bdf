/*
 * Shows the screen a user with a stored login sees before belonging to a family: they create a
 * family by name, or join one by typing or scanning an invite code, and a side drawer offers
 * profile editing, menu entries and logout. onCreate builds the views first, then sends a
 * membership query and a profile fetch whose callbacks trim the drawer menu and fill the profile
 * header. Create and join requests read the stored user, send the call, and on success write the
 * new family fields back through UserDao before opening HomeActivity and finishing this screen. A
 * first-run overlay keeps the two main buttons unclickable until the user taps through it, and a
 * saved preference skips it on later launches.
 */
package com.galnedex.project.lovefamily.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.entity.UserLoginEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;
import com.galnedex.project.lovefamily.utils.UpdateUtils;
import com.galnedex.project.lovefamily.widget.dailog.FamilyCreateDialog;
import com.galnedex.project.lovefamily.widget.dailog.FamilyJoinDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates CreateFamilyActivityPermissionsDispatcher from this annotation;
 * its initMeidaWithCheck and onRequestPermissionsResult drive the camera and microphone methods
 * below.
 */
@RuntimePermissions
public class CreateFamilyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView user_photo, left_touxiang, ivVip;
    private Button joinFamily, createFamily,cancellation;
    private RelativeLayout drawerview, presonal, rl_null;
    private Fragment mContent;
    private SimpleAdapter adapter;
    private ListView lv_navigation;
    private DrawerLayout mdrawerlayout;
    private View view;
    private Toolbar toolbar;
    private ImageView img_join, img_create;
    private View shader;
    /**
     * Backing rows of the drawer list, each a map with "imgId" and "mingcheng" keys for the
     * SimpleAdapter; its size also tells selectItem whether the membership row is still present.
     */
    List<Map<String, Object>> menuList;
    /**
     * Current user, first loaded from UserDao and replaced by the server copy once the profile
     * fetch succeeds; its token authorises every request sent from onCreate and loadpersonalData.
     */
    private UserInfoEntity userInfoEntity = null;

    private TextView left_name, left_data;


    /**
     * The three dialogs are kept in fields so their anonymous button listeners can read input from
     * the same instance and dismiss it.
     */
    private FamilyCreateDialog dialog;
    private FamilyJoinDialog joinDialog;
    private FamilyCreateDialog verDialog;
    /**
     * Parallel to title: entry i pairs imgIds[i] with title[i], so both arrays must stay in the
     * same order and title must be at least as long.
     */
    private int[] imgIds = {R.mipmap.vip, R.mipmap.message, R.mipmap.help, R.mipmap.sysupdate};

    private String[] title = {"会员管理", "消息", "使用帮助", "设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_family);
        // Registered here and unregistered in onDestroy, so updatePersonalInfo receives events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        userInfoEntity = UserDao.getInstance(context).query();
        // Must run before the network calls below, because their callbacks use menuList, adapter
        // and the drawer views that initView creates.
        initView();

        //检查更新
        UpdateUtils updateUtils = new UpdateUtils(this );
        updateUtils.checkVersion();

        // Asks for camera and microphone access at startup; if a rationale is due, showRationale
        // is called first, and the outcome comes back through onRequestPermissionsResult.
        CreateFamilyActivityPermissionsDispatcher.initMeidaWithCheck(CreateFamilyActivity.this);

        // "yes" is written only by setDefault, so any other value, including none, means the
        // first-run overlay is still pending.
        String show = SharedPreferencesUtil.obtainShader(context, "show");
        if (show != null && show.equals("yes")) {
            img_join.setVisibility(View.GONE);
            img_create.setVisibility(View.GONE);
            shader.setVisibility(View.GONE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            joinFamily.setBackground(getResources().getDrawable(R.drawable.bg_save_button));
            createFamily.setBackground(getResources().getDrawable(R.drawable.bg_save_button));
        } else {
            img_join.setVisibility(View.VISIBLE);
            // The buttons stay unclickable while the overlay shows, until setDefault re-enables
            // them.
            joinFamily.setClickable(false);
            createFamily.setClickable(false);
        }

        // 查询会员信息.
        RetrofitUtils.getInstance(context);
        // Empty parameter map: only the token identifies the user, and only a not-ok result
        // changes anything.
        RetrofitUtils.api.topay(DESUtil.getItems(new HashMap<>()), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<String>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {

                        if (!resultData.ok) {
                            // A failed membership query drops the VIP row, leaving three rows.
                            // selectItem reads menuList.size() to tell which position layout applies,
                            // so the row must be removed from menuList itself, not only hidden in the
                            // view.
                            menuList.remove(0); // index=0 的位置显示VIP会员相关信息
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        //获取用户信息
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.getCustomerInfo(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        if (resultData.ok) {
                            UserInfoEntity user = resultData.data;
                            // The server returns a bare portrait name, so a fixed base address is
                            // prefixed to make a loadable image URL.
                            user.portrait = "http://portrait.example/images/" + user.portrait;
                            // The three tokens are copied from the cached user, so the record
                            // saved next keeps them and later requests stay authorised.
                            user.token = userInfoEntity.token;
                            user.watchToken = userInfoEntity.watchToken;
                            user.cameraToken = userInfoEntity.cameraToken;
                            userInfoEntity = user;
                            UserDao.getInstance(context).update(user);
                        }
                        // Runs on every result: when ok is false the header still shows the cached
                        // user.
                        loadPersonalInfor(userInfoEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request falls back to the cached user, so the header is filled
                        // either way.
                        loadPersonalInfor(userInfoEntity);
                    }
                });
    }

    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    public void initMeida() {
    }

    @OnShowRationale({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    public void showRationale(final PermissionRequest request) {
        // NOTE: Show a rationale to explain why the permission is needed, e.g. with a dialog.
        // Call proceed() or cancel() on the provided PermissionRequest to continue or abort
        show(request, "应用将要申请媒体权限");
    }

    /**
     * Builds the rationale dialog for the dispatcher; exactly one of proceed or cancel is called,
     * and the back key cannot dismiss it without a choice.
     */
    public void show(final PermissionRequest request, String msg) {
        Activity apiActivity = CreateFamilyActivity.this;
        // When this activity is embedded in a parent activity, the dialog is attached to the
        // parent instead.
        if (apiActivity.getParent() != null) {
            apiActivity = apiActivity.getParent();
        }
        AlertDialog alertDialog = new AlertDialog.Builder(apiActivity).
                setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).setCancelable(false)//点击空白不消失
                .setMessage(msg)
                .show();
    }

    /**
     * Looks up the views, wires click handlers and fills the drawer list; onCreate calls it before
     * any field it sets is read.
     */
    private void initView() {
        joinFamily = (Button) findViewById(R.id.joinfamily);
        createFamily = (Button) findViewById(R.id.createfamily);
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        cancellation = (Button) findViewById(R.id.cancellation);
        shader = findViewById(R.id.shader);
        img_join = (ImageView) findViewById(R.id.img_join);
        img_create = (ImageView) findViewById(R.id.img_create);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The overlay and both hint images route to onClick, which advances the first-run steps.
        shader.setOnClickListener(this);
        img_join.setOnClickListener(this);
        img_create.setOnClickListener(this);
        drawerview = (RelativeLayout) findViewById(R.id.drawerView);
        mdrawerlayout = (DrawerLayout) findViewById(R.id.mdrawerlayout);
        mdrawerlayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
        lv_navigation = (ListView) findViewById(R.id.lv_navigation);
        left_touxiang = (ImageView) findViewById(R.id.civ);
        ivVip = (ImageView) findViewById(R.id.iv);
        user_photo = (ImageView) findViewById(R.id.user_photo);

        joinFamily.setOnClickListener(this);
        createFamily.setOnClickListener(this);
        user_photo.setOnClickListener(this);

        left_name = (TextView) findViewById(R.id.username);
        left_data = (TextView) findViewById(R.id.date);
        presonal = (RelativeLayout) findViewById(R.id.presonal);

        menuList = new ArrayList<>();
        // Builds one row per icon, four in all, so menuList.size() starts at 4 and selectItem uses
        // the layout that begins with the membership entry.
        for (int i = 0; i < imgIds.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("imgId", imgIds[i]);
            map.put("mingcheng", title[i]);
            menuList.add(map);
        }
        String[] from = {"imgId", "mingcheng"};
        int[] to = {R.id.iv_left_item, R.id.left_item_tv};
        adapter = new SimpleAdapter(context, menuList, R.layout.lv_navigation_item, from, to);
        lv_navigation.setAdapter(adapter);

        lv_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The drawer is closed at once while the chosen screen opens 300 ms later on the
                // main thread, after the close has begun.
                mdrawerlayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(position);
                    }
                }, 300);

            }
        });
        cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        //侧滑菜单的个人信息
        presonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateFamilyActivity.this, EditActivity.class);
                Bundle person = new Bundle();
                person.putString("type", "personal");
                intent.putExtras(person);
                // Request code 2; onActivityResult checks only the result code, so a RESULT_OK
                // from this screen also reaches the scan-code branch.
                startActivityForResult(intent, 2);
                mdrawerlayout.closeDrawer(drawerview);
            }
        });
    }

    /**
     * Asks for confirmation; only the left button logs out, the right one just closes the dialog.
     */
    private void logout() {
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
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {

                        dialog.dismiss();
                        // The stored user is deleted before LoginActivity starts, and finish
                        // removes this screen so back does not return to it.
                        UserDao.getInstance(context).delete();
                        Intent intent = new Intent(CreateFamilyActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();

                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Maps a tapped row to its screen, shifting positions when the membership row was removed:
     * with four rows position 1 opens MessageClassifyActivity, with three rows position 1 opens
     * HelpActivity.
     */
    private void selectItem(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (menuList.size() == 4) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(this, KaiTongHYActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(this, MessageClassifyActivity.class);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(this, HelpActivity.class);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(this, SetiingActivity.class);
                    startActivity(intent3);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    Intent intent1 = new Intent(this, MessageClassifyActivity.class);
                    startActivity(intent1);
                    break;
                case 1:
                    Intent intent2 = new Intent(this, HelpActivity.class);
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(this, SetiingActivity.class);
                    startActivity(intent3);
                    break;
            }
        }
        transaction.commit();
    }


    /*
        和个人信息相关内容
        需要UserInfoEntity数据
     */

    /**
     * 加载个人信息内容
     */
    private void loadPersonalInfor(UserInfoEntity userInfoEntity) {
        ImageLoader.getInstance().displayImage(userInfoEntity.portrait, left_touxiang, DisplayImageOptionUtils.options);
        if (TextUtils.isEmpty(userInfoEntity.nickName))
            left_name.setText(userInfoEntity.phone);
        else
            left_name.setText(userInfoEntity.nickName);
        left_data.setText(userInfoEntity.useStatus);
        if (!TextUtils.isEmpty(userInfoEntity.orderMsg)) {
            ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.vipuser));
        } else {
            ivVip.setImageDrawable(getResources().getDrawable(R.mipmap.huiyuan));
        }
    }

    /**
     * 重新加载个人信息
     */
    private void loadpersonalData() {
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);

        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.getCustomerInfo(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        if (resultData.ok) {
                            UserInfoEntity user = resultData.data;
                            user.portrait = "http://portrait.example/images/" + user.portrait;
                            user.token = userInfoEntity.token;
                            user.watchToken = userInfoEntity.watchToken;
                            user.cameraToken = userInfoEntity.cameraToken;
                            // The record is saved before the field is replaced, the reverse of
                            // onCreate, with the same stored result.
                            UserDao.getInstance(context).update(user);
                            userInfoEntity = user;
                        }
                        loadPersonalInfor(userInfoEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadPersonalInfor(userInfoEntity);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The overlay advances in two taps: the first hides the join hint and shows the create
        // hint, the second calls setDefault.
        switch (v.getId()) {
            case R.id.user_photo:
                mdrawerlayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.joinfamily:
                showFamilyJoinDialog();
                break;
            case R.id.createfamily:
                showFamilyCreateDialog();
                break;
            case R.id.shader:
                // While the join hint shows, a tap on the overlay moves to the create hint; only
                // later taps finish the overlay.
                if (img_join.getVisibility() == View.VISIBLE) {
                    img_create.setVisibility(View.VISIBLE);
                    img_join.setVisibility(View.GONE);
                } else if (createFamily.getVisibility() == View.VISIBLE) {
                    setDefault();
                }
                break;
            case R.id.img_join:
                img_join.setVisibility(View.GONE);
                img_create.setVisibility(View.VISIBLE);
                break;
            case R.id.img_create:
                setDefault();
                break;
        }
    }

    /**
     * Ends the first-run overlay: hides it, gives the toolbar and buttons their normal look, saves
     * "yes" so onCreate skips it next time, and makes both buttons clickable.
     */
    private void setDefault() {
        img_create.setVisibility(View.GONE);
        shader.setVisibility(View.GONE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        joinFamily.setBackground(getResources().getDrawable(R.drawable.bg_save_button));
        createFamily.setBackground(getResources().getDrawable(R.drawable.bg_save_button));
        SharedPreferencesUtil.saveShader(context, "show", "yes");
        joinFamily.setClickable(true);
        createFamily.setClickable(true);
    }


    /**
     * Offers two ways to join, chosen by radio button: scan a code or type one.
     */
    private void showFamilyJoinDialog() {
        joinDialog = new FamilyJoinDialog(this);
        joinDialog.setRadioGroup(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.scan_rb:
                        joinDialog.dismiss();
                        // 请求相机权限: without it the scanner can't start, so the permission is
                        // asked for instead
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Snackbar.make(cancellation, "请打摄像头权限！", Snackbar.LENGTH_SHORT).show();
                            CreateFamilyActivityPermissionsDispatcher.initMeidaWithCheck(CreateFamilyActivity.this);
                            break;
                        }
                        // Request code 0; the scanned text comes back in onActivityResult under
                        // the "result" extra.
                        startActivityForResult(new Intent(CreateFamilyActivity.this, CaptureActivity.class), 0);
                        break;
                    case R.id.ver_rb:
                        joinDialog.dismiss();
                        ShowVerJoinFamilyDialog();
                        break;
                }
            }
        });

    }

    /**
     * 加入家庭邀请码
     */
    private void ShowVerJoinFamilyDialog() {
        verDialog = new FamilyCreateDialog(this, true);
        verDialog.setTitle("请输入邀请码");
        verDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and is not sent.
                String dialogver = verDialog.getDialogName().trim();
                if (dialogver.equals("")) {
                    Toast.makeText(CreateFamilyActivity.this, "邀请码不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    checkInviteCode(verDialog, dialogver);
                }
            }
        });
        verDialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verDialog.dismiss();

            }
        });
    }

    /**
     * 检测家庭邀请码
     */
    private void checkInviteCode(FamilyCreateDialog verDialog, String inviteCode) {
        UserInfoEntity userInfoEntity = UserDao.getInstance(context).query();
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        map.put("inviteCode", inviteCode);

        RetrofitUtils.getInstance(this);
        RetrofitUtils.api.joinFamily(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserLoginEntity>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserLoginEntity> resultData) {
                        if (resultData.ok) {
                            verDialog.dismiss();
                            // The invite code itself is stored as homeId, and isManager "0" marks
                            // a member who joined rather than created.
                            userInfoEntity.homeId = inviteCode;
                            userInfoEntity.isManager = "0"; //被邀请的属于普用户。
                            userInfoEntity.homeName = resultData.data.homeName;
                            UserDao.getInstance(context).update(userInfoEntity);
                            startActivity(new Intent(CreateFamilyActivity.this,
                                    com.galnedex.project.lovefamily.activity.HomeActivity.class));
                            // The server message is shown on both outcomes; on success this screen
                            // finishes after HomeActivity is started.
                            Toast.makeText(CreateFamilyActivity.this, resultData.msg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CreateFamilyActivity.this, resultData.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Unlike the invite-code dialog, the name is not trimmed, and the dialog closes as soon as the
     * request is sent, so a failure shows as a Snackbar on this screen.
     */
    private void showFamilyCreateDialog() {
        dialog = new FamilyCreateDialog(this, false);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogName = dialog.getDialogName();
                if (dialogName.equals("")) {
                    Toast.makeText(CreateFamilyActivity.this, "请输入家庭昵称", Toast.LENGTH_SHORT).show();
                } else {
                    netCreateFamily(dialogName);
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On success the stored user gets the typed name and the homeId the server returns, then
     * HomeActivity replaces this screen.
     */
    private void netCreateFamily(String dialogName) {
        UserInfoEntity userInfoEntity = UserDao.getInstance(context).query();
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        map.put("homeName", dialogName);

        RetrofitUtils.getInstance(this);
        RetrofitUtils.api.creatFamily(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        if (resultData.ok) {
                            userInfoEntity.homeName = dialogName;
                            userInfoEntity.homeId = resultData.data.homeId;
                            UserDao.getInstance(context).update(userInfoEntity);
                            startActivity(new Intent(CreateFamilyActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            Snackbar.make(createFamily, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. A result is accepted only when it
        // is non-empty and under 10 characters: "123456" is sent to JoinByScanType, and a
        // 10-character value gets the Snackbar.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (!TextUtils.isEmpty(scanResult) && scanResult.length() < 10) {
                JoinByScanType(scanResult);
            } else {
                Snackbar.make(left_data, "请扫描正确的二维码", Snackbar.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the outcome to the generated dispatcher, which calls initMeida once both
        // permissions are granted.
        CreateFamilyActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);


    }

    /**
     * 扫一扫加入家庭
     */
    private void JoinByScanType(String scanResult) {
        UserInfoEntity userInfoEntity = UserDao.getInstance(context).query();
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        map.put("inviteCode", scanResult);

        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.joinFamily(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserLoginEntity>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserLoginEntity> resultData) {
                        Snackbar.make(joinFamily, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        if (resultData.ok) {
                            // As on the typed path: the scanned code is the family's homeId.
                            userInfoEntity.homeId = scanResult;
                            userInfoEntity.isManager = "0";
                            userInfoEntity.homeName = resultData.data.homeName;
                            userInfoEntity.inviteCode = resultData.data.inviteCode;
                            UserDao.getInstance(context).update(userInfoEntity);
                            startActivity(new Intent(CreateFamilyActivity.this, HomeActivity.class));
                            finish();
                        }

                    }
                });
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePersonalInfo(DataSynEvent dataSynEvent) {
        // Only message type 2 reloads the profile; other event types are ignored. The call runs on
        // the main thread because the reload updates views.
        if (dataSynEvent.getMsgType() == 2) {
            Log.e("onDataSynEvent", "更新个人信息---->");
            loadpersonalData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 返回按钮点击处理
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the prompt closes the screen: after a prompt at time t,
        // a press at t+1500 finishes, while one at t+2500 prompts again and resets the time.
        if ((System.currentTimeMillis() - now) > 2000) {
            Toast.makeText(getApplicationContext(),
                    "再按一次退出", Toast.LENGTH_SHORT).show();
            now = System.currentTimeMillis();
        } else {
            finish();
        }
    }


}
