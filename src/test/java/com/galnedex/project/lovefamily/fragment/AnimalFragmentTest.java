/*
 * Robolectric tests of the pet tab in HomeActivity, whose web page reaches the app through calls
 * that WebPages makes on the page. petTab seeds the backend with a collar and its position, grants
 * the permissions the tab asks for, opens the tab and loads the page. Each test then presses or
 * clicks page elements and checks the intents, dialogs and callbacks the app produces. The user
 * field is written only by petTab, so a test must call petTab before reading user. After each
 * press that posts work, the main looper is idled so that started activities and dialogs exist
 * before they are checked.
 */
package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;
import backend.Position;

import com.baidu.location.LocationClient;
import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.SafeListActivity;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AnimalFragmentTest {
    /**
     * Set by petTab and read afterwards for the expected token, customer id and phone; it stays
     * null in a test that never calls petTab.
     */
    private Customer user;

    /** The pet tab of a user whose family has the collar "旺财" at 30,120; the page is loaded. */
    private HomeActivity petTab() throws Exception {
        user = TestSupport.loginWithFamily();
        Backend backend = Backend.get();
        Family.Device collar = Devices.add(backend, user, "5", "旺财", null);
        Position position = new Position();
        position.latitude = 30;
        position.longitude = 120;
        // Positions are keyed by the collar's monitoredId; the pair 30,120 comes back below as the
        // navigation destination 30.0,120.0.
        backend.positions.put(collar.monitoredId, position);
        // aDeniedCameraIsTold shows that tapping vediocall without CAMERA asks for it; granting it
        // here lets the tap open the tab straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        TestSupport.click(home.findViewById(R.id.vediocall));
        WebPages.load(web(home));
        return home;
    }

    /** The X5 web view's android.webkit.WebView. */
    private static WebView web(HomeActivity home) {
        // The ll_webView container holds a ViewGroup whose first child is the WebView, so either
        // cast throws ClassCastException if that nesting changes.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_webView)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    @Test
    public void thePetPageWorksThroughTheAppsBridge() throws Exception {
        HomeActivity home = petTab();
        WebView web = web(home);
        // The trailing "&" requires more query parameters after the token, not just the token on
        // its own.
        assertTrue(web.getUrl().startsWith(RetrofitUtils.ANIMAL_INDEX + "?token=" + user.token + "&"));
        assertEquals(user.customerId, WebPages.call(web, "getCustomerId"));
        assertEquals(user.token, WebPages.call(web, "getWttpToken"));

        // The safe-area screen is opened for the signed-in user's own customerId, with type
        // "animal" marking the pet tab.
        WebPages.press(web, "安全区域");
        shadowOf(Looper.getMainLooper()).idle();
        Intent safe = TestSupport.started(home, SafeListActivity.class);
        assertEquals(user.customerId, safe.getStringExtra("monitoredId"));
        assertEquals("animal", safe.getStringExtra("type"));

        WebPages.click(web, "旺财");
        shadowOf(Looper.getMainLooper()).idle();
        // Opening one pet's page hides the bottom tab bar.
        assertEquals(View.GONE, home.mRadioGroup.getVisibility());
        // Installing a package with this name lets the navigation dialog offer the map app as a
        // choice.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(home.getPackageManager()).installPackage(baiduMap);
        WebPages.press(web, "导航");
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.inDialog("百度地图").performClick();
        // With no location property set, the origin is this fixed pair; the destination is the
        // collar's 30,120 printed as doubles, so the string must match exactly.
        assertEquals("baidumap://map/direction?region=beijing&origin=39.908823,116.39747&destination=30.0,120.0&mode=walking",
                shadowOf(home).getNextStartedActivity().getDataString());

        WebPages.press(web, "呼叫主人");
        shadowOf(Looper.getMainLooper()).idle();
        // The call starts only after the confirm dialog, and it dials user.phone.
        TestSupport.inDialog("确定").performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + user.phone, call.getDataString());

        WebPages.press(web, "返回");
        shadowOf(Looper.getMainLooper()).idle();
        // Back from a pet's page returns the view to the tab's index URL.
        assertTrue(web.getUrl().startsWith(RetrofitUtils.ANIMAL_INDEX));
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsUploadedToThePage() throws Exception {
        HomeActivity home = petTab();
        WebView web = web(home);
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        // onShowFileChooser returns true when the app takes over the choice; the page's result
        // arrives through upload::set.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload::set, null));
        TestSupport.inDialog("照片图库").performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("file:///sdcard/DCIM/wangcai.jpg");
        // The gallery's result data becomes a one-element array handed to the page.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, upload.get());

        // back closes the choice: the page hears that nothing was chosen
        AtomicReference<Object> answer = new AtomicReference<>("none");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer::set, null);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer.get());

        // the camera writes the whole photo to the file that the app hands it (the public folders lie
        // in external storage, as on a device; FileProvider keeps the folders of the first test that
        // asked it, and Robolectric gives each test its own)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its path roots in the static sCache map; clearing it makes the
        // provider rebuild them from this test's storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload::set, null);
        TestSupport.inDialog("相机拍照").performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galnedex.project.lovefamily.fileprovider", output.getAuthority());
        // The app hands the camera a content URI; the real file is expected in Pictures/MyPictures
        // under the URI's last path segment, which the test fills with three bytes in place of a
        // camera.
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPictures/" + output.getLastPathSegment());
        Files.write(photoFile.toPath(), new byte[]{1, 2, 3});
        // The camera result carries no data, so the app must upload the file it created, which the
        // path comparison checks.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photoFile.getPath(), upload.get()[0].getPath());
    }

    @Test
    public void aDeniedCameraIsTold() {
        TestSupport.loginWithFamily();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // the start's own request (camera and microphone, for calls) is refused first
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        TestSupport.click(home.findViewById(R.id.vediocall));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only CAMERA is requested, since the microphone belongs to the refused start request
        // above.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Answering the request with PERMISSION_DENIED is what must produce the toast.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拍照权限被禁用，请在权限管理修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondNavigationStartsWhereTheUserIsNow() throws Exception {
        HomeActivity home = petTab();
        WebView web = web(home);
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(home.getPackageManager()).installPackage(baiduMap);
        WebPages.click(web, "旺财");
        WebPages.press(web, "导航");
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.inDialog("百度地图").performClick();
        // Discards the first navigation intent so that the next call returns the second one.
        shadowOf(home).getNextStartedActivity();
        // LocationClient reads this property as the current position; it is cleared in finally so
        // that other tests get the default origin again.
        System.setProperty(LocationClient.PROPERTY, "31.5,121.5");
        try {
            WebPages.press(web, "导航");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(LocationClient.PROPERTY);
        }
        TestSupport.inDialog("百度地图").performClick();
        // The new origin shows that each navigation takes a fresh location instead of reusing the
        // first one.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("&origin=31.5,121.5&"));
    }
}
