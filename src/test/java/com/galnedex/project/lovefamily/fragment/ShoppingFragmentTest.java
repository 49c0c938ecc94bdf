/*
 * A Robolectric test of the mall tab in HomeActivity, driven through its web view. It loads the
 * mall index, buys an item, pays, and checks that the result page reports the order as unpaid. It
 * then checks that back walks the web pages instead of finishing, that the orders and cart buttons
 * start screens with their "order" extra, and that destroying the activity destroys the web view.
 * The title TextView follows the page loaded at each step, so each assertion on it depends on the
 * page loaded just before it.
 */
package com.galnedex.project.lovefamily.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Customer;
import backend.Pages;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.WebPages;
import com.galnedex.project.lovefamily.activity.HelpActivity;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.net.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ShoppingFragmentTest {

    @Test
    public void anOrderPaidFromTheMallStaysUnpaid() throws Exception {
        Customer user = TestSupport.loginWithFamily();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.click(home.findViewById(R.id.shoppingonline));
        WebView web = home.findViewById(R.id.webView);
        TextView title = home.findViewById(R.id.about);
        assertTrue(web.getUrl().startsWith(RetrofitUtils.MALL_INDEX + "?token=" + user.token + "&"));
        WebPages.load(web);
        assertEquals("商城", title.getText().toString());

        WebPages.click(web, "立即购买");
        assertEquals("确认订单", title.getText().toString());
        assertEquals(View.GONE, home.mRadioGroup.getVisibility());
        WebPages.press(web, "去支付");
        // Payment redirects asynchronously, so the test waits until the URL reaches the result
        // page before loading it.
        TestSupport.idleUntil(() -> web.getUrl().startsWith(RetrofitUtils.MALL_RESULT));
        String result = WebPages.load(web);
        assertEquals("支付结果", title.getText().toString());
        // The order is found as the first one whose customerId is this user's; the lookup fails if
        // there is none.
        String buyId = Pages.orders.keySet().stream().filter(id -> Pages.orders.get(id).customerId.equals(user.customerId))
                .findFirst().get();
        // The page text is also the assertion message, so a failure shows what the result page
        // said.
        assertTrue(result, result.contains("<p>支付未完成</p><p>订单 " + buyId + " 未支付</p>"));

        // back walks the pages first
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.getUrl().contains("/mall/buy.do?"));
        assertFalse(home.isFinishing());

        // the cart and the orders open in HelpActivity; coming back, the mall starts again
        home.findViewById(R.id.search).performClick();
        assertEquals("order", shadowOf(home).getNextStartedActivity().getStringExtra("order"));
        home.findViewById(R.id.cart).performClick();
        Intent cart = TestSupport.started(home, HelpActivity.class);
        assertEquals("mart", cart.getStringExtra("order"));
        // A cancelled return from HelpActivity loads the mall index again.
        shadowOf(home).receiveResult(cart, Activity.RESULT_CANCELED, null);
        assertTrue(web.getUrl().startsWith(RetrofitUtils.MALL_INDEX));

        // leaving the app ends the mall's web view, so that no page reaches the closed screen
        controller.destroy();
        // Destroying through the controller must call destroy on the web view.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
