/*
 * Creates a new watch-service account from a phone number, password, user name, birth date and
 * sex. The radio group listener keeps sexStr at "0" for the man button and "1" for the woman
 * button, and also recolours the button labels. The birth field is handed to
 * EditDateChooseDialogUtil when tapped. Submitting requires all four text fields to be non-blank,
 * then sends them with the stored app token on an IO thread and handles the reply on the main
 * thread. The server message is always shown in a Snackbar. The screen finishes only on an ok
 * reply whose message is the exact success text.
 */
package com.galnedex.project.lovefamily.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.popupwindow.EditDateChooseDialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WatchRegisterActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
   private TextView birth;
private Button  registerWatch;
    private ImageView back;
    private RadioGroup sexGroup;
    RadioButton man;
    RadioButton woman;
    private EditText phone;
    private EditText psw;
    private EditText username;
    /**
     * Created once in initView and reused for every tap on the birth field.
     */
    EditDateChooseDialogUtil editDateChooseDialogUtil;
    /**
     * Read once in onCreate; only its app token is used, to authorise the registration request.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * Defaults to "0", the man value, so a form submitted without touching the radio group sends
     * "0".
     */
    private String sexStr="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchregister);
        userInfoEntity = UserDao.getInstance(context).query();
        initView();
    }

    private void initView() {
        editDateChooseDialogUtil = new EditDateChooseDialogUtil();
        sexGroup= (RadioGroup) findViewById(R.id.sex_group);
        man=(RadioButton)findViewById(R.id.sex_man);
        woman=(RadioButton)findViewById(R.id.sex_woman);
        back=(ImageView) findViewById(R.id.back);
        phone=(EditText) findViewById(R.id.phone);
        psw=(EditText) findViewById(R.id.psw);
        username=(EditText) findViewById(R.id.username);
        birth=(TextView) findViewById(R.id.birth);
        registerWatch=(Button) findViewById(R.id.registerWatch);
        // 定义Drawable对象，获取xml文件中定义的图片素材
        Drawable drawable1 = getResources().getDrawable(R.drawable.xingbieselector);
        // 调用setBounds方法，指定Drawable对象的大小，并指定其左、上、右、下的边界
        drawable1.setBounds(0, 0, 80, 80);
        // 将drawable对象设置给RadioButton，指定其显示的位置，这里设置显示在左侧
        man.setCompoundDrawables(drawable1, null, null, null);

        // 定义Drawable对象，引用并获取xml文件中定义的图片素材
        Drawable drawable2 = getResources().getDrawable(R.drawable.xingbie1selector);
        // 调用setBounds方法，指定Drawable对象的大小，并指定其左、上、右、下的边界
        drawable2.setBounds(0, 0, 80, 80);
        // 将drawable对象设置给RadioButton，指定其显示的位置，这里设置显示在左侧
        woman.setCompoundDrawables(drawable2, null, null, null);
        registerWatch.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        birth.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the two known button ids change anything; the checked button's label turns black
        // and the other turns grey.
        switch (checkedId){
            case R.id.sex_man:
                man.setTextColor(Color.BLACK);
                woman.setTextColor(Color.GRAY);
                sexStr="0";
                break;
            case R.id.sex_woman:
                sexStr="1";
                woman.setTextColor(Color.BLACK);
                man.setTextColor(Color.GRAY);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.birth:
                // The birth TextView is handed to the dialog helper, and submitting requires this
                // field to be non-blank.
                editDateChooseDialogUtil.showDialog(this, birth);
                break;
            case R.id.registerWatch:
                // Blankness is checked on trimmed text, while the map below carries each field as
                // typed; sexStr is always "0" or "1", so trimming it changes nothing.
                if(!phone.getText().toString().trim().equals("") && !psw.getText().toString().trim().equals("")
                        && !username.getText().toString().trim().equals("") && !birth.getText().toString().trim().equals("")){
                    Map<String,String> map = new HashMap<>();
                    map.put("phone",phone.getText().toString());
                    map.put("pwd",psw.getText().toString());
                    map.put("userName",username.getText().toString());
                    map.put("birth",birth.getText().toString());
                    map.put("userSex",sexStr.trim());
                    // The request has the same form as on the other watch screens: the map through
                    // DESUtil.getItems, DESUtil.stimestamp and the app login token.
                    RetrofitUtils.getInstance(context).api.regist(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ResultData>() {
                                @Override
                                public void accept(ResultData resultData) throws Exception {
                                    // Shown before the check, so the server message appears on
                                    // both outcomes; it is anchored on the back button.
                                    Snackbar.make(back,resultData.msg,Snackbar.LENGTH_SHORT).show();
                                    // Closing needs both ok and the exact success message; an ok
                                    // reply with any other message keeps the form open.
                                    if (resultData.ok && resultData.msg.equals("注册成功")){
                                       finish();
                                    }
                                }
                            }, ExceptionHandle.showIn(back));
                }else{
                    // No request is sent while any of the four fields is blank.
                    Toast.makeText(this,"请输入完整信息",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
