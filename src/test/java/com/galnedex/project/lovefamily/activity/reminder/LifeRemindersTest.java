/*
 * Exercises the life-reminder screens against the backend: the paged list with its switch and
 * swipe-to-delete, the member picker with pull-to-refresh, adding and editing reminders, the
 * weekday picker, the back arrows, and the content screen's rule for voice reminders. Most tests
 * start from family(), which logs in a user with a new family and a second member who receives the
 * reminders. Screens are driven with real touch events, and results are handed between activities
 * by hand. Reminders are seeded either with weekday codes and a time, such as "2|08:30", or with a
 * date and a time for one-off ones, chosen by the "1" or "0" argument.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import static com.galnedex.project.lovefamily.TestSupport.click;
import static com.galnedex.project.lovefamily.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Reminders;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LifeRemindersTest {
    /**
     * The helpers look up customers and their homes in this backend to match reminders to the
     * logged-in user's family.
     */
    private final Backend backend = Backend.get();

    @Test
    public void listsPageByPageSwitchesOffAndDeletes() {
        Customer receiver = family();
        // Twelve reminders are added, numbered 10 to 21 with times 08:10 to 08:21, all on day code
        // 2, which the list shows as Monday.
        for (int i = 10; i < 22; i++) {
            Reminders.add(backend, sender(), receiver, "提醒" + i, 0, "1", "2|08:" + i);
        }
        LifeReminderActivity activity = Robolectric.setupActivity(LifeReminderActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview_remind);
        // Only the first page of 10 is loaded at first, and the assertions below show the rows in
        // descending time order, with 08:21 on top.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("08:21", text(list.getChildAt(0), R.id.tv_reminder_time));
        assertEquals("周一", text(list.getChildAt(0), R.id.tv_reminder_date));
        assertEquals(receiver.nickName + ":提醒21", text(list.getChildAt(0), R.id.tv_reminder_content));

        // Scrolling to the last row of the first page is expected to load the second page,
        // bringing the count from 10 to 12.
        list.smoothScrollToPosition(9);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // Back at the top, child 0 is again the 08:21 row, so the child indexes below match list
        // positions.
        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> "08:21".equals(text(list.getChildAt(0), R.id.tv_reminder_time)));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        Reminders.Reminder newest = reminder("08:21");
        Reminders.Reminder next = reminder("08:20");
        // The tap is expected to set the backend reminder's isNotify to 1.
        click(first.findViewById(R.id.switch_reminder));
        TestSupport.idleUntil(() -> newest.isNotify == 1);

        // The second row is 08:20, so after this delete the count drops from 12 to 11 and that
        // reminder leaves the backend.
        click(deleteButton(second));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertFalse(Reminders.reminders.containsKey(next.lifeRemiddingId));

        // a switch turned off stays off when its row is bound again (the row above it deleted)
        TestSupport.idleUntil(() -> !list.isAnimating() && "08:19".equals(text(list.getChildAt(1), R.id.tv_reminder_time)));
        // The toast is reset so that an earlier success toast cannot satisfy the wait below.
        ShadowToast.reset();
        click(list.getChildAt(1).findViewById(R.id.switch_reminder));
        TestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the top row moves the 08:19 row to position 0 and binds it again, and its
        // switch must still read off.
        click(deleteButton(list.getChildAt(0)));
        TestSupport.idleUntil(() -> !list.isAnimating() && list.getAdapter().getItemCount() == 10
                && "08:19".equals(text(list.getChildAt(0), R.id.tv_reminder_time)));
        assertFalse(((Switch) list.getChildAt(0).findViewById(R.id.switch_reminder)).isChecked());
    }

    @Test
    public void aMemberWhoLeftIsNoLongerOfferedAfterARefresh() throws Exception {
        Customer receiver = family();
        // The member is given a device, which is what the picker is expected to need in order to
        // list them.
        Devices.add(backend, receiver, "5", "小黑", null);
        SelectReminderObjectActivity select = Robolectric.buildActivity(SelectReminderObjectActivity.class,
                new Intent().putExtra("nickname", "")).setup().get();
        RecyclerView members = select.findViewById(R.id.recycleview);
        SwipeRefreshLayout refresh = select.findViewById(R.id.swipeRefreshLayout);
        TestSupport.idleUntil(() -> !refresh.isRefreshing() && members.getChildCount() == 1);
        // Clearing homeId takes the member out of the family in the backend, and only a refresh
        // should make the list notice.
        receiver.homeId = null;
        // A downward drag of 990 pixels at x 100 pulls the refresh spinner, in 49 steps of about
        // 20 pixels.
        drag(refresh, 100, 10, 100, 1000);
        // The spinner's animation must be allowed to end, or the refresh is never reported to the
        // screen.
        spinnerSettles(refresh);
        TestSupport.idleUntil(() -> !refresh.isRefreshing() && members.getChildCount() == 0);
    }

    @Test
    public void addsAReminderForAMemberOnChosenWeekdays() {
        Customer receiver = family();
        Devices.add(backend, receiver, "5", "小黑", null);
        LifeReminderActivity list = Robolectric.setupActivity(LifeReminderActivity.class);
        click(list.findViewById(R.id.right_img));
        AddLifeReminderActivity add = started(list, AddLifeReminderActivity.class);

        click(add.findViewById(R.id.rl_reminder_time));
        // The repeat option is chosen so the weekday boxes take effect.
        click(TestSupport.inDialog("重复提醒"));
        // Tapping these five days leaves only Monday and Wednesday in the saved reminder, so the
        // boxes start checked and each tap clears one.
        for (int day : new int[]{R.id.tv_sunday, R.id.tv_tuesday, R.id.tv_thursday, R.id.tv_friday, R.id.tv_Saturday}) {
            click(add.findViewById(day));
        }
        click(add.findViewById(R.id.rl_reminder_object));
        SelectReminderObjectActivity select = started(add, SelectReminderObjectActivity.class);
        RecyclerView members = select.findViewById(R.id.recycleview);
        TestSupport.idleUntil(() -> members.getChildCount() == 1);
        click(members.getChildAt(0));
        // The picked member only reaches the add screen once the picker's result is delivered
        // here.
        returnResult(add, select);
        assertEquals(receiver.nickName, text(add.getWindow().getDecorView(), R.id.tv_reminder_object));
        click(add.findViewById(R.id.rl_reminder_way));
        // Choosing voice is expected to store remiddingType 1, which is checked at the end.
        click(TestSupport.inDialog("语音提醒"));
        click(add.findViewById(R.id.rl_reminder_content));
        AddReminderContentActivity content = started(add, AddReminderContentActivity.class);
        ((EditText) content.findViewById(R.id.et_reminder_content)).setText("该吃药了");
        click(content.findViewById(R.id.iv_save_reminder));
        returnResult(add, content);
        // The wheels are set directly to hour 8 and minute 30, which the list must show as
        // "08:30".
        setTime(add, 8, 30);
        click(add.findViewById(R.id.iv_save_reminder));
        TestSupport.idleUntil(add::isFinishing);
        // The list only reloads after it gets the add screen's result.
        returnResult(list, add);

        RecyclerView rows = list.findViewById(R.id.recycleview_remind);
        TestSupport.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("08:30", text(rows.getChildAt(0), R.id.tv_reminder_time));
        assertEquals("周一,周三", text(rows.getChildAt(0), R.id.tv_reminder_date));
        assertEquals(receiver.nickName + ":该吃药了", text(rows.getChildAt(0), R.id.tv_reminder_content));
        assertEquals(1, reminder("08:30").remiddingType);
    }

    @Test
    public void editsTheStoredReminder() {
        Customer receiver = family();
        // Day codes "4,2" with time 08:30 must open with Monday and Wednesday checked and the
        // wheels at 8 and 30. Type 0 is expected to show as SMS.
        Reminders.Reminder reminder = Reminders.add(backend, sender(), receiver, "该吃药了", 0, "1", "4,2|08:30");
        EditLifeReminderActivity edit = openEdit();
        // In repeat mode, the time row shows the mode's label instead of a date.
        assertEquals("重复提醒", text(edit.getWindow().getDecorView(), R.id.tv_reminder_time));
        assertEquals(receiver.nickName, text(edit.getWindow().getDecorView(), R.id.tv_reminder_object));
        assertEquals("短信提醒", text(edit.getWindow().getDecorView(), R.id.tv_reminder_way));
        assertEquals("该吃药了", text(edit.getWindow().getDecorView(), R.id.tv_reminder_content));
        assertTrue(checked(edit, R.id.tv_monday) && checked(edit, R.id.tv_wednesday));
        assertFalse(checked(edit, R.id.tv_sunday) || checked(edit, R.id.tv_friday));
        assertEquals(8, wheels(edit)[0].getValue());
        assertEquals(30, wheels(edit)[1].getValue());

        click(edit.findViewById(R.id.rl_reminder_time));
        click(TestSupport.inDialog("重复提醒"));
        // to one-time and back: the boxes still checked are the days
        click(edit.findViewById(R.id.rl_reminder_time));
        // Switching to one-time and back must leave Monday and Wednesday checked, not reset the
        // boxes.
        click(TestSupport.inDialog("仅此一次"));
        click(edit.findViewById(R.id.rl_reminder_time));
        click(TestSupport.inDialog("重复提醒"));
        // Wednesday is cleared and Friday is checked, leaving Monday and Friday, which must be
        // stored as their names joined by a comma.
        click(edit.findViewById(R.id.tv_wednesday));
        click(edit.findViewById(R.id.tv_friday));
        setTime(edit, 9, 45);
        click(edit.findViewById(R.id.iv_save_reminder));
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("周一,周五", reminder.excuteContent);
        assertEquals("09:45", reminder.quartzTime);
        // The stored content is prefixed with the receiver's nickname and a colon.
        assertEquals(receiver.nickName + ":该吃药了", reminder.remiddingContent);
    }

    @Test
    public void editingAOneOffReminderKeepsItsDateAndTakesTheNewTime() {
        // Tomorrow keeps the one-off date in the future; LocalDate.toString gives the
        // year-month-day form the screen shows.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        Customer receiver = family();
        Reminders.Reminder reminder = Reminders.add(backend, sender(), receiver, "复诊", 0, "0", tomorrow + " 07:15");
        EditLifeReminderActivity edit = openEdit();
        assertEquals(tomorrow, text(edit.getWindow().getDecorView(), R.id.tv_reminder_time_selected));
        setTime(edit, 9, 45);
        click(edit.findViewById(R.id.iv_save_reminder));
        TestSupport.idleUntil(edit::isFinishing);
        // The date part must survive the edit while the time is replaced.
        assertEquals(tomorrow, reminder.excuteContent);
        assertEquals("09:45", reminder.quartzTime);
    }

    @Test
    public void repeatDaysComeBackInTheOrderChecked() {
        Intent intent = new Intent("com.galnedex.project.lovefamily.SELECT_REMINDER_DATE");
        // The activity is resolved from its action through the package manager, so the intent
        // carries both the action and the component, as a real start by action would.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        SelectReminderDateActivity days = Robolectric.buildActivity(SelectReminderDateActivity.class, intent).setup().get();
        click(days.findViewById(R.id.tv_friday));
        click(days.findViewById(R.id.tv_monday));
        click(days.findViewById(R.id.right_btn));
        assertTrue(days.isFinishing());
        assertEquals(1, shadowOf(days).getResultCode());
        // Friday was tapped before Monday and comes back first: the order is the tap order, not
        // week order. The codes count Sunday as 1, so Monday is 2 and Friday is 6.
        assertEquals("6,2", shadowOf(days).getResultIntent().getStringExtra("day"));
    }

    @Test
    public void backArrowsCloseTheListAddAndEditScreens() {
        Customer receiver = family();
        Reminders.add(backend, sender(), receiver, "该吃药了", 0, "1", "2|08:30");
        EditLifeReminderActivity edit = openEdit();
        AddLifeReminderActivity add = Robolectric.setupActivity(AddLifeReminderActivity.class);
        LifeReminderActivity list = Robolectric.setupActivity(LifeReminderActivity.class);
        // Each of the three screens has its own back view id, and each must finish on a tap.
        click(edit.findViewById(R.id.back));
        click(add.findViewById(R.id.back));
        click(list.findViewById(R.id.iv_back_title));
        assertTrue(edit.isFinishing() && add.isFinishing() && list.isFinishing());
    }

    @Test
    public void afterADeleteATapOpensTheTappedReminder() {
        Customer receiver = family();
        Reminders.add(backend, sender(), receiver, "早", 0, "1", "2|07:00");
        Reminders.add(backend, sender(), receiver, "中", 0, "1", "2|12:00");
        Reminders.add(backend, sender(), receiver, "晚", 0, "1", "2|19:00");
        LifeReminderActivity activity = Robolectric.setupActivity(LifeReminderActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview_remind);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        // In descending time order the top row is 19:00, so once it is deleted position 0 holds
        // 12:00.
        click(deleteButton(list.getChildAt(0)));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        click(list.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ReminderData.ReminderBean tapped = (ReminderData.ReminderBean) intent.getSerializableExtra("reminder");
        // The opened reminder must be the one now at position 0, not the data of the deleted row
        // that was there before.
        assertEquals("12:00", tapped.quartzTime);
    }

    @Test
    public void twoDeletesInARowEachTakeTheirOwnRow() throws Exception {
        Customer receiver = family();
        Reminders.add(backend, sender(), receiver, "早", 0, "1", "2|07:00");
        Reminders.add(backend, sender(), receiver, "中", 0, "1", "2|12:00");
        Reminders.Reminder evening = Reminders.add(backend, sender(), receiver, "晚", 0, "1", "2|19:00");
        LifeReminderActivity activity = Robolectric.setupActivity(LifeReminderActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycleview_remind);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        // the second row's delete is tapped when the first one's answer has come but is not yet handled
        deleteButton(list.getChildAt(0)).performClick();
        // The backend is polled for up to about 5 seconds (500 polls of 10 ms) until the evening
        // reminder is gone, which means the first delete's answer has come.
        for (int i = 0; i < 500 && Reminders.reminders.containsKey(evening.lifeRemiddingId); i++) {
            Thread.sleep(10);
        }
        // The extra pause lets the answer arrive while the main looper has not yet run it, so the
        // list still shows three rows when the second delete is tapped.
        Thread.sleep(500);
        // Child 1 is still the 12:00 row, so after both deletes only 07:00 may remain.
        deleteButton(list.getChildAt(1)).performClick();
        TestSupport.idleUntil(() -> !list.isAnimating() && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("07:00", text(list.getChildAt(0), R.id.tv_reminder_time));
    }

    @Test
    public void aVoiceReminderRefusesSpecialCharacters() {
        AddReminderContentActivity voice = Robolectric.buildActivity(AddReminderContentActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ((EditText) voice.findViewById(R.id.et_reminder_content)).setText("吃药, 8点");
        click(voice.findViewById(R.id.iv_save_reminder));
        // A refused voice content keeps the screen open instead of returning a result.
        assertFalse(voice.isFinishing());

        AddReminderContentActivity sms = Robolectric.buildActivity(AddReminderContentActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) sms.findViewById(R.id.et_reminder_content)).setText("吃药, 8点");
        click(sms.findViewById(R.id.iv_save_reminder));
        // For SMS, type 0, the same text must come back unchanged under the "content" extra.
        assertEquals("吃药, 8点", shadowOf(sms).getResultIntent().getStringExtra("content"));
    }

    /** The stored user with a new family, and a second member of it, who is returned. */
    private static Customer family() {
        return TestSupport.member(TestSupport.loginWithFamily(), "小红");
    }

    private Customer sender() {
        // The logged-in user as the backend's Customer, looked up by the stored customer id.
        return backend.customers.get(TestSupport.storedUser().customerId);
    }

    /** The stored user's reminder at that time. */
    private Reminders.Reminder reminder(String time) {
        // Scans every backend reminder and returns the first with this time whose receiver shares
        // the sender's home, or null if none matches. A reminder with no receiver id is skipped
        // because its home cannot be looked up. With several matches, the one returned depends on
        // the map's iteration order.
        for (Reminders.Reminder reminder : Reminders.reminders.values()) {
            if (reminder.quartzTime.equals(time) && reminder.receverId != null
                    && sender().homeId.equals(backend.customers.get(reminder.receverId).homeId)) {
                return reminder;
            }
        }
        return null;
    }

    /** Taps the first row of the list and opens the edit screen it starts. */
    private static EditLifeReminderActivity openEdit() {
        // The wait assumes exactly one reminder is listed, so the first row is the only one.
        LifeReminderActivity list = Robolectric.setupActivity(LifeReminderActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleview_remind);
        TestSupport.idleUntil(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0));
        return started(list, EditLifeReminderActivity.class);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // The request is only peeked, not taken, so returnResult can later consume the same
        // request. The assertion guards against building the wrong screen.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // Consuming the caller's request here means each started screen's result must be returned
        // once, and only after started has peeked at it.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** The hour and minute wheels of the inline time picker. */
    private static NumberPicker[] wheels(Activity activity) {
        // The optionspicker's first child holds the wheels. The first two NumberPicker children,
        // in child order, are taken as hour and then minute.
        ViewGroup picker = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.optionspicker)).getChildAt(0);
        NumberPicker[] wheels = new NumberPicker[2];
        for (int i = 0, n = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof NumberPicker) {
                // A third NumberPicker child would overrun the two-slot array.
                wheels[n++] = (NumberPicker) picker.getChildAt(i);
            }
        }
        return wheels;
    }

    private static void setTime(Activity activity, int hour, int minute) {
        wheels(activity)[0].setValue(hour);
        wheels(activity)[1].setValue(minute);
    }

    /** Swipes the row to the left, as far as it goes, and returns the delete entry of the menu it shows. */
    private static View deleteButton(View row) {
        // Drags from 10 pixels inside the right edge to x 10 at mid height. On a 1080-pixel row
        // that is 1060 pixels, or 53 steps.
        drag(row, row.getWidth() - 10, row.getHeight() / 2f, 10, row.getHeight() / 2f);
        assertTrue(((SwipeMenuLayout) row).isRightMenuOpen());
        // The first child of the right menu is taken to be the delete entry.
        return ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0);
    }

    /**
     * Lets the pulled spinner's animation run and end: Robolectric runs a view's animation but
     * does not call the view's onAnimationEnd, which the spinner waits for to report the refresh.
     */
    private static void spinnerSettles(SwipeRefreshLayout layout) throws Exception {
        // One second of main-looper time lets the spinner's animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Child 1 of the layout is taken to be the spinner, whose hidden onAnimationEnd is called
        // by reflection.
        end.invoke(layout.getChildAt(1));
    }

    /** Drags a finger over the view from one point to the other, 20 pixels a step. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // The cast applies to the larger distance before the integer division by 20, so 990 pixels
        // give 49 steps. Under 40 pixels there are no move events at all, only down and up.
        int steps = (int) Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 20;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i < steps; i++) {
            // time is advanced by 10 ms for each move while the down time stays at the start, so
            // the gesture reads as one continuous drag.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
        }
        // The up event lands exactly on the target point, whatever the division left off in the
        // move steps.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
