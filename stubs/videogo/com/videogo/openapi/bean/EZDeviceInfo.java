/*
 * Stand-in for the camera SDK's EZDeviceInfo: a camera device and how many cameras it has.
 * Parcelable: it travels as an Intent extra.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private int cameraNum;

    public EZDeviceInfo() {
    }

    public EZDeviceInfo(String deviceSerial, int cameraNum) {
        this.deviceSerial = deviceSerial;
        this.cameraNum = cameraNum;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceSerial);
        out.writeInt(cameraNum);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in.readString(), in.readInt());
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
