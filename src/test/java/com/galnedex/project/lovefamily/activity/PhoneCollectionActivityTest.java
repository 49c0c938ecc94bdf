/*
 * Drives the membership order for another phone number, from the membership screen's pay button
 * through the phone collection screen. It first checks the input checks in order, then a code
 * request and a submit, each answered by the backend with a toast. The intent that the membership
 * screen started is passed on unchanged, so the collection screen gets the business type code it
 * carries.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Pay;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PhoneCollectionActivityTest {

    @Test
    public void orderForAnotherPhoneIsCheckedThenAnsweredUnpaid() {
        TestSupport.login();
        KaiTongHYActivity membership = Robolectric.setupActivity(KaiTongHYActivity.class);
        // Paying does not pay here: it closes the membership screen and hands off to the
        // collection screen.
        membership.findViewById(R.id.pay).performClick();
        assertTrue(membership.isFinishing());
        Intent intent = shadowOf(membership).getNextStartedActivity();
        assertEquals("111000000000000186756", intent.getStringExtra("busiTypeCode"));
        PhoneCollectionActivity activity = Robolectric.buildActivity(PhoneCollectionActivity.class, intent).setup().get();

        // With the phone field empty, asking for a code is refused before any request is made.
        activity.findViewById(R.id.get_code).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.phone)).setText("13912345678");
        // Once a phone number is present, the next check is the verification code, which is still
        // empty.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.get_code).performClick();
        // The code request goes to the backend, and its answer comes back asynchronously as the
        // Pay.NO_CODE toast.
        TestSupport.idleUntil(() -> Pay.NO_CODE.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.code)).setText("123456");
        activity.findViewById(R.id.submit).performClick();
        // An unpaid order leaves the screen open, so the user can still act on it.
        TestSupport.idleUntil(() -> Pay.UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
