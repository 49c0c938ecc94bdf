/*
 * Wraps the family list; each DataBean is one row that HomeAdapter binds. It is Serializable so a
 * row can go into an Intent extra or a Bundle.
 */
package com.galnedex.project.lovefamily.data.entity;

import java.io.Serializable;

/**
 * 家庭成员列表 (customer/getCustomerList.do)
 */
public class HomeListBean {

    /**
     * One row of the family list: a member (type 2), a camera (3), a collar (5) or a wristband (6).
     */
    public static class DataBean implements Serializable {
        private String id;
        /**
         * A string code: HomeAdapter matches "2" to "6" to choose the icon and the action buttons.
         */
        private String type;
        /**
         * HomeAdapter colours the status text online only when this equals "5".
         */
        private String status;
        private String statusName;
        private String nickName;
        private String monitorId;
        private String monitoredId;
        private String birthday;
        private String sex;
        private String address;
        private String portrait;
        private String phone;
        private String isSharedUser;
        /**
         * Public and mutable selection flag; nothing in this class sets or reads it.
         */
        public boolean isObjectSelect;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMonitorId() {
            return monitorId;
        }

        public String getMonitoredId() {
            return monitoredId;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getAddress() {
            return address;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPhone() {
            return phone;
        }

        public String getIsSharedUser() {
            return isSharedUser;
        }
    }
}
