/*
 * Seeds a backend watch with one SOS number already saved and opens its settings from the family
 * list, which must show that number. Inside TestSupport.offline, three saves must each show a
 * fresh failure snackbar: the vibrate-only mode, an alarm from the clock popup, and the numbers.
 * Online, the ring-and-vibrate mode must set both flags, and an alarm built from the popup's
 * wheels must be stored with its time and text. Two numbers entered through the edit dialog must
 * be stored, one with a name and one without. Reopening must show what was saved, and saving again
 * must keep the numbers, the mode and the alarm.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import backend.Backend;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class WatchSettingActivityTest {

    @Test
    public void opensFilledFromTheFamilyListAndSavesNumbersTheAlertModeAndAnAlarm() {
        TestSupport.loginWithFamily();
        UserInfoEntity user = TestSupport.storedUser();
        Watches.Account account = Watches.addAccount(Backend.get(), user.phone, "123456");
        // The watch is built by hand with ids derived from the phone. customerId ties it to the
        // logged-in user, which is how the family list is expected to find it.
        Watches.Watch watch = new Watches.Watch();
        watch.id = "w" + user.phone;
        watch.watchId = "W" + user.phone;
        watch.customerId = user.customerId;
        // saved before
        watch.sos1 = "110";
        // The watch goes into the account directly, so the assertions below read the same object
        // the backend changes.
        account.watches.add(watch);
        user.watchToken = account.token;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        HomeActivity home = TestSupport.home();
        WatchSettingActivity activity = open(home, watch);
        // The first SOS slot shows the seeded value, so the screen was filled from the backend
        // watch and not left blank.
        assertEquals("110", TestSupport.text(activity.getWindow().getDecorView(), R.id.p2_p1_tv));

        // offline, the mode, an alarm and the numbers each show the failure and the screen stays
        TestSupport.offline(() -> {
            fails(activity, activity.findViewById(R.id.onlyshock));
            activity.findViewById(R.id.setclock).performClick();
            // The clock button opens a popup window, not a dialog, so its confirm button is
            // reached through the application shadow's latest popup window.
            fails(activity, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_ensure));
            fails(activity, activity.findViewById(R.id.right_tv));
        });

        activity.findViewById(R.id.shockandbell).performClick();
        // The mode change reaches the backend asynchronously, so the test waits on one flag before
        // asserting the other.
        TestSupport.idleUntil(() -> "1".equals(watch.alertRingOnoff));
        assertEquals("1", watch.alertMotorOnoff);

        activity.findViewById(R.id.setclock).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Next year keeps the alarm in the future whatever today is. With month 3, day 4 and 07:30
        // the stored time is that year followed by "-03-04-07:30", with single digits padded to
        // two.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((NumberPicker) popup.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) popup.findViewById(R.id.month)).setValue(3);
        ((NumberPicker) popup.findViewById(R.id.day)).setValue(4);
        ((NumberPicker) popup.findViewById(R.id.hour)).setValue(7);
        ((NumberPicker) popup.findViewById(R.id.min)).setValue(30);
        ((EditText) popup.findViewById(R.id.clockcontent)).setText("吃药");
        popup.findViewById(R.id.tv_ensure).performClick();
        TestSupport.idleUntil(() -> watch.alarms.size() == 1);
        assertEquals(year + "-03-04-07:30", watch.alarms.get(0).settime);
        assertEquals("吃药", watch.alarms.get(0).content);

        activity.findViewById(R.id.part2_phone2).performClick();
        // The second SOS slot gets a number and a name, which are expected to be stored together
        // as the number followed by the name in brackets.
        editNumber("13911112222", "儿子");
        activity.findViewById(R.id.part3_phone1).performClick();
        // With an empty name, the number is expected to be stored bare, with no brackets.
        editNumber("13933334444", "");
        activity.findViewById(R.id.right_tv).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        // The first slot was not edited, so it must keep its seeded value through the save.
        assertEquals("110", watch.sos1);
        assertEquals("13911112222(儿子)", watch.sos2);
        assertEquals("13933334444", watch.ph1);

        // reopened, it shows what was saved; saving again keeps it, the mode and the alarm
        WatchSettingActivity again = open(home, watch);
        assertEquals("13911112222(儿子)", TestSupport.text(again.getWindow().getDecorView(), R.id.p2_p2_tv));
        // This save changes nothing, so it must not clear the number, the mode or the alarm set
        // earlier.
        again.findViewById(R.id.right_tv).performClick();
        TestSupport.idleUntil(again::isFinishing);
        assertEquals("13933334444", watch.ph1);
        assertEquals("1", watch.alertRingOnoff);
        assertEquals(1, watch.alarms.size());
    }

    /** The watch's settings, opened from its row in the family list. */
    private static WatchSettingActivity open(HomeActivity home, Watches.Watch watch) {
        TestSupport.row(home, watch.watchId).findViewById(R.id.set).performClick();
        return TestSupport.next(home, WatchSettingActivity.class);
    }

    /** Taps the view and waits for a new snackbar of the screen to show the failure. */
    private static void fails(WatchSettingActivity activity, View view) {
        // The current snackbar view is kept so the wait below needs a different one. The earlier
        // offline taps leave the same failure text on screen, and without this the wait could pass
        // on a stale snackbar.
        View before = activity.findViewById(R.id.snackbar_text);
        view.performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != before
                && "网络连接失败".equals(TestSupport.text(activity.getWindow().getDecorView(), R.id.snackbar_text)));
    }

    private static void editNumber(String phone, String name) {
        // The phone slot tapped just before must have opened this dialog, since the latest dialog
        // is the one filled in and confirmed.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_phone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.dialog_name)).setText(name);
        dialog.findViewById(R.id.dialog_ok).performClick();
    }
}
