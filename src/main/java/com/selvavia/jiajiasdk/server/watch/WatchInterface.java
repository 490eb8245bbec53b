/*
 * Static entry point that stores the app context, a key from manifest meta-data, server URLs and a
 * type flag. It also forwards push binding and listener registration to PushInterface. One of the
 * init methods has to run first; until then getContext and getKey return null. The three-argument
 * init also sets BaseUrl and, for type yiyuan only, replaces the key and the CryptoConstants
 * values. All state is static, so a later init overwrites an earlier one.
 */
package com.selvavia.jiajiasdk.server.watch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.push.listener.OnCommandReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnConnectCallbackListener;
import com.selvavia.jiajiasdk.push.listener.OnFeedbackReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnMessageReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnStringReceiverListener;

import app.util.CryptoConstants;
import app.upload.WantuHelper;

public class WatchInterface {
    private static final String TAG = "WatchInterface";
    /**
     * Set by either init and returned by getContext.
     */
    private static Context context;

    /**
     * Holds the manifest meta-data value, or the fixed replacement for type yiyuan. It is an empty
     * string when meta-data exists but lacks the entry. It is null if no init has run, or if the
     * package lookup failed on the first call.
     */
    private static String KEY;
    /**
     * Assigned only by the three-argument init, even when null is passed; init(Context) leaves it
     * as it was.
     */
    public static String BaseUrl;
    /** Base URL of the file server that updatefile posts to; read once, when the client is built. */
    public static String FileUrl = "http://file.sdk-service.example:19986/";
    /**
     * Starts empty and changes only when the three-argument init receives yiyuan; any other type
     * argument is not stored.
     */
    public static String type = "";

    public static void init(Context context) {
        try {
            // Reads SELVAVIA_KEY from the manifest meta-data, or an empty string if it is
            // absent; if the package lookup fails, KEY keeps its earlier value.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            KEY = metaData == null ? "" : metaData.getString("SELVAVIA_KEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WatchInterface.context = context;
        WantuHelper.init(context);
    }

    /**
     * Runs the same steps as init(Context), then sets BaseUrl. The type check runs last, so for
     * yiyuan its KEY replaces the manifest value.
     */
    public static void init(Context context, String baseUrl, String type) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            KEY = metaData == null ? "" : metaData.getString("SELVAVIA_KEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WatchInterface.context = context;
        WantuHelper.init(context);
        WatchInterface.BaseUrl = baseUrl;
        // The null check comes first, so a null type skips the block instead of throwing. The
        // match is exact and case-sensitive, so "Yiyuan" changes nothing.
        if (type != null && type.equals("yiyuan")) {
            WatchInterface.type = type;
            CryptoConstants.key = "YOUR_CRYPTO_KEY";
            CryptoConstants.iv = "YOUR_CRYPTO_IV";
            KEY = "YOUR_APP_KEY";
        }
    }

    /**
     * 设置调试模式
     */
    public static void setDebugMode(boolean isDebugMode) {
        PushInterface.setDebugMode(isDebugMode);
    }

    /**
     * 设置用户uid，并与该设备绑定
     */
    public static void bindUid(String uid) {
        // Logs the uid at info level before handing it to PushInterface.
        Log.i(TAG, "bindUid: " + uid);
        PushInterface.bindUid(uid);
    }

    /**
     * 解除绑定
     */
    public static void unBindUid() {
        PushInterface.unBindUid();
    }

    /**
     * 连接状态监听
     */
    public static void setOnConnectCallbackListener(OnConnectCallbackListener onConnectCallbackListener) {
        PushInterface.setOnConnectCallbackListener(onConnectCallbackListener);
    }

    /**
     * 设置反馈接收监听
     */
    public static void setOnFeedbackReceiverListener(OnFeedbackReceiverListener onFeedbackReceiverListener) {
        PushInterface.setOnFeedbackReceiverListener(onFeedbackReceiverListener);
    }

    /**
     * 设置命令监听
     */
    public static void setOnCommandReceiverListener(OnCommandReceiverListener onCommandReceiverListener) {
        PushInterface.setOnCommandReceiverListener(onCommandReceiverListener);
    }

    /**
     * 字符串形式的消息通知监听
     */
    public static void setOnStringReceiverListener(OnStringReceiverListener onStringReceiverListener) {
        PushInterface.setOnStringReceiverListener(onStringReceiverListener);
    }

    /**
     * 消息通知监听
     */
    public static void setOnMessageReceiverListener(OnMessageReceiverListener onMessageReceiverListener) {
        PushInterface.setOnMessageReceiverListener(onMessageReceiverListener);
    }

    public static Context getContext() {
        return context;
    }

    public static String getKey() {
        return KEY;
    }
}
