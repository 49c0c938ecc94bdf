/*
 * Describes one person record with ids, status, avatar file name, type and coordinates. It is
 * Serializable, so the whole record can be passed as one object.
 */
package com.galnedex.project.lovefamily.data.entity;

import java.io.Serializable;

public class PersonalEntity  implements Serializable{
    public String customerId;
    public String status;
    public String statusName;
    public String portrait;
    public int type;
    public String uploadtime;
    public String uploadTimeStr;
    public String phone;
    public int postionId;
    public int postionSource;
    public String postionSourceName;
    public int needUploadPostion;

    public String id;
    public String nickName;
    public double latitude;
    public double longitude;

    /**
     * Written as 1 or 0 by the adapters' selection methods, where 1 draws the selected state.
     */
    public int select;

    public String refId;

    public String monitoredId;

    public String monitorId;
}
