/*
 * Stand-in for the native SecurityGuard component (Alibaba wireless security, "open" API):
 * the static data store that holds the app key. The implementation lives in SecurityGuardManager.
 */
package com.alibaba.wireless.security.open.staticdatastore;

public interface IStaticDataStoreComponent {

    /**
     * @param index    key slot; the stand-in has only slot 0
     * @param authCode ignored by the stand-in
     */
    String getAppKeyByIndex(int index, String authCode);
}
