/*
 * Drives HelpActivity, the screen that hosts a WebView for the help, order, wristband and cart
 * pages, under Robolectric. The first test takes the cart and order intents that the home screen's
 * shop tab starts and builds the help and wristband intents by hand. It opens each one, checks the
 * starting URL, loads the page and checks the title. It then uses the last page opened, the cart,
 * to pay for an unpaid order placed in Pages.orders, and checks the result page and the back step.
 * The second test removes the active network so the error layout shows, restores it and taps
 * retry.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;
import backend.Pages;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HelpActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and the web view's
     * first URL exist before the caller reads them.
     */
    private static HelpActivity open(Intent intent) {
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    @Test
    public void helpCartOrderAndWristbandPagesLoadAndPayingAnswersUnpaid() throws Exception {
        Customer user = TestSupport.loginWithFamily();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Each performClick queues one started intent, and getNextStartedActivity returns them in
        // click order, so the cart intent must be read before the search click.
        TestSupport.click(home.findViewById(R.id.shoppingonline));
        home.findViewById(R.id.cart).performClick();
        Intent cart = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.search).performClick();
        Intent order = shadowOf(home).getNextStartedActivity();
        // Adds a wristband device for the logged-in user; its id is both the refId extra and the
        // suffix of the expected wristband URL.
        Family.Device band = Devices.add(Backend.get(), user, "6", "奶奶的手环", null);
        Intent wristband = new Intent(home, HelpActivity.class).putExtra("refId", band.id).putExtra("order", "wristband");
        // A random buyId keeps this order apart from any other in Pages.orders, and the final
        // check expects this id in the unpaid message.
        Pages.Order unpaid = new Pages.Order();
        unpaid.buyId = UUID.randomUUID().toString();
        unpaid.customerId = user.customerId;
        unpaid.goods = "宠物项圈";
        unpaid.price = "99.00";
        Pages.orders.put(unpaid.buyId, unpaid);

        // Each row holds an intent, an expected URL prefix and an expected title. Cart comes last
        // because help and web keep the last page opened, and the payment steps below drive that
        // page.
        Object[][] pages = {{new Intent(home, HelpActivity.class), RetrofitUtils.WEB_HELP_URL, "使用帮助"},
                {order, RetrofitUtils.MALL_ORDER + "?token=" + user.token, "我的订单"},
                {wristband, RetrofitUtils.WRISTBAND + band.id, "手环"},
                {cart, RetrofitUtils.MALL_CART + "?token=" + user.token, "购物车"}};
        HelpActivity help = null;
        WebView web = null;
        for (Object[] page : pages) {
            help = open((Intent) page[0]);
            web = help.findViewById(R.id.web);
            // The URL is set during setup, so it is checked before loading; startsWith allows
            // anything after the prefix, and the actual URL is the failure message.
            assertTrue(web.getUrl(), web.getUrl().startsWith((String) page[1]));
            WebPages.load(web);
            // The title is compared only after WebPages.load returns, so a title set while the
            // page loads is the one compared.
            assertEquals(page[2], ((TextView) help.findViewById(R.id.title)).getText().toString());
        }

        WebPages.press(web, "去支付");
        // web is reassigned in the loop and so can't be captured by the lambda; this effectively
        // final copy can.
        WebView cartWeb = web;
        // Payment finishes asynchronously, so the test idles until the view has moved to the mall
        // result URL before reading its content.
        TestSupport.idleUntil(() -> cartWeb.getUrl().startsWith(RetrofitUtils.MALL_RESULT));
        assertTrue(WebPages.load(web).contains("<p>支付未完成</p><p>订单 " + unpaid.buyId + " 未支付</p>"));
        // Back from the result page must bring the web view back to the cart URL.
        help.onBackPressed();
        assertTrue(web.getUrl().startsWith(RetrofitUtils.MALL_CART));
    }

    @Test
    public void aWristbandPageLoadedOfflineIsLoadedAgainOnRetry() throws Exception {
        Customer user = TestSupport.loginWithFamily();
        Family.Device band = Devices.add(Backend.get(), user, "6", "奶奶的手环", null);
        HelpActivity help = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("refId", band.id).putExtra("order", "wristband"));
        WebView web = help.findViewById(R.id.web);
        // The current network is kept so it can be restored; setting the active network to null
        // makes the first load run with no connection.
        ConnectivityManager connectivity = (ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebPages.load(web);
        assertEquals(View.VISIBLE, help.findViewById(R.id.error_ll).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the retry control must reload exactly the wristband URL, and a
        // second load hides error_ll.
        help.findViewById(R.id.net_error).performClick();
        assertEquals(RetrofitUtils.WRISTBAND + band.id, web.getUrl());
        WebPages.load(web);
        assertEquals(View.GONE, help.findViewById(R.id.error_ll).getVisibility());
    }
}
