/*
 * Plain holder for a push payload: the content text, a message id and a push type kept as a
 * String. toString gives the Gson JSON form of these three fields.
 */
package com.selvavia.jiajiasdk.push.entity;

import com.google.gson.Gson;

public class PushEntity {
    private String content;
    private String msgid;
    private String pushtype;

    public String getContent() {
        return content;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
