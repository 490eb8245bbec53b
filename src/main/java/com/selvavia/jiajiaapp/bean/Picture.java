/*
 * Stores one picture record per device as a LitePal row that links an imei to an image url and a
 * time, and prints itself as JSON through Gson.
 */
package com.selvavia.jiajiaapp.bean;

import com.google.gson.Gson;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Picture extends LitePalSupport {
    private String imageurl;
    /**
     * Unique column, so the table refuses a second row with an imei that is already stored.
     */
    @Column(unique = true)
    private String imei;
    private String time;

    public String getImageurl() {
        return this.imageurl;
    }

    public String getImei() {
        return this.imei;
    }

    public String getTime() {
        return this.time;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
