/*
 * Part of the backend stand-in (see Backend): the membership billing. It stands in for the
 * operator's billing service, which can't be had here: every order answers unpaid, so a
 * customer's orderMsg (the paying number) only becomes non-empty when a test sets it.
 */
package backend;

public class Pay {
    public static final String UNPAID = "订购未成功：计费服务不可用";
    public static final String NO_CODE = "验证码未发送：计费服务不可用";

    static void register(Backend backend) {
        // Whether the membership can be ordered: it can, so the app offers it.
        backend.on("pay/topay.do", true, request -> Backend.Result.ok(request.customer.orderMsg, "开通会员"));
        backend.on("pay/subscribe.do", true, request -> Backend.Result.fail(UNPAID));
        backend.on("pay/getverifycode.do", true, request -> Backend.Result.fail(NO_CODE));
        backend.on("pay/check.do", true, request -> Backend.Result.fail(UNPAID));
        // The paying number ends the membership of every customer it pays for.
        backend.on("pay/unsubscribe.do", true, request -> {
            String phone = request.customer.phone;
            if (!phone.equals(request.customer.orderMsg)) {
                return Backend.Result.fail("您不是付费号码，无法退订");
            }
            for (Customer customer : backend.customers.values()) {
                if (phone.equals(customer.orderMsg)) {
                    customer.orderMsg = null;
                }
            }
            return Backend.Result.ok(request.customer, "退订成功");
        });
    }
}
