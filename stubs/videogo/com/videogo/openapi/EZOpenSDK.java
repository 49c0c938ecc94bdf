/*
 * Stand-in for the camera SDK's EZOpenSDK (the cameras and their cloud account): probing, adding
 * and listing cameras. Who owns a camera is kept by the camera cloud (under /camera/device/ of the
 * address in the system property "lovefamily.base", the backend stand-in), which gives it to the
 * customer of the access token that adds it and frees it when that customer deletes it; the
 * cameras shared with an account are asked of it too. It plays no video.
 * A camera is on a network unless its serial is in the system property "lovefamily.camera.offline"
 * (serials, comma-separated) and its Wi-Fi has not been set up through configWifi.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    /** The serials of the cameras whose Wi-Fi has been set up. */
    private final Set<String> configured = new HashSet<>();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().accessToken = accessToken;
    }

    /**
     * A camera that is added already: 120020 by this token's account, 120022 by another one; a
     * camera that is not on a network: 120023; a token that the cloud refuses: 400902.
     */
    public synchronized EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        JSONObject owner = cloud("owner", deviceSerial);
        if ("10002".equals(owner.optString("code"))) {
            throw new BaseException(400902);
        }
        if (!owner.optString("data").isEmpty()) {
            throw new BaseException("self".equals(owner.optString("data")) ? 120020 : 120022);
        }
        if (!isOnline(deviceSerial)) {
            throw new BaseException(120023);
        }
        return new EZProbeDeviceInfo();
    }

    /** Puts the camera on the Wi-Fi network ssid. */
    public synchronized void configWifi(String deviceSerial, String ssid, String password) {
        configured.add(deviceSerial);
    }

    private boolean isOnline(String deviceSerial) {
        return configured.contains(deviceSerial)
                || !Arrays.asList(System.getProperty("lovefamily.camera.offline", "").split(",")).contains(deviceSerial);
    }

    /** A camera asked to be added without the verify code of its label: 105002. */
    public synchronized boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        probeDeviceInfo(deviceSerial);
        if (verifyCode == null || verifyCode.isEmpty()) {
            throw new BaseException(105002);
        }
        cloud("add", deviceSerial);
        return true;
    }

    /** The cameras of the current access token's account, pageSize of them from page pageIndex (0: the first). */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return list("list", pageIndex, pageSize);
    }

    /** The cameras shared with the account of the current access token. */
    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        return list("shared", pageIndex, pageSize);
    }

    private List<EZDeviceInfo> list(String path, int pageIndex, int pageSize) throws BaseException {
        JSONArray listed = cloud(path, null).optJSONArray("data");
        List<EZDeviceInfo> devices = new ArrayList<>();
        for (int i = 0; listed != null && i < listed.length(); i++) {
            String serial = listed.optJSONObject(i).optString("deviceSerial");
            devices.add(new EZDeviceInfo(serial, 1, listed.optJSONObject(i).optString("deviceName"), isOnline(serial) ? 1 : 2));
        }
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }

    /** The camera cloud's reply to path, asked with the current access token; 400002: the cloud can't be reached. */
    private static JSONObject cloud(String path, String deviceSerial) throws BaseException {
        FormBody body = new FormBody.Builder().add("accessToken", String.valueOf(EzvizAPI.getInstance().getAccessToken()))
                .add("deviceSerial", String.valueOf(deviceSerial)).build();
        String url = System.getProperty("lovefamily.base", "http://server.example") + "/camera/device/" + path;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            throw new BaseException(400002);
        }
    }
}
