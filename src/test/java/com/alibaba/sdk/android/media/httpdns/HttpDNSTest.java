/*
 * Emulates the active network through shadowed connectivity and Wi-Fi services, runs one host
 * query, then switches networks to show which of them see the cached answer.
 */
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

import com.alibaba.sdk.android.media.core.MediaContext;
import com.selvavia.jiajiasdk.server.StandInSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** K2: an HTTP-DNS lookup (at the stand-in) resolves a host, and the answer is cached for that network only. */
@RunWith(RobolectricTestRunner.class)
public class HttpDNSTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets both the active network's type and subtype and the Wi-Fi BSSID, which together tell
     * networks apart here.
     */
    private void network(int type, int subtype, String bssid) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void lookupResolvesAndIsCachedPerNetwork() throws Exception {
        String base = StandInSdk.setUp().baseUrl();
        // Drops the base URL's last character, so a base ending in a slash becomes the bare host
        // address.
        QueryHostTask.serverUrl = base.substring(0, base.length() - 1);
        MediaContext.context = context;
        // The cache is initialised before any query, so the lookup below can store its answer.
        HttpDNSCache.init(context);
        network(ConnectivityManager.TYPE_WIFI, 0, "00:11:22:33:44:55");
        // call() runs the query on the test thread, so the answer and the cache entry exist as
        // soon as it returns.
        HostObject host = new QueryHostTask("upload.example").call();
        // Name, IP and TTL are joined into one string so a single assertion checks all three.
        assertEquals("upload.example 127.0.0.1 600", host.getHostName() + " " + host.getIp() + " " + host.getTtl());
        assertEquals("127.0.0.1", HttpDNSCache.getInstance().query("upload.example").getIp());

        network(ConnectivityManager.TYPE_WIFI, 0, "66:77:88:99:aa:bb");
        // A different BSSID on the same network type misses the cache.
        assertNull(HttpDNSCache.getInstance().query("upload.example"));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, null);
        // Mobile LTE with no BSSID misses too.
        assertNull(HttpDNSCache.getInstance().query("upload.example"));
        network(ConnectivityManager.TYPE_WIFI, 0, "00:11:22:33:44:55");
        // Returning to the first BSSID finds the entry again, showing that switching networks did
        // not drop it.
        assertEquals("127.0.0.1", HttpDNSCache.getInstance().query("upload.example").getIp());
    }
}
