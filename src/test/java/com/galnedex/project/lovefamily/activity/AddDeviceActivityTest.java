/*
 * Checks each way of adding a camera to a customer's family: by access code, through the Wi-Fi
 * set-up for an offline camera, from the search result, and after a verify-code prompt. The test
 * drives the app's screens and reads the backend's Devices and Family state directly. Most tests
 * make a new paying customer with a family, give that customer a camera-service token, and take a
 * new type "3" camera from stock. finish() then checks the family record that the add left. The
 * backend lives for the whole JVM, so tests rely on fresh customers and cameras rather than on a
 * reset.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.widget.WaitDialog;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner keeps the backend's classes outside the sandbox, so Devices and Family here are the
 * same objects the app's requests change.
 */
@RunWith(AppTestRunner.class)
public class AddDeviceActivityTest {

    @Test
    public void addsACameraByItsAccessCodeToTheFamily() {
        // paying sets orderMsg and stores the user again; the billing never does this for anyone.
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        // The token is stored on the user as the device login stores it. The backend resolves
        // camera calls through Devices.cameraTokens; theSearchResultAddsTheCameraToo removes it to
        // make an add fail.
        TestSupport.cameraToken(customer);
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        DevicePrepareActivity prepare = Robolectric.setupActivity(DevicePrepareActivity.class);
        prepare.findViewById(R.id.btnNext).performClick();
        // The add screen is built from the intent that the prepare screen started, so it receives
        // that intent's extras.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(prepare).getNextStartedActivity())
                .setup().get();

        ((EditText) add.findViewById(R.id.xuliehao)).setText(camera.importGuid);
        ((EditText) add.findViewById(R.id.devicenickName)).setText("客厅");
        add.findViewById(R.id.nextstep).performClick();
        // next waits up to 10 s for the started screen and asserts its class before setting it up.
        AddSucessActivity done = TestSupport.next(add, AddSucessActivity.class);
        assertEquals(camera.serialNo, ((TextView) done.findViewById(R.id.deviceserial)).getText().toString());
        finish(done, customer, camera, "客厅");
        // Finishing the success screen also ends the prepare screen that began the flow.
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void anOfflineCameraIsAddedThroughTheWifiSetUp() {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        TestSupport.cameraToken(customer);
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        // This marks this one serial as offline for the app's lookup, and must be set before the
        // add screen looks it up. The finally clears it so later tests in the JVM see cameras
        // online.
        System.setProperty("lovefamily.camera.offline", camera.serialNo);
        try {
            AddDeviceActivity add = Robolectric.setupActivity(AddDeviceActivity.class);
            ((EditText) add.findViewById(R.id.xuliehao)).setText(camera.importGuid);
            ((EditText) add.findViewById(R.id.devicenickName)).setText("阳台");
            Button next = add.findViewById(R.id.nextstep);
            next.performClick();
            // After the lookup finds the camera offline, the same button changes its text. Its
            // second click then opens the Wi-Fi set-up instead of the success screen.
            TestSupport.idleUntil(() -> next.getText().toString().equals("连接网络"));
            next.performClick();
            AutoWifiNetConfigActivity network = TestSupport.next(add, AutoWifiNetConfigActivity.class);
            ((EditText) network.findViewById(R.id.wifi_ssid)).setText("home");
            // The nickname typed on the add screen survives the whole Wi-Fi set-up and ends up in
            // the family record.
            finish(connect(network), customer, camera, "阳台");
        } finally {
            System.clearProperty("lovefamily.camera.offline");
        }
    }

    @Test
    public void anOfflineSearchResultIsAddedThroughTheWifiSetUp() {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        TestSupport.cameraToken(customer);
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        System.setProperty("lovefamily.camera.offline", camera.serialNo);
        try {
            FindDeviceActivity find = find(camera, camera.verifycode);
            Button next = find.findViewById(R.id.btnNext);
            // The next button is shown only after the search screen's lookup has answered.
            TestSupport.idleUntil(next::isShown);
            next.performClick();
            AutoWifiPrepareStepOneActivity prepare = TestSupport.next(find, AutoWifiPrepareStepOneActivity.class);
            prepare.findViewById(R.id.btnNext).performClick();
            AutoWifiNetConfigActivity network = TestSupport.next(prepare, AutoWifiNetConfigActivity.class);
            ((EditText) network.findViewById(R.id.wifi_ssid)).setText("home");
            // No nickname is typed here, so the record gets "摄像头" plus the serial. For serial
            // "X1", that is "摄像头X1".
            finish(connect(network), customer, camera, "摄像头" + camera.serialNo);
        } finally {
            System.clearProperty("lovefamily.camera.offline");
        }
    }

    /** The Wi-Fi set-up's network screen goes on to connecting, which ends on the success screen. */
    private static AddSucessActivity connect(AutoWifiNetConfigActivity network) {
        network.findViewById(R.id.btnNext).performClick();
        AutoWifiConnectingActivity connecting = TestSupport.next(network, AutoWifiConnectingActivity.class);
        return TestSupport.next(connecting, AddSucessActivity.class);
    }

    /** The search result of the sold camera, opened with the ids that its access-code lookup gives. */
    private static FindDeviceActivity find(Devices.Detail camera, String verifyCode) {
        // Opens the search result directly with the extras an access-code lookup would pass. A
        // null verifyCode still puts the key, with a null value.
        return Robolectric.buildActivity(FindDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindDeviceActivity.class)
                        .putExtra("xuliehao", camera.serialNo).putExtra("verifycode", verifyCode)
                        .putExtra("deviceId", camera.deviceId).putExtra("deviceDetailId", camera.deviceDetailId)).setup().get();
    }

    @Test
    public void theSearchResultAddsTheCameraToo() {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        String token = TestSupport.cameraToken(customer);
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        FindDeviceActivity find = find(camera, camera.verifycode);
        Button add = find.findViewById(R.id.mAddButton);
        TestSupport.idleUntil(add::isShown);
        // an answer without the camera (the camera service's token has run out) is told
        Devices.cameraTokens.remove(token);
        add.performClick();
        // The toast text comes from the app's string resource, so the check follows any change to
        // its wording.
        String failed = find.getString(R.string.add_camera_fail_server_exception);
        TestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        Devices.cameraTokens.put(token, customer.customerId);
        // The same screen can retry after a failed add: with the token restored, the second tap
        // succeeds.
        add.performClick();
        finish(TestSupport.next(find, AddSucessActivity.class), customer, camera, "摄像头" + camera.serialNo);
    }

    @Test
    public void aSearchResultWithoutItsVerifyCodeAsksForItThenAdds() {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        TestSupport.cameraToken(customer);
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        // the camera refuses an add without its code (105002): the screen asks for it
        FindDeviceActivity find = find(camera, null);
        // Waits for the dialog whose title is the verify-code error text; the screen opens it
        // without any tap.
        TestSupport.idleUntil(() -> TestSupport.inDialog(find.getString(R.string.camera_detail_verifycode_error_title)) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_password)).setText(camera.verifycode);
        TestSupport.inDialog(find.getString(R.string.confirm)).performClick();
        TestSupport.started(find, AutoWifiConnectingActivity.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog is the latest dialog, and it is dismissed by the time the connecting
        // screen starts.
        assertTrue(wait instanceof WaitDialog);
        assertFalse(wait.isShowing());
    }

    @Test
    public void onesOwnCameraIsNotAskedToBeShared() throws Exception {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        // The account is set before addDevice, so the camera is bound to this customer before the
        // search screen looks it up.
        EZOpenSDK.getInstance().setAccessToken(TestSupport.cameraToken(customer));
        Devices.Detail camera = Devices.stock(Backend.get(), "3");
        EZOpenSDK.getInstance().addDevice(camera.serialNo, camera.verifycode);
        FindDeviceActivity find = find(camera, camera.verifycode);
        TextView state = find.findViewById(R.id.deviceState);
        TestSupport.idleUntil(() -> state.getText().toString().equals("设备已在线，已被自己添加"));
        find.findViewById(R.id.share_device).performClick();
        // The share button does not go on for a camera the customer already owns; it only toasts.
        assertEquals("设备已被自己添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownCodeAnotherAccountsCameraAndOnesOwnAreToldApart() throws Exception {
        Customer customer = TestSupport.paying(TestSupport.loginWithFamily());
        String token = TestSupport.cameraToken(customer);
        Devices.Detail others = Devices.stock(Backend.get(), "3");
        Devices.Detail own = Devices.stock(Backend.get(), "3");
        // A second token maps to a different customer id, so cameras added under it belong to
        // another account. The customer's token is set back afterwards, so the app's later calls
        // act as the customer.
        Devices.cameraTokens.put("another account", "another customer");
        EZOpenSDK.getInstance().setAccessToken("another account");
        EZOpenSDK.getInstance().addDevice(others.serialNo, others.verifycode);
        EZOpenSDK.getInstance().setAccessToken(token);
        EZOpenSDK.getInstance().addDevice(own.serialNo, own.verifycode);

        AddDeviceActivity add = Robolectric.setupActivity(AddDeviceActivity.class);
        TextView state = add.findViewById(R.id.deviceState);
        ((EditText) add.findViewById(R.id.xuliehao)).setText("AC-unknown");
        add.findViewById(R.id.nextstep).performClick();
        TestSupport.idleUntil(() -> state.getText().toString().equals("接入码不存在"));
        ((EditText) add.findViewById(R.id.xuliehao)).setText(others.importGuid);
        add.findViewById(R.id.nextstep).performClick();
        // Each tap looks up whatever code is in the field, so one screen shows all three answers
        // in turn.
        TestSupport.idleUntil(() -> state.getText().toString().equals("设备已被其他用户添加"));
        // the same screen looks up the next code typed
        ((EditText) add.findViewById(R.id.xuliehao)).setText(own.importGuid);
        add.findViewById(R.id.nextstep).performClick();
        AddSucessActivity done = TestSupport.next(add, AddSucessActivity.class);
        // An owned camera goes straight to the success screen, which shows the same state text
        // that the search screen shows.
        assertEquals("设备已在线，已被自己添加", ((TextView) done.findViewById(R.id.addstate)).getText().toString());
        assertEquals(own.serialNo, ((TextView) done.findViewById(R.id.deviceserial)).getText().toString());
    }

    /** Finishes on the success screen: the camera is then in the customer's family. */
    private static void finish(AddSucessActivity done, Customer customer, Devices.Detail camera, String nickName) {
        done.findViewById(R.id.addfinish).performClick();
        TestSupport.idleUntil(done::isFinishing);
        // This takes the first family device watching this camera's deviceId. get() throws if the
        // add left none.
        Family.Device device = Family.devices.stream().filter(d -> camera.deviceId.equals(d.monitoredId)).findFirst().get();
        assertEquals("3", device.type);
        // The family record keeps the camera's serial in its phone field and the customer's id as
        // monitorId.
        assertEquals(camera.serialNo, device.phone);
        assertEquals(nickName, device.nickName);
        assertEquals(customer.customerId, device.monitorId);
        assertEquals(customer.homeId, device.homeId);
    }
}
