/*
 * Part of the backend stand-in (see Backend): the web pages the app shows in its web views, plain
 * HTML whose scripts call the app's bridge ("client") where a page needs the app. The mall
 * (RetrofitUtils.MALL_*): goods, an order made by buying, the cart of unpaid orders, the orders
 * and an order's result; paying goes through the app's billing (PayTask), and as no billing
 * service can tell this server of a payment, every order stays unpaid. Also the pet page
 * (ANIMAL_INDEX), the help page, a wristband's page and the hidden home page (HOMEWEBVIEW), whose
 * socket hands incoming calls on to the app.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Pages {
    /** The mall's goods: id, name, price. */
    static final String[][] GOODS = {{"1", "定位手环", "199.00"}, {"2", "宠物项圈", "99.00"}};
    /** The mall's orders by buyId. */
    public static final Map<String, Order> orders = new LinkedHashMap<>();

    public static class Order {
        public String buyId;
        public String customerId;
        public String goods;
        public String price;

        /** The order as the billing service takes it. */
        String info() {
            return "out_trade_no=" + buyId + "&subject=" + goods + "&total_amount=" + price;
        }

        String payButton() {
            return "<button onclick=\"client.pay('" + info() + "','" + customerId + "','" + buyId + "')\">去支付</button>";
        }
    }

    static void register(Backend backend) {
        mall(backend, "mall/index.do", (request, token) -> {
            StringBuilder body = new StringBuilder();
            for (String[] goods : GOODS) {
                body.append("<p>").append(goods[1]).append(" ¥").append(goods[2])
                        .append(" <a href=\"buy.do?goodsId=").append(goods[0]).append(token).append("\">立即购买</a></p>");
            }
            return page("商城", body.toString());
        });
        mall(backend, "mall/buy.do", (request, token) -> {
            for (String[] goods : GOODS) {
                if (goods[0].equals(request.params.get("goodsId"))) {
                    Order order = new Order();
                    order.buyId = backend.newId();
                    order.customerId = request.customer.customerId;
                    order.goods = goods[1];
                    order.price = goods[2];
                    orders.put(order.buyId, order);
                    return page("确认订单", "<p>" + order.goods + " ¥" + order.price + "</p>" + order.payButton());
                }
            }
            return page("error", "商品不存在");
        });
        mall(backend, "mall/tocart.do", (request, token) -> {
            StringBuilder body = new StringBuilder();
            for (Order order : orders(request.customer)) {
                body.append("<p>").append(order.goods).append(" ¥").append(order.price).append(order.payButton()).append("</p>");
            }
            return page("购物车", body.length() == 0 ? "购物车是空的" : body.toString());
        });
        mall(backend, "mall/toOrder.do", (request, token) -> {
            StringBuilder body = new StringBuilder();
            for (Order order : orders(request.customer)) {
                body.append("<p>订单 ").append(order.buyId).append(" ").append(order.goods).append(" 未支付</p>");
            }
            return page("我的订单", body.length() == 0 ? "没有订单" : body.toString());
        });
        mall(backend, "mall/orderResult.do", (request, token) -> {
            Order order = orders.get(request.item("buyId"));
            return page("支付结果", order == null ? "订单不存在" : "<p>" + ("9000".equals(request.item("payResult"))
                    ? "支付完成，等待确认" : "支付未完成") + "</p><p>订单 " + order.buyId + " 未支付</p>");
        });
        // the pet page shows the bottom bar; a pet's page (a collar of the family) hides it
        backend.on("/mc/a/index", false, request -> {
            if (request.customer == null) {
                return page("error", "请重新登录");
            }
            StringBuilder body = new StringBuilder("<script>client.showBottomNavigationBar();</script>"
                    + "<input type=\"file\" accept=\"image/*\"> 上传宠物照片");
            for (Family.Device device : Family.devices) {
                if ("5".equals(device.type) && device.homeId.equals(request.customer.homeId)) {
                    body.append("<p><a href=\"pet?id=").append(device.id).append("&token=").append(request.customer.token)
                            .append("\">").append(device.nickName).append("</a></p>");
                }
            }
            body.append("<button onclick=\"client.toAnimalSafeAreaActivity()\">安全区域</button>");
            return page("宠物", body.toString());
        });
        backend.on("/mc/a/pet", false, request -> {
            for (Family.Device device : Family.devices) {
                if (request.customer != null && device.id.equals(request.params.get("id")) && device.homeId.equals(request.customer.homeId)) {
                    Position position = backend.positions.get(device.monitoredId);
                    Customer owner = backend.customers.get(device.monitorId);
                    return page(device.nickName, "<script>client.hideBottomNavigationBar();</script>"
                            + (position == null ? "暂无位置" : "<button onclick=\"client.openBaiduMapNavi('" + position.latitude
                            + "','" + position.longitude + "')\">导航</button>")
                            + "<button onclick=\"client.callPhone('" + owner.phone + "')\">呼叫主人</button>"
                            + "<button onclick=\"client.back()\">返回</button>");
                }
            }
            return page("error", "宠物不存在");
        });
        backend.on("tohelp.do", false, request -> page("使用帮助",
                "<p>家庭: 创建或加入家庭后, 成员可以互相查看位置、视频通话。</p><p>设备: 手环、项圈和摄像头在家庭列表中添加。</p>"));
        backend.on("rest/index.do", false, request -> {
            for (Family.Device device : Family.devices) {
                if (device.id.equals(request.params.get("refId"))) {
                    Position position = backend.positions.get(device.monitoredId);
                    return page("手环", "<h1>" + device.nickName + "</h1>"
                            + (position == null ? "暂无位置" : "<p>位置 " + position.latitude + "," + position.longitude + "</p>"));
                }
            }
            return page("error", "手环不存在");
        });
        backend.on("tosocket.do", false, request -> page("home", "<script>var socket = new WebSocket(location.href"
                + ".replace('http', 'ws').replace('tosocket.do', 'echo.ws'));\nsocket.onmessage = function (event) {\n"
                + "  var call = JSON.parse(event.data);\n"
                + "  client.callComing(call.sourceId, call.targetPhone, call.channelId, call.sourcePhone);\n};</script>"));
    }

    /** A mall page: for the customer of the token; token is the query that links on to another mall page. */
    private static void mall(Backend backend, String path, MallPage mallPage) {
        backend.on(path, false, request -> request.customer == null ? page("error", "请重新登录")
                : mallPage.render(request, "&token=" + request.params.get("token") + "&stimestamp=" + request.params.get("stimestamp")));
    }

    private interface MallPage {
        Backend.Page render(Backend.Request request, String token);
    }

    private static List<Order> orders(Customer customer) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.customerId.equals(customer.customerId)) {
                list.add(order);
            }
        }
        return list;
    }

    private static Backend.Page page(String title, String body) {
        return new Backend.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }
}
