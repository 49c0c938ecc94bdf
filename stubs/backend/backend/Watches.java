/*
 * Part of the backend stand-in (see Backend): the watch ("upro") accounts. One account per phone,
 * with its password and token; the watches bound to it, each with its numbers, alert mode and
 * alarms, which getMapVaule.do answers. The watch calls send the account's token as "tk"
 * (editpwd.do: "token"). The family list shows each watch in the family of the customer who
 * added it (Family.rows).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Watches {

    public static class Account {
        public String phone;
        public String pwd;
        public String token;
        public String userName;
        public String birth;
        public String userSex;
        /** The last code getverfycode.do issued, until resetpwd.do uses it. */
        public String code;
        public final List<Watch> watches = new ArrayList<>();
    }

    /** A watch, in the shape of the app's WatchInfoEntity; id is the refId the app sends. */
    public static class Watch {
        public String id;
        public String watchId;
        public String customerId;
        public String phoneIMSI;
        public String sos1;
        public String sos2;
        public String sos3;
        public String ph1;
        public String ph2;
        public String ph3;
        public String ph4;
        public String ph5;
        public String MONITOR1;
        public String MONITOR2;
        public String alertMotorOnoff;
        public String alertRingOnoff;
        public final List<Alarm> alarms = new ArrayList<>();
    }

    public static class Alarm {
        public String settime;
        public String content;
    }

    private static final Random random = new Random();

    /** A new watch account, as registration makes one. */
    public static Account addAccount(Backend backend, String phone, String pwd) {
        Account account = new Account();
        account.phone = phone;
        account.pwd = pwd;
        account.token = UUID.randomUUID().toString();
        synchronized (backend) {
            backend.watchAccounts.put(phone, account);
        }
        return account;
    }

    static void register(Backend backend) {
        backend.on("upro/regist.do", true, request -> {
            if (backend.watchAccounts.containsKey(request.item("phone"))) {
                return Backend.Result.fail("该手机号已注册");
            }
            Account account = addAccount(backend, request.item("phone"), request.item("pwd"));
            account.userName = request.item("userName");
            account.birth = request.item("birth");
            account.userSex = request.item("userSex");
            return Backend.Result.ok(null, "注册成功");
        });
        backend.on("upro/login.do", true, request -> {
            Account account = backend.watchAccounts.get(request.item("phone"));
            if (account == null || !account.pwd.equals(request.item("pwd"))) {
                return Backend.Result.fail("手机号或密码错误");
            }
            return Backend.Result.ok(account.token, "登录成功");
        });
        backend.on("upro/getverfycode.do", true, request -> {
            Account account = backend.watchAccounts.get(request.item("mid"));
            if (account == null) {
                return Backend.Result.fail("该手机号未注册");
            }
            account.code = String.format("%06d", random.nextInt(1000000));
            return Backend.Result.ok(null, "验证码已发送");
        });
        backend.on("upro/resetpwd.do", true, request -> {
            Account account = backend.watchAccounts.get(request.item("phone"));
            if (account == null || account.code == null || !account.code.equals(request.item("code"))) {
                return Backend.Result.fail("验证码错误");
            }
            account.pwd = request.item("pwd");
            account.code = null;
            return Backend.Result.ok(null, "密码已重置");
        });
        backend.on("upro/editpwd.do", true, request -> {
            Account account = byToken(backend, request.item("token"));
            if (account == null || !account.pwd.equals(request.item("pwdold"))) {
                return Backend.Result.fail("原密码错误");
            }
            account.pwd = request.item("pwdnew");
            return Backend.Result.ok(null, "密码已修改");
        });
        backend.on("upro/addwatch.do", true, request -> {
            Account account = byToken(backend, request.item("tk"));
            if (account == null) {
                return Backend.Result.fail("请先登录手表账号");
            }
            String watchId = request.item("watchId");
            if (watchId.isEmpty()) {
                return Backend.Result.fail("请输入手表序列号");
            }
            for (Account other : backend.watchAccounts.values()) {
                for (Watch watch : other.watches) {
                    if (watchId.equals(watch.watchId)) {
                        return Backend.Result.fail("该手表已被绑定");
                    }
                }
            }
            Watch watch = new Watch();
            watch.id = backend.newId();
            watch.watchId = watchId;
            watch.customerId = request.item("customerId");
            account.watches.add(watch);
            return Backend.Result.ok(null, "添加成功");
        });
        onWatch(backend, "upro/setGeneralcmd.do", "设置成功", (watch, request) -> {
            watch.phoneIMSI = request.item("phoneIMSI");
            watch.sos1 = request.item("sos1");
            watch.sos2 = request.item("sos2");
            watch.sos3 = request.item("sos3");
            watch.ph1 = request.item("ph1");
            watch.ph2 = request.item("ph2");
            watch.ph3 = request.item("ph3");
            watch.ph4 = request.item("ph4");
            watch.ph5 = request.item("ph5");
            watch.MONITOR1 = request.item("monitor1");
            watch.MONITOR2 = request.item("monitor2");
        });
        onWatch(backend, "upro/setAlertMode.do", "提醒方式已设置", (watch, request) -> {
            watch.alertMotorOnoff = request.item("alertMotorOnoff");
            watch.alertRingOnoff = request.item("alertRingOnoff");
        });
        onWatch(backend, "upro/setTimer.do", "闹钟已设置", (watch, request) -> {
            Alarm alarm = new Alarm();
            alarm.settime = request.item("settime");
            alarm.content = request.item("content");
            watch.alarms.add(alarm);
        });
        // the watch's settings as its saves stored them, for the settings screen
        backend.on("upro/getMapVaule.do", true, request -> {
            Watch watch = watch(backend, request);
            return watch == null ? Backend.Result.fail("手表不存在") : Backend.Result.ok(watch, "");
        });
    }

    private interface Setting {
        void apply(Watch watch, Backend.Request request);
    }

    /** A settings call on the watch it names (see watch). */
    private static void onWatch(Backend backend, String path, String msg, Setting setting) {
        backend.on(path, true, request -> {
            Watch watch = watch(backend, request);
            if (watch == null) {
                return Backend.Result.fail("手表不存在");
            }
            setting.apply(watch, request);
            return Backend.Result.ok(null, msg);
        });
    }

    /** The watch a request names: refId among the watches of the account of tk; null when there is none. */
    private static Watch watch(Backend backend, Backend.Request request) {
        Account account = byToken(backend, request.item("tk"));
        for (Watch watch : account == null ? new ArrayList<Watch>() : account.watches) {
            if (watch.id.equals(request.item("refId"))) {
                return watch;
            }
        }
        return null;
    }

    /** The watches that members of the home have added (upro/addwatch.do). */
    static List<Watch> ofHome(Backend backend, String homeId) {
        List<Watch> watches = new ArrayList<>();
        for (Account account : backend.watchAccounts.values()) {
            for (Watch watch : account.watches) {
                Customer adder = backend.customers.get(watch.customerId);
                if (adder != null && homeId.equals(adder.homeId)) {
                    watches.add(watch);
                }
            }
        }
        return watches;
    }

    private static Account byToken(Backend backend, String token) {
        for (Account account : backend.watchAccounts.values()) {
            if (account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }
}
