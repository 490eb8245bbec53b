/*
 * Callback pair: onConnect receives a message string, and onDisconnect receives nothing.
 */
package com.selvavia.jiajiasdk.push.listener;

public interface OnConnectCallbackListener {
    void onConnect(String msg);
    void onDisconnect();
}
