/*
 * Stand-in for the camera SDK's EZDeviceInfo: a camera device, how many cameras it has, its name
 * and its status (1: on a network, 2: not).
 * Parcelable: it travels as an Intent extra.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds four values and parcels them in one fixed order that createFromParcel must read back
 * alike; the empty constructor leaves all of them null or zero.
 */
public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private int cameraNum;
    private String deviceName;
    private int status;

    public EZDeviceInfo() {
    }

    public EZDeviceInfo(String deviceSerial, int cameraNum, String deviceName, int status) {
        this.deviceSerial = deviceSerial;
        this.cameraNum = cameraNum;
        this.deviceName = deviceName;
        this.status = status;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceSerial);
        out.writeInt(cameraNum);
        out.writeString(deviceName);
        out.writeInt(status);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in.readString(), in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
