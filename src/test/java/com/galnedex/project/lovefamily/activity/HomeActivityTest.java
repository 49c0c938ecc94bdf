package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    @Test
    public void aCallTheHomePageReportsIsDeclinedOrAcceptedOnceItsPermissionsAreGranted() throws Exception {
        UserInfoEntity user = TestSupport.loginWithFamily();
        Customer caller = Backend.get().addCustomer("188" + user.phone.substring(3));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        WebView page = home.findViewById(R.id.homewebView);
        assertEquals(RetrofitUtils.HOMEWEBVIEW + user.customerId, page.getUrl());
        WebPages.load(page);

        WebPages.call(page, "callComing", caller.customerId, user.phone, "room7", caller.phone);
        TestSupport.inDialog("拒绝").performClick();
        TestSupport.idleUntil(() -> FirstActivityTest.refused(caller, user));

        WebPages.call(page, "callComing", caller.customerId, user.phone, "room7", caller.phone);
        TestSupport.inDialog("接受").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.CALL);
        home.onRequestPermissionsResult(10, FirstActivityTest.CALL,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(user.phone), chat.getLongExtra("uid", 0));
        assertEquals("room7", chat.getStringExtra("channel"));
        assertTrue(home.isFinishing());
    }
}
