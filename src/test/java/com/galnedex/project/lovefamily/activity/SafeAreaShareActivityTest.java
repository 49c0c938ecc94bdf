/*
 * Follows the screens for making a safe area, with a family member located at fixed coordinates,
 * and checks what the backend saves. Both routes go from the area editor to the share screen and
 * on to the safe area list. From that list the add button must open the people chooser again.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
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
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小明");
        // The member's known position is what the area editor shows as its address, in the form
        // "北纬" plus the latitude.
        FamilyHome.at(member, 31.230416, 121.473701);
        HomeActivity home = TestSupport.home();
        FamilyHome.lifeServices(home, R.id.electronic);
        SafeListActivity list = TestSupport.next(home, SafeListActivity.class);

        list.findViewById(R.id.add_safearea).performClick();
        SafeAreaPeopleChooseActivity people = TestSupport.next(list, SafeAreaPeopleChooseActivity.class);
        TestSupport.row(people, "小明").performClick();
        SafeAreaActivity area = TestSupport.next(people, SafeAreaActivity.class);
        View screen = area.getWindow().getDecorView();
        // The address is filled in asynchronously, so the editor is used only after it shows the
        // member's latitude.
        TestSupport.idleUntil(() -> TestSupport.text(screen, R.id.safe_address).startsWith("北纬31.230416"));
        ((EditText) area.findViewById(R.id.safe_title)).setText("学校");
        ((SeekBar) area.findViewById(R.id.radius_bar)).setProgress(200);
        area.findViewById(R.id.right).performClick();

        SafeAreaShareActivity share = TestSupport.next(area, SafeAreaShareActivity.class);
        // Ticking the member's row on the share screen is what puts the member's id into the saved
        // area's ids.
        TestSupport.row(share, "小明").findViewById(R.id.share_layout).performClick();
        share.findViewById(R.id.right).performClick();
        SafeListActivity after = TestSupport.next(share, SafeListActivity.class);
        // The family's area is picked by the manager's home id; this test creates only one area
        // for it.
        SafeAreas.Area saved = SafeAreas.areas.values().stream()
                .filter(a -> manager.homeId.equals(a.homeId)).findFirst().get();
        assertEquals(member.customerId, saved.refId);
        assertEquals(300, saved.radius);
        assertEquals(member.customerId, saved.ids);
        // The saved centre is the member's latitude, compared to within 1e-9.
        assertEquals(31.230416, saved.latitude, 1e-9);

        // The list loads its areas asynchronously, so the wait lasts until the new title is on
        // screen.
        TestSupport.idleUntil(() -> TestSupport.find(after.getWindow().getDecorView(), "学校") != null);
        after.findViewById(R.id.add_safearea).performClick();
        SafeAreaPeopleChooseActivity again = TestSupport.next(after, SafeAreaPeopleChooseActivity.class);
        assertEquals("人员选择", TestSupport.text(again.getWindow().getDecorView(), R.id.title));
    }

    /** A safe area saved from a member's map ends on the list, whose add button opens the people chooser. */
    @Test
    public void safeAreaSavedFromTheMapOpensTheChooserFromItsList() {
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小明");
        FamilyHome.at(member, 31.230416, 121.473701);
        HomeActivity home = TestSupport.home();
        TestSupport.row(home, "小明").findViewById(R.id.location).performClick();
        MemberLocationActivity map = TestSupport.next(home, MemberLocationActivity.class);
        // The save button appears only after the map has loaded, so the test waits for it before
        // tapping.
        TestSupport.idleUntil(() -> map.findViewById(R.id.setsave) != null);
        map.findViewById(R.id.setsave).performClick();
        SafeAreaActivity area = TestSupport.next(map, SafeAreaActivity.class);
        TestSupport.idleUntil(() -> TestSupport.text(area.getWindow().getDecorView(), R.id.safe_address).startsWith("北纬31.230416"));
        ((EditText) area.findViewById(R.id.safe_title)).setText("公园");
        area.findViewById(R.id.right).performClick();
        SafeAreaShareActivity share = TestSupport.next(area, SafeAreaShareActivity.class);
        // No one is ticked here, and the area is saved anyway.
        share.findViewById(R.id.right).performClick();
        SafeListActivity list = TestSupport.next(share, SafeListActivity.class);
        list.findViewById(R.id.add_safearea).performClick();
        SafeAreaPeopleChooseActivity people = TestSupport.next(list, SafeAreaPeopleChooseActivity.class);
        assertEquals("人员选择", TestSupport.text(people.getWindow().getDecorView(), R.id.title));
    }
}
