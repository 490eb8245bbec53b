package com.alibaba.sdk.android.media.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.sdk.android.media.core.MediaContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@RunWith(RobolectricTestRunner.class)
public class HttpDNSTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> statuses = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestURI().getQuery().replace("host=", "");
            int status = statuses.isEmpty() ? 200 : statuses.remove(0);
            byte[] body = (status == 200
                    ? "{\"host\":\"" + host + "\",\"ips\":[\"10.1.2.3\"],\"ttl\":300}"
                    : "{\"code\":\"Busy\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        QueryHostTask.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        MediaContext.context = context;
        HttpDNSCache.init(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void network(int type, int subtype, String bssid) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void lookupIsCachedPerNetwork() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0, "00:11:22:33:44:55");
        HostObject host = new QueryHostTask("upload.example").call();
        assertEquals("10.1.2.3", host.getIp());
        assertEquals(300, host.getTtl());
        HttpDNSCache.getInstance().insert(host);
        assertEquals("10.1.2.3", HttpDNSCache.getInstance().query("upload.example").getIp());

        network(ConnectivityManager.TYPE_WIFI, 0, "66:77:88:99:aa:bb");
        assertNull(HttpDNSCache.getInstance().query("upload.example"));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, null);
        assertNull(HttpDNSCache.getInstance().query("upload.example"));

        network(ConnectivityManager.TYPE_WIFI, 0, "00:11:22:33:44:55");
        assertEquals("10.1.2.3", HttpDNSCache.getInstance().query("upload.example").getIp());
    }

    @Test
    public void failedLookupIsRetriedOnce() {
        statuses.add(503);
        assertEquals("10.1.2.3", new QueryHostTask("a.example").call().getIp());
        statuses.add(503);
        statuses.add(503);
        assertNull(new QueryHostTask("b.example").call());
    }

    @Test
    public void fullCacheDropsOnlyTheExpiredEntry() throws Exception {
        ConcurrentMap<String, HostObject> map = new ConcurrentHashMap<>();
        for (String name : new String[]{"a", "b", "c"}) {
            HostObject h = new HostObject();
            h.setHostName(name);
            h.setTtl(600);
            h.setQueryTime(System.currentTimeMillis() / 1000);
            map.put(name, h);
        }
        String last = null;
        for (String key : map.keySet()) last = key;
        map.get(last).setQueryTime(0);

        Method delete = HttpDNSCache.class.getDeclaredMethod("deleteOneExpiredInfo", ConcurrentMap.class);
        delete.setAccessible(true);
        HostObject deleted = (HostObject) delete.invoke(HttpDNSCache.getInstance(), map);
        assertEquals(last, deleted.getHostName());
        assertEquals(2, map.size());
    }
}
