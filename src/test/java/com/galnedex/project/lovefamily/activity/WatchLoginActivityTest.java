/*
 * Checks the watch login screen against a backend watch account made for the logged-in user's
 * phone. The screen must show that phone. A wrong password must give the wrong-credentials
 * snackbar. The right password must give the network-failure snackbar inside TestSupport.offline.
 * Online, it must finish the screen and leave the account's token and the password in the stored
 * user.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class WatchLoginActivityTest {

    @Test
    public void wrongPasswordShowsTheMessageAndTheRightOneStoresTheToken() {
        UserInfoEntity user = TestSupport.login();
        Watches.Account account = Watches.addAccount(Backend.get(), user.phone, "123456");
        WatchLoginActivity activity = Robolectric.setupActivity(WatchLoginActivity.class);
        assertEquals(user.phone, ((TextView) activity.findViewById(R.id.tellphone)).getText().toString());
        EditText password = activity.findViewById(R.id.password);

        password.setText("654321");
        activity.findViewById(R.id.loginwatch).performClick();
        // The snackbar view only exists once one has been shown, so the wait is on its presence
        // before its text is read.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("手机号或密码错误", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        password.setText("123456");
        // offline, the login shows the failure and the screen stays
        TestSupport.offline(() -> {
            activity.findViewById(R.id.loginwatch).performClick();
            TestSupport.idleUntil(() -> "网络连接失败".equals(TestSupport.text(activity.getWindow().getDecorView(), R.id.snackbar_text)));
        });
        activity.findViewById(R.id.loginwatch).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        // storedUser is read again rather than held from the start, so the check sees what the
        // screen itself saved.
        assertEquals(account.token, TestSupport.storedUser().watchToken);
        assertEquals("123456", TestSupport.storedUser().watchpwd);
    }
}
