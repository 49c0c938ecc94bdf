/*
 * Stand-in for the camera SDK's EZOpenSDK (the cameras and their cloud account): probing, adding
 * and listing cameras, kept in memory while the process lives. A camera belongs to the access
 * token it was added with. The cameras shared with an account are asked of the camera cloud (under
 * /camera/device/ of the address in the system property "lovefamily.base"), where the app's
 * server shares them. It plays no video.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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

    /** The access token each added camera belongs to, by device serial. */
    private final Map<String, String> owners = new LinkedHashMap<>();
    /** The serials of the cameras whose Wi-Fi has been set up. */
    private final Set<String> configured = new HashSet<>();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().accessToken = accessToken;
    }

    /**
     * A camera that is added already: 120020 with this token, 120022 with another one; a camera
     * that is not on a network: 120023.
     */
    public synchronized EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        if (owners.containsKey(deviceSerial)) {
            throw new BaseException(Objects.equals(owners.get(deviceSerial), EzvizAPI.getInstance().getAccessToken()) ? 120020 : 120022);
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

    public synchronized boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        probeDeviceInfo(deviceSerial);
        owners.put(deviceSerial, EzvizAPI.getInstance().getAccessToken());
        return true;
    }

    /** The cameras of the current access token, pageSize of them from page pageIndex (0: the first). */
    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) {
        List<EZDeviceInfo> devices = new ArrayList<>();
        for (Map.Entry<String, String> owner : owners.entrySet()) {
            if (Objects.equals(owner.getValue(), EzvizAPI.getInstance().getAccessToken())) {
                devices.add(new EZDeviceInfo(owner.getKey(), 1, "摄像头" + owner.getKey(), isOnline(owner.getKey()) ? 1 : 2));
            }
        }
        return page(devices, pageIndex, pageSize);
    }

    /** The cameras shared with the account of the current access token; 400002: the cloud can't be reached. */
    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        FormBody body = new FormBody.Builder().add("accessToken", String.valueOf(EzvizAPI.getInstance().getAccessToken())).build();
        String cloud = System.getProperty("lovefamily.base", "http://server.example") + "/camera/device/shared";
        List<EZDeviceInfo> devices = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(cloud).post(body).build()).execute()) {
            JSONArray shared = new JSONObject(response.body().string()).optJSONArray("data");
            for (int i = 0; shared != null && i < shared.length(); i++) {
                String serial = shared.getJSONObject(i).getString("deviceSerial");
                devices.add(new EZDeviceInfo(serial, 1, shared.getJSONObject(i).getString("deviceName"), isOnline(serial) ? 1 : 2));
            }
        } catch (IOException | JSONException e) {
            throw new BaseException(400002);
        }
        return page(devices, pageIndex, pageSize);
    }

    private static List<EZDeviceInfo> page(List<EZDeviceInfo> devices, int pageIndex, int pageSize) {
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }
}
