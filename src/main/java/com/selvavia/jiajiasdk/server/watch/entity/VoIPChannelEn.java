/*
 * Adds a channel key and channel name, both strings, to EmptyEn. It has accessors only; nothing
 * here checks or derives either value.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class VoIPChannelEn extends EmptyEn {
    /**
     * channelKey : String
     * channelName : String
     */

    private String channelKey;
    private String channelName;

    public String getChannelKey() {
        return channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
