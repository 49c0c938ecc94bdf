package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;

import backend.Customer;
import backend.SafeAreas;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SafeAreaShareActivityTest {

    /**
     * A new safe area: list → add → the member → the circle around the member's position → who is
     * told → saved, and the list shows it; its add button opens the people chooser again.
     */
    @Test
    public void newSafeAreaIsSavedAndListed() {
        Customer manager = FamilyHome.manager();
        Customer member = FamilyHome.member(manager, "小明");
        FamilyHome.at(member, 31.230416, 121.473701);
        HomeActivity home = FamilyHome.open(manager);
        FamilyHome.lifeServices(home, R.id.electronic);
        SafeListActivity list = FamilyHome.next(home, SafeListActivity.class);

        list.findViewById(R.id.add_safearea).performClick();
        SafeAreaPeopleChooseActivity people = FamilyHome.next(list, SafeAreaPeopleChooseActivity.class);
        TestSupport.idleUntil(() -> TestSupport.find(people.getWindow().getDecorView(), "小明") != null);
        FamilyHome.row(people, "小明").performClick();
        SafeAreaActivity area = FamilyHome.next(people, SafeAreaActivity.class);
        TestSupport.idleUntil(() -> FamilyHome.text(area, R.id.safe_address).startsWith("北纬31.230416"));
        ((EditText) area.findViewById(R.id.safe_title)).setText("学校");
        ((SeekBar) area.findViewById(R.id.radius_bar)).setProgress(200);
        area.findViewById(R.id.right).performClick();

        SafeAreaShareActivity share = FamilyHome.next(area, SafeAreaShareActivity.class);
        TestSupport.idleUntil(() -> TestSupport.find(share.getWindow().getDecorView(), "小明") != null);
        FamilyHome.row(share, "小明").findViewById(R.id.share_layout).performClick();
        share.findViewById(R.id.right).performClick();
        SafeListActivity after = FamilyHome.next(share, SafeListActivity.class);
        SafeAreas.Area saved = SafeAreas.areas.values().stream()
                .filter(a -> manager.homeId.equals(a.homeId)).findFirst().get();
        assertEquals(member.customerId, saved.refId);
        assertEquals(300, saved.radius);
        assertEquals(member.customerId, saved.ids);
        assertEquals(31.230416, saved.latitude, 1e-9);

        TestSupport.idleUntil(() -> TestSupport.find(after.getWindow().getDecorView(), "学校") != null);
        after.findViewById(R.id.add_safearea).performClick();
        SafeAreaPeopleChooseActivity again = FamilyHome.next(after, SafeAreaPeopleChooseActivity.class);
        assertEquals("人员选择", FamilyHome.text(again, R.id.title));
    }
}
