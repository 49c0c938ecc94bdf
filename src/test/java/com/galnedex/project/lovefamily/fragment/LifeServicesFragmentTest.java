/*
 * A Robolectric test of the life-services tab of HomeActivity. It seeds three messages, one
 * already marked read, switches to the tab, and checks the unread-notice text. It then taps each
 * service entry and checks the screen that entry starts and its extras. The click helper turns
 * each tap into the one intent it started, after a drain loop has removed what the home screen
 * started on its own.
 */
package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Messages;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.MemberLocationActivity;
import com.galnedex.project.lovefamily.activity.MessageClassifyActivity;
import com.galnedex.project.lovefamily.activity.ReminderActivity;
import com.galnedex.project.lovefamily.activity.SafeListActivity;
import com.galnedex.project.lovefamily.activity.VideoCallActivity;
import com.galnedex.project.lovefamily.activity.reminder.LifeReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LifeServicesFragmentTest {

    @Test
    public void showsTheUnreadNoticesAndOpensEachService() {
        Backend backend = Backend.get();
        Customer customer = TestSupport.loginWithFamily();
        Messages.send(backend, customer, "提醒", "该吃药了");
        // isReaded "1" marks this message as read, so it is left out of the notice text.
        Messages.send(backend, customer, "通知", "已读过的").isReaded = "1";
        Messages.send(backend, customer, "通知", "欢迎加入家庭");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.familylocation).performClick();
        TestSupport.idleUntil(() -> home.mLifeServicesFragment.getView() != null);
        View tab = home.mLifeServicesFragment.getView();
        TextView notify = tab.findViewById(R.id.notify);
        TestSupport.idleUntil(() -> notify.getVisibility() == View.VISIBLE);
        // The two unread texts are joined by a comma with the later-sent one first: the welcome
        // notice was sent after the reminder.
        assertEquals("欢迎加入家庭,该吃药了", notify.getText().toString());
        // getNextStartedActivity pops one recorded start at a time; looping until null leaves the
        // later checks to see only the starts from taps.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started itself
        }

        // The two arrays are parallel: tapping ids[i] must start screens[i].
        int[] ids = {R.id.notify, R.id.location, R.id.video_call, R.id.lifereminder, R.id.electronic};
        Class<?>[] screens = {MessageClassifyActivity.class, MemberLocationActivity.class, VideoCallActivity.class,
                LifeReminderActivity.class, SafeListActivity.class};
        Intent intent = null;
        for (int i = 0; i < ids.length; i++) {
            intent = click(home, tab.findViewById(ids[i]));
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // intent now holds the last tap, the safe-list entry; it is opened for the user as both
        // monitor and monitored, as manager, with type "human".
        assertEquals(customer.customerId, intent.getStringExtra("monitorId"));
        assertEquals(customer.customerId, intent.getStringExtra("monitoredId"));
        assertEquals("1", intent.getStringExtra("isManager"));
        assertEquals("human", intent.getStringExtra("type"));

        // The array index is also the int "key" extra, and ReminderActivity picks its title from
        // it, so pages and titles must stay in the same order.
        int[] pages = {R.id.guard, R.id.capture, R.id.funreminder, R.id.camera};
        String[] titles = {"夜航守护", "定时抓拍", "贪玩提醒", "家庭相册"};
        for (int key = 0; key < pages.length; key++) {
            intent = click(home, tab.findViewById(pages[key]));
            assertEquals(key, intent.getIntExtra("key", -1));
            ReminderActivity page = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
            assertEquals(titles[key], ((TextView) page.findViewById(R.id.title)).getText().toString());
        }
    }

    /** Taps the view (the looper runs, as between a user's taps) and returns the screen it started. */
    private static Intent click(HomeActivity home, View view) {
        TestSupport.click(view);
        // Returns null when the tap started nothing, and the caller's getComponent call then
        // fails.
        return shadowOf(home).getNextStartedActivity();
    }
}
