package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import backend.Backend;
import backend.Customer;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FirstActivityTest {

    /** The launcher's start of the app; the name of the screen it goes on to. */
    static String start(Uri link) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class).setData(link);
        return TestSupport.nextScreen(Robolectric.buildActivity(FirstActivity.class, launcher).setup().get());
    }

    @Test
    public void firstRunShowsTheGuideThenTheUserDecidesTheScreen() {
        assertEquals(ViewPagerActivity.class.getName(), start(null));
        ViewPagerActivity guide = Robolectric.setupActivity(ViewPagerActivity.class);
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        View go = guide.findViewById(R.id.start);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(guide));

        // The guide is seen once; logged out, even a call link goes to login.
        assertEquals(LoginActivity.class.getName(), start(Uri.parse("lovefamily://call?chanelid=7&phone=13800000001")));
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        assertEquals(CreateFamilyActivity.class.getName(), start(null));
        Family.create(Backend.get(), customer, "我的家");
        TestSupport.store(customer);
        assertEquals(HomeActivity.class.getName(), start(null));
    }
}
