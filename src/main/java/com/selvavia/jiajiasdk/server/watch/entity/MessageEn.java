/*
 * Extends EmptyEn with a list of Msgarray entries and a utctime string. Each entry is a pair of
 * strings: content and msgtype.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

import java.util.List;

public class MessageEn extends EmptyEn {

    /**
     * Null until set; the getter returns the stored list itself, so edits through it change this
     * object.
     */
    private List<Msgarray> msgarray;
    /**
     * Kept as text; nothing here parses or checks it as a time.
     */
    private String utctime;

    public List<Msgarray> getMsgarray() {
        return msgarray;
    }

    public String getUtctime() {
        return utctime;
    }

    public void setMsgarray(List<Msgarray> msgarray) {
        this.msgarray = msgarray;
    }

    public void setUtctime(String utctime) {
        this.utctime = utctime;
    }

    /**
     * Plain pair of strings; msgtype is free text with no fixed set of values defined here.
     */
    public static class Msgarray{
        private String content;
        private String msgtype;

        public String getContent() {
            return content;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }
    }

}
