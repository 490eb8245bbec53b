package com.selvavia.jiajiaapp.bean;

/**
 * One call from the watch's call log, read by Gson from a record's JSON content. type 1 is
 * incoming, 2 outgoing, anything else missed; duration is in seconds.
 */
public class HistoryCall {
    private String name;
    private String number;
    private String date;
    private int duration;
    private int type;

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getDate() {
        return this.date;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getType() {
        return this.type;
    }
}
