/*
 * Immutable EventBus message whose msgType is fixed in the constructor.
 */
package com.galnedex.project.lovefamily.data.event;

/**
 * EventBus 成功事件: 1 设备添加成功, 2 安全区域保存成功
 */
public class SuccessEvent {
    private int msgType;

    public SuccessEvent(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
