package com.galnedex.project.lovefamily.activity;

import android.content.Context;

/**
 * A call of several users, the family's group call: the call screen of ChatActivity, started by
 * VideoCallActivity with the called members' phones (and their customer ids, which the screen
 * does not use), and by FirstActivity, HomeActivity and StartCallActivity.
 */
public class MultiChatActivity extends ChatActivity {

    public static void launch(Context context, long uid, String channel, boolean video, boolean multi,
                              boolean isCreate, String phoneNumbers, String customerIds) {
        context.startActivity(intent(context, MultiChatActivity.class, uid, channel, video, multi, isCreate, phoneNumbers));
    }
}
