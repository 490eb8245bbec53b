package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.sdk.android.media.core.MediaContext;

/**
 * 网络工具
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * Current network class, read through MediaContext.context. NET_NO when there is no
     * connection or no context yet. Mobile networks newer than 4G, or of an unknown kind, count
     * as NET_4G; other non-mobile links count as NET_WIFI.
     */
    public static NetState getNetState() {
        Context context = MediaContext.context;
        if (context == null) {
            return NetState.NET_NO;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetState.NET_NO;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetState.NET_WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NetState.NET_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NetState.NET_3G;
                default:
                    return NetState.NET_4G;
            }
        } catch (SecurityException e) {
            // ACCESS_NETWORK_STATE is missing
            MediaLog.printStack(e);
            return NetState.NET_NO;
        }
    }
}
