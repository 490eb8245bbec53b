package com.selvavia.jiajiasdk.push.entity;

/**
 * Arguments of a command: data for a single value, ssid and password for a Wi-Fi setting.
 */
public class CommandContent {
    private String data;
    private String ssid;
    private String password;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
