/*
 * Resolves one host name through the HTTP-DNS server. call builds a GET URL with the host as a
 * query parameter and reads the whole body. On status 200 it parses the JSON into a HostObject
 * holding the first returned IP, which is also inserted into HttpDNSCache. Any other status, or an
 * exception, leads to one more attempt on the same instance; after that, call returns null.
 */
package com.alibaba.sdk.android.media.httpdns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 查询hosname的ip
 */
class QueryHostTask implements Callable<HostObject> {

    /** The HTTP-DNS server; a setting, so that a run can point it at this machine. */
    static String serverUrl = "http://203.107.1.1";

    /**
     * Set before the second attempt, so call recurses at most once per task, and a reused task
     * object never retries again.
     */
    private boolean isRequestRetried = false;
    private String hostName;

    public QueryHostTask(String hostName) {
        super();
        this.hostName = hostName;
    }

    private String getErrorCodeStr(String response) throws JSONException {
        if (response == null || response.length() == 0)
            return null;

        // Returns the server's "code" field, or null when it is absent or the body is empty; it is
        // used only in the failure log.
        return new JSONObject(response).optString("code", null);
    }

    private HostObject getHostFromJson(String response) throws JSONException {
        if (response == null || response.length() == 0)
            return null;

        JSONObject jsonObj = new JSONObject(response);

        String hostName = jsonObj.optString("host", null);
        if (hostName == null)
            return null;

        // A missing ttl defaults to 60.
        long ttl = jsonObj.optLong("ttl", 60L);
        String ip = null;
        JSONArray ips = jsonObj.optJSONArray("ips");
        if (ips != null) {
            // Only the first address in "ips" is kept. An empty or missing array leaves ip null,
            // yet the object is still cached.
            ip = ips.optString(0, null);
        }

        HttpDNSLog.logD("[QueryHostTask.call] - resolve host:" + hostName + " ip:" + ip + " ttl:"
            + ttl);

        HostObject hostObject = new HostObject();
        hostObject.setHostName(hostName);
        hostObject.setTtl(ttl);
        hostObject.setIp(ip);
        // The query time is stored in seconds, not milliseconds.
        hostObject.setQueryTime(System.currentTimeMillis() / 1000);

        // Caching happens here as a side effect of parsing, so every successful lookup updates the
        // cache for the current network.
        HttpDNSCache.getInstance().insert(hostObject); // 更新缓存

        return hostObject;
    }

    private String getResponseContent(HttpURLConnection conn) throws IOException {
        StringBuilder content = new StringBuilder();

        InputStream is = null;
        // HttpURLConnection's getInputStream throws for error statuses, so the error stream is
        // read instead to still get the server's message body.
        try {
            is = conn.getInputStream();
        } catch (Exception e) {
            is = conn.getErrorStream();
            HttpDNSLog.logD("[QueryHostTask.getResponseContent] - Exception: " + e.toString());
        }

        if (is != null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped, which the JSON parsing does not depend on.
                    content.append(line);
                }
            } catch (Exception e) {
                HttpDNSLog.logD("[QueryHostTask.getResponseContent] - Exception: " + e.toString());
            } finally {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            }
        }

        return content.toString();
    }

    private HttpURLConnection openConnection(String strUrl) throws IOException {
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(true);
        conn.setDoOutput(false);

        conn.setConnectTimeout(10 * 1000); // 10s超时
        conn.setReadTimeout(10 * 1000);

        return conn;
    }

    @Override
    public HostObject call() {
        try {
            String buildUrl = serverUrl + "/YOUR_ACCOUNT_ID/d?host=" + hostName;
            HttpDNSLog.logD("[QueryHostTask.call] - buildUrl: " + buildUrl);

            HttpURLConnection conn = openConnection(buildUrl);
            int code = conn.getResponseCode();
            String body = getResponseContent(conn);
            if (code == 200) {
                HttpDNSLog.logD("[QueryHostTask.call] - success code: " + code + ", message: " + body);
                // A 200 body without a host yields null with no retry, while a parse exception
                // falls to the catch and does trigger the retry.
                return getHostFromJson(body);
            } else {
                HttpDNSLog.logW("[QueryHostTask.call] - failed code: " + code + ", message: "
                    + getErrorCodeStr(body));
            }
        } catch (Exception e) {
            if (HttpDNSLog.isEnabled()) {
                e.printStackTrace();
            }
        }

        if (!isRequestRetried) {
            isRequestRetried = true;
            return call();
        }

        return null;
    }
}
