/*
 * Part of the backend stand-in (see Backend): the positions the app uploads for its member
 * (customerpostion/save.do), kept by customer for customer/getPosition.do; a wristband's last
 * position (rest/setUploadLocation.do) is kept under its monitoredId. Only the family sees them,
 * and a member's only while the member shares it (setShareLocation.do).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

class Positions {

    static void register(Backend backend) {
        backend.on("customerpostion/save.do", true, request -> {
            Position position = new Position();
            position.customerId = request.customer.customerId;
            position.latitude = Double.parseDouble(request.item("latitude"));
            position.longitude = Double.parseDouble(request.item("longitude"));
            position.uploadtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            position.postionSourceName = "手机定位";
            position.refId = position.customerId;
            backend.positions.put(position.customerId, position);
            return Backend.Result.ok("", "上传成功");
        });
        backend.on("customer/getPosition.do", true, request -> position(backend, request, request.item("customerId")));
        backend.on("rest/setUploadLocation.do", true, request -> position(backend, request, request.item("monitoredId")));
    }

    /** The last position of a member or device of the requester's family. */
    private static Backend.Result position(Backend backend, Backend.Request request, String monitoredId) {
        if (!inHome(backend, request.customer.homeId, monitoredId)) {
            return Backend.Result.fail("不是您的家庭成员");
        }
        Position position = backend.positions.get(monitoredId);
        Customer member = backend.customers.get(monitoredId);
        // a member who doesn't share (isSharePosition 1) answers as one without a position
        return position == null || member != null && member.isSharePosition != 0
                ? Backend.Result.fail("暂无定位信息") : Backend.Result.ok(position, "");
    }

    /** Whether monitoredId is a member (customerId), a device or a watch (one a member added) of the home. */
    static boolean inHome(Backend backend, String homeId, String monitoredId) {
        Customer member = backend.customers.get(monitoredId);
        if (homeId == null || member != null && homeId.equals(member.homeId)) {
            return homeId != null;
        }
        for (Family.Device device : Family.devices) {
            if (monitoredId.equals(device.monitoredId) && homeId.equals(device.homeId)) {
                return true;
            }
        }
        for (Watches.Watch watch : Watches.ofHome(backend, homeId)) {
            if (monitoredId.equals(watch.id)) {
                return true;
            }
        }
        return false;
    }
}
