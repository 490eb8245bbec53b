package com.selvavia.jiajiasdk.push.entity;

import com.google.gson.Gson;

/**
 * The answer to a command carried by push. cmd may be "name;result;imei". toString renders it as
 * JSON through Gson, leaving out null fields.
 */
public class FeedbackEntity extends ContentEntity {
    private String cmd;
    private String time;
    private String status;
    private String msg;
    private String sender;
    private String extr;
    private String receiver;

    public String getCmd() {
        return cmd;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSender() {
        return sender;
    }

    public String getExtr() {
        return extr;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
