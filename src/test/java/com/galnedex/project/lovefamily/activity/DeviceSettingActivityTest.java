/*
 * Checks the device settings screen, which open starts with the same extras as the family list's
 * 设置. For a wristband the screen loads the stored SOS1 and takes SOS2 through the number dialog.
 * On save it writes both back and leaves the device's own phone as it was. For a collar it saves a
 * new nickname. A second test shows that SOS2 can't be filled while SOS1 is still empty.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class DeviceSettingActivityTest {

    @Test
    public void setsAWristbandsSosNumbersAndACollarsName() {
        Customer owner = TestSupport.paying(TestSupport.loginWithFamily());
        // Devices.add with type "6" returns a wristband, hence the cast; type "5" gives the collar
        // further down.
        Devices.Wristband wristband = (Devices.Wristband) Devices.add(Backend.get(), owner, "6", "奶奶的手环", "13900000001");
        wristband.SOS1 = "13800000001";
        DeviceSettingActivity settings = open(wristband);
        TextView sos1 = settings.findViewById(R.id.sos1);
        // SOS1 is set on the backend object before the screen opens, and the field shows it only
        // after the screen has loaded, hence the wait.
        TestSupport.idleUntil(() -> sos1.getText().toString().equals("13800000001"));
        enter(settings, R.id.sos2, "13800000002");
        settings.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(settings::isFinishing);
        assertEquals("13800000001", wristband.SOS1);
        assertEquals("13800000002", wristband.SOS2);
        // The wristband's own phone, given when it was added, must come through the save
        // unchanged.
        assertEquals("13900000001", wristband.phone);

        // The collar is added with no phone, so its phone extra is null.
        Family.Device collar = Devices.add(Backend.get(), owner, "5", "旺财", null);
        settings = open(collar);
        ((EditText) settings.findViewById(R.id.animalName)).setText("小黑");
        settings.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(settings::isFinishing);
        assertEquals("小黑", collar.nickName);
    }

    @Test
    public void sosNumbersAreEnteredInOrder() {
        Customer owner = TestSupport.paying(TestSupport.loginWithFamily());
        Devices.Wristband wristband = (Devices.Wristband) Devices.add(Backend.get(), owner, "6", "奶奶的手环", "13900000001");
        DeviceSettingActivity settings = open(wristband);
        enter(settings, R.id.sos2, "13800000002");
        // Because SOS1 is empty, the typed SOS2 is not taken and the field stays empty.
        assertEquals("", ((TextView) settings.findViewById(R.id.sos2)).getText().toString());
    }

    /** The settings screen of the device, as the family list's 设置 opens it. */
    private static DeviceSettingActivity open(Family.Device device) {
        // Builds the screen with the device's id, monitoredId, nickname, phone and type, which it
        // needs to load and save that device.
        return Robolectric.buildActivity(DeviceSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("refId", device.id).putExtra("monitoredId", device.monitoredId).putExtra("name", device.nickName)
                .putExtra("phone", device.phone).putExtra("type", Integer.valueOf(device.type))).setup().get();
    }

    /** Types the number into the dialog that the SOS field opens. */
    private static void enter(DeviceSettingActivity settings, int field, String number) {
        // The field click must open its dialog at once, since enter types into whatever dialog is
        // latest.
        settings.findViewById(field).performClick();
        TestSupport.enter(ShadowDialog.getLatestDialog(), number);
    }
}
