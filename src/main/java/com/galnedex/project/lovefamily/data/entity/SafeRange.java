/*
 * One safe range: a centre point, a radius in metres and a comma-separated list of ids to notify.
 */
package com.galnedex.project.lovefamily.data.entity;

import java.io.Serializable;

/**
 * 安全区域 (safetyregionsetting/list.do)
 */
public class SafeRange implements Serializable {
    public String id;
    public String refId;
    public String title;
    public double latitude;
    public double longitude;
    public int radius;
    public String ids;//通知人id,逗号分隔
}
