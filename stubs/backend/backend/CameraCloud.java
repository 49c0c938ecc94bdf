/*
 * Part of the backend stand-in (see Backend): the camera cloud that net.RequestHelp and the camera
 * SDK's stand-in call, under /camera/device/. It answers in the cloud's own shape, {"code", "msg",
 * "data"}: code "200" when done, "10002" without an access token of the camera service
 * (ys/getAccessToken.do). Device info describes the camera of the serial it is given; shared lists
 * the cameras shared with the token's customer (ys/saveInvite.do).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CameraCloud {

    static void register(Backend backend) {
        backend.on("/camera/device/info", false, request -> reply(request, info(request.params.get("deviceSerial"))));
        backend.on("/camera/device/delete", false, request -> reply(request, null));
        backend.on("/camera/device/shared", false, request -> {
            String customerId = Devices.cameraTokens.get(request.params.get("accessToken"));
            List<Map<String, String>> shared = new ArrayList<>();
            for (Family.Device camera : Family.devices) {
                if ("3".equals(camera.type) && camera.sharedWith.contains(customerId)) {
                    shared.add(info(camera.phone));
                }
            }
            return reply(request, shared);
        });
    }

    private static Map<String, String> info(String deviceSerial) {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("deviceSerial", deviceSerial);
        device.put("deviceName", "摄像头" + deviceSerial);
        return device;
    }

    private static Map<String, Object> reply(Backend.Request request, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean token = Devices.cameraTokens.containsKey(request.params.get("accessToken"));
        reply.put("code", token ? "200" : "10002");
        reply.put("msg", token ? "操作成功" : "accessToken异常或过期");
        reply.put("data", token ? data : null);
        return reply;
    }
}
