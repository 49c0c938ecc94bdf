/*
 * Tests MessageClassifyActivity against two messages sent to the logged-in customer. The list
 * shows the newest message first and counts the unread ones. Opening the older message passes its
 * id and content to MessageContentActivity, which marks it read. A pause and resume then refresh
 * the count. Deleting the top row removes that message from the backend and brings the unread
 * count to zero.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Message;
import backend.Messages;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MessageClassifyActivityTest {

    @Test
    public void listsOpensMarksReadAndDeletes() {
        Backend backend = Backend.get();
        Customer customer = backend.customers.get(TestSupport.login().customerId);
        Message first = Messages.send(backend, customer, "提醒", "该吃药了");
        Message second = Messages.send(backend, customer, "通知", "欢迎加入家庭");
        ActivityController<MessageClassifyActivity> controller = Robolectric.buildActivity(MessageClassifyActivity.class).setup();
        MessageClassifyActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.message_list);
        TextView count = activity.findViewById(R.id.message_count);
        // The list fills asynchronously, so the test waits for both rows and the count 未读消息：2
        // together.
        TestSupport.idleUntil(() -> list.getChildCount() == 2 && "未读消息：2".equals(count.getText().toString()));
        // Row 0 is the message sent second, so the list is newest first.
        assertEquals("通知", ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getText().toString());

        // Position 1 is the first message sent, the older one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.messageId, intent.getStringExtra("messageId"));
        assertEquals("该吃药了", intent.getStringExtra("content"));
        // Robolectric doesn't launch the started intent, so the content screen is built from it by
        // hand; opening it sets isReaded to "1" on the backend message.
        Robolectric.buildActivity(MessageContentActivity.class, intent).setup();
        TestSupport.idleUntil(() -> "1".equals(first.isReaded));
        // The count refreshes only after the list screen pauses and resumes.
        controller.pause().resume();
        TestSupport.idleUntil(() -> "未读消息：1".equals(count.getText().toString()));

        list.getChildAt(0).findViewById(R.id.message_delete).performClick();
        // The top row is the second message; with the first already read and the second deleted,
        // the unread count drops to 0.
        TestSupport.idleUntil(() -> list.getChildCount() == 1 && "未读消息：0".equals(count.getText().toString()));
        assertFalse(backend.messages.containsKey(second.messageId));
    }
}
