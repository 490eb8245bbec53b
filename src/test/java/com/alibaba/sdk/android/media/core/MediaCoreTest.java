/*
 * Checks that syncing with a server clock moves expiry checks onto that clock, and that a
 * SidObject encodes and validates against it. A local HTTP server answers the time request with a
 * time one hour ahead. The sync task runs on the test thread, and the assertions that follow rely
 * on the offset it stored.
 */
package com.alibaba.sdk.android.media.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MediaCoreTest {
    private static final long HOUR = 3600_000L;

    @Test
    public void serverTimeShiftsExpiryAndSid() throws Exception {
        long serverTime = System.currentTimeMillis() + HOUR;
        // Port 0 lets the system choose a free port, which Config.UPLOAD_HOST is then pointed at.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/common/time", exchange -> {
            byte[] body = ("{\"time\":" + serverTime + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Config.UPLOAD_HOST = "http://127.0.0.1:" + server.getAddress().getPort();
            // The nested task is not public, so its constructor is looked up and opened by
            // reflection and the task run directly, finishing before the server stops.
            Constructor<?> task = Class.forName(ServerTimeFactory.class.getName() + "$SyncTimeTask").getDeclaredConstructor();
            task.setAccessible(true);
            ((Runnable) task.newInstance()).run();
        } finally {
            // Stopping in finally frees the port even when the task throws.
            server.stop(0);
        }

        long expiration = ServerTimeFactory.getExpiration(0);
        // getExpiration(0) should now be close to the server's time, an hour ahead of the local
        // clock; a minute of slack covers the time the test takes.
        assertTrue(Math.abs(expiration - serverTime) < 60_000);
        // a local-clock expiry half an hour ahead is already past on the server's clock
        assertTrue(ServerTimeFactory.checkExpire(System.currentTimeMillis() + HOUR / 2));
        // Two minutes past the synced expiry counts as not yet expired.
        assertFalse(ServerTimeFactory.checkExpire(expiration + 2 * 60_000));

        MediaContext.context = RuntimeEnvironment.getApplication();
        SidObject sid = new SidObject("key1", expiration + 2 * 60_000);
        String decoded = new String(Base64.decode(sid.getSid(), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Splits at the last colon because the JSON part itself contains colons; the encoded text
        // is the JSON, a colon, then a non-empty tail.
        int colon = decoded.lastIndexOf(':');
        JSONObject json = new JSONObject(decoded.substring(0, colon));
        assertEquals("key1", json.getString("appkey"));
        assertEquals(expiration + 2 * 60_000, json.getLong("expiration"));
        assertFalse(decoded.substring(colon + 1).isEmpty());
        assertTrue(sid.isValid());
        // The same key with an expiry of exactly the synced now is not valid, while two minutes
        // later is.
        assertFalse(new SidObject("key1", expiration).isValid());
    }
}
