package com.alibaba.sdk.android.media.core;

/**
 * 媒体SDK配置
 */
public final class Config {

    /**
     * Base address of the upload service (no trailing slash); ServerTimeFactory appends its path.
     * Placeholder default, replace before use.
     */
    public static String UPLOAD_HOST = "https://upload.media-service.example";

    private Config() {
    }
}
