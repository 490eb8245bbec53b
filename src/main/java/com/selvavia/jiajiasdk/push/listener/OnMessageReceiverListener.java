/*
 * Single-method callback taking a MessageEntity; it is registered through
 * JiajiaInterface.setOnMessageReceiverListener.
 */
package com.selvavia.jiajiasdk.push.listener;

import com.selvavia.jiajiasdk.push.entity.MessageEntity;

public interface OnMessageReceiverListener {
    public void onReceive(MessageEntity messageEntity);
}
