package com.alibaba.sdk.android.media.httpdns;

/**
 * 一条域名解析结果
 */
public class HostObject {

    private String hostName;
    private String ip;
    /**
     * Time to live in seconds.
     */
    private long ttl;
    /**
     * Query time in seconds since the epoch.
     */
    private long queryTime;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    /**
     * Expired once queryTime + ttl seconds have passed.
     */
    public boolean isExpired() {
        return queryTime + ttl < System.currentTimeMillis() / 1000;
    }

    @Override
    public String toString() {
        return "HostObject{" +
                "hostName='" + hostName + '\'' +
                ", ip='" + ip + '\'' +
                ", ttl=" + ttl +
                ", queryTime=" + queryTime +
                '}';
    }
}
