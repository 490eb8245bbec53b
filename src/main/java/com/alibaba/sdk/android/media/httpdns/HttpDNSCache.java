/*
 * Caches resolved HostObject entries per network, so an address learned on one network is not
 * served on another. Every operation first goes through currentCache, which picks a map from
 * NetUtils' current state. There is a fixed map each for 2G, 3G and 4G; for Wi-Fi, a map is keyed
 * by the access point's BSSID and kept in a most-recently-used list of at most 10. init must run
 * before getInstance, which otherwise returns null. QueryHostTask adds resolved hosts through
 * insert, while query, delete and count read or change the same selected map.
 */
package com.alibaba.sdk.android.media.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.media.utils.NetConnection;
import com.alibaba.sdk.android.media.utils.NetState;
import com.alibaba.sdk.android.media.utils.NetUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class HttpDNSCache {

    private static HttpDNSCache INSTANCE;
    /**
     * Pairs one Wi-Fi access point's BSSID with that access point's host map.
     */
    static class WiFiCacheEntry {
        private String wifiBSSID;
        private ConcurrentMap<String, HostObject> wifiCache;

        public WiFiCacheEntry(String bssid, ConcurrentMap<String, HostObject> cache) {
            wifiBSSID = bssid;
            wifiCache = cache;
        }

        boolean equalBssid(String bssid) {
            // A null or empty BSSID on either side never matches, so such an entry is never
            // reused.
            if (wifiBSSID == null || wifiBSSID.length() <= 0 || bssid == null
                || bssid.length() <= 0) {
                return false;
            }

            return wifiBSSID.equals(bssid);
        }
    }

    private ConcurrentMap<String, HostObject> DNS_CACHE_2G;
    private ConcurrentMap<String, HostObject> DNS_CACHE_3G;
    private ConcurrentMap<String, HostObject> DNS_CACHE_4G;
    private LinkedList<WiFiCacheEntry> DNS_CACHE_WIFI_LIST;
    private Context mContext;
    /**
     * Guards DNS_CACHE_WIFI_LIST, which is a plain LinkedList; the per-network maps are concurrent
     * maps and take no lock.
     */
    private ReadWriteLock Wifi_Cache_Lock;

    private HttpDNSCache(Context context) {
        mContext = context;
        DNS_CACHE_2G = new ConcurrentHashMap<String, HostObject>();
        DNS_CACHE_3G = new ConcurrentHashMap<String, HostObject>();
        DNS_CACHE_4G = new ConcurrentHashMap<String, HostObject>();
        DNS_CACHE_WIFI_LIST = new LinkedList<WiFiCacheEntry>();
        Wifi_Cache_Lock = new ReentrantReadWriteLock();
    }

    /**
     * Throws when there is no connection. Returns null for a network state not listed below, or
     * for Wi-Fi without a BSSID, and callers treat null as having no cache.
     */
    private ConcurrentMap<String, HostObject> currentCache() throws Exception {
        ConcurrentMap<String, HostObject> cache = null;
        NetState netState = NetUtils.getNetState();
        if (netState == null || netState == NetState.NET_NO) {
            throw new Exception("Network is not connected");
        }
        HttpDNSLog.logD("[HttpDNSCache.currentCache] - current network: " + netState.getFormat());
        switch (netState) {
            case NET_2G:
                cache = DNS_CACHE_2G;
                break;
            case NET_3G:
                cache = DNS_CACHE_3G;
                break;
            case NET_4G:
                cache = DNS_CACHE_4G;
                break;
            case NET_WIFI:
                cache = getCurrentWifiCache();
                break;
            default:
                break;
        }

        return cache;
    }

    /**
     * Evicts one entry. It walks the map up to the first expired entry and removes that entry. If
     * none is expired, the whole map is walked, count reaches mapSize, and the key seen at the
     * random position randomN is removed instead. Returns the removed object, or null. mapSize
     * must be above 0 because Random.nextInt rejects 0; insert only calls this method above 100
     * entries.
     */
    private HostObject deleteOneExpiredInfo(ConcurrentMap<String, HostObject> map) {
        int count = 0;
        HostObject deletedValue = null;
        int mapSize = map.size();

        Random rand = new Random();
        String removeKey = null;
        int randomN = rand.nextInt(mapSize);

        for (Map.Entry<String, HostObject> entry : map.entrySet()) {
            if (count == randomN) {
                removeKey = entry.getKey();
            }

            if (entry.getValue().isExpired()) {
                deletedValue = map.remove(entry.getKey());
                count += 1;
                break;
            }

            count += 1;
        }

        // Example: with 101 entries, none expired, and randomN 40, the loop ends with count 101,
        // so the 41st key visited is removed.
        boolean needDeleteRandom = (deletedValue == null && count > 0 && count >= mapSize && removeKey != null);
        if (needDeleteRandom) {
            deletedValue = map.remove(removeKey);
        }

        return deletedValue;
    }

    private ConcurrentMap<String, HostObject> getCurrentWifiCache() {
        String BSSID = NetConnection.getWifiBSSID(mContext);
        if (BSSID == null || BSSID.length() <= 0 || DNS_CACHE_WIFI_LIST == null) {
            return null;
        }

        HttpDNSLog.logD("[HttpDNSCache.getCurrentWifiCache] - current wifi bssid: " + BSSID);

        int index = 0;

        Wifi_Cache_Lock.writeLock().lock();
        try {
            // A matched entry moves to the front, so the least recently used Wi-Fi cache is the
            // one dropped from the tail. Returning right after the removal keeps the iterator from
            // being used on the changed list.
            for (WiFiCacheEntry entry : DNS_CACHE_WIFI_LIST) {
                if (entry.equalBssid(BSSID)) {
                    if (index != 0) { // 提升到最前边
                        DNS_CACHE_WIFI_LIST.remove(index);
                        DNS_CACHE_WIFI_LIST.addFirst(entry);
                    }
                    return entry.wifiCache;
                }
                index++;
            }
        } finally {
            Wifi_Cache_Lock.writeLock().unlock();
        }

        // No entry exists for this BSSID, so an empty map is created for it.
        ConcurrentMap<String, HostObject> wifiCache = new ConcurrentHashMap<String, HostObject>();
        WiFiCacheEntry newEntry = new WiFiCacheEntry(BSSID, wifiCache);

        Wifi_Cache_Lock.writeLock().lock();
        try {
            // 将bssid缓存更新到列表最前方
            DNS_CACHE_WIFI_LIST.addFirst(newEntry);
            // 最多缓存10个热点的缓存
            if (DNS_CACHE_WIFI_LIST.size() > 10) {
                DNS_CACHE_WIFI_LIST.removeLast();
            }
        } finally {
            Wifi_Cache_Lock.writeLock().unlock();
        }

        return newEntry.wifiCache;
    }

    public static HttpDNSCache getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE = new HttpDNSCache(context);
    }

    /**
     * Returns -1 when no map applies; the no-network exception propagates to the caller.
     */
    int count() throws Exception {
        ConcurrentMap<String, HostObject> cache = currentCache();
        if (cache != null) {
            return cache.size();
        }

        return -1;
    }

    /**
     * Returns true only if an entry was removed. An empty name, no network, or no applicable map
     * all return false.
     */
    boolean delete(String hostName) {
        boolean deleted = false;

        if (hostName == null || hostName.length() == 0) {
            return deleted;
        }

        try {
            ConcurrentMap<String, HostObject> cache = currentCache();
            if (cache != null) {
                HostObject hostObj = cache.remove(hostName);
                HttpDNSLog.logD("[HttpDNSCache.delete] - Delete " + hostName + " from cache:" + hostObj);
                deleted = hostObj != null;
            }
        } catch (Exception e) {
            if (HttpDNSLog.isEnabled()) {
                e.printStackTrace();
            }
        }

        return deleted;
    }

    boolean insert(HostObject newHostObject) {
        if (newHostObject == null) {
            return false;
        }

        boolean inserted = false;

        try {
            ConcurrentMap<String, HostObject> cache = currentCache();
            if (cache != null) {
                // Above 100 entries, one is evicted first. With 101 entries, one goes and a new
                // host brings the count back to 101.
                if (cache.size() > 100) {
                    HostObject deletedHostObject = deleteOneExpiredInfo(cache);
                    if (deletedHostObject != null) {
                        HttpDNSLog.logD("[HttpDNSCache.insert] - Exceed max num, delete:" + deletedHostObject);
                    }
                }

                HostObject oldHostObject = cache.get(newHostObject.getHostName());
                if (oldHostObject == null) {
                    HttpDNSLog.logD("[HttpDNSCache.insert] - Insert into cache:" + newHostObject);
                    cache.put(newHostObject.getHostName(), newHostObject);
                } else {
                    // An existing entry is updated in place rather than replaced, so a HostObject
                    // already returned by query sees the new ip, ttl and query time.
                    HttpDNSLog.logD("[HttpDNSCache.insert] - Update expired cache:" + oldHostObject);
                    oldHostObject.setIp(newHostObject.getIp());
                    oldHostObject.setTtl(newHostObject.getTtl());
                    oldHostObject.setQueryTime(newHostObject.getQueryTime());
                }

                inserted = true;
            }
        } catch (Exception e) {
            if (HttpDNSLog.isEnabled()) {
                e.printStackTrace();
            }
        }

        return inserted;
    }

    /**
     * Rejects an empty name with IllegalArgumentException and lets the no-network exception from
     * currentCache propagate. Returns null on a miss.
     */
    HostObject query(String hostName) throws Exception {
        if (hostName == null || hostName.length() == 0) {
            throw new IllegalArgumentException("HostName is illegal");
        }

        HostObject result = null;
        ConcurrentMap<String, HostObject> cache = currentCache();
        if (cache != null && cache.size() > 0) {
            result = cache.get(hostName);
            HttpDNSLog.logD("[HttpDNSCache.query] - Query " + hostName + " from cache:" + result);
        }

        return result;
    }
}
