package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SetiingActivityTest {

    @Test
    public void locationSwitchIsSentStoredAndShownAgain() {
        UserInfoEntity user = TestSupport.login();
        Customer customer = Backend.get().customers.get(user.customerId);
        SetiingActivity activity = Robolectric.setupActivity(SetiingActivity.class);
        ToggleButton toggle = activity.findViewById(R.id.id_switch);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        TestSupport.idleUntil(() -> customer.isSharePosition == 1
                && TestSupport.storedUser().isSharePosition == 1);

        SetiingActivity again = Robolectric.setupActivity(SetiingActivity.class);
        assertFalse(((ToggleButton) again.findViewById(R.id.id_switch)).isChecked());
    }
}
