package com.alibaba.sdk.android.media.utils;

/**
 * 网络状态
 */
public enum NetState {
    NET_NO("none"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g"),
    NET_WIFI("wifi");

    private final String format;

    NetState(String format) {
        this.format = format;
    }

    /**
     * Short readable name, for logs.
     */
    public String getFormat() {
        return format;
    }
}
