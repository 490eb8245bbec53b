/*
 * Static entry point of the SDK that holds the application context, the SELVAVIA_KEY manifest
 * value and an optional base URL for other classes to read. One of the init overloads must run
 * first, because getClientSid and getModel read stored preferences through the context that init
 * saves. Listener setters, debug mode and unbinding are passed straight to PushInterface, while
 * binding and data clearing go through Http.
 */
package com.selvavia.jiajiasdk.server.jiajia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.push.listener.OnCommandReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnFeedbackReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnMessageReceiverListener;
import com.selvavia.jiajiasdk.push.listener.OnStringReceiverListener;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.selvavia.jiajiasdk.server.jiajia.net.PrefsCache;

import app.upload.WantuHelper;

public class JiajiaInterface {

    /**
     * Assigned only by the init overloads, so it stays null until one of them runs.
     */
    private static Context context;
    /**
     * Public and mutable; only the two-argument init assigns it.
     */
    public static String BaseUrl;

    /**
     * Binding goes through Http, whereas unBindUid goes through PushInterface.
     */
    public static void bindUid() {
        Http.bindUid();
    }

    /**
     * Reads the "clientsid" preference and gives an empty string when nothing is stored.
     */
    public static String getClientSid() {
        return PrefsCache.getInstance(getContext()).getString("clientsid","");
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps its previous value, null at first, whenever the package lookup in init throws.
     */
    private static String KEY;

    public static String getKey() {
        return KEY;
    }

    /**
     * Works like getClientSid but reads the "model" key.
     */
    public static String getModel() {
        return PrefsCache.getInstance(getContext()).getString("model", "");
    }

    /**
     * Reads SELVAVIA_KEY from the manifest meta-data, defaulting to an empty string when the
     * entry is absent, then stores the context. BaseUrl is left as it was, or null if it was never
     * set.
     */
    public static void init(Context context) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            KEY = appInfo.metaData == null ? "" : appInfo.metaData.getString("SELVAVIA_KEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed, and init goes on to store the context anyway.
            e.printStackTrace();
        }

        JiajiaInterface.context = context;

        WantuHelper.init(context);
    }

    /**
     * Unbinds through PushInterface first, then clears Http's stored data.
     */
    public static void logout() {
        unBindUid();

        Http.clearData();
    }

    /**
     * Passed only to PushInterface; this class keeps no copy of the flag.
     */
    public static void setDebugMode(boolean isDebugMode) {
        PushInterface.setDebugMode(isDebugMode);
    }

    /**
     * Like the other listener setters, this stores nothing here and only hands the listener to
     * PushInterface.
     */
    public static void setOnCommandReceiverListener(OnCommandReceiverListener onCommandReceiverListener) {
        PushInterface.setOnCommandReceiverListener(onCommandReceiverListener);
    }

    public static void setOnFeedbackReceiverListener(OnFeedbackReceiverListener onFeedbackReceiverListener) {
        PushInterface.setOnFeedbackReceiverListener(onFeedbackReceiverListener);
    }

    public static void setOnMessageReceiverListener(OnMessageReceiverListener onMessageReceiverListener) {
        PushInterface.setOnMessageReceiverListener(onMessageReceiverListener);
    }

    public static void setOnStringReceiverListener(OnStringReceiverListener onStringReceiverListener) {
        PushInterface.setOnStringReceiverListener(onStringReceiverListener);
    }

    public static void unBindUid() {
        PushInterface.unBindUid();
    }

    /**
     * Does the same work as the one-argument init, then records baseUrl last, replacing any
     * earlier value even when baseUrl is null.
     */
    public static void init(Context context, String baseUrl) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            KEY = appInfo.metaData == null ? "" : appInfo.metaData.getString("SELVAVIA_KEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JiajiaInterface.context = context;

        WantuHelper.init(context);

        JiajiaInterface.BaseUrl = baseUrl;

    }

}
