/*
 * Bridges the proxy client's connect and disconnect events to the app's listener, first telling
 * PushClient of each new push id.
 */
package com.selvavia.jiajiasdk.push.client;

import android.util.Log;

import com.selvavia.jiajiasdk.push.listener.OnConnectCallbackListener;

public class PushConnectCallback implements push.client.callback.ConnectCallback {
    private static final String TAG = "PushConnectCallback";

    /**
     * May be null; both events then only log.
     */
    private OnConnectCallbackListener onConnectCallbackListener;

    public PushConnectCallback(OnConnectCallbackListener listener) {
        this.onConnectCallbackListener = listener;
    }

    @Override
    public void onConnect(String pushId) {
        Log.i(TAG, "onConnect: " + pushId);
        // PushClient is notified before the listener, so it sees the id even when no listener is
        // set.
        PushClient.handleConnect(pushId);
        if (onConnectCallbackListener != null) {
            onConnectCallbackListener.onConnect(pushId);
        }
    }

    @Override
    public void onDisconnect() {
        Log.i(TAG, "onDisconnect: ");
        if (onConnectCallbackListener != null) {
            onConnectCallbackListener.onDisconnect();
        }
    }
}
