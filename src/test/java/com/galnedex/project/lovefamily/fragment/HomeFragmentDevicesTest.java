/*
 * Robolectric tests of the delete button on device rows in the home list, run against the backend
 * and the camera SDK. The first test deletes a camera, a camera bound to another account, a collar
 * and a wristband. It then checks that the list empties and that the deleted camera can be added
 * again by another family. The second test covers a stale camera token and a member who is not the
 * owner, and checks in both cases that the device stays in the family.
 */
package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;
import backend.CameraCloud;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.activity.AddDeviceActivity;
import com.galnedex.project.lovefamily.activity.AddSucessActivity;
import com.galnedex.project.lovefamily.activity.DeviceLoginActivity;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeFragmentDevicesTest {

    @Test
    public void deletesACameraACollarAndAWristband() throws Exception {
        Backend backend = Backend.get();
        Customer owner = TestSupport.paying(TestSupport.loginWithFamily());
        // a camera that the owner has added to the camera service, and one that another account has
        Devices.Detail sold = Devices.stock(backend, "3");
        Devices.Detail others = Devices.stock(backend, "3");
        // Maps the other account's camera token to its customer, so that ownership in CameraCloud
        // can be checked by customer below.
        Devices.cameraTokens.put("another account", "another customer");
        // Each addDevice runs under the access token set just before it, so the two stock cameras
        // end up under two accounts; the owner's token is set last.
        EZOpenSDK.getInstance().setAccessToken("another account");
        EZOpenSDK.getInstance().addDevice(others.serialNo, others.verifycode);
        EZOpenSDK.getInstance().setAccessToken(TestSupport.cameraToken(owner));
        EZOpenSDK.getInstance().addDevice(sold.serialNo, sold.verifycode);
        Family.Device camera = Devices.add(backend, owner, "3", "门口", sold.serialNo);
        Family.Device taken = Devices.add(backend, owner, "3", "别人的", others.serialNo);
        Family.Device collar = Devices.add(backend, owner, "5", "旺财", null);
        Family.Device wristband = Devices.add(backend, owner, "6", "爷爷的手环", null);
        HomeActivity home = TestSupport.home();

        TestSupport.row(home, "门口").findViewById(R.id.delete).performClick();
        // A camera row is deleted with no confirm dialog, unlike the collar and the wristband
        // below.
        TestSupport.idleUntil(() -> !Family.devices.contains(camera));
        // the camera service refuses another account's camera: it stays theirs, the row goes
        TestSupport.row(home, "别人的").findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> !Family.devices.contains(taken));
        // The row is gone while CameraCloud still lists the other customer as owner of that serial
        // number.
        assertEquals("another customer", CameraCloud.owners.get(others.serialNo));
        for (String name : new String[] {"旺财", "爷爷的手环"}) {
            TestSupport.row(home, name).findViewById(R.id.delete).performClick();
            // Collars and wristbands need the confirm dialog before the delete request goes out.
            TestSupport.inDialog("删除").performClick();
        }
        TestSupport.idleUntil(() -> !Family.devices.contains(collar) && !Family.devices.contains(wristband));
        // the list is empty again: it shows the others, not the viewer
        RecyclerView list = home.findViewById(R.id.recycleview);
        // The owner is the only one left in the family, and the list shows only the others, so
        // zero rows are expected.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);

        // the deleted camera is free: another family adds it by its access code
        TestSupport.cameraToken(TestSupport.paying(TestSupport.loginWithFamily()));
        AddDeviceActivity add = Robolectric.setupActivity(AddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.xuliehao)).setText(sold.importGuid);
        add.findViewById(R.id.nextstep).performClick();
        TestSupport.started(add, AddSucessActivity.class);
    }

    @Test
    public void keepsDevicesItMayNotDelete() {
        Backend backend = Backend.get();
        Customer owner = TestSupport.paying(TestSupport.loginWithFamily());
        Family.Device collar = Devices.add(backend, owner, "5", "旺财", null);
        // The serial number is derived from customerId, so it is distinct for each owner.
        Family.Device camera = Devices.add(backend, owner, "3", "门口", "SN" + owner.customerId);
        UserInfoEntity user = TestSupport.storedUser();
        // a token that the camera service no longer knows
        user.cameraToken = "expired";
        // The expired token is written to the local user store, which is where the home screen
        // reads it from.
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        HomeActivity home = TestSupport.home();
        TestSupport.row(home, "门口").findViewById(R.id.delete).performClick();
        // The camera service refuses the token, so the app sends the user to DeviceLoginActivity
        // with type "query" and keeps the camera.
        Intent login = TestSupport.started(home, DeviceLoginActivity.class);
        assertEquals("query", login.getStringExtra("type"));
        assertTrue(Family.devices.contains(camera));

        Customer member = TestSupport.member(owner, "小明");
        // Storing the member makes it the signed-in user, so the next home screen is the member's
        // view of the same family.
        TestSupport.store(member);
        HomeActivity memberHome = TestSupport.home();
        TestSupport.row(memberHome, "旺财").findViewById(R.id.delete).performClick();
        // A member who is not the owner gets no confirm dialog, so nothing is sent and the collar
        // stays.
        assertNull(TestSupport.inDialog("删除"));
        assertTrue(Family.devices.contains(collar));
    }
}
