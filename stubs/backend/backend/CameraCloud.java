/*
 * Part of the backend stand-in (see Backend): the camera cloud that net.RequestHelp and the camera
 * SDK's stand-in call, under /camera/device/. It answers in the cloud's own shape, {"code", "msg",
 * "data"}: code "200" when done, "10002" without an access token of the camera service
 * (ys/getAccessToken.do). It keeps the one record of who owns each camera: the customer whose token
 * added it (add), until that customer deletes it (delete; another customer's serial answers 20018
 * and stays owned). Owner answers "self", "other" or "" for a serial, list the token's own cameras,
 * info describes the camera of the serial it is given, shared lists the cameras shared with the
 * token's customer (ys/saveInvite.do).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraCloud {
    /** The customerId that owns each camera, by its serial. */
    public static final Map<String, String> owners = new LinkedHashMap<>();

    static void register(Backend backend) {
        backend.on("/camera/device/info", false, request -> reply(request, info(request.params.get("deviceSerial"))));
        backend.on("/camera/device/owner", false, request -> {
            String owner = owners.get(request.params.get("deviceSerial"));
            return reply(request, owner == null ? "" : owner.equals(customer(request)) ? "self" : "other");
        });
        backend.on("/camera/device/add", false, request -> {
            if (customer(request) != null) {
                owners.putIfAbsent(request.params.get("deviceSerial"), customer(request));
            }
            return reply(request, null);
        });
        backend.on("/camera/device/list", false, request -> {
            List<Map<String, String>> own = new ArrayList<>();
            for (Map.Entry<String, String> owner : owners.entrySet()) {
                if (owner.getValue().equals(customer(request))) {
                    own.add(info(owner.getKey()));
                }
            }
            return reply(request, own);
        });
        backend.on("/camera/device/delete", false, request -> {
            Map<String, Object> reply = reply(request, null);
            if (customer(request) != null && !owners.remove(request.params.get("deviceSerial"), customer(request))) {
                reply.put("code", "20018");
                reply.put("msg", "该用户不拥有该设备");
            }
            return reply;
        });
        backend.on("/camera/device/shared", false, request -> {
            String customerId = customer(request);
            List<Map<String, String>> shared = new ArrayList<>();
            for (Family.Device camera : Family.devices) {
                if ("3".equals(camera.type) && camera.sharedWith.contains(customerId)) {
                    shared.add(info(camera.phone));
                }
            }
            return reply(request, shared);
        });
    }

    /** The customerId of the request's access token, null when the token is not valid. */
    private static String customer(Backend.Request request) {
        return Devices.cameraTokens.get(request.params.get("accessToken"));
    }

    private static Map<String, String> info(String deviceSerial) {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("deviceSerial", deviceSerial);
        device.put("deviceName", "摄像头" + deviceSerial);
        return device;
    }

    private static Map<String, Object> reply(Backend.Request request, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean token = customer(request) != null;
        reply.put("code", token ? "200" : "10002");
        reply.put("msg", token ? "操作成功" : "accessToken异常或过期");
        reply.put("data", token ? data : null);
        return reply;
    }
}
