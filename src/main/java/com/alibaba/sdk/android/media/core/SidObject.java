/*
 * Builds a session id from an app key and an expiration. The JSON {appkey, expiration} is
 * Base64-encoded and signed through SecurityGuardHelper, and then the JSON, a ":" and the
 * signature are Base64-encoded together as the sid. The sid is computed lazily once per instance,
 * and isValid checks the expiration against ServerTimeFactory's estimate of server time.
 */
package com.alibaba.sdk.android.media.core;

import com.alibaba.sdk.android.media.utils.EncodeUtil;

import org.json.JSONObject;

/**
 * sid对象封装
 */
class SidObject {

    private String appKey;
    private long expiration;
    private String sid;

    SidObject(String appKey, long expiration) {
        this.appKey = appKey;
        this.expiration = expiration;
    }

    private String getSidFromSGuard() {
        String jsonContent = sidJsonContent();
        String base64 = EncodeUtil.encodeBase64(jsonContent);
        String hmac = SecurityGuardHelper.signBaseHMAC_SHA1(base64, appKey,
            MediaContext.context);

        return EncodeUtil.encodeBase64(jsonContent + ":" + hmac);
    }

    private String sidJsonContent() {
        try {
            JSONObject sidJson = new JSONObject();
            sidJson.put("appkey", appKey);
            sidJson.put("expiration", expiration);
            return sidJson.toString();
        } catch (Exception e) {
            return null;
        }
    }

    String getSid() {
        // Double-checked lazy initialisation; the lock is on the class, so one lock is shared by
        // every instance.
        if (sid == null) {
            synchronized (SidObject.class) {
                if (sid == null) {
                    sid = getSidFromSGuard();
                }
            }
        }
        return sid;
    }

    boolean isValid() {
        return !ServerTimeFactory.checkExpire(expiration);
    }

}
