package com.alibaba.sdk.android.media.core;

import android.content.Context;

/**
 * 媒体SDK的全局上下文
 */
public final class MediaContext {

    /**
     * Application context; null until init has run.
     */
    public static Context context;

    private MediaContext() {
    }

    /**
     * Stores the context and starts the periodic server time sync (once per process).
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context appContext = ctx.getApplicationContext();
        context = appContext != null ? appContext : ctx;
        ServerTimeFactory.init();
    }
}
