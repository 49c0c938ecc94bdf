/*
 * Fills in the watch registration form for the logged-in user's phone, leaving only the birth date
 * empty. The register tap must then be refused with the incomplete-information toast, and no
 * backend account may be created. After a date is chosen in the picker, registering inside
 * TestSupport.offline must show the network-failure snackbar. Registering online must then finish
 * the screen and leave a backend watch account holding the form's password, name, date and sex.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import backend.Backend;
import backend.Watches;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WatchRegisterActivityTest {

    @Test
    public void registersWithTheBirthDateFromThePicker() {
        UserInfoEntity user = TestSupport.login();
        WatchRegisterActivity activity = Robolectric.setupActivity(WatchRegisterActivity.class);
        ((EditText) activity.findViewById(R.id.phone)).setText(user.phone);
        ((EditText) activity.findViewById(R.id.psw)).setText("123456");
        ((EditText) activity.findViewById(R.id.username)).setText("王芳");
        activity.findViewById(R.id.sex_woman).performClick();
        activity.findViewById(R.id.registerWatch).performClick();
        // Phone, password, name and sex are all set at this point, so this refusal is tied to the
        // missing birth date.
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.get().watchAccounts.containsKey(user.phone));

        activity.findViewById(R.id.birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 here is the first month and must come
        // back as "01" in the stored date.
        picker.updateDate(1950, 0, 2);
        TestSupport.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // offline, the registration shows the failure and the screen stays
        TestSupport.offline(() -> {
            activity.findViewById(R.id.registerWatch).performClick();
            TestSupport.idleUntil(() -> "网络连接失败".equals(TestSupport.text(activity.getWindow().getDecorView(), R.id.snackbar_text)));
        });
        activity.findViewById(R.id.registerWatch).performClick();

        TestSupport.idleUntil(activity::isFinishing);
        Watches.Account account = Backend.get().watchAccounts.get(user.phone);
        assertEquals("123456", account.pwd);
        assertEquals("王芳", account.userName);
        assertEquals("1950-01-02", account.birth);
        // The woman option chosen earlier is expected to be stored as sex "1".
        assertEquals("1", account.userSex);
    }
}
