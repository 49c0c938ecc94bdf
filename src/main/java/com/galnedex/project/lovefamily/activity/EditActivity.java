/*
 * A profile form shared by editing and adding. onCreate loads the stored user and wires the
 * fields. It leaves the form empty when adding, and otherwise fills it from the stored user or the
 * intent's extras and locks the phone. save checks the input, builds the request map and sends it
 * through the overridable send. On success it posts refresh events, updates the stored user when
 * that user's own profile was edited, and closes. The avatar comes back through onActivityResult
 * as a file path that is kept until save.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.galnedex.project.lovefamily.widget.popupwindow.EditDateChooseDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑资料: type "personal" edits the stored user's own profile, type "list" a family member whose
 * fields HomeFragment passes (monitoredId is the member's customerId). Saved through
 * customer/updateCustomerNotPic.do; the avatar is picked in AllFamilyActivity and only its file
 * name is sent as the portrait. AddActivity uses the same form to add a member.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the avatar picker; onActivityResult accepts only this code together with
     * result 4001.
     */
    private static final int REQUEST_AVATAR = 1;

    /**
     * Protected so AddActivity's send can use the token. It is loaded in onCreate before any
     * request.
     */
    protected UserInfoEntity userInfoEntity;
    private ImageView avatar;
    private EditText phone;
    private EditText nickName;
    private TextView birthday;
    private RadioGroup sexGroup;
    private EditText address;
    /** The customerId of the profile being edited. */
    private String customerId;
    /** The picked avatar's file path, null while none is picked. */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        userInfoEntity = UserDao.getInstance(context).query();
        avatar = (ImageView) findViewById(R.id.avatar);
        phone = (EditText) findViewById(R.id.phone);
        nickName = (EditText) findViewById(R.id.nickName);
        birthday = (TextView) findViewById(R.id.birthday);
        sexGroup = (RadioGroup) findViewById(R.id.sex_group);
        address = (EditText) findViewById(R.id.address);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        avatar.setOnClickListener(this);
        birthday.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // Adding stops here, so customerId stays null, the phone stays editable and every field is
        // empty.
        if (adding()) {
            title.setText(R.string.add_member);
            return;
        }
        // The phone is the account's name: it is shown, not edited.
        phone.setEnabled(false);
        // Any type other than "personal", including none, is treated as a member from the list.
        if ("personal".equals(intent.getStringExtra("type"))) {
            title.setText("个人信息");
            customerId = userInfoEntity.customerId;
            show(userInfoEntity.portrait, userInfoEntity.phone, userInfoEntity.nickName,
                    userInfoEntity.birthday, userInfoEntity.sex, userInfoEntity.address);
        } else {
            title.setText("成员信息");
            // For a member, customerId comes from monitoredId, and save sends it back under the
            // key customerId.
            customerId = intent.getStringExtra("monitoredId");
            show(intent.getStringExtra("photoUrl"), intent.getStringExtra("phone"), intent.getStringExtra("nickName"),
                    intent.getStringExtra("birthday"), intent.getStringExtra("sex"), intent.getStringExtra("address"));
        }
    }

    /** AddActivity: an empty form for a new member. */
    protected boolean adding() {
        return false;
    }

    /** The request that saves the form's items. */
    protected Observable<ResultData<String>> send(Map<String, String> map) {
        // Used when editing; AddActivity overrides it. Both pass the same map through
        // DESUtil.getItems with its timestamp and the user's token.
        return RetrofitUtils.api.updateCustomerNotPic(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token);
    }

    private void show(String portrait, String phoneText, String nick, String birth, String sex, String addressText) {
        // When editing, the current portrait is shown until a new one is picked.
        ImageLoader.getInstance().displayImage(portrait, avatar, DisplayImageOptionUtils.options);
        phone.setText(phoneText);
        nickName.setText(nick);
        birthday.setText(birth);
        // 0: 男, 1: 女 (as the watch registration sends it)
        sexGroup.check("1".equals(sex) ? R.id.sex_woman : R.id.sex_man);
        address.setText(addressText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.avatar:
                // The picked image comes back in onActivityResult.
                startActivityForResult(new Intent(this, AllFamilyActivity.class), REQUEST_AVATAR);
                break;
            case R.id.birthday:
                // The dialog writes the chosen date into the birthday view, and save reads it back
                // as text.
                new EditDateChooseDialogUtil().showDialog(this, birthday);
                break;
            case R.id.save:
                save();
                break;
        }
    }

    private void save() {
        // Only the nickname is required; the birthday is sent as it is displayed, even when it is
        // empty.
        final String nick = nickName.getText().toString().trim();
        final String birth = birthday.getText().toString();
        // Converts back to the codes that show reads: 女 becomes "1" and anything else "0".
        final String sex = sexGroup.getCheckedRadioButtonId() == R.id.sex_woman ? "1" : "0";
        final String addressText = address.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            Snackbar.make(nickName, "请输入昵称", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Adding needs a phone and sends the current user's customerId and homeId, so the new
        // member joins that family. Editing sends only the edited profile's customerId.
        if (adding()) {
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                Snackbar.make(phone, "请输入手机号", Snackbar.LENGTH_SHORT).show();
                return;
            }
            map.put("customerId", userInfoEntity.customerId);
            map.put("homeId", userInfoEntity.homeId);
            map.put("phone", phone.getText().toString().trim());
        } else {
            map.put("customerId", customerId);
        }
        map.put("nickName", nick);
        map.put("birthday", birth);
        map.put("sex", sex);
        map.put("address", addressText);
        if (avatarPath != null) {
            // Only the file name is sent, so /a/b/c.jpg becomes c.jpg. When nothing was picked,
            // portrait is left out.
            map.put("portrait", new File(avatarPath).getName());
        }
        // getInstance is called for its setup before send uses the static RetrofitUtils.api.
        RetrofitUtils.getInstance(context);
        send(map).compose(this.<ResultData<String>>compose())
                .subscribe(new BaseObserver<String>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        // A failed save keeps the form open and shows the server's message.
                        if (!resultData.ok) {
                            Snackbar.make(nickName, resultData.msg, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // 1: the family list reloads; 2 (the user's own profile): the drawer reloads it.
                        post(1);
                        // Only an edit of the user's own profile updates the stored copy. Opening
                        // oneself from the list, where monitoredId equals the own customerId, also
                        // counts. The portrait is not written back.
                        if (!adding() && userInfoEntity.customerId.equals(customerId)) {
                            userInfoEntity.nickName = nick;
                            userInfoEntity.birthday = birth;
                            userInfoEntity.sex = sex;
                            userInfoEntity.address = addressText;
                            UserDao.getInstance(context).update(userInfoEntity);
                            post(2);
                        }
                        Toast.makeText(context, resultData.msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * The event carries only a type; each subscriber decides what to reload.
     */
    private static void post(int msgType) {
        DataSynEvent event = new DataSynEvent();
        event.setMsgType(msgType);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AllFamilyActivity answers 4001 with the picked image's path; back leaves the avatar as it was.
        if (requestCode == REQUEST_AVATAR && resultCode == 4001 && data != null) {
            avatarPath = data.getStringExtra("headImgOriFileName");
            ImageLoader.getInstance().displayImage("file://" + avatarPath, avatar, DisplayImageOptionUtils.options);
        }
    }
}
