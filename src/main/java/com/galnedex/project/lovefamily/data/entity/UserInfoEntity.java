package com.galnedex.project.lovefamily.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_user")
public class UserInfoEntity {

    /**
     * Primary key, so each customer has at most one row.
     */
    @DatabaseField(columnName = "customerId", id = true)
    public String customerId;

    @DatabaseField(columnName = "homeId")
    public String homeId;            //  长者空间id    string      否     未绑定设备时为空

    @DatabaseField(columnName = "ctccPhone")
    public String ctccPhone;               //     长者号码    string     否     未绑定设备时为空

    @DatabaseField(columnName = "watchToken")
    public String watchToken;            //   手表token  string     否     未绑定设备时为空

    @DatabaseField(columnName = "watchpwd")
    public String watchpwd;                //  手表密码   string     否     未绑定设备时为空

    @DatabaseField(columnName = "useStatus")
    public String useStatus;

    @DatabaseField
    public String phone;

    @DatabaseField
    public String token;
    /**
     * Stored as an int here but kept as a String in UserLoginEntity, so it must be parsed when
     * copied.
     */
    @DatabaseField
    public int isExpired;// 允许续用标志 4-允许； 其他-不允许
    @DatabaseField
    public String isManager;// 是否管理员   String         0-否；1-是
    @DatabaseField(columnName = "cameraToken")
    public String cameraToken; //    摄像头token   string    否      未绑定则为空
    @DatabaseField
    public String nickName;//            用户昵称   String
    @DatabaseField
    public String portrait;// portrait    否       头像文件名
    /**
     * Not persisted; it must be filled again after loading from the database.
     */
    public String photoUrl;
    @DatabaseField(columnName = "isSharePosition")
    public int isSharePosition;// 是否分享位置  int      0-否；1-是
    @DatabaseField(columnName = "isUploadLocation")
    public String isUploadLocation;// 是否上传位置  String         0-否；1-是
    /**
     * A String here but an int in PersonalEntity.
     */
    @DatabaseField(columnName = "needUploadPostion")
    public String needUploadPostion;


    @DatabaseField(columnName = "homeName")
    public String homeName;

    @DatabaseField
    public String inviteCode; //     邀请码    string
    public String code;// 邀请码    string

    @DatabaseField
    public String address;

    @DatabaseField
    public String frequency;

    @DatabaseField
    public String birthday;//   长者空间出生日期    string
    @DatabaseField
    public String sex;//    长者空间性别            string

    @DatabaseField
    public String orderMsg;// 手表有效期信息            不为空

    /**
     * SOS1 to SOS3, statueNum and type are not persisted and are lost after a reload.
     */
    public String SOS1;// 给这三个SOS分别登记姓名和电话，如果是有分机,电话填写格式：(门号)分机号
    public String SOS2;
    public String SOS3;
    public String statueNum;//                            用户登录时有值。-1:账号密码不正确 -2账号关闭了-3文档不可访问-4手表被重置

    public String type;//和定位关系


}
