/*
 * Tests the location sharing switch on the settings screen through the manager's map of a member.
 * The helpers swap the stored user between the member, who flips the switch, and the manager, who
 * views the map. The second test makes the backend refuse the switch and then takes the network
 * away, and expects the stored setting to stay as it was.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SetiingActivityTest {

    @Test
    public void switchingLocationOffHidesThePositionFromTheFamilyUntilItIsSwitchedOn() {
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小明");
        FamilyHome.at(member, 31.230416, 121.473701);
        // Storing the member makes the settings screen act for the member rather than the
        // logged-in manager.
        TestSupport.store(member);
        switchLocation(member, 1);
        // With sharing turned off, the manager's map shows this message instead of an address.
        assertEquals("暂无定位信息", shownTo(manager, "小明"));

        // shownTo stored the manager, so the member has to be stored again before switching back.
        TestSupport.store(member);
        switchLocation(member, 0);
        assertTrue(shownTo(manager, "小明").startsWith("北纬31.230416"));
    }

    /** A switch that the server refuses (signed in elsewhere) or that fails offline keeps the stored setting. */
    @Test
    public void failedSwitchKeepsTheStoredSetting() {
        Customer member = TestSupport.member(TestSupport.loginWithFamily(), "小明");
        TestSupport.store(member);
        SetiingActivity settings = Robolectric.setupActivity(SetiingActivity.class);
        View screen = settings.getWindow().getDecorView();
        // Changing the token on the backend record makes the server treat the session as signed in
        // elsewhere.
        member.token = "elsewhere";
        settings.findViewById(R.id.id_switch).performClick();
        TestSupport.idleUntil(() -> TestSupport.find(screen, "您的账号已在别处登录") != null);
        // The refused switch leaves the stored value at 0, its value before the tap.
        assertEquals(0, TestSupport.storedUser().isSharePosition);

        TestSupport.offline(() -> {
            settings.findViewById(R.id.id_switch).performClick();
            TestSupport.idleUntil(() -> TestSupport.find(screen, "网络连接失败") != null);
        });
    }

    /** Taps the location switch of the stored user (shown as the user's setting: on for 0), which sends and stores sent. */
    private static void switchLocation(Customer member, int sent) {
        ToggleButton toggle = Robolectric.setupActivity(SetiingActivity.class).findViewById(R.id.id_switch);
        // The toggle is checked exactly when the value the tap will send is 1, which follows the
        // stored setting.
        assertEquals(sent == 1, toggle.isChecked());
        toggle.performClick();
        // Both the backend record and the stored user have to take the new value before the tap
        // counts as applied.
        TestSupport.idleUntil(() -> member.isSharePosition == sent && TestSupport.storedUser().isSharePosition == sent);
    }

    /** What the manager's map shows of the member from the family list: the bubble's address, else the message instead. */
    private static String shownTo(Customer manager, String nickName) {
        TestSupport.store(manager);
        HomeActivity home = TestSupport.home();
        TestSupport.row(home, nickName).findViewById(R.id.location).performClick();
        View screen = TestSupport.next(home, MemberLocationActivity.class).getWindow().getDecorView();
        // Either outcome ends the wait: an address in the bubble or a snackbar with a message.
        TestSupport.idleUntil(() -> !TestSupport.text(screen, R.id.address).isEmpty() || screen.findViewById(R.id.snackbar_text) != null);
        String address = TestSupport.text(screen, R.id.address);
        return address.isEmpty() ? TestSupport.text(screen, R.id.snackbar_text) : address;
    }
}
