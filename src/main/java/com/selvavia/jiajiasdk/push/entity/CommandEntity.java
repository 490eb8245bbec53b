package com.selvavia.jiajiasdk.push.entity;

import com.google.gson.Gson;

/**
 * A command carried by push: its name, time and arguments, plus the phone and hash that identify
 * the sender. toString renders it as JSON through Gson, leaving out null fields.
 */
public class CommandEntity extends ContentEntity {
    private String cmd;
    private String time;
    private CommandContent content;
    private String phone;
    private String hash;

    public String getCmd() {
        return cmd;
    }

    public CommandContent getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    public String getHash() {
        return hash;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(CommandContent content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
