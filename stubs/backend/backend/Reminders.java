/*
 * Part of the backend stand-in (see Backend): the life reminders a customer sets for a family
 * member (lifeRemidding/*). save.do takes excuteContent as "2,4|08:30" (weekdays, 1 = Sunday) or
 * "yyyy-MM-dd HH:mm" (once); query.do answers in `list`, in the shape of the app's
 * ReminderData.ReminderBean: excuteContent "周一,周三" or "yyyy-MM-dd", quartzTime "HH:mm",
 * remiddingContent "<receiver's name>:<text>".
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reminders {
    /** The rows of one page of query.do. */
    static final int PAGE_SIZE = 10;
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Reminders by lifeRemiddingId. */
    public static final Map<String, Reminder> reminders = new LinkedHashMap<>();

    public static class Reminder {
        public String lifeRemiddingId;
        public transient String senderId;
        public String receverId;
        public String quartzTime;
        public String excuteContent;
        public String remiddingCycle;
        public String remiddingContent;
        public String sendTime;
        public int remiddingType;
        /** 0: the reminder is on. */
        public int isNotify;
        public String nickName;
    }

    /** The answer of query.do: the page's reminders in `list`. */
    static class ListResult extends Backend.Result {
        List<Reminder> list;
    }

    static void register(Backend backend) {
        backend.on("lifeRemidding/query.do", true, request -> {
            List<Reminder> own = new ArrayList<>();
            for (Reminder reminder : reminders.values()) {
                if (reminder.senderId.equals(request.item("customerId"))) {
                    own.add(reminder);
                }
            }
            Collections.reverse(own);
            int from = (Integer.parseInt(request.item("pageNo")) - 1) * PAGE_SIZE;
            ListResult result = new ListResult();
            result.ok = true;
            result.list = own.subList(Math.min(from, own.size()), Math.min(from + PAGE_SIZE, own.size()));
            return result;
        });
        backend.on("lifeRemidding/save.do", true, request -> {
            Customer receiver = backend.customers.get(request.item("receverId"));
            if (receiver == null) {
                return Backend.Result.fail("提醒对象不存在");
            }
            Reminder reminder = request.item("lifeRemiddingId").isEmpty() ? new Reminder() : own(request);
            if (reminder == null) {
                return Backend.Result.fail("提醒不存在");
            }
            fill(reminder, receiver, request.item("remiddingContent"), Integer.parseInt(request.item("remiddingType")),
                    request.item("remiddingCycle"), request.item("excuteContent"));
            reminder.isNotify = Integer.parseInt(request.item("isNotify"));
            if (reminder.lifeRemiddingId == null) {
                keep(backend, request.customer, reminder);
            }
            return Backend.Result.ok(reminder.lifeRemiddingId, "提交成功");
        });
        backend.on("lifeRemidding/delete.do", true, request -> {
            Reminder reminder = own(request);
            if (reminder == null) {
                return Backend.Result.fail("提醒不存在");
            }
            reminders.remove(reminder.lifeRemiddingId);
            return Backend.Result.ok(null, "删除成功");
        });
        backend.on("lifeRemidding/modifyIsNotify.do", true, request -> {
            Reminder reminder = own(request);
            if (reminder == null) {
                return Backend.Result.fail("提醒不存在");
            }
            reminder.isNotify = Integer.parseInt(request.item("isNotify"));
            return Backend.Result.ok(null, "修改成功");
        });
    }

    /** Keeps the new reminder as one that the sender set. */
    private static Reminder keep(Backend backend, Customer sender, Reminder reminder) {
        reminder.lifeRemiddingId = backend.newId();
        reminder.senderId = sender.customerId;
        reminders.put(reminder.lifeRemiddingId, reminder);
        return reminder;
    }

    /** A reminder that the sender sets for the receiver, as save.do stores it (excute as the app sends it). */
    public static Reminder add(Backend backend, Customer sender, Customer receiver, String text, int type,
            String cycle, String excute) {
        Reminder reminder = new Reminder();
        fill(reminder, receiver, text, type, cycle, excute);
        return keep(backend, sender, reminder);
    }

    /** Sets what save.do receives into the reminder, in the shape that query.do answers. */
    private static void fill(Reminder reminder, Customer receiver, String text, int type, String cycle, String excute) {
        String name = receiver.nickName == null ? receiver.phone : receiver.nickName;
        reminder.receverId = receiver.customerId;
        reminder.nickName = name;
        reminder.remiddingContent = name + ":" + text;
        reminder.remiddingType = type;
        reminder.remiddingCycle = cycle;
        if ("1".equals(reminder.remiddingCycle)) {
            String[] parts = excute.split("\\|");
            int[] days = Arrays.stream(parts[0].split(",")).mapToInt(Integer::parseInt).sorted().toArray();
            StringBuilder names = new StringBuilder();
            for (int day : days) {
                names.append(names.length() == 0 ? "" : ",").append(WEEKDAYS[day - 1]);
            }
            reminder.excuteContent = names.toString();
            reminder.quartzTime = parts[1];
        } else {
            reminder.excuteContent = excute.substring(0, 10);
            reminder.quartzTime = excute.substring(11);
        }
        reminder.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The request's lifeRemiddingId, when the request's customer set that reminder. */
    private static Reminder own(Backend.Request request) {
        Reminder reminder = reminders.get(request.item("lifeRemiddingId"));
        return reminder == null || !reminder.senderId.equals(request.customer.customerId) ? null : reminder;
    }
}
