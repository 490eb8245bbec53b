/*
 * Drives the watch-side Http calls against the StandIn server, then logs Dad in and reads through
 * the app-side Http what two of them stored: the call record from finishCall and the heart-rate
 * value from sendHealthData. result joins result code and reason, so a success reads "0" and a
 * refusal reads like "1device not reply yet". A second test points the SDK at paths the server
 * answers with 404 and checks that the status reaches the callback as a failure. It clears the
 * cached WatchHttpService instance before and after, so the service is rebuilt on the changed base
 * URL.
 */
package com.selvavia.jiajiasdk.server.watch.net;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertEquals;

import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.watch.WatchInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceDataEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.HealthValueEntity;
import com.selvavia.jiajiasdk.server.watch.entity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandIn;

/** K1: the watch-side SDK (WatchInterface, watch/net/Http) gets real answers; the app reads what it reported. */
@RunWith(RobolectricTestRunner.class)
public class WatchReportStandInTest {
    private static String result(EmptyEn reply) {
        return reply.getResult() + reply.getReason();
    }

    @Test
    public void watchCallsAreAnsweredAndReachTheApp() throws Exception {
        StandIn standIn = StandInSdk.setUp();
        // Adds NEW_WATCH as Tom's friend, which loadData then lists first.
        assertEquals("0", result(call(r -> Http.addFriends(TOM, NEW_WATCH, r))));
        DeviceEn tom = call(r -> Http.loadData(TOM, "oem", "1.3", "3", r));
        assertEquals(NEW_WATCH, tom.getFriendlist().get(0).getImei());
        // Tom shakes (longitude, latitude) and is matched once another watch shakes close by
        assertEquals("0", result(call(r -> Http.sendRock(TOM, 116.397, 39.909, r))));
        // Before a second watch shakes there is no match, so the query answers with result 1.
        assertEquals("1device not reply yet", result(call((Reply<RockResult> r) -> Http.queryRock(TOM, r))));
        // The second watch is 0.002 degrees of longitude and 0.001 of latitude from Tom, and Tom's
        // query now succeeds.
        assertEquals("0", result(call(r -> Http.sendRock(NEW_WATCH, 116.399, 39.910, r))));
        assertEquals("0", result(call((Reply<RockResult> r) -> Http.queryRock(TOM, r))));
        assertEquals("0", result(call((Reply<MediaContentEn> r) -> Http.loadContentList(TOM, "1", r))));
        String file = call((Reply<UpdateFileEntity> r) -> Http.updatefile("aGk=", "image", "", r)).getFileurl();
        // The file name passed on is the last path segment of the URL the upload returned.
        assertEquals("0", result(call((Reply<ImageUrlEn> r) -> Http.getImageUrl(TOM, file.substring(file.lastIndexOf('/') + 1), r))));
        assertEquals("10086", call((Reply<FeeSmsEn> r) -> Http.getFeeSms(TOM, r)).getTophone());
        assertEquals("1", call((Reply<CallSupportEn> r) -> Http.getCallSupport(TOM, "video", r)).getEnable());
        assertEquals("0", result(call(r -> Http.cci(TOM, "oem", r))));
        assertEquals("0", result(call(r -> Http.dataFlowDone(TOM, "7", "1", "2024-05-31", r))));
        // The same timestamp goes to finishCall and to the later loadDeviceData query, so the
        // stored record can be compared exactly.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        assertEquals("0", result(call(r -> Http.finishCall(TOM, DAD, "1", now, "65", r))));
        // health data goes to the address it is given, also where no location URL is known (as before loadData)
        ReflectionHelpers.setStaticField(WatchHttpService.class, "locUrl", "");
        Reply<String> health = new Reply<>();
        // sendHealthData takes a plain Retrofit Callback, so it is bridged into a Reply by hand.
        Http.sendHealthData(standIn.baseUrl() + "loc", "{\"imei\":\"" + TOM + "\",\"type\":\"心率\",\"v1\":\"88\"}", new Callback<String>() {
            public void onResponse(Call<String> c, Response<String> r) {
                health.onSuccess(r.body());
            }

            public void onFailure(Call<String> c, Throwable t) {
                health.onFailure(t);
            }
        });
        // The raw body of the answer, not a parsed entity.
        assertEquals("{\"result\":\"0\",\"reason\":\"\"}", health.get());

        assertOk(login(DAD, "123456"));
        DeviceDataEntity calls = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.loadDeviceData(TOM, "1", now, r));
        // The record is stored as JSON with type and duration as numbers, 1 and 65, made from the
        // strings passed to finishCall.
        assertEquals("{\"number\":\"" + DAD + "\",\"name\":\"Dad\",\"date\":\"" + now + "\",\"type\":1,\"duration\":65}",
                calls.getData().get(0).getContent());
        HealthValueEntity values = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.queryHealthValue(TOM, r));
        assertEquals("88", values.getHealth().get(0).getV1());
    }

    /** Waits for the request's callback and returns the failure it reported. */
    private static <T> Throwable failure(Consumer<Reply<T>> request) {
        Reply<T> reply = new Reply<>();
        request.accept(reply);
        try {
            // get wraps a failure in an AssertionError whose cause is that failure; a timeout from
            // await carries no cause, so null is returned then.
            reply.get();
        } catch (AssertionError e) {
            return e.getCause();
        }
        // Reached only when the request succeeded.
        throw new AssertionError("no failure");
    }

    @Test
    public void errorStatusesReachTheCallerAsFailures() throws Exception {
        StandIn standIn = StandInSdk.setUp();
        // checkUpdate takes a whole URL, and a path the server does not know gives the message
        // "HTTP 404".
        assertEquals("HTTP 404", failure((Reply<String> r) -> Http.checkUpdate(standIn.baseUrl() + "none", r)).getMessage());
        // a watch server that answers its path with an error status
        WatchInterface.BaseUrl = standIn.baseUrl() + "none/";
        // The service instance is built once and kept, so it is cleared to pick up the new base
        // URL.
        ReflectionHelpers.setStaticField(WatchHttpService.class, "instance", null);
        try {
            assertEquals("HTTP 404", failure((Reply<DeviceEn> r) -> Http.loadData(TOM, "oem", "1.3", "3", r)).getMessage());
        } finally {
            // Restores the base URL and clears the instance even when the assertion fails, so
            // later tests build the service on the right URL.
            WatchInterface.BaseUrl = standIn.baseUrl();
            ReflectionHelpers.setStaticField(WatchHttpService.class, "instance", null);
        }
    }
}
