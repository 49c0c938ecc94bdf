package com.galnedex.project.lovefamily.net;

/**
 * 不经 Retrofit 的直接请求 (摄像头云平台)
 */
public class RequestHelp {
}
