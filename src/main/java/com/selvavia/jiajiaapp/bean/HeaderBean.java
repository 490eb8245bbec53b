/*
 * Supplies a fixed set of six avatar choices, each pairing a drawable, a name string and a flag
 * from "1" to "6". getAllHeader builds the list for a picker, and getImgResIdByFlag turns a stored
 * flag back into its drawable. The two methods repeat the same flag-to-drawable pairs, so a new
 * avatar must be added to both or lookups will return -1 for it.
 */
package com.selvavia.jiajiaapp.bean;

import android.text.TextUtils;

import com.selvavia.jiajiaapp.china.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderBean {
    private String flag;
    private int headerResid;
    private int nameResid;

    public HeaderBean(int headerResid, int nameResid, String flag) {
        this.headerResid = headerResid;
        this.nameResid = nameResid;
        this.flag = flag;
    }

    public HeaderBean() {

    }

    /**
     * Builds a new list on every call, in flag order "1" to "6", so callers may change it freely.
     */
    public static List<HeaderBean> getAllHeader() {
        List<HeaderBean> list = new ArrayList<>();
        list.add(new HeaderBean(R.drawable.ic_header_grandpa, R.string.string_grandpa_name, "1"));
        list.add(new HeaderBean(R.drawable.ic_header_grandma, R.string.string_grandma_name, "2"));
        list.add(new HeaderBean(R.drawable.ic_header_father, R.string.string_father_name, "3"));
        list.add(new HeaderBean(R.drawable.ic_header_ma, R.string.string_ma_name, "4"));
        list.add(new HeaderBean(R.drawable.ic_header_costomize_male, R.string.string_costomize_male_name, "5"));
        list.add(new HeaderBean(R.drawable.ic_header_costomize_female, R.string.string_costomize_female_name, "6"));
        return list;
    }

    /**
     * Returns -1 when no avatar matches; for example "4" gives ic_header_ma, while "7", "" or null
     * give -1.
     */
    public static int getImgResIdByFlag(String flag) {
        // Also catches null, since a switch on a null String would throw NullPointerException.
        if (TextUtils.isEmpty(flag)) return -1;

        switch (flag) {
            case "1":
                return R.drawable.ic_header_grandpa;
            case "2":
                return R.drawable.ic_header_grandma;
            case "3":
                return R.drawable.ic_header_father;
            case "4":
                return R.drawable.ic_header_ma;
            case "5":
                return R.drawable.ic_header_costomize_male;
            case "6":
                return R.drawable.ic_header_costomize_female;
            default:
                return -1;
        }
    }

    public String getFlag() {
        return this.flag;
    }

    public int getHeaderResid() {
        return this.headerResid;
    }

    public int getNameResid() {
        return this.nameResid;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHeaderResid(int headerResid) {
        this.headerResid = headerResid;
    }

    public void setNameResid(int nameResid) {
        this.nameResid = nameResid;
    }
}
