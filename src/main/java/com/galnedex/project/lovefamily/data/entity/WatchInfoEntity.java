/*
 * Holds one watch's settings as public fields, grouped as SOS and family numbers, user details,
 * custom entries and five special phone numbers. It is Serializable, so it can be passed whole.
 * owner is the only field that is not a String.
 */
package com.galnedex.project.lovefamily.data.entity;

import java.io.Serializable;

public class WatchInfoEntity implements Serializable{

    public String userName; // 老人姓名
    public String sos1;     // SOS电话1
    public String sos2;     // SOS电话2
    public String sos3;     // SOS电话3
    public String MONITOR1; // 亲情号码
    public String MONITOR2; // 亲情号码
    public String birthYear;    //出生年月	 yyyyMMdd

    public String userSex;      //K3用户性别
    /**
     * A long, unlike the other fields, which are all strings.
     */
    public long owner;      //K3所有标识

    // 自定义内容
    public String phoneIMSI;
    public String watchId;
    public String content;

    // 五个特殊电话号码
    public String ph1;
    public String ph2;
    public String ph3;
    public String ph4;
    public String ph5;

    public String distance;

}
