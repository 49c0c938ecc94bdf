/*
 * Tests MemberLocationActivity, a map screen with a row of family avatars and a bubble that shows
 * the selected member's position. FamilyHome.at gives members positions on the backend. The screen
 * is opened either from a member's row in the home family list or from the life-services menu. The
 * tests check the bubble's address, time and source. They check that its setsave button opens
 * SafeAreaActivity for the member when a manager presses it and shows a snackbar refusal to anyone
 * else. They also check that a tapped avatar takes the selection and the bubble, even when two
 * taps come close together.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class MemberLocationActivityTest {

    /** From the family list's 定位: the member's position in the bubble, whose button opens the safe area. */
    @Test
    public void familyListShowsTheMembersPositionAndItsSafeArea() {
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小明");
        // The position is stored before the home screen opens, so the member already has one to
        // show.
        FamilyHome.at(member, 31.230416, 121.473701);
        HomeActivity home = TestSupport.home();

        TestSupport.row(home, "小明").findViewById(R.id.location).performClick();
        MemberLocationActivity activity = TestSupport.next(home, MemberLocationActivity.class);
        View screen = activity.getWindow().getDecorView();
        // The position arrives asynchronously; the address starts with 北纬 and the latitude at six
        // decimals, so 30.5 later shows as 北纬30.500000.
        TestSupport.idleUntil(() -> TestSupport.text(screen, R.id.address).startsWith("北纬31.230416"));

        // Opened from one member's row, the list holds a single entry.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals("时间是：2024-05-01 08:30:00", TestSupport.text(screen, R.id.tv_time));
        assertEquals("手机定位", TestSupport.text(screen, R.id.GPS));
        activity.findViewById(R.id.setsave).performClick();
        // The safe-area screen receives the member's id as monitoredId and the latitude as lat,
        // compared within 1e-9.
        Intent safeArea = TestSupport.next(activity, SafeAreaActivity.class).getIntent();
        assertEquals(member.customerId, safeArea.getStringExtra("monitoredId"));
        assertEquals(31.230416, safeArea.getDoubleExtra("lat", 0), 1e-9);
    }

    /** From the life-services menu a member taps an avatar; the bubble's button refuses a non-manager. */
    @Test
    public void nonManagerIsRefusedTheSafeArea() {
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小红");
        FamilyHome.at(manager, 30.5, 114.3);
        // Storing the member makes them the logged-in user, so the home screen opens as a
        // non-manager.
        TestSupport.store(member);
        HomeActivity home = TestSupport.home();

        FamilyHome.lifeServices(home, R.id.location);
        MemberLocationActivity activity = TestSupport.next(home, MemberLocationActivity.class);
        // The bubble's button exists only after the bubble has loaded, hence the wait before
        // pressing it.
        TestSupport.row(activity, manager.nickName).findViewById(R.id.headimg).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.setsave) != null);

        activity.findViewById(R.id.setsave).performClick();
        // The refusal is a snackbar, found through its snackbar_text view.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("你不是管理员，无此权限", TestSupport.text(activity.getWindow().getDecorView(),
                R.id.snackbar_text));
    }

    /**
     * Opened on 小明 from the family list, a tap on 小红 moves the selection and the bubble to her;
     * of two quick taps the later one's bubble shows.
     */
    @Test
    public void aTappedAvatarTakesTheSelectionAndTheBubble() {
        Customer manager = TestSupport.loginWithFamily();
        FamilyHome.at(TestSupport.member(manager, "小明"), 31.230416, 121.473701);
        FamilyHome.at(TestSupport.member(manager, "小红"), 30.5, 114.3);
        HomeActivity home = TestSupport.home();
        TestSupport.row(home, "小明").findViewById(R.id.location).performClick();
        MemberLocationActivity activity = TestSupport.next(home, MemberLocationActivity.class);
        View screen = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> TestSupport.text(screen, R.id.address).startsWith("北纬31.230416"));

        TestSupport.click(avatar(activity, "小红"));
        TestSupport.idleUntil(() -> TestSupport.text(screen, R.id.address).startsWith("北纬30.500000"));
        // The selected avatar has a border width of 2 and every other avatar 0.
        assertEquals(0, avatar(activity, "小明").getBorderWidth());
        assertEquals(2, avatar(activity, "小红").getBorderWidth());

        // 小明, then 小红 again before his position has come
        CircleImageView first = avatar(activity, "小明");
        // Both views are fetched before either click, and the taps happen without idling, so 小明's
        // request is still pending when 小红's starts; the wait ends only when every shown dialog
        // has closed and the bubble holds 小红's latitude.
        CircleImageView second = avatar(activity, "小红");
        first.performClick();
        second.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
                && TestSupport.text(screen, R.id.address).startsWith("北纬30.500000"));
    }

    /**
     * The avatar is the headimg view inside the row whose nickname matches.
     */
    private static CircleImageView avatar(MemberLocationActivity activity, String nickName) {
        return TestSupport.row(activity, nickName).findViewById(R.id.headimg);
    }
}
