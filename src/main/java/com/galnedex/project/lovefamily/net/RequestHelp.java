package com.galnedex.project.lovefamily.net;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 摄像头云平台接口: blocking calls (run them off the main thread) that return the platform's
 * JSON reply, {"code","msg","data"} (code "200": done, "10002": the access token is not valid);
 * "" when the platform cannot be reached.
 */
public class RequestHelp {
    private static final String CAMERA_CLOUD = RetrofitUtils.BASE + "/camera/device/";
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 设备信息: data holds deviceName and deviceSerial.
     */
    public String Catchdeviceinfo(String accessToken, String deviceSerial) {
        return post("info", accessToken, deviceSerial);
    }

    /**
     * 删除设备
     */
    public String DeleteDevice(String accessToken, String deviceSerial) {
        return post("delete", accessToken, deviceSerial);
    }

    private String post(String path, String accessToken, String deviceSerial) {
        FormBody body = new FormBody.Builder().add("accessToken", String.valueOf(accessToken))
                .add("deviceSerial", String.valueOf(deviceSerial)).build();
        try (Response response = client.newCall(new Request.Builder().url(CAMERA_CLOUD + path).post(body).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
