package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MemberLocationActivityTest {

    /** From the family list's 定位: the member's position in the bubble, whose button opens the safe area. */
    @Test
    public void familyListShowsTheMembersPositionAndItsSafeArea() {
        Customer manager = FamilyHome.manager();
        Customer member = FamilyHome.member(manager, "小明");
        FamilyHome.at(member, 31.230416, 121.473701);
        HomeActivity home = FamilyHome.open(manager);

        FamilyHome.row(home, "小明").findViewById(R.id.location).performClick();
        MemberLocationActivity activity = FamilyHome.next(home, MemberLocationActivity.class);
        TestSupport.idleUntil(() -> FamilyHome.text(activity, R.id.address).startsWith("北纬31.230416"));

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals("时间是：2024-05-01 08:30:00", FamilyHome.text(activity, R.id.tv_time));
        assertEquals("手机定位", FamilyHome.text(activity, R.id.GPS));
        activity.findViewById(R.id.setsave).performClick();
        Intent safeArea = FamilyHome.next(activity, SafeAreaActivity.class).getIntent();
        assertEquals(member.customerId, safeArea.getStringExtra("monitoredId"));
        assertEquals(31.230416, safeArea.getDoubleExtra("lat", 0), 1e-9);
    }

    /** From the life-services menu a member taps an avatar; the bubble's button refuses a non-manager. */
    @Test
    public void nonManagerIsRefusedTheSafeArea() {
        Customer manager = FamilyHome.manager();
        Customer member = FamilyHome.member(manager, "小红");
        FamilyHome.at(manager, 30.5, 114.3);
        HomeActivity home = FamilyHome.open(member);

        FamilyHome.lifeServices(home, R.id.location);
        MemberLocationActivity activity = FamilyHome.next(home, MemberLocationActivity.class);
        TestSupport.idleUntil(() -> TestSupport.find(activity.findViewById(R.id.recycleview), manager.nickName) != null);
        FamilyHome.row(activity, manager.nickName).findViewById(R.id.headimg).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.setsave) != null);

        activity.findViewById(R.id.setsave).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("你不是管理员，无此权限", FamilyHome.text(activity, R.id.snackbar_text));
    }
}
