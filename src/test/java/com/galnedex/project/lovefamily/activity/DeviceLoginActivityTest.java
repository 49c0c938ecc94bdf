/*
 * Tests the login screen for the camera service. A verification code is requested, read back from
 * the backend's Devices.ysCodes under the user's phone, and submitted. The screen then finishes,
 * the stored user holds a camera token that the backend maps to the customer, and the EzvizAPI
 * singleton has the same token. The tests also check that the code countdown stops with the
 * destroyed screen, and that a code request made offline makes the button clickable again.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Devices;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.videogo.openapi.EzvizAPI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class DeviceLoginActivityTest {

    @Test
    public void opensTheCameraServiceAndStoresItsToken() {
        UserInfoEntity user = TestSupport.login();
        // as the family list opens it when a camera is looked at without a token
        ActivityController<DeviceLoginActivity> screen = Robolectric.buildActivity(DeviceLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceLoginActivity.class).putExtra("type", "query"))
                .setup();
        DeviceLoginActivity activity = screen.get();
        TextView code = activity.findViewById(R.id.device_tv_yzm);
        code.performClick();
        // The backend stores the code under the phone only when the request arrives, so the key is
        // awaited before the code is read.
        TestSupport.idleUntil(() -> Devices.ysCodes.containsKey(user.phone));
        ((EditText) activity.findViewById(R.id.device_yzm)).setText(Devices.ysCodes.get(user.phone));
        activity.findViewById(R.id.devicelogin).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        // the countdown, still running, ends with the screen
        String shown = code.getText().toString();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(shown, code.getText().toString());

        String token = TestSupport.storedUser().cameraToken;
        assertEquals(user.customerId, Devices.cameraTokens.get(token));
        assertEquals(token, EzvizAPI.getInstance().getAccessToken());
    }

    @Test
    public void aCodeRequestWithNoNetworkCanBeMadeAgain() {
        TestSupport.login();
        DeviceLoginActivity activity = Robolectric.setupActivity(DeviceLoginActivity.class);
        View code = activity.findViewById(R.id.device_tv_yzm);
        // Offline the request fails, and the code button, which is not clickable while a request
        // runs, must become clickable again.
        TestSupport.offline(() -> {
            code.performClick();
            TestSupport.idleUntil(code::isClickable);
        });
    }
}
