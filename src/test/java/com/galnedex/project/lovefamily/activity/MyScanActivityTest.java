/*
 * Checks that the invite screen shows the family's home id both as labelled text and as a QR code.
 * It sets a known home id on the logged-in customer and stores it before the activity starts. It
 * then reads the drawn bitmap back through ZXing to decode the code.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MyScanActivityTest {

    @Test
    public void showsTheInviteCodeAsTextAndQrCode() throws Exception {
        Customer customer = Backend.get().customers.get(TestSupport.login().customerId);
        customer.homeId = "H1024";
        // Stored before the activity is created so the screen reads the new home id rather than
        // the one login left.
        TestSupport.store(customer);
        MyScanActivity activity = Robolectric.setupActivity(MyScanActivity.class);

        assertEquals("邀请码：H1024", ((TextView) activity.findViewById(R.id.invitedCode)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the ARGB pixels row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The pixels become luminance values, and HybridBinarizer thresholds them to black and
        // white so QRCodeReader can find the code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("H1024", new QRCodeReader().decode(image).getText());
    }
}
