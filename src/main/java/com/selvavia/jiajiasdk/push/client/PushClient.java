/*
 * Holds the push connection state for the whole process in static fields: the listeners, the two
 * server addresses and the ProxyClient built by init. init must run before getToken, bindUid or
 * unbindUid, which all read the client. Binding and unbinding post a pushbinduser JSON request to
 * the app service: bind links the current push id to a uid, and unbind sends the old push id.
 */
package com.selvavia.jiajiasdk.push.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvavia.jiajiasdk.push.http.HttpSender;
import com.selvavia.jiajiasdk.push.listener.OnCommandReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnConnectCallbackListener;
import com.selvavia.jiajiasdk.push.listener.OnFeedbackReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnMessageReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnStringReceiverListener;
import com.selvavia.jiajiasdk.push.log.MyLogger;

import push.client.PushConfig;
import push.client.ProxyClient;

import java.util.HashMap;
import java.util.Map;

public final class PushClient {

    protected static OnStringReceiverListener stringListener;
    protected static OnCommandReceiverListener commandListener;
    protected static OnConnectCallbackListener connectListener;
    protected static OnFeedbackReceiverListener feedbackListener;
    protected static OnMessageReceiverListener messageListener;
    private static String pushHost = "http://hkpush.vendor.example:10001";
    private static String appServiceUrl = "http://hk.vendor.example:18081/appservice";
    private static ProxyClient client;

    /**
     * 初始化推送。请在Application中调用
     *
     * @param context context
     */
    public static void init(Context context, String host, String url) {

        if (context == null) return;

        // An empty or null host or url keeps the built-in default for that address.
        if (!TextUtils.isEmpty(host)) {
            pushHost = host;
        }

        if (!TextUtils.isEmpty(url)) {
            appServiceUrl = url;
        }

        Log.i("PushClient", "init: ");

        PushConfig config = new PushConfig(context);
        config.setHost(pushHost);
        config.setDnsHandler(com.yy.httpproxy.service.DefaultDnsHandler.class);
        // The connect listener is captured now; one set later reaches the client only through
        // setConnectCallbackListener.
        config.setConnectCallback(new PushConnectCallback(connectListener));
        config.setLogger(MyLogger.class);
        // Incoming pushes go to MessageDispatcher, which reads the listener fields below when each
        // push arrives, so those setters need no client.
        config.setPushCallback(new MessageDispatcher());

        client = new ProxyClient(config);
    }

    static void handleConnect(String pushId) {
    }

    public static void unbindUid() {
        String pushId = client.getPushId();
        // Without a push id there is nothing to unbind, so no request is sent.
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("m", "pushbinduser");
        // The unbind body mirrors bindUid with the roles swapped: pushid and user empty and
        // oldpushid set. For example, for id p1 these keys map to "", "" and p1.
        map.put("pushid", "");
        map.put("user", "");
        map.put("oldpushid", pushId);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HttpSender.postJson(appServiceUrl, json);
    }

    public static String getToken() {
        return client.getPushId();
    }

    public static void bindUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String pushId = client.getPushId();

        Map<String, String> map = new HashMap<>();
        map.put("m", "pushbinduser");
        map.put("pushid", pushId);
        map.put("user", uid);
        map.put("oldpushid", "");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // The post is asynchronous and its outcome is only logged, so callers learn nothing about
        // failure.
        HttpSender.postJson(appServiceUrl, json);
    }

    public static void setCommandReceiverListener(OnCommandReceiverListener listener) {
        commandListener = listener;
    }

    public static void setMessageReceiverListener(OnMessageReceiverListener listener) {
        messageListener = listener;
    }

    public static void setFeedbackReceiverListener(OnFeedbackReceiverListener listener) {
        feedbackListener = listener;
    }

    public static void setStringReceiverListener(OnStringReceiverListener listener) {
        stringListener = listener;
    }

    public static void setConnectCallbackListener(OnConnectCallbackListener listener) {
        connectListener = listener;
        // an already running client gets the new listener as well
        if (client != null && client.getConfig() != null) {
            client.getConfig().setConnectCallback(new PushConnectCallback(listener));
        }
    }
}
