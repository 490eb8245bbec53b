/*
 * Single-method callback taking a CommandEntity; it is registered through
 * JiajiaInterface.setOnCommandReceiverListener.
 */
package com.selvavia.jiajiasdk.push.listener;

import com.selvavia.jiajiasdk.push.entity.CommandEntity;

public interface OnCommandReceiverListener {
    public void onReceive(CommandEntity commandEntity);
}
