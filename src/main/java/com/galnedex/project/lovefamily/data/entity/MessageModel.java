/*
 * Holds one message as public fields and has no logic. Besides the id, title, content and time
 * strings, it carries per-item display flags.
 */
package com.galnedex.project.lovefamily.data.entity;

public class MessageModel{
    public String messageId;                            //         id                     string          消息id
    public String messageTitle;                                // 消息标题               string          标题
    public String messageContent;                    //    消息内容                    内容
    public String sendTime;                        //发送时间                    string          时间
    public String isReaded;
    public String messageTime;
    /**
     * A boolean, unlike showCheck, which is stored as an int.
     */
    public boolean canRemove;
    public int showCheck;
    public String msgTime;
}
