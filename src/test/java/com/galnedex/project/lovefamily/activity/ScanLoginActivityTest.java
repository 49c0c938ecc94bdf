/*
 * Drives the scan login flow from the family menu, with the QR scanner's screen run on its own.
 * The scanner's result is handed back to the scan login screen by hand, and the scanned code is
 * shown there. Allowing the login then links the code to the user in the backend's television map
 * and disables the allow button.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ScanLoginActivityTest {

    @Test
    public void aScannedTelevisionCodeIsLetIn() {
        Customer user = TestSupport.loginWithFamily();
        HomeActivity home = TestSupport.home();
        TestSupport.familyMenu(home, "扫描登录");
        ScanLoginActivity scanLogin = Robolectric.buildActivity(ScanLoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The scan login screen starts the scanner itself on setup, and that intent is used later
        // to deliver the result.
        Intent scan = shadowOf(scanLogin).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // A random code keeps the backend's television map free of entries left by other tests.
        String code = "tv-" + UUID.randomUUID();
        ((EditText) scanner.findViewById(android.R.id.edit)).setText(code);
        scanner.findViewById(android.R.id.button1).performClick();
        // Delivers the scanner's result code and intent as the answer to the same intent that
        // started the scanner, as the framework would after the scanner finishes.
        shadowOf(scanLogin).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(code, ((TextView) scanLogin.findViewById(R.id.code)).getText().toString());

        scanLogin.findViewById(R.id.allow).performClick();
        TextView answer = scanLogin.findViewById(R.id.answer);
        // The answer text is written only after the backend replies, so the test waits until it is
        // not empty.
        TestSupport.idleUntil(() -> answer.length() > 0);
        assertEquals("登录成功", answer.getText().toString());
        assertEquals(user.customerId, Backend.get().televisions.get(code));
        // Once a code is let in, the allow button is disabled so it cannot be sent twice.
        assertFalse(scanLogin.findViewById(R.id.allow).isEnabled());
    }
}
