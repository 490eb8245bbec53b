package com.selvavia.jiajiaapp.bean;

/**
 * One SMS from the watch, read by Gson from a record's JSON content.
 */
public class SMessage {
    private String name;
    private String address;
    private String date;
    private String body;

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public String getDate() {
        return this.date;
    }

    public String getBody() {
        return this.body;
    }
}
