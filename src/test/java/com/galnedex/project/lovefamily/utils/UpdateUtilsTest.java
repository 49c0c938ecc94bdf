/*
 * A Robolectric test of the update offer that LoginActivity shows at start. Accounts.newestVersion
 * is the version answer the backend gives. With a version set, the test expects a dialog with its
 * text and both buttons, and a failure toast after tapping upgrade. With no version set, it
 * expects no dialog. The finally block clears the static field, so a failed assertion leaves no
 * version for other tests.
 */
package com.galnedex.project.lovefamily.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import backend.Accounts;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UpdateUtilsTest {

    @Test
    public void aNewerVersionIsOfferedItsFailedDownloadIsToldAndNoneShowsNothing() {
        Map<String, Object> version = new HashMap<>();
        // The dialog appears only when this version number is newer than the app's own.
        version.put("anVersionNo", "2.0");
        // nothing answers there: the download fails
        version.put("name", "http://127.0.0.1:1/ajzx.apk");
        // With mandatoryUpdate 0 the update is optional, so a decline button is shown as well.
        version.put("mandatoryUpdate", 0);
        version.put("versionContent", "2.0：家庭成员位置更准确");
        Accounts.newestVersion = version;
        try {
            Robolectric.setupActivity(LoginActivity.class);
            TestSupport.idleUntil(() -> TestSupport.inDialog("2.0：家庭成员位置更准确") != null);
            assertNotNull(TestSupport.inDialog("不升级"));
            TestSupport.inDialog("升级").performClick();
            TestSupport.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // Once the download fails, the dialog is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            Accounts.newestVersion = null;
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            // the version is asked before the picture code; once that shows, give the answer time too
            ImageView picture = activity.findViewById(R.id.img_code);
            TestSupport.idleUntil(() -> picture.getDrawable() != null);
            // Half a second more after the picture code appears, so that a late version answer
            // would still have shown its dialog.
            long end = System.currentTimeMillis() + 500;
            TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
            assertNull(TestSupport.inDialog("升级"));
        } finally {
            Accounts.newestVersion = null;
        }
    }
}
