/*
 * Holds the id, icon, names and terminal type of one device entry.
 */
package com.galnedex.project.lovefamily.data.entity;

public class DeviceChooseBean {

    public String device_id;
    public String device_ico;
    public String device_name;
    public String terminal_name;
    public int terminal_type_id;
}
