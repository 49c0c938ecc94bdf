/*
 * Drives the add-device flow for a pet collar and a wristband under Robolectric. Each pass opens
 * the preparation screen with the device's type extra and follows its Next button to the add
 * screen. It types a stocked serial and a nickname, submits, and expects the preparation screen to
 * finish with result code 1. Afterwards a freshly opened home screen must list both nicknames as
 * rows.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import backend.Customer;
import backend.Devices;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AnimalAddActivityTest {

    @Test
    public void aCollarAndAWristbandAreAddedToTheFamilyList() {
        // The customer is made paying first, since the family menu shows an unpaid member a
        // 未付费用户无法添加设备! dialog instead of the chooser.
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        // Each entry is the type extra, the stock key passed to Devices.stock and the nickname;
        // the stocked device's importGuid is what gets typed as the serial.
        String[][] devices = {{"animal", "5", "旺财"}, {"wristband", "6", "奶奶的手环"}};
        for (String[] device : devices) {
            // as the device-type screen opens it
            AnimalPrePareActivity prepare = Robolectric.buildActivity(AnimalPrePareActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AnimalPrePareActivity.class).putExtra("type", device[0]))
                    .setup().get();
            prepare.findViewById(R.id.btnNext_watch).performClick();
            // The add screen is built from the intent that the Next click started, so it gets
            // whatever extras the preparation screen passed on.
            AnimalAddActivity add = Robolectric.buildActivity(AnimalAddActivity.class, shadowOf(prepare).getNextStartedActivity())
                    .setup().get();
            ((EditText) add.findViewById(R.id.xuliehao)).setText(Devices.stock(Backend.get(), device[1]).importGuid);
            ((EditText) add.findViewById(R.id.devicenickName)).setText(device[2]);
            add.findViewById(R.id.addAnimal).performClick();
            // The test waits for the preparation screen, not the add screen, to finish; result
            // code 1 is the value the chooser treats as an added device.
            TestSupport.idleUntil(prepare::isFinishing);
            assertEquals(1, shadowOf(prepare).getResultCode());
        }
        HomeActivity home = TestSupport.home();
        // Both nicknames must be found in the family list of a new home screen, so the devices are
        // read back from the backend and not from the add screens.
        TestSupport.row(home, "旺财");
        TestSupport.row(home, "奶奶的手环");
    }
}
