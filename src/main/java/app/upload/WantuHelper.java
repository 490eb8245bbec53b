package app.upload;

import android.content.Context;

import com.alibaba.sdk.android.media.core.MediaContext;

/**
 * Start-up of the media upload pieces: stores the application context for them and starts the
 * server time sync.
 */
public class WantuHelper {

    public static void init(Context context) {
        MediaContext.init(context);
    }
}
