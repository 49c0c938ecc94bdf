package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Family;
import backend.Position;
import backend.SafeAreas;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.fragment.HomeFragment;

import java.util.UUID;

import org.robolectric.Robolectric;

/** A family on the backend and its manager's home screen, as the map and safe-area tests start them. */
final class FamilyHome {

    private FamilyHome() {
    }

    /** A new customer who has made a family and manages it. */
    static Customer manager() {
        Customer manager = Backend.get().customers.get(TestSupport.login().customerId);
        Family.create(Backend.get(), manager, "我的家");
        return manager;
    }

    /** A new member of the manager's family, named nickName. */
    static Customer member(Customer manager, String nickName) {
        Customer member = Backend.get().addCustomer(String.format("139%08d", Backend.get().customers.size() + 1));
        member.nickName = nickName;
        Family.join(member, Family.homes.get(manager.homeId), "0");
        return member;
    }

    /** The member's position as the backend keeps an upload. */
    static void at(Customer member, double latitude, double longitude) {
        Position position = new Position();
        position.customerId = member.customerId;
        position.refId = member.customerId;
        position.latitude = latitude;
        position.longitude = longitude;
        position.uploadtime = "2024-05-01 08:30:00";
        position.postionSourceName = "手机定位";
        Backend.get().positions.put(member.customerId, position);
    }

    /** HomeActivity for the user, stored as login stores it, once the family list has loaded. */
    static HomeActivity open(Customer user) {
        TestSupport.store(user);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        String creator = Family.homes.get(user.homeId).creatorId;
        RecyclerView list = home.findViewById(R.id.recycleview);
        View empty = home.findViewById(R.id.rl_null);
        // the list shows the others of the family, not the user; none: the empty hint
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE || HomeFragment.homedatalist != null
                && HomeFragment.homedatalist.stream().anyMatch(row -> creator.equals(row.getMonitorId()))
                && list.getChildCount() > 0);
        return home;
    }

    /** Clicks the entry of the home screen's life-services tab. */
    static void lifeServices(HomeActivity home, int entry) {
        home.findViewById(R.id.familylocation).performClick();
        TestSupport.idleUntil(() -> home.mLifeServicesFragment.getView() != null);
        home.mLifeServicesFragment.getView().findViewById(entry).performClick();
    }

    /** The row of the screen's list that shows the text. */
    static View row(Activity activity, String text) {
        View view = TestSupport.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the screen's view with the id, "" when there is none. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** A safe area around the member that the manager has saved, as the backend keeps it. */
    static SafeAreas.Area area(Customer manager, Customer member, String title, int radius) {
        SafeAreas.Area area = new SafeAreas.Area();
        area.id = UUID.randomUUID().toString();
        area.homeId = manager.homeId;
        area.creater = manager.customerId;
        area.refId = member.customerId;
        area.title = title;
        area.latitude = 31.2;
        area.longitude = 121.4;
        area.radius = radius;
        area.ids = "";
        SafeAreas.areas.put(area.id, area);
        return area;
    }

    /** The screen of the app that the activity starts (idling until it does), set up. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // passes over what is not a screen of the app: the system's permission request
            started[0] = intent != null && intent.getComponent() != null ? intent : null;
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
