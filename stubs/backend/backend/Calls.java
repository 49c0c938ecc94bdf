/*
 * Part of the backend stand-in (see Backend): the servers of the video calls that
 * im.yixin.tv.yrtc.RtcBootstrap asks. The lbs server names the call servers; the token server
 * hands out the token that lets a user create a channel (it names the new channel) or join one
 * by its name, and the engine key when the app asks for it (rtc=true). Each request must be
 * signed: CheckSum is the SHA-1 hex of the app's secret + Nonce + CurTime. Also the app's
 * customer/videoRefuse.do, which tells a caller that the call was refused (a message).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Calls {
    static final String LBS = "/lbs/itv-int-new.jsp";
    static final String TOKEN = "/tv/token/get";
    private static final String RTC_KEY = UUID.randomUUID().toString().replace("-", "");

    /** The secret of each app key (the app's RtcConfig). */
    public static final Map<String, String> secrets = new HashMap<>();
    /** The channels by name, with the user that created each. */
    public static final Map<String, String> channels = new HashMap<>();

    static {
        secrets.put("YOUR_APP_KEY", "YOUR_SECRET_KEY");
    }

    static void register(Backend backend) {
        // the called user refuses a call: the caller (customerId, whose phone is targetPhone) is told
        backend.on("customer/videoRefuse.do", true, request -> {
            Customer caller = backend.customers.get(request.item("customerId"));
            if (caller == null || !caller.phone.equals(request.item("targetPhone"))) {
                return Backend.Result.fail("通话不存在");
            }
            Messages.send(backend, caller, "视频通话", request.customer.nickName + " 拒绝了您的视频通话");
            return Backend.Result.ok(null, "已拒绝");
        });
        backend.on(LBS, false, request -> signed(request)
                ? Collections.singletonMap("nrtc", Collections.singletonList(backend.base()))
                : Collections.singletonMap("code", 401));
        backend.on(TOKEN, false, request -> {
            String userId = request.params.get("userId");
            String channel = request.params.get("cn");
            Map<String, Object> answer = new LinkedHashMap<>();
            // 401: not signed; 414: no user, or no such channel to join
            int code = !signed(request) ? 401
                    : userId == null || !userId.matches("\\d+") || channel != null && !channels.containsKey(channel) ? 414 : 200;
            answer.put("code", code);
            if (code == 200) {
                if (channel == null) {
                    channel = "room" + backend.newId();
                    channels.put(channel, userId);
                }
                answer.put("token", UUID.randomUUID().toString());
                answer.put("cn", channel);
                if ("true".equals(request.params.get("rtc"))) {
                    answer.put("rtcKey", RTC_KEY);
                }
            }
            return answer;
        });
    }

    private static boolean signed(Backend.Request request) throws Exception {
        String secret = secrets.get(request.headers.getFirst("AppKey"));
        if (secret == null) {
            return false;
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((secret + request.headers.getFirst("Nonce")
                + request.headers.getFirst("CurTime")).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(request.headers.getFirst("CheckSum"));
    }
}
