/*
 * Covers profile editing reached from the home screen. It tests the user's own profile with a new
 * name and a preset avatar, a family member edited through the row's set button, a member added
 * from the family menu, and a gallery photo cropped into the avatar. fillIn builds the screen
 * named by the intent the home screen started and types the nickname. The tests then save, wait
 * for the screen to finish, and check the backend customer, the stored user and what home shows.
 * The avatar screen, AllFamilyActivity, returns its choice through receiveResult, as the system
 * would for a screen started for a result.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EditActivityTest {

    private static EditActivity fillIn(Intent intent, String nickName) {
        // The class is taken from the started intent's component; AddActivity extends
        // EditActivity, so either fits the return type and the caller needs no cast.
        Class<? extends EditActivity> screen = intent.getComponent().getClassName().equals(AddActivity.class.getName())
                ? AddActivity.class : EditActivity.class;
        EditActivity edit = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) edit.findViewById(R.id.nickName)).setText(nickName);
        return edit;
    }

    @Test
    public void myProfileGetsANewNameAndAvatar() {
        Customer user = TestSupport.loginWithFamily();
        HomeActivity home = TestSupport.home();
        home.findViewById(R.id.presonal).performClick();
        EditActivity edit = fillIn(shadowOf(home).getNextStartedActivity(), "小明");
        // The phone field comes filled with the user's phone.
        assertEquals(user.phone, ((EditText) edit.findViewById(R.id.phone)).getText().toString());
        edit.findViewById(R.id.avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AllFamilyActivity avatars = Robolectric.buildActivity(AllFamilyActivity.class, pick).setup().get();
        // Picking profile_image3 and saving makes the backend store touxiang3.jpg as the portrait.
        avatars.findViewById(R.id.profile_image3).performClick();
        avatars.findViewById(R.id.save_changes).performClick();
        // The avatar screen's own result code and intent are passed to the edit screen, so a
        // cancelled pick would show up as a wrong portrait.
        shadowOf(edit).receiveResult(pick, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        edit.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(edit::isFinishing);

        Customer customer = Backend.get().customers.get(user.customerId);
        assertEquals("小明", customer.nickName);
        assertEquals("touxiang3.jpg", customer.portrait);
        assertEquals("小明", TestSupport.storedUser().nickName);
        // The home screen stays open behind the edit screen and must show the new name; it is
        // polled because the update does not happen at once.
        TestSupport.idleUntil(() -> "小明".equals(((TextView) home.findViewById(R.id.username)).getText().toString()));
    }

    @Test
    public void aMemberIsEditedFromTheFamilyList() {
        Customer user = TestSupport.loginWithFamily();
        String nickName = user.nickName;
        Customer member = TestSupport.member(user, "小红");
        // Birthday, sex and address are set on the backend record before the screen opens, so the
        // screen loads them and the save must send them back unchanged.
        member.birthday = "1950-03-04";
        member.sex = "1";
        member.address = "北京市东城区";
        HomeActivity home = TestSupport.home();
        // row finds the member's row by nickname, and its set button starts the edit screen for
        // that member.
        TestSupport.row(home, "小红").findViewById(R.id.set).performClick();
        EditActivity edit = fillIn(shadowOf(home).getNextStartedActivity(), "外婆");
        assertEquals("1950-03-04", ((TextView) edit.findViewById(R.id.birthday)).getText().toString());
        assertEquals("北京市东城区", ((EditText) edit.findViewById(R.id.address)).getText().toString());
        edit.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(edit::isFinishing);

        assertEquals("外婆", member.nickName);
        // Editing a member must leave the logged-in user's own nickname as it was.
        assertEquals(nickName, user.nickName);
        // the details stay as they were stored
        assertEquals("1950-03-04", member.birthday);
        assertEquals("1", member.sex);
        assertEquals("北京市东城区", member.address);
        TestSupport.row(home, "外婆");
    }

    @Test
    public void aMemberIsAddedFromTheFamilyListsMenu() {
        Customer user = TestSupport.paying(TestSupport.loginWithFamily()); // a paying member may add more than one
        HomeActivity home = TestSupport.home();
        TestSupport.familyMenu(home, "添加成员");
        EditActivity add = fillIn(shadowOf(home).getNextStartedActivity(), "爷爷");
        // The new member's phone replaces the user's first three digits with 137, for example
        // 13812345678 becomes 13712345678, and customerByPhone looks the member up by it
        // afterwards.
        String phone = "137" + user.phone.substring(3);
        ((EditText) add.findViewById(R.id.phone)).setText(phone);
        add.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(add::isFinishing);

        Customer member = Backend.get().customerByPhone(phone);
        // The added member is placed in the user's family and shown under the new nickname.
        assertEquals(user.homeId, member.homeId);
        assertEquals("爷爷", member.nickName);
        TestSupport.row(home, "爷爷");
    }

    /** A gallery photo, cropped, is the avatar; while another is picked and cropped it stays shown. */
    @Test
    public void aCroppedGalleryPhotoIsTheAvatar() {
        TestSupport.loginWithFamily();
        HomeActivity home = TestSupport.home();
        home.findViewById(R.id.presonal).performClick();
        EditActivity edit = fillIn(shadowOf(home).getNextStartedActivity(), "小明");
        edit.findViewById(R.id.avatar).performClick();
        AllFamilyActivity avatars = TestSupport.next(edit, AllFamilyActivity.class);
        // A 640 by 480 PNG is served for the gallery item with id 7 under the external images URI,
        // so the picked photo can be read.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(avatars.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));

        // The crop comes back as a bitmap in the data extra, and the avatar must show that same
        // bitmap object, not a copy.
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadowOf(avatars).receiveResult(pick(avatars, photo), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView shown = avatars.findViewById(R.id.profile_image);
        assertSame(cropped, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // A second pick and crop starts while the first crop is shown, and that first bitmap must
        // not be recycled by it.
        Intent crop = pick(avatars, photo);
        assertFalse(cropped.isRecycled());
        // a crop that can't be read is told and leaves the avatar as it was
        Drawable before = shown.getDrawable();
        // No stream is registered for this crop URI, so reading it fails, a snackbar shows 图片读取失败
        // and the drawable stays the same object.
        shadowOf(avatars).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(photo, "crop")));
        assertSame(before, shown.getDrawable());
        TestSupport.idleUntil(() -> "图片读取失败".equals(TestSupport.text(avatars.getWindow().getDecorView(), R.id.snackbar_text)));
        avatars.findViewById(R.id.save_changes).performClick();
        // After the failed crop, saving still returns a headImgOriFileName extra that names a file
        // which exists.
        assertTrue(new File(shadowOf(avatars).getResultIntent().getStringExtra("headImgOriFileName")).isFile());
    }

    /** Picks the photo in the gallery that the avatar screen opens; returns the crop that it asks for. */
    private static Intent pick(AllFamilyActivity avatars, Uri photo) {
        // setImg opens a chooser dialog, and its 从本地选择图片 entry starts the gallery.
        avatars.findViewById(R.id.setImg).performClick();
        TestSupport.inDialog("从本地选择图片").performClick();
        Intent gallery = shadowOf(avatars).getNextStartedActivity();
        // The gallery must be started on the external images URI, and its answer with the photo
        // then makes the screen start the crop, returned here.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(avatars).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(avatars).getNextStartedActivity();
    }
}
