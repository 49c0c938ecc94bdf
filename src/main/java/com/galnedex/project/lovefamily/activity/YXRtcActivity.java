/*
 * Base screen for RTC calls. Before its content view is set, it keeps the window on, shows it over
 * the lock screen and turns the screen on. The layout comes from getLayoutResId, and a LogPanel is
 * built with a button that toggles it. Subclasses use the protected yxRtc, cameraCapture and
 * videoEnabled fields. onDestroy stops the log panel and then disposes yxRtc, printing any
 * exception instead of throwing. showInitRtcErrorCode turns SDK init error codes into short
 * toasts.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.rtc.LogPanel;

import im.yixin.tv.yrtc.YXCameraCapture;
import im.yixin.tv.yrtc.YXRtc;
import im.yixin.tv.yrtc.config.YXRtcConstants;

public class YXRtcActivity extends AppCompatActivity {

    protected YXRtc yxRtc;
    protected YXCameraCapture cameraCapture;
    protected boolean videoEnabled;
    protected LogPanel logPanel;
    /**
     * Set to 2 by notifyCapturerConfigChange; nothing in this class reads it.
     */
    int mDropFramesWhenConfigChanged = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView.
        setScreenOnFlag();
        setContentView(getLayoutResId());

        // Must follow setContentView, since it looks up log_container and switch_log_btn in the
        // inflated layout.
        initLogPanel();

    }

    private void initLogPanel() {
        final FrameLayout logContainer = findViewById(R.id.log_container);
        logPanel = new LogPanel(this, logContainer);
        final Button switchLog = (Button) findViewById(R.id.switch_log_btn);
        switchLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses by the container's current visibility, and the button label swaps to
                // match each time.
                if (logContainer.getVisibility() == View.VISIBLE) {
                    logPanel.hideLogWindow();
                    switchLog.setText("打开日志");
                } else {
                    logPanel.showLogWindow();
                    switchLog.setText("关闭日志");
                }
            }
        });
    }

    /**
     * Returns 0 here; setContentView receives this value, so a subclass overrides it with its own
     * layout id.
     */
    protected int getLayoutResId() {
        return 0;
    }


    private void setScreenOnFlag() {
        Window w = getWindow();
        // The same four flags are ORed into the attributes and then passed to addFlags; keep both
        // lists matching.
        w.getAttributes().flags = w.getAttributes().flags
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Synchronized on the activity, so it shares a lock with any other synchronized member.
     */
    protected synchronized void notifyCapturerConfigChange() {
        mDropFramesWhenConfigChanged = 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The log window is hidden and its reading stopped before the RTC instance is disposed.
        logPanel.hideLogWindow();
        logPanel.stopReadLog();
        try {
            yxRtc.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按SDK初始化错误码提示
    protected void showInitRtcErrorCode(int errorCode) {
        // Any code not listed falls through to the generic init-failure toast.
        switch (errorCode) {
            case YXRtcConstants.ErrorCode.HTTP_RESPONSE_FAIL:
                showToast("网络连接失败");
                break;
            case YXRtcConstants.ErrorCode.UNAUTHORIZED:
                showToast("未授权");
                break;
            case YXRtcConstants.ErrorCode.ILLEGAL_USER:
                showToast("非法用户");
                break;
            case YXRtcConstants.ErrorCode.INVALID_VERSION:
                showToast("无效的SDK版本，请升级");
                break;
            case YXRtcConstants.ErrorCode.NRTC_INIT_WRONG_PARAMETER:
                showToast("初始化参数错误");
                break;
            default:
                showToast("初始化NRTC失败");
                break;
        }
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }
}
