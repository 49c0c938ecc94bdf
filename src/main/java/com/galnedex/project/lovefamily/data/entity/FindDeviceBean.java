/*
 * Holds a looked-up device's detail id, serial number, verify code and device id. DataBean has
 * only getters and no constructor that assigns its fields.
 */
package com.galnedex.project.lovefamily.data.entity;

/**
 * 设备信息 (devicedetail/getDevice.do)
 */
public class FindDeviceBean {

    public static class DataBean {
        private String deviceDetailId;
        private String serialNo;
        private String verifycode;
        private String deviceId;

        public String getDeviceDetailId() {
            return deviceDetailId;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getVerifycode() {
            return verifycode;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
