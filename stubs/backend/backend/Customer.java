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
    public String homeId;
    public String homeName;
    public String inviteCode;
    public String isManager = "0";
    /** 0: the position is shared. */
    public int isSharePosition;
    public String orderMsg;
}
