/*
 * Tests LoginActivity's two ways in, with storage, phone, SMS and location permissions granted
 * before each test. The SMS test first types the picture code and requests an SMS code. A wrong
 * SMS code shows the backend's message and stores nothing. A fresh picture code plus the real SMS
 * code then logs in, stores the id and token, and starts CreateFamilyActivity. The one-tap test
 * passes the phone of a customer who has a family through CtAuth.PROPERTY. Login then stores the
 * token and homeId and starts HomeReminderActivity, whose button leads to HomeActivity.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Accounts;
import backend.Backend;
import backend.Customer;
import backend.Family;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.widget.dailog.HomeReminderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Types the code of the picture that the screen shows once it shows one other than shown: the
     * newest that the backend has drawn.
     */
    private static Drawable typePictureCode(LoginActivity activity, Drawable shown) {
        ImageView image = activity.findViewById(R.id.img_code);
        // Drawables are compared by identity, so any newly set picture counts as different even if
        // it looks the same.
        TestSupport.idleUntil(() -> image.getDrawable() != null && image.getDrawable() != shown);
        // Takes the last entry as the newest, which holds only while picCodes iterates in
        // insertion order.
        List<String> codes = new ArrayList<>(Accounts.picCodes.values());
        ((EditText) activity.findViewById(R.id.picture_et)).setText(codes.get(codes.size() - 1));
        return image.getDrawable();
    }

    @Test
    public void smsCodeLoginStoresTheUserAfterAWrongCodeShowsTheBackendsMessage() {
        // nanoTime modulo 10^8, padded to eight digits, follows the 137 prefix to give eleven
        // digits; 123456789012 gives 13756789012, a number unlikely to have an account yet.
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Passing null as the shown picture means any drawable that has loaded is accepted.
        Drawable picture = typePictureCode(activity, null);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.sen_verification).performClick();
        // The SMS code is sent asynchronously; Accounts.smsCodes gains an entry for the phone once
        // it has been sent.
        TestSupport.idleUntil(() -> Accounts.smsCodes.containsKey(phone));

        EditText code = activity.findViewById(R.id.verification);
        code.setText("000000");
        activity.findViewById(R.id.login).performClick();
        // The backend's message is searched for anywhere in the window's views, and no user may
        // have been stored yet.
        TestSupport.idleUntil(() -> TestSupport.find(activity.getWindow().getDecorView(), "验证码错误") != null);
        assertNull(TestSupport.storedUser());

        // The test waits for a picture other than the first before typing a code, so the code it
        // types belongs to the picture now on screen.
        typePictureCode(activity, picture);
        code.setText(Accounts.smsCodes.get(phone));
        activity.findViewById(R.id.login).performClick();
        TestSupport.idleUntil(() -> TestSupport.storedUser() != null);
        Customer customer = Backend.get().customerByPhone(phone);
        assertEquals(customer.customerId, TestSupport.storedUser().customerId);
        assertEquals(customer.token, TestSupport.storedUser().token);
        TestSupport.started(activity, CreateFamilyActivity.class);
    }

    @Test
    public void oneTapLoginOfAFamilyMemberShowsTheReminderThenHome() {
        Customer customer = Backend.get().addCustomer(String.format("189%08d", System.nanoTime() % 100000000));
        Family.create(Backend.get(), customer, "我的家");
        // Gives the one-tap login this customer's phone; the finally block clears it so that later
        // tests don't log in as this customer.
        System.setProperty(CtAuth.PROPERTY, customer.phone);
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            activity.findViewById(R.id.tiyilogin).performClick();
            TestSupport.idleUntil(() -> TestSupport.storedUser() != null);
            UserInfoEntity user = TestSupport.storedUser();
            assertEquals(customer.token, user.token);
            assertEquals(customer.homeId, user.homeId);
            TestSupport.started(activity, HomeReminderActivity.class);

            // The reminder is set up on its own rather than from the intent the login screen
            // started.
            HomeReminderActivity reminder = Robolectric.setupActivity(HomeReminderActivity.class);
            reminder.findViewById(R.id.know).performClick();
            TestSupport.started(reminder, HomeActivity.class);
        } finally {
            System.clearProperty(CtAuth.PROPERTY);
        }
    }
}
