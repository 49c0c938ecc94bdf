/*
 * Part of the backend stand-in (see Backend): scan login. A television shows a login code; the app
 * scans it and television/allow.do lets the television in as the scanning customer
 * (Backend.televisions keeps each allowed code).
 */
package backend;

class Television {

    static void register(Backend backend) {
        backend.on("television/allow.do", true, request -> {
            String code = request.item("code");
            if (code.isEmpty()) {
                return Backend.Result.fail("请扫描正确的二维码");
            }
            if (backend.televisions.containsKey(code)) {
                return Backend.Result.fail("二维码已失效，请刷新后重新扫描");
            }
            backend.televisions.put(code, request.customer.customerId);
            return Backend.Result.ok("", "登录成功");
        });
    }
}
