/*
 * Runs a camera through sharing, viewing and removal for a paying family owner and a member. One
 * camera is added both in the camera service and in the family; a second is in the family only.
 * The owner shares the first with the member and opens it, while the second is refused with a
 * snackbar. Then, as the member, the shared camera opens with the service's device details and is
 * removed from the member's list only.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ShareCameraActivityTest {

    @Test
    public void theOwnerWatchesAndSharesTheCameraThenTheMemberWatchesIt() throws Exception {
        Backend backend = Backend.get();
        // The owner is set up as paying before cameras are used; camera sharing here relies on
        // that.
        Customer owner = TestSupport.paying(TestSupport.loginWithFamily());
        Customer member = TestSupport.member(owner, "小明");
        // a camera the owner has added: in the camera service under the owner's token, in the family
        Devices.Detail sold = Devices.stock(backend, "3");
        EZOpenSDK.getInstance().setAccessToken(TestSupport.cameraToken(owner));
        // Registers the device in the camera service under the owner's token, so the service knows
        // it when viewing starts.
        EZOpenSDK.getInstance().addDevice(sold.serialNo, sold.verifycode);
        Family.Device camera = Devices.add(backend, owner, "3", "客厅", sold.serialNo);
        // and one in the family that the camera service doesn't know
        Devices.add(backend, owner, "3", "卧室", Devices.stock(backend, "3").serialNo);
        // as after a fresh start, the SDK holds no token until the app hands it the stored one
        EZOpenSDK.getInstance().setAccessToken(null);

        HomeActivity home = TestSupport.home();
        TestSupport.row(home, "客厅").findViewById(R.id.share_camera).performClick();
        ShareCameraActivity share = TestSupport.next(home, ShareCameraActivity.class);
        TestSupport.row(share, member.nickName).findViewById(R.id.share_layout).performClick();
        // Sharing closes the share screen, and the backend's sharedWith list then holds the
        // member.
        TestSupport.idleUntil(share::isFinishing);
        assertTrue(camera.sharedWith.contains(member.customerId));

        TestSupport.row(home, "客厅").findViewById(R.id.look_camera).performClick();
        CameraActivity live = TestSupport.next(home, CameraActivity.class);
        // The viewer's title is the camera label followed by the serial number.
        assertEquals("摄像头" + sold.serialNo, ((TextView) live.findViewById(R.id.title)).getText().toString());
        TestSupport.row(home, "卧室").findViewById(R.id.look_camera).performClick();
        TestSupport.idleUntil(() -> "摄像头异常，请重新删除并添加".equals(TestSupport.text(home.getWindow().getDecorView(), R.id.snackbar_text)));
        // The camera the service does not know starts no viewer.
        assertNull(shadowOf(home).getNextStartedActivity());

        TestSupport.store(member);
        // The member needs a camera service token of their own before a shared camera can be
        // opened.
        TestSupport.cameraToken(member);
        HomeActivity memberHome = TestSupport.home();
        TestSupport.row(memberHome, "客厅").findViewById(R.id.look_camera).performClick();
        EZDeviceInfo shared = TestSupport.started(memberHome, CameraActivity.class)
                .getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        assertEquals(sold.serialNo, shared.getDeviceSerial());

        // the member removes the shared camera from their list; the owner keeps it
        TestSupport.row(memberHome, "客厅").findViewById(R.id.delete).performClick();
        // The member's delete only drops the member from sharedWith; the family's device list
        // still holds the camera.
        TestSupport.idleUntil(() -> !camera.sharedWith.contains(member.customerId));
        assertTrue(Family.devices.contains(camera));
    }
}
