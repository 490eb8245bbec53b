/*
 * Static entry point for the push SDK: each public method forwards to PushClient, which keeps the
 * listeners and the connection. init must run first, since the bind, unbind and token calls use
 * the client it creates. Listeners may be set before or after init, and a connect listener set
 * later still reaches the running client. init starts the client only in the app's main process.
 */
package com.selvavia.jiajiasdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.selvavia.jiajiasdk.push.client.PushClient;
import com.selvavia.jiajiasdk.push.listener.OnCommandReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnConnectCallbackListener;
import com.selvavia.jiajiasdk.push.listener.OnFeedbackReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnMessageReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnStringReceiverListener;
import com.selvavia.jiajiasdk.push.log.JLog;

import push.client.ProxyClient;

import java.util.List;

public class PushInterface {

    private static final String TAG = "PushInterface";
    private static ProxyClient proxyClient;
    private static String host = "http://push.vendor.example:10001";

    /**
     * 绑定uid到推送id。绑定后您可以用uid给他推送消息。
     *
     * @param uid 业务uid
     */
    public static void bindUid(String uid) {
        Log.i(TAG, "bindUid: " + uid);
        // Posts the uid with the current push id to the app service; empty uids are ignored.
        PushClient.bindUid(uid);
    }

    public static String getToken() {
        return PushClient.getToken();
    }

    /**
     * 初始化推送。请在Application中调用
     *
     * @param context context
     */

    public static void init(Context context, String pushHost, String appServiceUrl) {
        // A null context leaves the push client uninitialized.
        if (context == null) return;


        // Any other process of the same app, such as a separate service process, returns here
        // without starting a second client.
        if (isUiProcess(context.getApplicationContext())) {
            PushClient.init(context.getApplicationContext(), pushHost, appServiceUrl);
        }
    }

    /**
     * Finds the running-process entry with this process's pid and checks that its name equals the
     * package name, which is the name of the app's default process. Example: package com.a running
     * in a process named com.a:push gives false.
     */
    private static boolean isUiProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();

        String packageName = context.getPackageName();

        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
            if (app.pid == myPid && packageName.equals(app.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置debug模式。
     *
     * @param debugMode 是否开启debug模式
     */
    public static void setDebugMode(boolean debugMode) {
        JLog.setDebug(debugMode);
    }

    /**
     * 设定控制类消息的监听实现类
     *
     * @param listener 消息监听实现类
     */
    public static void setOnCommandReceiverListener(OnCommandReceiverListener listener) {
        PushClient.setCommandReceiverListener(listener);
    }


    /**
     * Passed on at once to a client that is already running, as well as stored for init.
     */
    public static void setOnConnectCallbackListener(OnConnectCallbackListener listener) {
        PushClient.setConnectCallbackListener(listener);
    }

    public static void setOnFeedbackReceiverListener(OnFeedbackReceiverListener listener) {
        PushClient.setFeedbackReceiverListener(listener);
    }

    /**
     * 设定消息的监听实现类
     *
     * @param listener 消息监听实现类
     */
    public static void setOnMessageReceiverListener(OnMessageReceiverListener listener) {
        PushClient.setMessageReceiverListener(listener);
    }

    /**
     * 设定消息的监听实现类
     *
     * @param listener 消息监听实现类
     */
    public static void setOnStringReceiverListener(OnStringReceiverListener listener) {
        PushClient.setStringReceiverListener(listener);
    }

    /**
     * 解绑当前设备的uid。
     */
    public static void unBindUid() {
        PushClient.unbindUid();
    }
}
