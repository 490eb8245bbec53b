/*
 * Single-method callback taking raw text; it is registered through
 * JiajiaInterface.setOnStringReceiverListener.
 */
package com.selvavia.jiajiasdk.push.listener;

public interface OnStringReceiverListener {
    public void onReceive(String content);
}
