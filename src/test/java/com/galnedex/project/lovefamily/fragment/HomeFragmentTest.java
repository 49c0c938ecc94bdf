package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import backend.Backend;
import backend.Customer;
import backend.Family;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

    /** A signed-in customer who manages a new family. */
    private static Customer manager() {
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        Family.create(Backend.get(), customer, "我的家");
        return customer;
    }

    @Test
    public void familyListMenuAndLeavingTheFamily() {
        Customer me = manager();
        me.orderMsg = me.phone;
        TestSupport.store(me);
        Customer grandma = Backend.get().addCustomer("13600000000");
        Family.join(grandma, Family.homes.get(me.homeId), "0");
        grandma.nickName = "奶奶";
        Family.Device collar = new Family.Device();
        collar.id = "collar" + System.nanoTime();
        collar.homeId = me.homeId;
        collar.type = "5";
        collar.nickName = "小黑的项圈";
        collar.monitorId = me.customerId;
        Family.devices.add(collar);

        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview);
        TestSupport.idleUntil(() -> TestSupport.find(list, "小黑的项圈") != null);
        assertNotNull(TestSupport.find(list, "奶奶"));

        int[] items = {R.string.familycode, R.string.add_member, R.string.device, R.string.sao};
        Class<?>[] screens = {MyScanActivity.class, AddActivity.class, EquipmentChooseActivity.class, ScanLoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i]);
            assertEquals(screens[i].getName(), TestSupport.nextScreen(activity));
        }

        menu(activity, R.string.exitfamily);
        TestSupport.inDialog("退出").performClick();
        TestSupport.idleUntil(() -> "".equals(TestSupport.storedUser().homeId));
        assertNull(me.homeId);
        assertEquals(CreateFamilyActivity.class.getName(), TestSupport.nextScreen(activity));
        assertTrue(activity.isFinishing());
        // the next start goes on to create a family too
        SharedPreferencesUtil.saveFirstLogin(activity, "first", "no");
        assertEquals(CreateFamilyActivity.class.getName(),
                TestSupport.nextScreen(Robolectric.setupActivity(FirstActivity.class)));
    }

    private static void menu(HomeActivity activity, int item) {
        activity.findViewById(R.id.right).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.find(popup, activity.getString(item)).performClick();
    }

    @Test
    public void unpaidFamilyAddsOneMemberAndTheListFollowsWhoIsInIt() {
        Customer me = manager();
        TestSupport.store(me);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        View empty = activity.findViewById(R.id.rl_null);
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        menu(activity, R.string.add_member);
        assertEquals(AddActivity.class.getName(), TestSupport.nextScreen(activity));

        Customer grandma = Backend.get().addCustomer("13600000001");
        Family.join(grandma, Family.homes.get(me.homeId), "0");
        grandma.nickName = "奶奶";
        activity.mHomeFragment.onRefresh();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        TestSupport.idleUntil(() -> TestSupport.find(list, "奶奶") != null);
        menu(activity, R.string.add_member);
        assertNotNull(TestSupport.inDialog("未付费用户只能添加一人!"));

        grandma.homeId = null;
        activity.mHomeFragment.onRefresh();
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        TestSupport.idleUntil(() -> TestSupport.find(list, "奶奶") == null);
    }

    @Test
    public void listAnswersSignedInElsewhereOrNoFamilyAnyMore() {
        Customer customer = manager();
        TestSupport.store(customer);
        customer.homeId = null;
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        TestSupport.idleUntil(() -> activity.isFinishing());
        // "" from the list's answer, or null from the profile that HomeActivity loads at the same time
        assertTrue(TextUtils.isEmpty(TestSupport.storedUser().homeId));
        assertEquals(CreateFamilyActivity.class.getName(), TestSupport.nextScreen(activity));

        customer = manager();
        TestSupport.store(customer);
        customer.token = "signed in on another phone";
        HomeActivity elsewhere = Robolectric.setupActivity(HomeActivity.class);
        TestSupport.idleUntil(() -> TestSupport.inDialog("您的账号已异地登录，请重新登录") != null);
        TestSupport.inDialog("确定").performClick();
        assertNull(TestSupport.storedUser());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(elsewhere));
        assertTrue(elsewhere.isFinishing());
    }
}
