/*
 * Groups a list of DeviceChooseBean entries under one name.
 */
package com.galnedex.project.lovefamily.data.entity;

import java.util.List;

public class DeviceBean {

    public String name;
    public List<DeviceChooseBean> data;

}
