/*
 * Mutable EventBus message: msgType selects the meaning listed above, and msg carries the
 * accompanying text.
 */
package com.galnedex.project.lovefamily.data.entity;

/**
 * EventBus 数据同步事件: msgType 1 刷新家庭列表, 2 刷新个人信息, 3-5 编辑的号码
 */
public class DataSynEvent {
    private int msgType;
    private String msg;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
