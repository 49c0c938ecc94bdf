/*
 * Part of the backend stand-in (see Backend): the messages of each customer, with their read state.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Messages {

    /** The answer of messages/count.do: the number of unread messages in user_count. */
    static class Count extends Backend.Result {
        String user_count;
    }

    static void register(Backend backend) {
        backend.on("messages/readed.do", true, request -> {
            Message message = own(backend, request);
            if (message == null) {
                return Backend.Result.fail("消息不存在");
            }
            message.isReaded = "1";
            return Backend.Result.ok(null, "已读");
        });
        backend.on("messages/query.do", true, request -> Backend.Result.ok(of(backend, request.customer, false), ""));
        // the notices of the life-services tab: the unread messages
        backend.on("messages/queryRealTimeMessages.do", true, request -> Backend.Result.ok(of(backend, request.customer, true), ""));
        backend.on("messages/count.do", true, request -> {
            Count count = new Count();
            count.ok = true;
            count.user_count = String.valueOf(of(backend, request.customer, true).size());
            return count;
        });
        backend.on("messages/delete.do", true, request -> {
            Message message = own(backend, request);
            if (message == null) {
                return Backend.Result.fail("消息不存在");
            }
            backend.messages.remove(message.messageId);
            return Backend.Result.ok(null, "删除成功");
        });
    }

    /** The customer's messages (only the unread ones: unread), the newest first. */
    private static List<Message> of(Backend backend, Customer customer, boolean unread) {
        List<Message> list = new ArrayList<>();
        for (Message message : backend.messages.values()) {
            if (message.customerId.equals(customer.customerId) && (!unread || "0".equals(message.isReaded))) {
                list.add(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The request's messageId, when it is a message of the request's customer. */
    private static Message own(Backend backend, Backend.Request request) {
        Message message = backend.messages.get(request.item("messageId"));
        return message == null || !message.customerId.equals(request.customer.customerId) ? null : message;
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
