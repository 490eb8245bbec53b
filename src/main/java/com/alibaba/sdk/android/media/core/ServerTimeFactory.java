/*
 * Estimates the server's clock by adding a measured offset to the device clock. init starts, once
 * per process, a single background thread that fetches the server's time every 30 minutes and
 * stores server time minus device time in diffTimeMills. getExpiration and checkExpire both read
 * that offset. It is 0 until the first successful fetch, so until then they fall back to the plain
 * device clock.
 */
package com.alibaba.sdk.android.media.core;

import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务器时间工厂
 */
class ServerTimeFactory {

    /**
     * In seconds, matching the TimeUnit.SECONDS given to the scheduler; ExpirationTIME below is
     * the same span in milliseconds.
     */
    private static final long SyncTimePeriod = 30 * 60; // 30 min
    private static final long ExpirationTIME = 30 * 60 * 1000; // 30 min

    private static long clientTimeMills, serverTimeMills;
    private static long diffTimeMills;

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * True when less than one minute remains before expiration on the estimated server clock. For
     * example, an expiration 30,000 ms ahead gives 30,000 < 60,000, so it already counts as
     * expired.
     */
    static boolean checkExpire(long expiration) {
        return expiration - (System.currentTimeMillis() + diffTimeMills) < 60 * 1000;
    }

    /**
     * Negative deltas clamp to 0, and deltas 2 gives server-now plus 3,600,000 ms. The int is
     * promoted to long in the multiply, so it cannot overflow as an int.
     */
    static long getExpiration(int deltas) {
        deltas = deltas < 0 ? 0 : deltas;
        return System.currentTimeMillis() + diffTimeMills + deltas * ExpirationTIME;
    }

    static void init() {
        // compareAndSet lets only the first caller schedule the task, so repeated init calls never
        // start extra threads.
        if (initialized.compareAndSet(false, true))
            periodSyncServerTime();
    }

    private static void periodSyncServerTime() {
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(new SyncTimeTask(), 0,
            SyncTimePeriod, TimeUnit.SECONDS);
    }

    private static class SyncTimeTask implements Runnable {

        private static final String SYNC_TIME = "/api/common/time";
        private static final String KEY_TIME = "time";

        private long parseTimeFromJsonStr(String jsonStr) {
            long time = 0L;

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                time = jsonObject.getLong(KEY_TIME);

            } catch (JSONException e) {
                MediaLog.printStack(e);
            }

            return time;
        }

        @Override
        public void run() {
            try {
                String requestUrl = Config.UPLOAD_HOST + SYNC_TIME;
                NetworkResponse response = HttpUtils.get(requestUrl, null);
                if (response == null)
                    return;

                String content = response.getStrBody();
                // A failed parse yields 0, which the check below rejects, so the previous offset
                // stays in place.
                long time = parseTimeFromJsonStr(content);

                if (response.isOk() && time > 0) {
                    clientTimeMills = System.currentTimeMillis();
                    serverTimeMills = time;
                    diffTimeMills = serverTimeMills - clientTimeMills;
                }
            } catch (Throwable e) {
                MediaLog.printStack(e);
            }
        }
    }
}
