/*
 * Checks the add-device chooser reached from the home screen's menu. For a paying user each of its
 * four rows starts a preparation screen for result with request code 0. The wristband and collar
 * rows share AnimalPrePareActivity and differ only in the type extra. A result of 1 from a
 * preparation screen finishes the chooser. An unpaid user gets a dialog instead, and its 订购 button
 * starts KaiTongHYActivity.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class EquipmentChooseActivityTest {

    @Test
    public void eachTypeOpensItsPreparationWhoseSuccessClosesTheChooser() {
        TestSupport.paying(TestSupport.loginWithFamily());
        EquipmentChooseActivity chooser = openChooser();
        // Each entry gives the row label, the expected screen class and the expected type extra,
        // which is null where the row sets none.
        String[][] types = {{"家庭摄像头", DevicePrepareActivity.class.getName(), null},
                {"儿童手表", WatchPrepareActivity.class.getName(), null},
                {"老人手环", AnimalPrePareActivity.class.getName(), "wristband"},
                {"宠物项圈", AnimalPrePareActivity.class.getName(), "animal"}};
        // next keeps the last started request, the collar's, so it can be answered after the loop.
        ShadowActivity.IntentForResult next = null;
        for (String[] type : types) {
            TestSupport.row(chooser, type[0]).findViewById(R.id.device).performClick();
            next = shadowOf(chooser).getNextStartedActivityForResult();
            assertEquals(type[1], next.intent.getComponent().getClassName());
            assertEquals(type[2], next.intent.getStringExtra("type"));
            assertEquals(0, next.requestCode);
        }

        // a preparation screen answers 1 when its device is added
        shadowOf(chooser).receiveResult(next.intent, 1, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void anUnpaidMemberIsOfferedTheMembershipInstead() {
        TestSupport.loginWithFamily();
        HomeActivity home = TestSupport.home();
        tapAddDevice(home);
        assertNotNull(TestSupport.inDialog("未付费用户无法添加设备!"));
        TestSupport.inDialog("订购").performClick();
        TestSupport.started(home, KaiTongHYActivity.class);
    }

    /** Taps 添加设备 in the family list's menu and opens the chooser it starts. */
    private static EquipmentChooseActivity openChooser() {
        HomeActivity home = TestSupport.home();
        tapAddDevice(home);
        return TestSupport.next(home, EquipmentChooseActivity.class);
    }

    private static void tapAddDevice(HomeActivity home) {
        home.findViewById(R.id.right).performClick();
        // The menu is the latest popup window, and its child at index 2 must read 添加设备, so a
        // reordered menu fails here rather than tapping the wrong item.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView item = (TextView) menu.getChildAt(2);
        assertEquals("添加设备", item.getText().toString());
        item.performClick();
    }
}
