/*
 * Holds one Bluetooth device record (the BluetoothDevice plus its status, imei, name and picture
 * id) and moves it between components as a Parcelable or out as JSON text. The device field is
 * transient, so Gson leaves it out of toString, while writeToParcel and the Parcel constructor
 * carry it across. Those two methods write and read the five fields in one fixed order, so a field
 * added to one must be added to the other at the same position. equals lets a record be found in a
 * collection by another record, by an imei String or by a raw BluetoothDevice.
 */
package com.selvavia.jiajiaapp.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class BleDevice  implements Parcelable {
    /**
     * Marked transient only to keep Gson from serialising it; parceling still writes and restores
     * it.
     */
    private transient BluetoothDevice device;
    private int status;
    private String imei;
    private String name;
    private String pictureId;

    public BleDevice() {
    }

    /**
     * Another BleDevice is equal when the address or the imei matches; one without a device can
     * only match by imei. A String is compared with the imei, and a BluetoothDevice by identity or
     * address. This always returns false while device is null, even when compared with itself.
     */
    public boolean equals(Object obj) {
        if (obj == null || this.device == null) {
            return false;
        }
        if (!(obj instanceof BleDevice)) {
            return (obj instanceof String && android.text.TextUtils.equals((String) obj, this.imei)) || obj == this.device || ((obj instanceof BluetoothDevice) && android.text.TextUtils.equals(((BluetoothDevice) obj).getAddress(), this.device.getAddress()));
        }
        BleDevice bleDevice = (BleDevice) obj;
        // Example: two records with different addresses but the same imei fall through to true,
        // and so do two with the same address but different imeis.
        if ((bleDevice.getDevice() == null || !android.text.TextUtils.equals(this.device.getAddress(), bleDevice.getDevice().getAddress())) && !android.text.TextUtils.equals(this.imei, bleDevice.getImei()) && this != obj) {
            return false;
        }
        return true;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public String getImei() {
        return this.imei;
    }

    public String getName() {
        return this.name;
    }

    public String getPictureId() {
        return this.pictureId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gson serialises every field but the BluetoothDevice, which is found again by scanning.
     */
    public String toString() {
        return new Gson().toJson(this);
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The order here (device, status, imei, name, pictureId) must match the reads in
     * BleDevice(Parcel) exactly, or later fields come back shifted.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.device, flags);
        parcel.writeInt(this.status);
        parcel.writeString(this.imei);
        parcel.writeString(this.name);
        parcel.writeString(this.pictureId);
    }

    protected BleDevice(Parcel parcel) {
        // The BluetoothDevice class loader is needed to rebuild the nested Parcelable; a null
        // device written earlier reads back as null.
        this.device = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.status = parcel.readInt();
        this.imei = parcel.readString();
        this.name = parcel.readString();
        this.pictureId = parcel.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; it is what rebuilds the object
     * through the protected Parcel constructor.
     */
    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        public BleDevice createFromParcel(Parcel parcel) {
            return new BleDevice(parcel);
        }

        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
