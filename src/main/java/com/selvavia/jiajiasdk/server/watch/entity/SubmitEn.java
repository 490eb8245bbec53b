/*
 * Adds a single utctime string, with getter and setter, to EmptyEn.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class SubmitEn extends EmptyEn{
    private String utctime;

    public String getUtctime() {
        return utctime;
    }

    public void setUtctime(String utctime) {
        this.utctime = utctime;
    }

}
