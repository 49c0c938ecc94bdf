/*
 * Holds the RTC key pair and the platform type, each implicitly static and final.
 */
package com.galnedex.project.lovefamily.rtc;

public interface RtcConfig {

    String appKey = "YOUR_APP_KEY";
    String secretKey = "YOUR_SECRET_KEY";
    // 平台类型
    int PLATFORM_TYPE = 1;
}
