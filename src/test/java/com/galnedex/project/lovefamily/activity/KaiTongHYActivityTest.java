/*
 * Tests KaiTongHYActivity, the membership screen, whose state comes from the customer's orderMsg
 * and ctccPhone as saved by TestSupport.store before the screen opens. When orderMsg holds the
 * customer's own phone, the screen offers 退订; unsubscribing clears orderMsg and finishes the
 * screen. After that, with ctccPhone set, the ordering path ends in Pay.UNPAID, and the screen
 * stays open with nothing paid. When orderMsg holds another number, both the pay and free views
 * are hidden.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Pay;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class KaiTongHYActivityTest {

    @Test
    public void payingMemberUnsubscribesThenOrderingAnswersUnpaid() {
        // Uses the backend's own Customer record, so changes the backend makes to orderMsg show up
        // on this object.
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        customer.homeName = "张家";
        // orderMsg equal to the customer's own phone marks this customer as the payer, so the
        // button reads 退订.
        customer.orderMsg = customer.phone;
        TestSupport.store(customer);
        KaiTongHYActivity activity = Robolectric.setupActivity(KaiTongHYActivity.class);
        assertEquals("张家", ((TextView) activity.findViewById(R.id.family_name)).getText().toString());
        assertEquals("付费号码:" + customer.phone, ((TextView) activity.findViewById(R.id.huiyuan_name)).getText().toString());
        Button pay = activity.findViewById(R.id.pay);
        assertEquals("退订", pay.getText().toString());

        pay.performClick();
        // The unsubscribe answer arrives asynchronously; confirming its dialog finishes the
        // screen, and orderMsg is by then null on the backend record.
        TestSupport.idleUntil(() -> TestSupport.inDialog("退订成功") != null);
        TestSupport.inDialog("确定").performClick();
        assertTrue(activity.isFinishing());
        assertNull(customer.orderMsg);

        // The membership has ended: ordering again reaches the billing stand-in, which answers unpaid.
        customer.ctccPhone = "电信号码";
        // Stored again so the reopened screen reads the cleared orderMsg and the new ctccPhone,
        // which together show the free view.
        TestSupport.store(customer);
        activity = Robolectric.setupActivity(KaiTongHYActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.free).getVisibility());
        activity.findViewById(R.id.pay).performClick();
        TestSupport.inDialog("订购").performClick();
        TestSupport.idleUntil(() -> TestSupport.inDialog(Pay.UNPAID) != null);
        TestSupport.inDialog("关闭").performClick();
        // Closing the unpaid dialog leaves the screen open, and orderMsg stays null because
        // nothing was paid.
        assertFalse(activity.isFinishing());
        assertNull(customer.orderMsg);
    }

    @Test
    public void memberOfAPaidFamilyCannotOrderOrUnsubscribe() {
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        // A number other than the customer's own means someone else in the family pays, so this
        // member can neither order nor unsubscribe.
        customer.orderMsg = "13900000000";
        TestSupport.store(customer);
        KaiTongHYActivity activity = Robolectric.setupActivity(KaiTongHYActivity.class);
        assertEquals("您已在付费家庭中，付费号码:13900000000",
                ((TextView) activity.findViewById(R.id.huiyuan_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.free).getVisibility());
    }
}
