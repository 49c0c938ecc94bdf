/*
 * Part of the backend stand-in (see Backend): sign-in (picture code, whose picture it draws; SMS
 * code; one-tap), the customer's profile and settings, and the app's newest version.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Accounts {
    /** The code shown in each picture, by the picture's path, in the order they were drawn. */
    public static final Map<String, String> picCodes = new LinkedHashMap<>();
    /** The SMS code last sent to each phone. */
    public static final Map<String, String> smsCodes = new HashMap<>();
    /** The newest app version that version/getAndroidLastVersion.do offers; null: none newer. */
    public static Map<String, Object> newestVersion;
    private static final Random random = new Random();

    static void register(Backend backend) {
        backend.on("customer/getpiccode.do", false, request -> {
            String picPath = "piccode.png?id=" + backend.newId();
            picCodes.put(picPath, String.valueOf(1000 + random.nextInt(9000)));
            return Backend.Result.ok(picPath, "");
        });
        // the picture, where the app shows it: at the image host (app.example) + picPath
        backend.on("/piccode.png", false, request -> {
            String code = picCodes.get("piccode.png?id=" + request.params.get("id"));
            return code == null ? Backend.Result.fail("图片不存在") : picture(code);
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

    /**
     * A PNG that shows the code, its digits drawn as seven-segment shapes (so that no font is
     * needed): dark blue on light grey.
     */
    private static byte[] picture(String code) throws IOException {
        // the segments of each digit, bit 0 to 6: top, upper right, lower right, bottom, lower left, upper left, middle
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{4, 0, 16, 4}, {18, 2, 4, 18}, {18, 20, 4, 18}, {4, 36, 16, 4}, {2, 20, 4, 18}, {2, 2, 4, 18}, {4, 18, 16, 4}};
        BufferedImage image = new BufferedImage(28 * code.length() + 12, 52, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xEEEEEE));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(new Color(0x1A237E));
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < segments.length; s++) {
                if ((digits[code.charAt(i) - '0'] >> s & 1) == 1) {
                    int[] segment = segments[s];
                    graphics.fillRect(6 + 28 * i + segment[0], 6 + segment[1], segment[2], segment[3]);
                }
            }
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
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
