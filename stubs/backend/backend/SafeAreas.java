/*
 * Part of the backend stand-in (see Backend): the safe areas of each family's members and who is
 * told about them. The family's manager saves and deletes them; the manager's list holds every
 * area of the family, a member's list the areas around that member (refId).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SafeAreas {
    /** Safe areas by id. */
    public static final Map<String, Area> areas = new LinkedHashMap<>();

    /** A safe area, in the shape of the app's SafeRange. */
    public static class Area {
        public String id;
        /** The member (monitoredId) the area is around. */
        public String refId;
        public String title;
        public double latitude;
        public double longitude;
        public int radius;
        public String address;
        /** The monitoredIds of the members who are told, comma-separated. */
        public String ids;
        public String homeId;
        public String creater;
    }

    static void register(Backend backend) {
        backend.on("safetyregionsetting/list.do", true, request -> {
            Customer customer = request.customer;
            List<Area> list = new ArrayList<>();
            for (Area area : areas.values()) {
                if (area.homeId.equals(customer.homeId)
                        && ("1".equals(customer.isManager) || area.refId.equals(request.item("monitoredId")))) {
                    list.add(area);
                }
            }
            return Backend.Result.ok(list, "");
        });
        backend.on("safetyregionsetting/save.do", true, request -> {
            String id = request.item("id");
            Area area = id.isEmpty() ? new Area() : areas.get(id);
            Backend.Result refused = refused(request.customer, area);
            if (refused != null) {
                return refused;
            }
            if (id.isEmpty()) {
                area.id = backend.newId();
                area.homeId = request.customer.homeId;
                area.creater = request.customer.customerId;
                area.refId = request.item("refId");
                areas.put(area.id, area);
            }
            area.title = request.item("title");
            area.latitude = Double.parseDouble(request.item("latitude"));
            area.longitude = Double.parseDouble(request.item("longitude"));
            area.radius = Integer.parseInt(request.item("radius"));
            area.address = request.item("address");
            area.ids = request.item("ids");
            return Backend.Result.ok("", "保存成功");
        });
        backend.on("safetyregionsetting/delete.do", true, request -> {
            Area area = areas.get(request.item("id"));
            Backend.Result refused = refused(request.customer, area);
            if (refused != null) {
                return refused;
            }
            areas.remove(area.id);
            return Backend.Result.ok("", "删除成功");
        });
        backend.on("customer/getSafeCustList.do", true, request -> {
            Family.Home home = Family.homes.get(request.item("homeId"));
            if (home == null || !home.homeId.equals(request.customer.homeId)) {
                return Backend.Result.fail("不是您的家庭");
            }
            List<Family.Row> members = new ArrayList<>();
            for (Family.Row row : Family.rows(backend, home, request.customer)) {
                if ("2".equals(row.type)) {
                    members.add(row);
                }
            }
            return Backend.Result.ok(members, "");
        });
    }

    /** Why the customer may not change the area (a new one has no id yet), null when they may. */
    private static Backend.Result refused(Customer customer, Area area) {
        if (!"1".equals(customer.isManager)) {
            return Backend.Result.fail("你不是管理员，无此权限");
        }
        if (area == null || area.id != null && !area.homeId.equals(customer.homeId)) {
            return Backend.Result.fail("安全区域不存在");
        }
        return null;
    }
}
