package com.alibaba.sdk.android.media.httpdns;

import i.a.a_2;
import i.a.b_2;
import i.a.c_2;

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

    private boolean isRequestRetried = false;
    private String hostName;

    public QueryHostTask(String hostName) {
        super();
        this.hostName = hostName;
    }

    private String getErrorCodeStr(String response) throws b_2 {
        if (response == null || response.length() == 0)
            return null;

        return new c_2(response).a("code", null);
    }

    private HostObject getHostFromJson(String response) throws b_2 {
        if (response == null || response.length() == 0)
            return null;

        c_2 jsonObj = new c_2(response);

        String hostName = jsonObj.a("host", null);
        if (hostName == null)
            return null;

        long ttl = jsonObj.a("ttl", 60L);
        String ip = null;
        a_2 ips = jsonObj.n("ips");
        if (ips != null) {
            ip = ips.a(0, null);
        }

        HttpDNSLog.logD("[QueryHostTask.call] - resolve host:" + hostName + " ip:" + ip + " ttl:"
            + ttl);

        HostObject hostObject = new HostObject();
        hostObject.setHostName(hostName);
        hostObject.setTtl(ttl);
        hostObject.setIp(ip);
        hostObject.setQueryTime(System.currentTimeMillis() / 1000);

        HttpDNSCache.getInstance().insert(hostObject); // 更新缓存

        return hostObject;
    }

    private String getResponseContent(HttpURLConnection conn) throws IOException {
        StringBuilder content = new StringBuilder();

        InputStream is = null;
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
            String buildUrl = "http://203.107.1.1/YOUR_ACCOUNT_ID/d?host=" + hostName;
            HttpDNSLog.logD("[QueryHostTask.call] - buildUrl: " + buildUrl);

            HttpURLConnection conn = openConnection(buildUrl);
            int code = conn.getResponseCode();
            String body = getResponseContent(conn);
            if (code == 200) {
                HttpDNSLog.logD("[QueryHostTask.call] - success code: " + code + ", message: " + body);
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

        if (isRequestRetried) {
            isRequestRetried = false;
            return call();
        }

        return null;
    }
}
