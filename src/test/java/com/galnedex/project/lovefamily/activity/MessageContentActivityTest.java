/*
 * Opens the message detail screen for a message the backend has just sent to the logged-in
 * customer and checks what it shows. The intent carries the message's id, title, content and send
 * time as extras, and the test then waits for the backend copy of the message to be marked read.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import backend.Backend;
import backend.Message;
import backend.Messages;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MessageContentActivityTest {

    @Test
    public void showsTheMessageAndMarksItRead() {
        UserInfoEntity user = TestSupport.login();
        // The recipient is the backend customer record for the logged-in user, so the message
        // belongs to the account that opens it.
        Message message = Messages.send(Backend.get(), Backend.get().customers.get(user.customerId), "提醒", "该吃药了");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageContentActivity.class)
                .putExtra("messageId", message.messageId)
                .putExtra("title", message.messageTitle)
                .putExtra("content", message.messageContent)
                .putExtra("time", message.sendTime);
        MessageContentActivity activity = Robolectric.buildActivity(MessageContentActivity.class, intent).setup().get();

        assertEquals("提醒", ((TextView) activity.findViewById(R.id.message_title)).getText().toString());
        // The screen shows the content with two leading spaces, so the expected text is the sent
        // content with that prefix.
        assertEquals("  该吃药了", ((TextView) activity.findViewById(R.id.message_content)).getText().toString());
        assertEquals(message.sendTime, ((TextView) activity.findViewById(R.id.message_time)).getText().toString());
        // Marking the message read happens after the screen is set up rather than at once, so the
        // test polls until isReaded turns "1".
        TestSupport.idleUntil(() -> "1".equals(message.isReaded));
    }
}
