/*
 * Stand-in for the camera SDK's EzvizAPI: holds the access token that EZOpenSDK was given.
 */
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    volatile String accessToken;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
