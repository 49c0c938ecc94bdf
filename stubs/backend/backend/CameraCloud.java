/*
 * Part of the backend stand-in (see Backend): the camera cloud that net.RequestHelp calls, under
 * /camera/device/. It answers in the cloud's own shape, {"code", "msg", "data"}: code "200" when
 * done, "10002" without an access token. Device info describes the camera of the serial it is
 * given.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class CameraCloud {

    static void register(Backend backend) {
        backend.on("/camera/device/info", false, request -> {
            Map<String, String> device = new LinkedHashMap<>();
            device.put("deviceSerial", request.params.get("deviceSerial"));
            device.put("deviceName", "摄像头" + request.params.get("deviceSerial"));
            return reply(request, device);
        });
        backend.on("/camera/device/delete", false, request -> reply(request, null));
    }

    private static Map<String, Object> reply(Backend.Request request, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean token = !request.params.getOrDefault("accessToken", "").isEmpty();
        reply.put("code", token ? "200" : "10002");
        reply.put("msg", token ? "操作成功" : "accessToken异常或过期");
        reply.put("data", token ? data : null);
        return reply;
    }
}
