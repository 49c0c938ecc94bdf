/*
 * Opens the family's safe area list from the life-services menu, with areas created directly in
 * the backend. It checks that a delete removes an area both from the backend map and from the
 * list. It checks that opening a row starts the area editor in edit mode, and that a delete the
 * backend refuses leaves the row in place.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Customer;
import backend.SafeAreas;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SafeListActivityTest {

    /** From the life-services menu: the family's areas; the manager deletes one and opens another to edit. */
    @Test
    public void managerListsDeletesAndOpensSafeAreas() {
        Customer manager = TestSupport.loginWithFamily();
        Customer member = TestSupport.member(manager, "小明");
        // Both areas belong to the manager's family and centre on the member; only their titles
        // and radii differ.
        SafeAreas.Area school = FamilyHome.area(manager, member, "学校", 300);
        SafeAreas.Area park = FamilyHome.area(manager, member, "公园", 800);
        HomeActivity home = TestSupport.home();
        FamilyHome.lifeServices(home, R.id.electronic);
        SafeListActivity list = TestSupport.next(home, SafeListActivity.class);
        // Waiting for the later area means the list has loaded before any row is used.
        TestSupport.idleUntil(() -> TestSupport.find(list.getWindow().getDecorView(), "公园") != null);

        TestSupport.row(list, "学校").findViewById(R.id.delete).performClick();
        // The delete counts as done only once the backend has dropped the area and its row has
        // left the screen.
        TestSupport.idleUntil(() -> !SafeAreas.areas.containsKey(school.id)
                && TestSupport.find(list.getWindow().getDecorView(), "学校") == null);

        TestSupport.row(list, "公园").performClick();
        Intent edit = TestSupport.next(list, SafeAreaActivity.class).getIntent();
        // The editor is opened with the edit flag under the extra name "edite", as spelled here,
        // plus the area's id and radius.
        assertTrue(edit.getBooleanExtra("edite", false));
        assertEquals(park.id, edit.getStringExtra("id"));
        assertEquals(800, edit.getIntExtra("radius", 0));
    }

    /** A delete that the backend refuses (the user no longer manages the family) keeps the row. */
    @Test
    public void refusedDeleteKeepsTheArea() {
        Customer manager = TestSupport.loginWithFamily();
        FamilyHome.area(manager, manager, "小区", 500);
        HomeActivity home = TestSupport.home();
        FamilyHome.lifeServices(home, R.id.electronic);
        SafeListActivity list = TestSupport.next(home, SafeListActivity.class);
        TestSupport.idleUntil(() -> TestSupport.find(list.getWindow().getDecorView(), "小区") != null);

        // Clearing the manager flag on the backend record after the list has loaded makes the
        // backend refuse the delete.
        manager.isManager = "0";
        TestSupport.row(list, "小区").findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> list.findViewById(R.id.snackbar_text) != null);
        assertEquals("你不是管理员，无此权限", TestSupport.text(list.getWindow().getDecorView(), R.id.snackbar_text));
        // The adapter still holds the one area, so a refused delete does not remove the row.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }
}
