/*
 * A plain holder for one geofence, with getters and setters for its id, name, centre and radius.
 * It implements Parcelable by hand: writeToParcel and the Parcel constructor must keep the same
 * field order, and CREATOR is how the platform rebuilds a fence from an intent extra.
 */
package com.selvavia.jiajiaapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A circular fence: server id, name, centre in AMap coordinates and radius in metres.
 * Parcelable so it travels as the "fence" extra.
 */
public class Fence implements Parcelable {
    private String id;
    private String name;
    private double latitude;
    private double longitude;
    private int radius;

    public Fence() {
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the order the Parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        // Coordinates go in as doubles, so the centre keeps full precision across the parcel.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.radius);
    }

    /**
     * Mirrors writeToParcel's order; reading a double where an int was written would shift every
     * later field.
     */
    protected Fence(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.radius = parcel.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR field for the fence to be read from an extra.
     */
    public static final Creator<Fence> CREATOR = new Creator<Fence>() {
        public Fence createFromParcel(Parcel parcel) {
            return new Fence(parcel);
        }

        public Fence[] newArray(int size) {
            return new Fence[size];
        }
    };
}
