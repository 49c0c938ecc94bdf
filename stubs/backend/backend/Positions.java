/*
 * Part of the backend stand-in (see Backend): the positions the app uploads for its member
 * (customerpostion/save.do), kept by customer for customer/getPosition.do.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

class Positions {

    static void register(Backend backend) {
        backend.on("customerpostion/save.do", true, request -> {
            Position position = new Position();
            position.customerId = request.customer.customerId;
            position.latitude = Double.parseDouble(request.item("latitude"));
            position.longitude = Double.parseDouble(request.item("longitude"));
            position.uploadtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            position.postionSourceName = "手机定位";
            backend.positions.put(position.customerId, position);
            return Backend.Result.ok("", "上传成功");
        });
    }
}
