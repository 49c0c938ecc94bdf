/*
 * Drives the watch-add screen under Robolectric through one shared activity and one backend watch
 * account. Before a watch token is stored, its add button is expected to open the watch login
 * screen. Once a token and password are stored, the scan button starts a capture screen whose
 * typed serial is handed back as the result. The add is then tried inside TestSupport.offline,
 * where the screen must show the network-failure snackbar and stay. Tried again online, it must
 * finish and leave the watch in the account with the user's customer id.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import backend.Backend;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class WatchAddActivityTest {

    @Test
    public void sendsToWatchLoginFirstThenAddsTheScannedSerial() {
        UserInfoEntity user = TestSupport.login();
        WatchAddActivity activity = Robolectric.setupActivity(WatchAddActivity.class);
        activity.findViewById(R.id.addwatch).performClick();
        TestSupport.started(activity, WatchLoginActivity.class);

        // A backend watch account is made for the user's phone, and its token and password are
        // copied into the user so later calls run as logged in to the watch service.
        Watches.Account account = Watches.addAccount(Backend.get(), user.phone, "123456");
        user.watchToken = account.token;
        user.watchpwd = "123456";
        // The change is written through UserDao; editing the local object alone would not reach
        // the stored user.
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        activity.findViewById(R.id.watch_scan).performClick();
        // The scan is started for a result. The same intent builds the capture screen and later
        // routes its reply back.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The serial typed here is "W" plus the user's phone, so it is unique to this user. The
        // capture screen's result is delivered by hand below, because Robolectric does not pass
        // results between activities on its own.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText("W" + user.phone);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());

        // offline, the add shows the failure and the screen stays
        TestSupport.offline(() -> {
            activity.findViewById(R.id.addwatch).performClick();
            TestSupport.idleUntil(() -> "网络连接失败".equals(TestSupport.text(activity.getWindow().getDecorView(), R.id.snackbar_text)));
        });
        activity.findViewById(R.id.addwatch).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        // The account was created empty above, so the first watch is the one this add filed.
        assertEquals("W" + user.phone, account.watches.get(0).watchId);
        assertEquals(user.customerId, account.watches.get(0).customerId);
    }
}
