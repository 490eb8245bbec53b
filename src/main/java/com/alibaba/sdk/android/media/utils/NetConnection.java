package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络连接信息
 */
public final class NetConnection {

    private NetConnection() {
    }

    /**
     * BSSID of the connected Wi-Fi access point, or null when it cannot be read.
     */
    public static String getWifiBSSID(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            return info == null ? null : info.getBSSID();
        } catch (SecurityException e) {
            // ACCESS_WIFI_STATE is missing
            MediaLog.printStack(e);
            return null;
        }
    }
}
