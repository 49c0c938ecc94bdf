/*
 * Tests HomeActivity under Robolectric. The first test checks that the drawer shows the fetched
 * profile and that each of the four bottom tabs shows its own fragment. It then checks that the
 * drawer menu starts four screens in list order, and that logout clears the stored user, opens
 * login and destroys the web view when the activity is torn down. The second test has the home
 * page report an incoming call twice: a decline is sent to the backend, and an accept starts
 * MultiChatActivity once permissions are granted. The third test makes the page's bridge calls
 * from another thread and checks that their dialogs still appear.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tabsDrawerWithTheFetchedProfileAndLogout() {
        Customer customer = TestSupport.loginWithFamily();
        // The nickname is set after login, so the drawer can show it only after the profile has
        // been fetched again; the stored user must then carry it too.
        customer.nickName = "小明";
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = screen.get();
        TestSupport.idleUntil(() -> "小明".equals(((TextView) activity.findViewById(R.id.username)).getText().toString()));
        assertEquals("小明", TestSupport.storedUser().nickName);

        int[] tabs = {R.id.familylocation, R.id.vediocall, R.id.shoppingonline, R.id.myfamily};
        // After each tab click, only the fragment at the same index may be visible; a field still
        // null counts as not visible, and the array is rebuilt on each pass to pick up fields set
        // by the click.
        for (int tab : tabs) {
            TestSupport.click(activity.findViewById(tab));
            Fragment[] fragments = {activity.mLifeServicesFragment, activity.mAnimalFragment, activity.mShopfragment, activity.mHomeFragment};
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(tabs[i] == tab, fragments[i] != null && fragments[i].isVisible());
            }
        }

        ListView menu = activity.findViewById(R.id.lv_navigation);
        Class<?>[] screens = {KaiTongHYActivity.class, MessageClassifyActivity.class, HelpActivity.class, SetiingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // getView builds row i and performItemClick passes i as both position and id;
            // started() checks that the next intent targets screens[i], so the menu order must
            // match this array.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            TestSupport.started(activity, screens[i]);
        }

        activity.findViewById(R.id.cancellation).performClick();
        // Logout goes through a confirmation dialog, and only its button clears the stored user,
        // starts login and finishes home.
        TestSupport.inDialog("退出").performClick();
        assertNull(TestSupport.storedUser());
        TestSupport.started(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
        // The web view is fetched before teardown, so the test can check that destroying the
        // activity also destroyed it.
        WebView page = activity.findViewById(R.id.homewebView);
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void aCallTheHomePageReportsIsDeclinedOrAcceptedOnceItsPermissionsAreGranted() throws Exception {
        Customer user = TestSupport.loginWithFamily();
        // Replaces the first three digits of the user's phone, so the caller's number differs from
        // the user's while sharing its other digits.
        Customer caller = Backend.get().addCustomer("188" + user.phone.substring(3));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        WebView page = home.findViewById(R.id.homewebView);
        // The home page URL is HOMEWEBVIEW followed by the logged-in user's customerId.
        assertEquals(RetrofitUtils.HOMEWEBVIEW + user.customerId, page.getUrl());
        WebPages.load(page);

        // The page reports the same call twice, once for each answer; the "room7" argument comes
        // back later as the chat's channel extra.
        WebPages.call(page, "callComing", caller.customerId, user.phone, "room7", caller.phone);
        TestSupport.inDialog("拒绝").performClick();
        TestSupport.idleUntil(() -> FirstActivityTest.refused(caller, user));

        WebPages.call(page, "callComing", caller.customerId, user.phone, "room7", caller.phone);
        TestSupport.inDialog("接受").performClick();
        // Robolectric doesn't answer permission requests, so the grant is applied to the shadow
        // and the result is delivered by hand with request code 10 and two granted entries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.CALL);
        home.onRequestPermissionsResult(10, FirstActivityTest.CALL,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chat = TestSupport.started(home, MultiChatActivity.class);
        // uid is the user's phone parsed as a long; a missing extra would give the default 0.
        assertEquals(Long.parseLong(user.phone), chat.getLongExtra("uid", 0));
        assertEquals("room7", chat.getStringExtra("channel"));
        assertTrue(home.isFinishing());
    }

    /** The web view makes the page's bridge calls on its own thread: the alert and the call prompt still show. */
    @Test
    public void theHomePagesAlertAndCallPromptShowFromTheBridgesThread() throws Exception {
        Customer user = TestSupport.loginWithFamily();
        Customer caller = Backend.get().addCustomer("189" + user.phone.substring(3));
        WebView page = Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.homewebView);
        onBridgeThread(() -> WebPages.call(page, "showAlert", "手表电量低"));
        TestSupport.idleUntil(() -> TestSupport.inDialog("手表电量低") != null);
        onBridgeThread(() -> WebPages.call(page, "callComing", caller.customerId, user.phone, "room8", caller.phone));
        TestSupport.idleUntil(() -> TestSupport.inDialog("接受") != null);
    }

    /**
     * Runs the call on a new thread and blocks in task.get() until it returns; get() rethrows any
     * failure wrapped in ExecutionException. The dialogs show later, which is why each call is
     * followed by idleUntil.
     */
    private static void onBridgeThread(Callable<Object> call) throws Exception {
        FutureTask<Object> task = new FutureTask<>(call);
        new Thread(task).start();
        task.get();
    }
}
