/*
 * Tests the password reset screen against a backend watch account registered for the logged-in
 * user's phone. The first test requests a code, submits it with a new password, and proves the
 * password took effect by logging in on the watch login screen. The second test drives the main
 * looper clock to check that the code button's countdown restarts and that it stops when the
 * screen is left. The third test runs both requests offline and expects the network failure
 * message each time.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ResetPwdActivityTest {

    @Test
    public void theIssuedCodeSetsANewPasswordThatLogsIn() {
        UserInfoEntity user = TestSupport.login();
        // The account holds the code the backend issues and the password it stores, so the test
        // can read both directly.
        Watches.Account account = Watches.addAccount(Backend.get(), user.phone, "123456");
        ResetPwdActivity activity = Robolectric.setupActivity(ResetPwdActivity.class);
        TextView verification = activity.findViewById(R.id.verification);
        verification.performClick();
        // The button turning unclickable marks that the request went out and the countdown has
        // begun.
        TestSupport.idleUntil(() -> !verification.isClickable());

        ((EditText) activity.findViewById(R.id.et_verification)).setText(account.code);
        ((EditText) activity.findViewById(R.id.newpwd)).setText("abc789");
        ((EditText) activity.findViewById(R.id.confirmpwd)).setText("abc789");
        activity.findViewById(R.id.confirm).performClick();
        // The reset is asynchronous; the backend account's password changing shows that it was
        // applied.
        TestSupport.idleUntil(() -> "abc789".equals(account.pwd));

        WatchLoginActivity login = Robolectric.setupActivity(WatchLoginActivity.class);
        ((EditText) login.findViewById(R.id.password)).setText("abc789");
        login.findViewById(R.id.loginwatch).performClick();
        TestSupport.idleUntil(login::isFinishing);
        // A successful watch login stores the account's token on the stored user, which shows that
        // the new password was accepted.
        assertEquals(account.token, TestSupport.storedUser().watchToken);
    }

    @Test
    public void aSecondCodeRequestCountsDownAgain() {
        UserInfoEntity user = TestSupport.login();
        Watches.addAccount(Backend.get(), user.phone, "123456");
        ActivityController<ResetPwdActivity> screen = Robolectric.buildActivity(ResetPwdActivity.class).setup();
        ResetPwdActivity activity = screen.get();
        TextView verification = activity.findViewById(R.id.verification);
        verification.performClick();
        TestSupport.idleUntil(() -> !verification.isClickable());
        // Sixty seconds of simulated time lets the first countdown run out, which puts the
        // original label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", verification.getText().toString());

        verification.performClick();
        TestSupport.idleUntil(() -> !verification.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the second request the label reads "60s", so the countdown starts over
        // instead of carrying on from the first.
        assertEquals("60s", verification.getText().toString());

        // leaving the screen ends the countdown
        activity.findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        // After the screen is destroyed, another sixty seconds leave the label unchanged, so no
        // tick ran after leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("60s", verification.getText().toString());
    }

    @Test
    public void requestsWithNoNetworkAreToldAndTheAppGoesOn() {
        TestSupport.login();
        ResetPwdActivity activity = Robolectric.setupActivity(ResetPwdActivity.class);
        // Both failures are expected to show this same string resource as the snackbar text.
        String failed = activity.getString(R.string.query_camera_fail_network_exception_or_server_exception);
        TestSupport.offline(() -> {
            activity.findViewById(R.id.verification).performClick();
            TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
            TextView told = activity.findViewById(R.id.snackbar_text);
            assertEquals(failed, told.getText().toString());

            ((EditText) activity.findViewById(R.id.et_verification)).setText("123456");
            ((EditText) activity.findViewById(R.id.newpwd)).setText("abc789");
            ((EditText) activity.findViewById(R.id.confirmpwd)).setText("abc789");
            activity.findViewById(R.id.confirm).performClick();
            // The second failure has to produce a new snackbar view and not the one kept from the
            // first request, or the wait would end at once.
            TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null
                    && activity.findViewById(R.id.snackbar_text) != told);
            assertEquals(failed, TestSupport.text(activity.getWindow().getDecorView(), R.id.snackbar_text));
        });
    }
}
