/*
 * Starts the StandIn server on ports from system properties, resets it, and points both SDK sides
 * and the upload host at its base URL. call makes SDK requests synchronous: it hands a Reply to
 * the request and blocks in await, which runs the main looper until the reply is done. Reply
 * implements the callback interfaces of both sides, so the same helpers serve both. The constants
 * are the phone numbers and watch IMEIs the tests use.
 */
package com.selvavia.jiajiasdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.sdk.android.media.core.Config;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.selvavia.jiajiasdk.server.watch.WatchInterface;
import com.selvavia.jiajiasdk.server.watch.callback.OnCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandIn;

/** The stand-in (started once per JVM, reset per test) with both SDK sides pointed at it, and waiting for callbacks. */
public final class StandInSdk {
    public static final String DAD = "8613800000001", MOM = "8613800000002", GRANDPA = "8613800000003";
    public static final String TOM = "860000000000001", NEW_WATCH = "860000000000002";

    public static StandIn setUp() throws Exception {
        // Ports are 18080 and 18081 unless the standin.http or standin.push system property is
        // set.
        StandIn standIn = StandIn.start(Integer.getInteger("standin.http", 18080), Integer.getInteger("standin.push", 18081));
        standIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Drops the last character of the base URL, so a base URL ending in a slash loses only
        // that slash.
        Config.UPLOAD_HOST = standIn.baseUrl().substring(0, standIn.baseUrl().length() - 1);
        JiajiaInterface.init(app, standIn.baseUrl());
        WatchInterface.FileUrl = standIn.baseUrl();
        WatchInterface.init(app, standIn.baseUrl(), "");
        return standIn;
    }

    /** A callback of either SDK side that keeps what it got. */
    public static final class Reply<T> implements JiaJiaCallback<T>, OnCallback<T> {
        /**
         * volatile because the SDK may call back on another thread while get polls on the test
         * thread; done is written last, so a reader that sees it also sees value or error.
         */
        private volatile T value;
        private volatile Throwable error;
        private volatile boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
            done = true;
        }

        /**
         * A failure is rethrown as an AssertionError with it as the cause; a reply that never
         * comes makes await fail after 20 s.
         */
        public T get() {
            await(() -> done);
            if (error != null) throw new AssertionError(error);
            return value;
        }
    }

    /** Makes the request with a Reply and waits for its result. */
    public static <T> T call(Consumer<Reply<T>> request) {
        Reply<T> reply = new Reply<>();
        request.accept(reply);
        return reply.get();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock time, not looper time, so the limit holds however far the looper is advanced.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idles 10 ms per round so threads of the SDK get time to answer.
            idle(10);
        }
    }

    public static void idle(long millis) {
        // Idles before and after the sleep: the first runs tasks already posted, and the second
        // delivers what other threads posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static EmptyEntity login(String user, String pwd) {
        return call(r -> Http.login(user, pwd, "CN", r));
    }

    public static void assertOk(EmptyEntity reply) {
        // The server's reason is the assertion message, so a failure shows why it was refused.
        assertEquals(reply.getReason(), "0", reply.getResult());
    }

    public static void assertFails(String reason, EmptyEntity reply) {
        // A refusal is result "1" with exactly this reason.
        assertEquals("1", reply.getResult());
        assertEquals(reason, reply.getReason());
    }
}
