package com.galnedex.project.lovefamily.data.entity;

/**
 * 搜索到的设备型号
 */
public class DeviceModel {
}
