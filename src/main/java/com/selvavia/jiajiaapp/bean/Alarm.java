/*
 * A plain holder for one alarm's fields, filled through setters and read through getters. It
 * implements Parcelable by hand: writeToParcel and the Parcel constructor must handle the fields
 * in the same order, and the platform rebuilds instances through CREATOR.
 */
package com.selvavia.jiajiaapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One watch alarm: name, "HH:mm" time, the seven day flags as "1000001", their label and whether
 * it is on. Parcelable so it travels as the "alarm" extra.
 */
public class Alarm implements Parcelable {
    private String name;
    private String time;
    private String date;
    private String dayString;
    private boolean selected;

    public Alarm() {
    }

    public String getName() {
        return this.name;
    }

    public String getTime() {
        return this.time;
    }

    public String getDate() {
        return this.date;
    }

    public String getDayString() {
        return this.dayString;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns 0 because none of the fields hold a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the order the Parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.time);
        parcel.writeString(this.date);
        parcel.writeString(this.dayString);
        // The boolean is written as an int; the reader treats only 1 as true, so any other value
        // comes back false.
        parcel.writeInt(this.selected ? 1 : 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; adding a field means changing both
     * at the same position.
     */
    protected Alarm(Parcel parcel) {
        this.name = parcel.readString();
        this.time = parcel.readString();
        this.date = parcel.readString();
        this.dayString = parcel.readString();
        this.selected = parcel.readInt() == 1;
    }

    /**
     * Parcelable requires this public static CREATOR field; without it the alarm cannot be read
     * back from an extra.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        public Alarm createFromParcel(Parcel parcel) {
            return new Alarm(parcel);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
