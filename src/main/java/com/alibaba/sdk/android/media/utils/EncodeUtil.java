package com.alibaba.sdk.android.media.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 编码工具
 */
public final class EncodeUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncodeUtil() {
    }

    /**
     * Base64 (no line wrap) of the UTF-8 bytes of content; null stays null.
     */
    public static String encodeBase64(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
