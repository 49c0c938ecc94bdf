/*
 * Follows one watch across several screens of one family, with each step building on the backend
 * state the one before left. The prepare screen starts the add screen, whose add must close the
 * prepare screen with result code 1 and file the watch under the user's backend watch account. The
 * family list then leads to the watch's settings and its password change, tried offline and then
 * made, which must update both the backend account and the stored user. A second member sees the
 * same watch, and its location screen finds no position. After Family.create moves owner into a
 * new family, reselecting the watch must show the not-a-member message.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import backend.Backend;
import backend.Customer;
import backend.Family;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WatchPrepareActivityTest {

    @Test
    public void addsAWatchThatTheFamilyListsThenChangesItsPasswordFromItsSettings() {
        Customer owner = TestSupport.loginWithFamily();
        UserInfoEntity user = TestSupport.storedUser();
        Watches.Account account = Watches.addAccount(Backend.get(), user.phone, "123456");
        user.watchToken = account.token;
        user.watchpwd = "123456";
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        WatchPrepareActivity prepare = Robolectric.setupActivity(WatchPrepareActivity.class);
        prepare.findViewById(R.id.btnNext_watch).performClick();
        // The add screen is built from the intent the prepare screen started, so it carries
        // whatever extras the prepare screen put in.
        WatchAddActivity add = Robolectric.buildActivity(WatchAddActivity.class, shadowOf(prepare).getNextStartedActivity())
                .setup().get();
        ((EditText) add.findViewById(R.id.xuliehao)).setText("W" + user.phone);
        add.findViewById(R.id.addwatch).performClick();
        // The wait is on the prepare screen, not the add screen: the add is expected to close the
        // screen that started the flow.
        TestSupport.idleUntil(prepare::isFinishing);
        // Result code 1 is what the prepare screen is expected to report after a successful add.
        assertEquals(1, shadowOf(prepare).getResultCode());
        assertEquals("W" + user.phone, account.watches.get(0).watchId);

        // the family list shows the watch; its settings lead to its password
        HomeActivity home = TestSupport.home();
        TestSupport.row(home, "W" + user.phone).findViewById(R.id.set).performClick();
        WatchSettingActivity settings = TestSupport.next(home, WatchSettingActivity.class);
        settings.findViewById(R.id.setwatchpwd).performClick();
        WatchChangePwdActivity password = TestSupport.next(settings, WatchChangePwdActivity.class);
        ((EditText) password.findViewById(R.id.oldpwd)).setText("123456");
        ((EditText) password.findViewById(R.id.newpwd)).setText("654321");
        ((EditText) password.findViewById(R.id.newpwdagain)).setText("654321");
        // offline, the change shows the failure; online, it is made and the new password stored
        TestSupport.offline(() -> {
            password.findViewById(R.id.savepwd).performClick();
            TestSupport.idleUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        password.findViewById(R.id.savepwd).performClick();
        // The expected outcome of a successful change is the home screen being started, not just
        // the password screen closing.
        TestSupport.started(password, HomeActivity.class);
        // account.pwd is the backend's copy and watchpwd the app's stored copy, and both must hold
        // the new password.
        assertEquals("654321", account.pwd);
        assertEquals("654321", TestSupport.storedUser().watchpwd);

        // the other members of the family see it too; its 定位 finds no position
        TestSupport.store(TestSupport.member(owner, "小明"));
        HomeActivity memberHome = TestSupport.home();
        TestSupport.row(memberHome, "W" + user.phone).findViewById(R.id.location).performClick();
        MemberLocationActivity map = TestSupport.next(memberHome, MemberLocationActivity.class);
        shows(map, "暂无定位信息");

        // once its adder has gone to another family, it is that family's watch and is refused
        // (its selected avatar is tapped off, then on again)
        Family.create(Backend.get(), owner, "另一个家");
        // The row whose avatar is taken is the watch's own row on the map screen, which is already
        // selected there.
        View avatar = TestSupport.row(map, "W" + user.phone).findViewById(R.id.headimg);
        avatar.performClick();
        // The second tap selects the watch again and is what should make the screen query it under
        // the changed family.
        avatar.performClick();
        shows(map, "不是您的家庭成员");
    }

    /** Waits until the map's snackbar shows the message. */
    private static void shows(MemberLocationActivity map, String message) {
        // The whole window's decor view is searched, and the text is read again on each poll, so
        // an earlier snackbar with other text does not end the wait.
        View screen = map.getWindow().getDecorView();
        TestSupport.idleUntil(() -> message.equals(TestSupport.text(screen, R.id.snackbar_text)));
    }
}
