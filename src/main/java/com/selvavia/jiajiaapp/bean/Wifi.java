package com.selvavia.jiajiaapp.bean;

/**
 * One network from the watch's Wi-Fi list, read by Gson. isconnected is 1 for the network the
 * watch is on.
 */
public class Wifi {
    private String ssid;
    private int level;
    private int isconnected;

    public String getSsid() {
        return this.ssid;
    }

    public int getLevel() {
        return this.level;
    }

    public int isconnected() {
        return this.isconnected;
    }
}
