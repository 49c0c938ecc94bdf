/*
 * Part of the backend stand-in (see Backend): sign-in (picture code, SMS code, one-tap), the
 * customer's profile and settings, and the app's newest version.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {
    /** The code shown in each picture, by the picture's path. */
    public static final Map<String, String> picCodes = new HashMap<>();
    /** The SMS code last sent to each phone. */
    public static final Map<String, String> smsCodes = new HashMap<>();
    /** The newest app version that version/getAndroidLastVersion.do offers; null: none newer. */
    public static Map<String, Object> newestVersion;
    private static final Random random = new Random();

    static void register(Backend backend) {
        backend.on("customer/getpiccode.do", false, request -> {
            String picPath = "piccode/" + backend.newId() + ".jpg";
            picCodes.put(picPath, String.valueOf(1000 + random.nextInt(9000)));
            return Backend.Result.ok(picPath, "");
        });
        backend.on("customer/getverifycode.do", false, request -> {
            String phone = request.params.getOrDefault("phone", "");
            if (!request.params.getOrDefault("picCode", "").equals(picCodes.get(request.params.get("picPath")))) {
                return Backend.Result.fail("图形验证码错误");
            }
            smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
            return Backend.Result.ok(null, "验证码已发送");
        });
        backend.on("customer/login.do", false, request -> {
            String phone = request.params.getOrDefault("phone", "");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(request.params.get("verifycode"))) {
                return Backend.Result.fail("验证码错误");
            }
            smsCodes.remove(phone);
            return Backend.Result.ok(signIn(backend, phone), "登录成功");
        });
        // one-tap sign-in: the carrier's token stands for the phone number
        backend.on("ty/login.do", false, request -> Backend.Result.ok(signIn(backend, request.params.get("tyToken")), "登录成功"));
        backend.on("customer/getCustomerInfo.do", true, request -> {
            Customer customer = backend.customers.get(request.item("customerId"));
            return customer == null ? Backend.Result.fail("用户不存在") : Backend.Result.ok(customer, "");
        });
        backend.on("customer/setShareLocation.do", true, request -> {
            request.customer.isSharePosition = Integer.parseInt(request.item("isShareLocation"));
            return Backend.Result.ok(request.customer, "设置成功");
        });
        backend.on("version/getAndroidLastVersion.do", false, request -> newestVersion == null
                || newestVersion.get("anVersionNo").equals(request.params.get("vn"))
                ? Backend.Result.fail("已是最新版本") : Backend.Result.ok(newestVersion, "有新版本"));
    }

    /** The customer of the phone, a new one on the first sign-in, with a new token: older sessions end. */
    private static Customer signIn(Backend backend, String phone) {
        Customer customer = backend.customerByPhone(phone);
        if (customer == null) {
            customer = backend.addCustomer(phone);
        }
        customer.token = UUID.randomUUID().toString();
        return customer;
    }
}
