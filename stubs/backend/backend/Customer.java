/*
 * Part of the backend stand-in (see Backend): a customer account, serialised in the shape of the
 * app's UserInfoEntity.
 */
package backend;

public class Customer {
    public String customerId;
    public String phone;
    public String token;
    public String nickName;
    public String portrait;
    /** yyyy-MM-dd */
    public String birthday;
    /** 0: 男, 1: 女 */
    public String sex;
    public String address;
    public String homeId;
    public String homeName;
    public String inviteCode;
    public String isManager = "0";
    /** 0: the position is shared. */
    public int isSharePosition;
    /** The paying number of the family's membership; empty: unpaid. Only tests set it (see Pay). */
    public String orderMsg;
    /** "电信号码": the membership is ordered in the app itself (KaiTongHYActivity.pay). */
    public String ctccPhone;
}
