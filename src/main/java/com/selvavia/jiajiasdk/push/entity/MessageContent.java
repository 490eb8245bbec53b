package com.selvavia.jiajiasdk.push.entity;

/**
 * The call channel a message may carry in its msgcontent.
 */
public class MessageContent {
    private String channelkey;
    private String channelname;

    public String getChannelkey() {
        return channelkey;
    }

    public String getChannelname() {
        return channelname;
    }
}
