package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import backend.Backend;
import backend.Customer;
import backend.Family;
import backend.Message;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FirstActivityTest {
    /**
     * The permissions a call needs; tests grant them up front, or late to check the deferred
     * start.
     */
    static final String[] CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** The caller's invite link for the user, opened as the system opens it: through the app's filter. */
    private static FirstActivity openLink(Customer caller, Customer user) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the first run as done so the guide is skipped and the link goes on to its call
        // dialog.
        SharedPreferencesUtil.saveFirstLogin(app, "first", "no");
        // The chanelid value room42 comes back as the channel extra of the started call, and phone
        // and sourceId name the callee and the caller.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lovefamily://call?chanelid=room42&phone=" + user.phone
                + "&sourceId=" + caller.customerId + "&sourcePhone=" + caller.phone)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager checks that the manifest's filter
        // accepts this scheme with CATEGORY_BROWSABLE; the class is then set only so Robolectric
        // can build the activity.
        ResolveInfo screen = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(FirstActivity.class.getName(), screen.activityInfo.name);
        return Robolectric.buildActivity(FirstActivity.class, link.setClassName(app, screen.activityInfo.name)).setup().get();
    }

    /** Whether the caller has been told that the user refused the call. */
    static boolean refused(Customer caller, Customer user) {
        // The text must equal the user's nickname followed by " 拒绝了您的视频通话" exactly, and only
        // messages sent to the caller count.
        for (Message message : Backend.get().messages.values()) {
            if (message.customerId.equals(caller.customerId)
                    && message.messageContent.equals(user.nickName + " 拒绝了您的视频通话")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAcceptedCallLinkOpensTheCallAndADeclinedOneTellsTheCaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        Customer user = TestSupport.loginWithFamily();
        // The caller's phone swaps the user's three-digit prefix for 186, so caller and user are
        // two different customers.
        Customer caller = Backend.get().addCustomer("186" + user.phone.substring(3));
        FirstActivity first = openLink(caller, user);
        TestSupport.inDialog("接受").performClick();
        Intent chat = TestSupport.started(first, MultiChatActivity.class);
        // uid is the user's phone parsed as a long, and the default 0 makes a missing extra fail.
        assertEquals(Long.parseLong(user.phone), chat.getLongExtra("uid", 0));
        assertEquals("room42", chat.getStringExtra("channel"));
        // isCreate false marks the user as joining the channel; because the default is true, a
        // missing extra fails.
        assertFalse(chat.getBooleanExtra("isCreate", true));

        FirstActivity declined = openLink(caller, user);
        TestSupport.inDialog("拒绝").performClick();
        TestSupport.idleUntil(declined::isFinishing);
        TestSupport.started(declined, HomeActivity.class);
        // The refusal message is written after the screen has finished, so it is polled.
        TestSupport.idleUntil(() -> refused(caller, user));
    }

    @Test
    public void anAcceptedCallStartsOnceItsPermissionsAreGranted() {
        Customer user = TestSupport.loginWithFamily();
        Customer caller = Backend.get().addCustomer("187" + user.phone.substring(3));
        FirstActivity first = openLink(caller, user);
        TestSupport.inDialog("接受").performClick();
        // Without CAMERA and RECORD_AUDIO granted, accepting asks for them, and the request shows
        // up as a started REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        // The grant is delivered by hand with request code 10, and the screen must then start the
        // call it put off.
        first.onRequestPermissionsResult(10, CALL, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.started(first, MultiChatActivity.class);
    }

    @Test
    public void aCallLinkWithoutThePhoneCallsInWithTheUsersOwn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        Customer user = TestSupport.loginWithFamily();
        SharedPreferencesUtil.saveFirstLogin(RuntimeEnvironment.getApplication(), "first", "no");
        // The link has only the channel, so the uid must come from the logged-in user's phone.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lovefamily://call?chanelid=room9"))
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, link).setup().get();
        TestSupport.inDialog("接受").performClick();
        assertEquals(Long.parseLong(user.phone), TestSupport.started(first, MultiChatActivity.class).getLongExtra("uid", 0));
    }

    /** The launcher's start of the app, which goes on to the screen. */
    static void start(Uri link, Class<?> screen) {
        // Sent as the launcher sends it, with ACTION_MAIN and CATEGORY_LAUNCHER; a null link sets
        // no data.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class).setData(link);
        TestSupport.started(Robolectric.buildActivity(FirstActivity.class, launcher).setup().get(), screen);
    }

    @Test
    public void firstRunShowsTheGuideThenTheUserDecidesTheScreen() {
        // With nothing stored, the first start shows the guide.
        start(null, ViewPagerActivity.class);
        ViewPagerActivity guide = Robolectric.setupActivity(ViewPagerActivity.class);
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        View go = guide.findViewById(R.id.start);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        TestSupport.started(guide, LoginActivity.class);

        // The guide is seen once; logged out, even a call link goes to login, once its notice is confirmed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lovefamily://call?chanelid=7&phone=13800000001"));
        // The link is opened while logged out; the screen must stay open for its notice dialog and
        // go to login only once 确定 is tapped.
        FirstActivity notice = Robolectric.buildActivity(FirstActivity.class, link.setClass(guide, FirstActivity.class)).setup().get();
        assertFalse(notice.isFinishing());
        TestSupport.inDialog("确定").performClick();
        TestSupport.started(notice, LoginActivity.class);
        // A fresh login with no family sends the launcher start to CreateFamilyActivity.
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        start(null, CreateFamilyActivity.class);
        Family.create(Backend.get(), customer, "我的家");
        // The customer is stored again so the stored user carries the new homeId, and the launcher
        // start then goes to HomeActivity.
        TestSupport.store(customer);
        start(null, HomeActivity.class);
    }
}
