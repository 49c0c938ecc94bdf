/*
 * Part of the backend stand-in (see Backend): profiles and family members. A member is a Customer
 * whose homeId is the family's; customer/saveCustomerNotPic.do adds one (a new customer for an
 * unknown phone), customer/updateCustomerNotPic.do edits the user's own profile or a member's.
 * The pictures themselves are not uploaded ("NotPic"): portrait keeps the picked file's name.
 */
package backend;

class Members {

    static void register(Backend backend) {
        backend.on("customer/saveCustomerNotPic.do", true, request -> {
            Customer adder = request.customer;
            String phone = request.item("phone");
            if (adder.homeId == null || adder.homeId.isEmpty()) {
                return Backend.Result.fail("请先创建或加入家庭");
            }
            if (phone.isEmpty()) {
                return Backend.Result.fail("请输入手机号");
            }
            Customer member = backend.customerByPhone(phone);
            if (member != null && member.homeId != null && !member.homeId.isEmpty()) {
                return Backend.Result.fail("该号码已加入家庭");
            }
            if (member == null) {
                member = backend.addCustomer(phone);
            }
            member.homeId = adder.homeId;
            member.homeName = adder.homeName;
            member.inviteCode = adder.inviteCode;
            member.isManager = "0";
            profile(request, member);
            return Backend.Result.ok(member.customerId, "添加成功");
        });
        backend.on("customer/updateCustomerNotPic.do", true, request -> {
            Customer customer = backend.customers.get(request.item("customerId"));
            if (customer == null) {
                return Backend.Result.fail("用户不存在");
            }
            String homeId = request.customer.homeId;
            if (customer != request.customer && (homeId == null || homeId.isEmpty() || !homeId.equals(customer.homeId))) {
                return Backend.Result.fail("不是您的家庭成员");
            }
            profile(request, customer);
            return Backend.Result.ok("", "修改成功");
        });
    }

    private static void profile(Backend.Request request, Customer customer) {
        customer.nickName = request.item("nickName");
        customer.birthday = request.item("birthday");
        customer.sex = request.item("sex");
        customer.address = request.item("address");
        if (!request.item("portrait").isEmpty()) {
            customer.portrait = request.item("portrait");
        }
    }
}
