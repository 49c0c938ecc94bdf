/*
 * Checks that HomeActivity sends the phone's position to the backend when it starts, again after
 * 20 minutes of main-looper time, and when its page calls upLocation. The position comes from the
 * "lovefamily.location" system property, written as latitude and longitude. Each step writes a new
 * value so its upload can be told apart by latitude. clearLocation removes the property after
 * every test so that later tests don't inherit it.
 */
package com.galnedex.project.lovefamily.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import backend.Backend;
import backend.Customer;
import backend.Position;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeActivityLocationTest {

    @After
    public void clearLocation() {
        System.clearProperty("lovefamily.location");
    }

    /** The home screen uploads the phone's position at once and every 20 minutes, and when its page asks. */
    @Test
    public void homeUploadsThePhonesPosition() throws Exception {
        // Permission is granted before the home screen is created, so it is already in place when
        // the first upload runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("lovefamily.location", "31.230416,121.473701");
        // The member, not the manager, becomes the stored user, and at() looks up positions under
        // this member's customerId.
        Customer member = TestSupport.member(TestSupport.loginWithFamily(), "小明");
        TestSupport.store(member);
        HomeActivity home = TestSupport.home();
        TestSupport.idleUntil(() -> at(member, 31.230416));

        System.setProperty("lovefamily.location", "30.593099,114.305393");
        // Moves the shadowed main looper's clock forward 20 minutes so the repeated upload comes
        // due at once; idleUntil then waits for it to reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        TestSupport.idleUntil(() -> at(member, 30.593099));

        System.setProperty("lovefamily.location", "22.543096,114.057865");
        WebView page = home.findViewById(R.id.homewebView);
        WebPages.call(page, "upLocation");
        TestSupport.idleUntil(() -> at(member, 22.543096));
    }

    /**
     * False until a position exists for the member, then true only once its latitude equals the
     * given value exactly.
     */
    private static boolean at(Customer member, double latitude) {
        Position position = Backend.get().positions.get(member.customerId);
        return position != null && position.latitude == latitude;
    }
}
