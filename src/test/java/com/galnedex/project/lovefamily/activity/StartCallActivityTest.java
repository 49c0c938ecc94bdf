/*
 * Tests the call start screen: one user creates a channel, another joins it by name, and some
 * starts are refused. Starting a call needs camera and microphone permissions. Joining reads the
 * channel name from the backend map of channel names to the uid of their creator. The second test
 * swaps the token server's secret for the app key to force an auth failure and restores it
 * afterwards. The third checks the input checks on the channel name and the uid before any screen
 * is started.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Calls;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.rtc.RtcConfig;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartCallActivityTest {
    /**
     * Both permissions are granted together, and a refused start has to request them in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void createsAChannelThatAnotherUserJoinsByItsName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartCallActivity start = Robolectric.setupActivity(StartCallActivity.class);
        // The uid field is prefilled, and the channel created next is recorded under this uid.
        String creator = ((EditText) start.findViewById(R.id.uid)).getText().toString();
        ((SwitchCompat) start.findViewById(R.id.multi_user)).setChecked(true);
        // With the multi-user switch on, the create button opens the multi-person call screen.
        start.findViewById(R.id.RTC).performClick();
        Intent intent = TestSupport.started(start, MultiChatActivity.class);
        MultiChatActivity caller = Robolectric.buildActivity(MultiChatActivity.class, intent).setup().get();
        TextView callerChannel = caller.findViewById(R.id.tv_channel);
        // The channel label is set only once the channel exists, so the test waits for text in it.
        TestSupport.idleUntil(() -> callerChannel.length() > 0);
        String channel = null;
        // Finds the channel created by this uid in the backend map; if more than one matched, the
        // last one seen would win.
        for (Map.Entry<String, String> entry : Calls.channels.entrySet()) {
            if (entry.getValue().equals(creator)) {
                channel = entry.getKey();
            }
        }
        assertEquals(caller.getString(R.string.call_channel, channel), callerChannel.getText().toString());

        ((EditText) start.findViewById(R.id.uid)).setText("42");
        ((EditText) start.findViewById(R.id.channel)).setText(channel);
        ((SwitchCompat) start.findViewById(R.id.multi_user)).setChecked(false);
        // With the switch off and channel and uid typed in, the join button opens the one-to-one
        // call screen.
        start.findViewById(R.id.JOIN_RTC).performClick();
        intent = TestSupport.started(start, ChatActivity.class);
        ChatActivity callee = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView calleeChannel = callee.findViewById(R.id.tv_channel);
        TestSupport.idleUntil(() -> calleeChannel.length() > 0);
        assertEquals(callerChannel.getText().toString(), calleeChannel.getText().toString());
        // Each side showing one remote view proves both are in the same call and see each other.
        assertEquals(1, ((ViewGroup) caller.findViewById(R.id.remote_container)).getChildCount());
        assertEquals(1, ((ViewGroup) callee.findViewById(R.id.remote_container)).getChildCount());
    }

    @Test
    public void aRefusedStartAsksForThePermissionsAndShowsTheEngineError() {
        StartCallActivity start = Robolectric.setupActivity(StartCallActivity.class);
        start.findViewById(R.id.RTC).performClick();
        // Without permissions the start only asks for them: it requests the camera and microphone
        // and starts nothing else.
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        assertNull(shadowOf(start).getNextStartedActivity());

        // granted, but the token server does not know the app's signature
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start.findViewById(R.id.RTC).performClick();
        // Replaced after the click but before the call screen is set up, so the secret the app
        // signs with no longer matches the server's.
        Calls.secrets.put(RtcConfig.appKey, "another secret");
        try {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(start).getNextStartedActivity())
                    .setup().get();
            TestSupport.idleUntil(chat::isFinishing);
            // The call screen shows the server's refusal as a toast and closes.
            assertEquals("未授权", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so later tests find the app's real secret even if an assertion
            // failed.
            Calls.secrets.put(RtcConfig.appKey, RtcConfig.secretKey);
        }
    }

    @Test
    public void joiningAsksForTheChannelNameAndANumericUid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartCallActivity start = Robolectric.setupActivity(StartCallActivity.class);
        start.findViewById(R.id.JOIN_RTC).performClick();
        // An empty channel name is flagged on its field, and no call screen starts.
        assertEquals("Required", ((EditText) start.findViewById(R.id.channel)).getError().toString());
        assertNull(shadowOf(start).getNextStartedActivity());

        // a uid that is not a number is asked for again
        EditText uid = start.findViewById(R.id.uid);
        // "12a" is not a number, and the 20-digit value exceeds Long.MAX_VALUE
        // (9223372036854775807, 19 digits), so both count as missing.
        for (String typed : new String[]{"12a", "99999999999999999999"}) {
            uid.setText(typed);
            start.findViewById(R.id.RTC).performClick();
            assertEquals("Required", uid.getError().toString());
            assertNull(shadowOf(start).getNextStartedActivity());
        }
    }
}
