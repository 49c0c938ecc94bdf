/*
 * Part of the backend stand-in (see Backend): families (homes), their members and devices (the
 * watches among them kept by Watches), and the family list in the shape that both
 * HomeListBean.DataBean and PersonalEntity read.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Family {
    /** Homes by homeId, which is also the home's invite code. */
    public static final Map<String, Home> homes = new LinkedHashMap<>();
    /** The devices of all homes: cameras (type 3), collars (5) and wristbands (6). */
    public static final List<Device> devices = new ArrayList<>();

    public static class Home {
        public String homeId;
        public String homeName;
        /** The customerId of the manager who made the home. */
        public String creatorId;
    }

    /** A device in a home's list; phone holds a camera's serial. */
    public static class Device {
        public String id;
        public String homeId;
        public String type;
        public String nickName;
        public String phone;
        public String monitoredId;
        /** The customerId of the member who added it. */
        public String monitorId;
        /** The members a camera is shared with. */
        public List<String> sharedWith = new ArrayList<>();
    }

    /** One row of customer/getCustomerList.do. */
    static class Row {
        String id;
        String customerId;
        String type;
        String status = "0";
        String statusName;
        String nickName;
        String monitorId;
        String monitoredId;
        String birthday;
        String sex;
        String address;
        String portrait;
        String phone;
        String isSharedUser = "0";
    }

    static void register(Backend backend) {
        backend.on("customer/createCustomerHome.do", true, request -> {
            create(backend, request.customer, request.item("homeName"));
            return Backend.Result.ok(request.customer, "创建成功");
        });
        backend.on("customer/joinCustomerHome.do", true, request -> {
            Home home = homes.get(request.item("inviteCode"));
            if (home == null) {
                return Backend.Result.fail("邀请码不存在");
            }
            join(request.customer, home, "0");
            return Backend.Result.ok(request.customer, "加入成功");
        });
        backend.on("customer/getCustomerList.do", true, request -> {
            Customer customer = backend.customers.get(request.item("customerId"));
            Home home = customer == null ? null : homes.get(customer.homeId);
            if (home == null) {
                // the app reads msg "-100" as: no family any more
                return Backend.Result.fail("-100");
            }
            return Backend.Result.ok(rows(backend, home, customer), "");
        });
        // the members a video call can ring (teminalType 1: phones): the family but the caller
        backend.on("customer/getList.do", true, request -> {
            Home home = homes.get(request.customer.homeId);
            List<Row> members = new ArrayList<>();
            for (Row row : home == null ? new ArrayList<Row>() : rows(backend, home, request.customer)) {
                if ("2".equals(row.type) && !row.id.equals(request.customer.customerId)) {
                    members.add(row);
                }
            }
            return Backend.Result.ok(members, "");
        });
        backend.on("customerref/exit.do", true, request -> {
            Customer customer = backend.customers.get(request.item("monitoredId"));
            if (customer == null || !request.item("homeId").equals(customer.homeId)) {
                return Backend.Result.fail("不在该家庭中");
            }
            customer.homeId = null;
            customer.homeName = null;
            customer.inviteCode = null;
            customer.isManager = "0";
            return Backend.Result.ok(null, "已退出家庭");
        });
    }

    /** A new home that the customer manages. */
    public static Home create(Backend backend, Customer creator, String homeName) {
        Home home = new Home();
        home.homeId = backend.newId();
        home.homeName = homeName;
        home.creatorId = creator.customerId;
        homes.put(home.homeId, home);
        join(creator, home, "1");
        return home;
    }

    public static void join(Customer customer, Home home, String isManager) {
        customer.homeId = home.homeId;
        customer.homeName = home.homeName;
        customer.inviteCode = home.homeId;
        customer.isManager = isManager;
    }

    /**
     * The other members of the home (the app counts them against the unpaid limit of one), then
     * its devices that the customer may see, then its watches.
     */
    static List<Row> rows(Backend backend, Home home, Customer viewer) {
        List<Row> rows = new ArrayList<>();
        for (Customer member : backend.customers.values()) {
            if (home.homeId.equals(member.homeId) && member != viewer) {
                Row row = new Row();
                row.id = member.customerId;
                row.customerId = member.customerId;
                row.type = "2";
                // a member who has joined (4; 5 would be online): the reminder screen lists only these
                row.status = "4";
                row.statusName = "1".equals(member.isManager) ? "管理员" : "成员";
                row.nickName = member.nickName;
                row.monitorId = home.creatorId;
                row.monitoredId = member.customerId;
                row.birthday = member.birthday;
                row.sex = member.sex;
                row.address = member.address;
                row.portrait = member.portrait;
                row.phone = member.phone;
                rows.add(row);
            }
        }
        for (Device device : devices) {
            boolean shared = device.sharedWith.contains(viewer.customerId);
            if (home.homeId.equals(device.homeId) && (!"3".equals(device.type)
                    || shared || viewer.customerId.equals(device.monitorId))) {
                Row row = new Row();
                row.id = device.id;
                row.type = device.type;
                row.nickName = device.nickName;
                // a member a camera is shared with monitors it by a link of their own
                row.monitorId = shared ? viewer.customerId : device.monitorId;
                row.monitoredId = device.monitoredId;
                row.phone = device.phone;
                row.isSharedUser = shared ? "1" : "0";
                rows.add(row);
            }
        }
        // the watches that members of the home have added (upro/addwatch.do), by their serial
        for (Watches.Watch watch : Watches.ofHome(backend, home.homeId)) {
            Row row = new Row();
            row.id = watch.id;
            row.type = "4";
            row.nickName = watch.watchId;
            row.monitorId = watch.customerId;
            row.monitoredId = watch.id;
            row.phone = watch.phoneIMSI;
            rows.add(row);
        }
        return rows;
    }
}
