/*
 * Part of the backend stand-in (see Backend): the devices a family adds. The shop's stock of
 * devices (each with the access code printed on it), the catalogue of device types, the camera
 * service ("ys": its SMS code, opening it, its access tokens, sharing a camera with a member),
 * binding cameras (devicedetail), collars and wristbands to a family (Family.devices), their
 * settings and their removal.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Devices {
    /** The devices sold, by their access code (importGuid). */
    public static final Map<String, Detail> stock = new LinkedHashMap<>();
    /** The camera service's SMS code last sent to each phone. */
    public static final Map<String, String> ysCodes = new HashMap<>();
    /** The camera service's access tokens, to the customerId each was given to. */
    public static final Map<String, String> cameraTokens = new HashMap<>();
    /** The customers who have opened the camera service. */
    private static final List<String> ysOpened = new ArrayList<>();
    private static final Random random = new Random();

    /** A device as sold, in the shape of the app's FindDeviceBean.DataBean; type as in the family list. */
    public static class Detail {
        public String deviceDetailId;
        public String importGuid;
        public String serialNo;
        public String verifycode;
        public String deviceId;
        transient String type;
        /** Whether a family has it. */
        public transient boolean bound;
    }

    /** A wristband in a family, with its SOS numbers (phone: the number of its SIM card). */
    public static class Wristband extends Family.Device {
        public String SOS1;
        public String SOS2;
        public String SOS3;
    }

    /** A new device of the type (3 camera, 5 collar, 6 wristband) in the shop's stock. */
    public static Detail stock(Backend backend, String type) {
        Detail detail = new Detail();
        detail.type = type;
        detail.deviceDetailId = backend.newId();
        detail.importGuid = "AC" + detail.deviceDetailId;
        detail.serialNo = "SN" + detail.deviceDetailId;
        detail.verifycode = String.valueOf(100000 + random.nextInt(900000));
        detail.deviceId = backend.newId();
        synchronized (backend) {
            stock.put(detail.importGuid, detail);
        }
        return detail;
    }

    /** The device in the customer's family, added by the customer; phone: a camera's serial. */
    public static Family.Device add(Backend backend, Customer customer, String type, String nickName, String phone) {
        Family.Device device = "6".equals(type) ? new Wristband() : new Family.Device();
        device.id = backend.newId();
        device.homeId = customer.homeId;
        device.type = type;
        device.nickName = nickName;
        device.phone = phone;
        device.monitoredId = backend.newId();
        device.monitorId = customer.customerId;
        synchronized (backend) {
            Family.devices.add(device);
        }
        return device;
    }

    static void register(Backend backend) {
        backend.on("customer/getIntelligenceDevices.do", false, request -> Backend.Result.ok(Arrays.asList(
                group("家庭看护", type(3, "家庭摄像头", "摄像头")),
                group("智能穿戴", type(4, "儿童手表", "手表"), type(6, "老人手环", "手环")),
                group("萌宠", type(5, "宠物项圈", "项圈"))), ""));

        backend.on("ys/getSmsCode.do", true, request -> {
            ysCodes.put(request.item("p"), String.valueOf(100000 + random.nextInt(900000)));
            return Backend.Result.ok(null, "验证码已发送");
        });
        backend.on("ys/openYSService.do", true, request -> {
            String code = ysCodes.get(request.item("p"));
            if (code == null || !code.equals(request.item("c"))) {
                return Backend.Result.fail("验证码错误");
            }
            ysCodes.remove(request.item("p"));
            ysOpened.add(request.customer.customerId);
            return Backend.Result.ok(null, "开通成功");
        });
        // the app takes the token from msg
        backend.on("ys/getAccessToken.do", true, request -> {
            if (!ysOpened.contains(request.customer.customerId)) {
                return Backend.Result.fail("请先开通摄像头服务");
            }
            String token = UUID.randomUUID().toString();
            cameraTokens.put(token, request.customer.customerId);
            return Backend.Result.ok(token, token);
        });
        backend.on("ys/saveInvite.do", true, request -> {
            Family.Device camera = device(request.item("did"), "3");
            Customer member = backend.customers.get(request.item("monitoredId"));
            if (camera == null || !request.customer.customerId.equals(camera.monitorId)) {
                return Backend.Result.fail("没有权限分享");
            }
            if (member == null || member == request.customer || !camera.homeId.equals(member.homeId)) {
                return Backend.Result.fail("只能分享给家庭中的其他成员");
            }
            if (!camera.sharedWith.contains(member.customerId)) {
                camera.sharedWith.add(member.customerId);
            }
            return Backend.Result.ok(null, "分享成功");
        });

        backend.on("devicedetail/getDevice.do", true, request -> {
            Detail detail = stock.get(request.item("importGuid"));
            Backend.Result refused = refused(request, detail, "3");
            return refused != null ? refused : Backend.Result.ok(detail, "");
        });
        backend.on("devicedetail/finish.do", true, request -> {
            Detail detail = null;
            for (Detail sold : stock.values()) {
                if (sold.deviceDetailId.equals(request.item("medid"))) {
                    detail = sold;
                }
            }
            Backend.Result refused = refused(request, detail, "3");
            if (refused != null) {
                return refused;
            }
            bind(backend, request, detail, request.item("nickName"), detail.serialNo);
            return Backend.Result.ok(null, "绑定成功");
        });
        backend.on("collar/addcollar.do", true, request -> bindByCode(backend, request, "5"));
        backend.on("rest/bindWatch.do", true, request -> bindByCode(backend, request, "6"));

        backend.on("collar/update.do", true, request -> {
            Family.Device collar = owned(request, "5");
            if (collar == null) {
                return Backend.Result.fail("无权设置");
            }
            collar.nickName = request.item("userName");
            return Backend.Result.ok(null, "设置成功");
        });
        backend.on("rest/getSOSNumber.do", true, request -> {
            Wristband wristband = (Wristband) device(request.item("monitoredId"), "6");
            if (wristband == null) {
                return Backend.Result.fail("手环不存在");
            }
            Map<String, String> numbers = new LinkedHashMap<>();
            numbers.put("SOS1", wristband.SOS1);
            numbers.put("SOS2", wristband.SOS2);
            numbers.put("SOS3", wristband.SOS3);
            return Backend.Result.ok(numbers, "");
        });
        backend.on("rest/setSOSNumber.do", true, request -> {
            Wristband wristband = (Wristband) owned(request, "6");
            if (wristband == null) {
                return Backend.Result.fail("无权设置");
            }
            String[] sos = Arrays.copyOf(request.item("content").split("\\|"), 3);
            wristband.nickName = request.item("userName");
            wristband.phone = request.item("szBindSimcar");
            wristband.SOS1 = sos[0];
            wristband.SOS2 = sos[1];
            wristband.SOS3 = sos[2];
            return Backend.Result.ok(null, "设置成功");
        });

        backend.on("collar/delcollar.do", true, request -> remove(owned(request, "5")));
        backend.on("rest/unBindWatch.do", true, request -> remove(owned(request, "6")));
        // a camera: its owner removes it from the family, a member it is shared with only the share
        backend.on("customerref/delete.do", true, request -> {
            Family.Device camera = device(request.item("monitoredId"), "3");
            String monitorId = request.item("monitorId");
            if (camera != null && camera.sharedWith.remove(monitorId)) {
                return Backend.Result.ok(null, "删除成功");
            }
            return remove(camera != null && camera.monitorId.equals(monitorId) ? camera : null);
        });
    }

    /** Why the customer may not add the sold device of the type, null when they may. */
    private static Backend.Result refused(Backend.Request request, Detail detail, String type) {
        if (detail == null || !type.equals(detail.type)) {
            return Backend.Result.fail("接入码不存在");
        }
        if (detail.bound) {
            return Backend.Result.fail("该设备已被绑定");
        }
        if (request.customer.orderMsg == null || request.customer.orderMsg.isEmpty()) {
            return Backend.Result.fail("未付费用户无法添加设备");
        }
        return null;
    }

    /** A collar or wristband bound by its access code (collarId). */
    private static Backend.Result bindByCode(Backend backend, Backend.Request request, String type) {
        Detail detail = stock.get(request.item("collarId"));
        Backend.Result refused = refused(request, detail, type);
        if (refused != null) {
            return refused;
        }
        bind(backend, request, detail, request.item("userName"), null);
        return Backend.Result.ok(null, "添加成功");
    }

    private static void bind(Backend backend, Backend.Request request, Detail detail, String nickName, String phone) {
        detail.bound = true;
        Family.Device device = add(backend, request.customer, detail.type, nickName, phone);
        device.monitoredId = detail.deviceId;
    }

    private static Family.Device device(String monitoredId, String type) {
        for (Family.Device device : Family.devices) {
            if (monitoredId.equals(device.monitoredId) && type.equals(device.type)) {
                return device;
            }
        }
        return null;
    }

    /** The device of the request's monitoredId, when the request's customer added it. */
    private static Family.Device owned(Backend.Request request, String type) {
        Family.Device device = device(request.item("monitoredId"), type);
        return device != null && device.monitorId.equals(request.customer.customerId) ? device : null;
    }

    private static Backend.Result remove(Family.Device device) {
        if (device == null) {
            return Backend.Result.fail("无权删除该设备");
        }
        Family.devices.remove(device);
        for (Detail detail : stock.values()) {
            if (detail.deviceId.equals(device.monitoredId)) {
                detail.bound = false;
            }
        }
        return Backend.Result.ok(null, "删除成功");
    }

    private static Map<String, Object> group(String name, Map<String, Object>... types) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("name", name);
        group.put("data", Arrays.asList(types));
        return group;
    }

    private static Map<String, Object> type(int terminalTypeId, String deviceName, String terminalName) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("device_id", String.valueOf(terminalTypeId));
        type.put("device_name", deviceName);
        type.put("terminal_name", terminalName);
        type.put("terminal_type_id", terminalTypeId);
        return type;
    }
}
