/*
 * Robolectric tests of the family list on the home screen and of its menu. The tests seed members
 * and devices in the backend, start HomeActivity, wait on the looper until rows or the empty view
 * appear, and follow the screens each menu item or server answer starts. They cover leaving the
 * family, the one-member limit of an unpaid family, and the list's answers for a user with no
 * family or one signed in on another phone.
 */
package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import backend.Backend;
import backend.Customer;
import backend.Devices;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.activity.AddActivity;
import com.galnedex.project.lovefamily.activity.CreateFamilyActivity;
import com.galnedex.project.lovefamily.activity.EquipmentChooseActivity;
import com.galnedex.project.lovefamily.activity.FirstActivity;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.LoginActivity;
import com.galnedex.project.lovefamily.activity.MyScanActivity;
import com.galnedex.project.lovefamily.activity.ScanLoginActivity;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void familyListMenuAndLeavingTheFamily() {
        Customer me = TestSupport.paying(TestSupport.loginWithFamily());
        TestSupport.member(me, "奶奶");
        Devices.add(Backend.get(), me, "5", "小黑的项圈", null);

        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Rows load asynchronously, so the test waits for the device row before checking the
        // member row.
        TestSupport.idleUntil(() -> TestSupport.find(list, "小黑的项圈") != null);
        assertNotNull(TestSupport.find(list, "奶奶"));

        // The two arrays are parallel: the menu text items[i] must start screens[i], so both need
        // the same length and order.
        int[] items = {R.string.familycode, R.string.add_member, R.string.device, R.string.sao};
        Class<?>[] screens = {MyScanActivity.class, AddActivity.class, EquipmentChooseActivity.class, ScanLoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            TestSupport.familyMenu(activity, activity.getString(items[i]));
            TestSupport.started(activity, screens[i]);
        }

        TestSupport.familyMenu(activity, activity.getString(R.string.exitfamily));
        TestSupport.inDialog("退出").performClick();
        // Leaving stores an empty homeId locally, while the backend clears the customer's homeId
        // to null.
        TestSupport.idleUntil(() -> "".equals(TestSupport.storedUser().homeId));
        assertNull(me.homeId);
        TestSupport.started(activity, CreateFamilyActivity.class);
        // After leaving, the home screen finishes and opens CreateFamilyActivity in its place.
        assertTrue(activity.isFinishing());
        // the next start goes on to create a family too
        SharedPreferencesUtil.saveFirstLogin(activity, "first", "no");
        TestSupport.started(Robolectric.setupActivity(FirstActivity.class), CreateFamilyActivity.class);
    }

    @Test
    public void unpaidFamilyAddsOneMemberAndTheListFollowsWhoIsInIt() {
        Customer me = TestSupport.loginWithFamily();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        View empty = activity.findViewById(R.id.rl_null);
        // With no members and no devices, the empty view rl_null becomes visible.
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        TestSupport.familyMenu(activity, activity.getString(R.string.add_member));
        TestSupport.started(activity, AddActivity.class);

        Customer grandma = TestSupport.member(me, "奶奶");
        // The backend changed behind the screen, so onRefresh is called to reload the list.
        activity.mHomeFragment.onRefresh();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        TestSupport.idleUntil(() -> TestSupport.find(list, "奶奶") != null);
        TestSupport.familyMenu(activity, activity.getString(R.string.add_member));
        // An unpaid family with one member already gets a dialog instead of AddActivity.
        assertNotNull(TestSupport.inDialog("未付费用户只能添加一人!"));

        // Clearing the member's homeId removes her from the family in the backend; after the
        // refresh the list shows empty again and her row is gone.
        grandma.homeId = null;
        activity.mHomeFragment.onRefresh();
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        TestSupport.idleUntil(() -> TestSupport.find(list, "奶奶") == null);
    }

    @Test
    public void listAnswersSignedInElsewhereOrNoFamilyAnyMore() {
        Customer customer = TestSupport.loginWithFamily();
        customer.homeId = null;
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        // A customer with no family makes the home screen finish.
        TestSupport.idleUntil(() -> activity.isFinishing());
        // "" from the list's answer, or null from the profile that HomeActivity loads at the same time
        assertTrue(TextUtils.isEmpty(TestSupport.storedUser().homeId));
        TestSupport.started(activity, CreateFamilyActivity.class);

        customer = TestSupport.loginWithFamily();
        // Changing the token on the backend makes the app's stored token stale, which the list
        // request reports as a sign-in elsewhere.
        customer.token = "signed in on another phone";
        HomeActivity elsewhere = Robolectric.setupActivity(HomeActivity.class);
        TestSupport.idleUntil(() -> TestSupport.inDialog("您的账号已异地登录，请重新登录") != null);
        TestSupport.inDialog("确定").performClick();
        // Confirming the dialog removes the stored user and sends the app to LoginActivity.
        assertNull(TestSupport.storedUser());
        TestSupport.started(elsewhere, LoginActivity.class);
        assertTrue(elsewhere.isFinishing());
    }
}
