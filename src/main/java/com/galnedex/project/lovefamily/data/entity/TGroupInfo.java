package com.galnedex.project.lovefamily.data.entity;

/**
 * 视频通话的群组信息
 */
public class TGroupInfo {
}
