/*
 * Tests picking members for a group video call and the limit on how many can be picked. Six
 * members join the user's family, and the call screen is opened for the first of them, as the
 * family list opens it. The test picks and unpicks members in the strip and checks the empty case,
 * the over-limit case and the started call.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import backend.Customer;
import backend.Family;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VideoCallActivityTest {

    @Test
    @Config(qualifiers = "w480dp")
    public void upToFivePickedMembersAreCalledTogether() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Customer user = TestSupport.loginWithFamily();
        List<Customer> members = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Each phone is "15", the index, and the user's phone from its fourth character on, so
            // the six numbers differ only at one digit.
            members.add(Backend.get().addCustomer("15" + i + user.phone.substring(3)));
            Family.join(members.get(i), Family.homes.get(user.homeId), "0");
        }
        // as the family list's video button starts it, for the member of the row
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoCallActivity.class).putExtra("id", members.get(0).customerId)).setup().get();
        RecyclerView strip = call.findViewById(R.id.recycleview);
        GridLayout picked = call.findViewById(R.id.gridlayout);
        // The strip lists all six members, and the member from the intent starts out as the only
        // one picked.
        TestSupport.idleUntil(() -> strip.getChildCount() == 6 && picked.getChildCount() == 1);

        // Tapping a picked member removes it, so no one is picked when the call is asked for.
        picked.getChildAt(0).performClick();
        TestSupport.click(call.findViewById(R.id.bt_grpcall));
        assertNotNull(TestSupport.find(call.getWindow().getDecorView(), "请选择视频对象"));
        for (int i = 0; i < 6; i++) {
            // Tapping every head picks all six, one more than a call accepts.
            strip.getChildAt(i).findViewById(R.id.headimg).performClick();
        }
        call.findViewById(R.id.bt_grpcall).performClick();
        // With six picked the call is refused with this toast and nothing is started.
        assertEquals("最多6人进行群视频通话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(call).getNextStartedActivity());

        // Removing the last picked member leaves the first five, which is within the limit.
        picked.getChildAt(5).performClick();
        call.findViewById(R.id.bt_grpcall).performClick();
        Intent chat = TestSupport.started(call, MultiChatActivity.class);
        // The caller joins under the user's phone number parsed as a long.
        assertEquals(Long.parseLong(user.phone), chat.getLongExtra("uid", 0));
        StringBuilder phones = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            phones.append(members.get(i).phone).append(',');
        }
        // The members' phones are passed in picked order, each followed by a comma, the last one
        // included.
        assertEquals(phones.toString(), chat.getStringExtra("phoneNumbers"));
    }
}
