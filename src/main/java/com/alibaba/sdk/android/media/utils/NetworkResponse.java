package com.alibaba.sdk.android.media.utils;

import java.nio.charset.Charset;

/**
 * HTTP响应：状态码和响应体
 */
public class NetworkResponse {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final int statusCode;
    private final byte[] body;

    public NetworkResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body == null ? new byte[0] : body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isOk() {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * The body decoded as UTF-8; empty when the server sent none.
     */
    public String getStrBody() {
        return new String(body, UTF_8);
    }
}
