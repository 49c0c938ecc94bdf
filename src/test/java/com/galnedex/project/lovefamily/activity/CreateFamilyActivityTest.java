/*
 * Covers the screen a logged-in user sees while they have no family: creating one through the name
 * dialog, or joining one by a typed invite code or a scanned code. Each test logs in and opens the
 * screen through open, which waits for the drawer to show the fetched nickname and taps through
 * the guide. It then checks both the stored user and the backend's customer and family records. A
 * create or a typed join starts HomeActivity. The scan path first checks that without the camera
 * permission no scanner starts and a snackbar asks for it.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CreateFamilyActivityTest {

    /** The screen of a new user, once the drawer shows the profile it fetched; its guide tapped through. */
    private static CreateFamilyActivity open(UserInfoEntity user) {
        // Waiting for the drawer's username to equal the user's nickname makes sure the profile
        // fetch is done before any button below is clicked.
        CreateFamilyActivity activity = Robolectric.setupActivity(CreateFamilyActivity.class);
        TestSupport.idleUntil(() -> user.nickName.equals(((TextView) activity.findViewById(R.id.username)).getText().toString()));
        // The shader overlay is tapped twice to get past the guide before the buttons under it are
        // used.
        activity.findViewById(R.id.shader).performClick();
        activity.findViewById(R.id.shader).performClick();
        return activity;
    }

    @Test
    public void createdFamilyIsTheUsersHomeAndHomeOpens() {
        UserInfoEntity user = TestSupport.login();
        CreateFamilyActivity activity = open(user);
        activity.findViewById(R.id.createfamily).performClick();
        // enter types the family name into the latest dialog; the stored user's homeId appears
        // only once the backend has answered, so it is polled.
        TestSupport.enter(ShadowDialog.getLatestDialog(), "王家");
        TestSupport.idleUntil(() -> TestSupport.storedUser().homeId != null);

        Customer customer = Backend.get().customers.get(user.customerId);
        // The stored user and the backend customer must agree on the new homeId, and the creator
        // is made manager, isManager "1".
        assertEquals(customer.homeId, TestSupport.storedUser().homeId);
        assertEquals("王家", Family.homes.get(customer.homeId).homeName);
        assertEquals("1", customer.isManager);
        TestSupport.started(activity, HomeActivity.class);
    }

    @Test
    public void joiningByTypedCodeAndByScanLeavesTheUserInThatFamily() {
        // A family created for another customer supplies a valid invite code, which is the
        // family's homeId.
        Family.Home home = Family.create(Backend.get(), Backend.get().addCustomer("13700000000"), "李家");
        UserInfoEntity user = TestSupport.login();
        CreateFamilyActivity activity = open(user);
        activity.findViewById(R.id.joinfamily).performClick();
        // The join dialog offers a typed code (ver_rb) or a scan (scan_rb); after this click the
        // latest dialog is the code entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.ver_rb).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        // Prefixing x gives a code that matches no home, so the toast shows 邀请码不存在 and the user's
        // homeId stays null.
        TestSupport.enter(code, "x" + home.homeId);
        TestSupport.idleUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Backend.get().customers.get(user.customerId).homeId);
        // The same code dialog stays usable for a second try, this time with the real homeId.
        TestSupport.enter(code, home.homeId);
        TestSupport.idleUntil(() -> TestSupport.storedUser().homeId != null);
        assertEquals(home.homeId, TestSupport.storedUser().homeId);
        assertEquals(home.homeId, Backend.get().customers.get(user.customerId).homeId);
        TestSupport.started(activity, HomeActivity.class);

        // A second login gives a fresh user with no family for the scan path, on a newly opened
        // screen.
        UserInfoEntity scanning = TestSupport.login();
        activity = open(scanning);
        // without the camera the scanner doesn't start; the permission is asked for
        activity.findViewById(R.id.joinfamily).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.scan_rb).performClick();
        // Drains every activity started for result, and none of them may be the scanner while the
        // camera is not granted.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse(String.valueOf(started.intent.getComponent()).contains(CaptureActivity.class.getName()));
        }
        View screen = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> "请打摄像头权限！".equals(TestSupport.text(screen, R.id.snackbar_text)));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.joinfamily).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.scan_rb).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is driven through its text field and button1, and its result intent is
        // handed back to the family screen with receiveResult, as the system would do.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(android.R.id.edit)).setText(home.homeId);
        scanner.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The scan join counts as done once the stored user carries the family's name 李家; this
        // time the screen is checked for finishing.
        TestSupport.idleUntil(() -> "李家".equals(TestSupport.storedUser().homeName));
        assertEquals(home.homeId, TestSupport.storedUser().homeId);
        assertEquals(home.homeId, Backend.get().customers.get(scanning.customerId).homeId);
        assertTrue(activity.isFinishing());
    }
}
