/*
 * Part of the backend stand-in (see Backend): a message to a customer, in the shape of the app's
 * MessageModel.
 */
package backend;

public class Message {
    public String messageId;
    public transient String customerId;
    public String messageTitle;
    public String messageContent;
    public String sendTime;
    /** "0" unread, "1" read. */
    public String isReaded = "0";
}
