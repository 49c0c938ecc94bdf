package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EditActivityTest {

    /** The user's home screen, its family list loaded (the others of the family: none in a new one). */
    private static HomeActivity home(UserInfoEntity user) {
        return FamilyHome.open(Backend.get().customers.get(user.customerId));
    }

    /** The family list's row that shows the name, null when none does. */
    private static View row(HomeActivity home, String name) {
        ViewGroup list = home.findViewById(R.id.recycleview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static EditActivity fillIn(Intent intent, String nickName) {
        Class<? extends EditActivity> screen = intent.getComponent().getClassName().equals(AddActivity.class.getName())
                ? AddActivity.class : EditActivity.class;
        EditActivity edit = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) edit.findViewById(R.id.nickName)).setText(nickName);
        return edit;
    }

    @Test
    public void myProfileGetsANewNameAndAvatar() {
        UserInfoEntity user = TestSupport.loginWithFamily();
        HomeActivity home = home(user);
        home.findViewById(R.id.presonal).performClick();
        EditActivity edit = fillIn(shadowOf(home).getNextStartedActivity(), "小明");
        assertEquals(user.phone, ((EditText) edit.findViewById(R.id.phone)).getText().toString());
        edit.findViewById(R.id.avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AllFamilyActivity avatars = Robolectric.buildActivity(AllFamilyActivity.class, pick).setup().get();
        avatars.findViewById(R.id.profile_image3).performClick();
        avatars.findViewById(R.id.save_changes).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        edit.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(edit::isFinishing);

        Customer customer = Backend.get().customers.get(user.customerId);
        assertEquals("小明", customer.nickName);
        assertEquals("touxiang3.jpg", customer.portrait);
        assertEquals("小明", TestSupport.storedUser().nickName);
        TestSupport.idleUntil(() -> "小明".equals(((TextView) home.findViewById(R.id.username)).getText().toString()));
    }

    @Test
    public void aMemberIsEditedFromTheFamilyList() {
        UserInfoEntity user = TestSupport.loginWithFamily();
        Customer member = Backend.get().addCustomer("139" + user.phone.substring(3));
        Family.join(member, Family.homes.get(user.homeId), "0");
        HomeActivity home = home(user);
        TestSupport.idleUntil(() -> row(home, member.phone) != null);
        row(home, member.phone).findViewById(R.id.set).performClick();
        EditActivity edit = fillIn(shadowOf(home).getNextStartedActivity(), "外婆");
        edit.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(edit::isFinishing);

        assertEquals("外婆", member.nickName);
        assertEquals(user.nickName, Backend.get().customers.get(user.customerId).nickName);
        TestSupport.idleUntil(() -> row(home, "外婆") != null);
    }

    @Test
    public void aMemberIsAddedFromTheFamilyListsMenu() {
        UserInfoEntity user = TestSupport.loginWithFamily();
        Customer customer = Backend.get().customers.get(user.customerId);
        customer.orderMsg = customer.phone; // a paying member may add more than one
        HomeActivity home = FamilyHome.open(customer);
        TestSupport.familyMenu(home, "添加成员");
        EditActivity add = fillIn(shadowOf(home).getNextStartedActivity(), "爷爷");
        String phone = "137" + user.phone.substring(3);
        ((EditText) add.findViewById(R.id.phone)).setText(phone);
        add.findViewById(R.id.save).performClick();
        TestSupport.idleUntil(add::isFinishing);

        Customer member = Backend.get().customerByPhone(phone);
        assertEquals(user.homeId, member.homeId);
        assertEquals("爷爷", member.nickName);
        TestSupport.idleUntil(() -> row(home, "爷爷") != null);
    }
}
