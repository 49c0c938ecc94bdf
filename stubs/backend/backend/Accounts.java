/*
 * Part of the backend stand-in (see Backend): the customer's own settings.
 */
package backend;

class Accounts {

    static void register(Backend backend) {
        backend.on("customer/setShareLocation.do", true, request -> {
            request.customer.isSharePosition = Integer.parseInt(request.item("isShareLocation"));
            return Backend.Result.ok(request.customer, "设置成功");
        });
    }
}
