/*
 * Takes a code from the scanner screen (CaptureActivity), shows it and, on the allow button, sends
 * it with the user's customerId to the server, showing the reply below. The scanner opens by
 * itself when the screen is first created and again from the scan button. Leaving the scanner
 * before any code has been read closes the screen.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描登录: scans the login code a television shows and, once confirmed, allows that login for the
 * user through television/allow.do, showing the server's answer.
 */
public class ScanLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; results for other codes are ignored there.
     */
    private static final int REQUEST_SCAN = 1;

    private UserInfoEntity userInfoEntity;
    private TextView code;
    private TextView answer;
    private Button allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        userInfoEntity = UserDao.getInstance(context).query();
        code = (TextView) findViewById(R.id.code);
        answer = (TextView) findViewById(R.id.answer);
        allow = (Button) findViewById(R.id.allow);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
        allow.setOnClickListener(this);
        // Skipped when the activity is recreated with saved state, so turning the device does not
        // open the scanner again.
        if (savedInstanceState == null) {
            scan();
        }
    }

    private void scan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.scan:
                scan();
                break;
            case R.id.allow:
                Map<String, String> map = new HashMap<>();
                map.put("customerId", userInfoEntity.customerId);
                // The code is read from the text view, so it is whatever the last scan put there.
                map.put("code", code.getText().toString());
                RetrofitUtils.getInstance(context);
                RetrofitUtils.api.allow(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                        .compose(this.<ResultData<String>>compose())
                        .subscribe(new BaseObserver<String>(context, true) {
                            @Override
                            public void onHandlerSuccess(ResultData<String> resultData) {
                                answer.setText(resultData.msg);
                                // An allowed code is used up; a refused one may be tried again.
                                allow.setEnabled(!resultData.ok);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            // The scanner hands its text back in the "result" extra.
            String result = data.getStringExtra("result");
            code.setText(result);
            // An empty result asks for a proper code and disables allow; a non-empty one clears
            // the old reply and enables allow.
            answer.setText(TextUtils.isEmpty(result) ? "请扫描正确的二维码" : "");
            allow.setEnabled(!TextUtils.isEmpty(result));
        } else if (TextUtils.isEmpty(code.getText())) {
            // The scan was left before any code was read.
            finish();
        }
    }
}
