/*
 * Stores one chat contact (name, phone, image url, default image and group) as a LitePal table row
 * through LitePalSupport, with plain getters and setters as the only behaviour.
 */
package com.selvavia.jiajiaapp.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ChatUserInfo extends LitePalSupport {
    private String defaultImg;
    /**
     * The group column accepts null and the table definition gives it "-1" when a row is inserted
     * without a value.
     */
    @Column(nullable = true , defaultValue = "-1")
    private String group;
    private String imageurl;
    private String name;
    private String phone;

    public String getDefaultImg() {
        return this.defaultImg;
    }

    public String getGroup() {
        return this.group;
    }

    public String getImageurl() {
        return this.imageurl;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
