package com.galnedex.project.lovefamily.data.entity;

/**
 * Every field is a String, including the flags; isExpired must be parsed before it goes into
 * UserInfoEntity, which keeps it as an int.
 */
public class UserLoginEntity {
    public String customerId;                 //  string          用户id
    public String useStatus;                 //   用户 状态            String          0-未使用；1-试用；2-已过期；3-已购买;4-已开通
    public String phone;               //  用户手机号码 string

    public String isExpired;                       //允许续用标志String  4-允许； 其他-不允许
    public String isManager;                   //  是否管理员              String          0-否；1-是
    public String nickName;                    //  用户昵称               String
    public String isUploadLocation;                 //    是否上传位置                String         0-否；1-是
    public String frequency;
    public String token;                                // 用户token          String
    public String ctccPhone;                             //  长者空间号码       String
    public String inviteCode;                        //  用户邀请码                       String
    public String needUploadPostion;
    public String homeName;
}
