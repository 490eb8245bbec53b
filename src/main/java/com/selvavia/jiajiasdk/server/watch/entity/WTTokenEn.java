/*
 * Adds token, utctime and uuid strings to EmptyEn. All three are stored exactly as given, utctime
 * as text rather than a parsed time. Nothing checks their format or whether they are present.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class WTTokenEn extends EmptyEn {
    /**
     * token : String
     * utctime : String
     * uuid : String
     */

    private String token;
    private String utctime;
    private String uuid;

    public String getToken() {
        return token;
    }

    public String getUtctime() {
        return utctime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUtctime(String utctime) {
        this.utctime = utctime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
