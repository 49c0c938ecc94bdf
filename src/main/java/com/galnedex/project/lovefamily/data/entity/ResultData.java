package com.galnedex.project.lovefamily.data.entity;

import java.io.Serializable;

/**
 * Wraps a response in a generic form, where T types both data and list, together with the message,
 * flag, code and counts.
 */
public class ResultData<T> implements Serializable{
    public T data;
    public String msg;
    public boolean ok;
    public T list;
    public int code;
    public String result;
    public String user_count;
    public String sys_count;
    public int  totalCount;
}
