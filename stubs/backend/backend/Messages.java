/*
 * Part of the backend stand-in (see Backend): the messages of each customer, with their read state.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Messages {

    static void register(Backend backend) {
        backend.on("messages/readed.do", true, request -> {
            Message message = backend.messages.get(request.item("messageId"));
            if (message == null || !message.customerId.equals(request.customer.customerId)) {
                return Backend.Result.fail("消息不存在");
            }
            message.isReaded = "1";
            return Backend.Result.ok(null, "已读");
        });
    }

    /** Sends a message to the customer, as the server's notices do. */
    public static Message send(Backend backend, Customer customer, String title, String content) {
        Message message = new Message();
        message.messageId = backend.newId();
        message.customerId = customer.customerId;
        message.messageTitle = title;
        message.messageContent = content;
        message.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        backend.messages.put(message.messageId, message);
        return message;
    }
}
