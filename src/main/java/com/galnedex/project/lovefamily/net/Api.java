/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method is a POST to a
 * path relative to the Retrofit base URL and returns an RxJava Observable of ResultData wrapping
 * the decoded payload. Most calls send their arguments as the same three query parameters (items,
 * stimestamp and token), so callers build those three strings and subscribe. A few take a
 * RequestBody or their own named fields instead. The observer classes in this package accept
 * exactly these ResultData streams: some forward the whole ResultData and one forwards only its
 * data field.
 */
package com.galnedex.project.lovefamily.net;

import com.galnedex.project.lovefamily.activity.reminder.ReminderData;
import com.galnedex.project.lovefamily.data.entity.CheckVersion;
import com.galnedex.project.lovefamily.data.entity.DeviceBean;
import com.galnedex.project.lovefamily.data.entity.FindDeviceBean;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.MessageModel;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.SafeRange;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.entity.UserLoginEntity;
import com.galnedex.project.lovefamily.data.entity.WatchInfoEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * 检查版本
     */
    @POST("version/getAndroidLastVersion.do")
    Observable<ResultData<CheckVersion>> checkVersion(@Query("vn") String vn);

    /**
     * 登陆
     */
    @POST("customer/login.do")
    Observable<ResultData<UserInfoEntity>> login(@Query("phone") String phone, @Query("verifycode") String verifycode, @Query("phoneCode") String phoneCode, @Query("picCode") String picCode, @Query("picPath") String picPath);

    /**
     * Sends a phone number with a picture code and its path as query parameters. login takes the
     * same phone, picCode and picPath keys plus verifycode and phoneCode, so both calls carry the
     * same picture code pair. Passing null for picCode or picPath leaves that key out of the URL
     * rather than sending an empty value. The reply is decoded into the same ResultData of
     * CheckVersion type that checkVersion uses.
     */
    @POST("customer/getverifycode.do")
    Observable<ResultData<CheckVersion>> obtainCode(@Query("phone") String phone, @Query("picCode") String picCode, @Query("picPath") String picPath);

    /**
     * Takes no arguments, so the POST carries no query string and none of the items, stimestamp
     * and token triple. The reply's data is decoded as a String. Each subscription sends a new
     * request.
     */
    @POST("customer/getpiccode.do")
    Observable<ResultData<String>> getPicCode();

    @POST("ys/getAccessToken.do")
    Observable<ResultData<String>> getAccessToken(@Query("items") String items,
                                                  @Query("stimestamp") String stimeStamp,
                                                  @Query("token") String token);

    /**
     * 摄像头信息
     */
    @POST("ys/getCameraInfo.do")
    Observable<ResultData<FindDeviceBean>> getCameraInfo(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取设备列表（智能硬件）
     */
    @POST("customer/getIntelligenceDevices.do")
    Observable<ResultData<List<DeviceBean>>> getIntelligenceDevices();

    /**
     * 获取客户列表(智能硬件)
     */
    @POST("customer/getList.do")
    Observable<ResultData<List<PersonalEntity>>> getList(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置实时定位
     */
    @POST("customer/getPosition.do")
    Observable<ResultData<PersonalEntity>> realPosition(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 天译穿戴登录
     */
    @POST("ty/login.do")
    Observable<ResultData<UserInfoEntity>> tiyiLogin(@Query("tyToken") String tyToken, @Query("timeStamp") String timeStamp, @Query("phoneCode") String phoneCode);

    /**
     * 获取穿戴页面（实时定位页面）
     */
    @POST("upro/getMapVaule.do")
    Observable<ResultData<WatchInfoEntity>> getMapVaule(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 添加探测器
     */
    @POST("collar/addcollar.do")
    Observable<ResultData<UserInfoEntity>> addCollar(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取探测器信息
     */
    @POST("devicedetail/finish.do")
    Observable<ResultData<WatchInfoEntity>> addFinish(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 添加穿戴
     */
    @POST("upro/addwatch.do")
    Observable<ResultData> addWatch(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置无所遁形
     */
    @POST("television/allow.do")
    Observable<ResultData<String>> allow(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 绑定穿戴设备
     */
    @POST("rest/bindWatch.do")
    Observable<ResultData<UserInfoEntity>> bindWatch(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 撤回家庭邀请
     */
    @POST("customer/cancelInvite.do")
    Observable<ResultData> cancleInvite(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 取消优护师
     */
    @POST("pay/unsubscribe.do")
    Observable<ResultData<UserInfoEntity>> canclePay(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 验证验证码
     */
    @POST("pay/check.do")
    Observable<ResultData<UserInfoEntity>> checkCode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 确认邀请
     */
    @POST("customer/confirmInvite.do")
    Observable<ResultData> confirmInvite(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 消息来源列表
     */
    @POST("messages/count.do")
    Observable<ResultData<UserInfoEntity>> countMessage(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 创建家庭
     */
    @POST("customer/createCustomerHome.do")
    Observable<ResultData<UserInfoEntity>> creatFamily(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除探测器
     */
    @POST("collar/delcollar.do")
    Observable<ResultData<String>> delCollar(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 解绑穿戴设备
     */
    @POST("upro/delwatch.do")
    Observable<ResultData> delWatch(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除家庭成员
     */
    @POST("customerref/delete.do")
    Observable<ResultData<String>> deleteCustom(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除客户
     */
    @POST("customerref/delete.do")
    Observable<ResultData<String>> deleteCustomer(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除消息
     */
    @POST("messages/delete.do")
    Observable<ResultData<UserInfoEntity>> deleteMessage(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 退出家庭
     */
    @POST("customerref/exit.do")
    Observable<ResultData<String>> exitFamily(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取智能手表客户详细信息
     */
    @POST("customer/getCustomerInfo.do")
    Observable<ResultData<UserInfoEntity>> getCustomerInfo(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取客户列表
     */
    @POST("customer/getCustomerList.do")
    Observable<ResultData<List<HomeListBean.DataBean>>> getCustomerList(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取设备信息
     */
    @POST("devicedetail/getDevice.do")
    Observable<ResultData<FindDeviceBean.DataBean>> getDevice(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 修改穿戴设备信息
     */
    @POST("upro/editMyWatch.do")
    Observable<ResultData> editMyWatch(@Body RequestBody body);

    /**
     * 修改穿戴设备信息
     */
    @POST("upro/editMyWatch.do")
    Observable<ResultData> editMyWatchNoUrl(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 修改密码
     */
    @POST("upro/editpwd.do")
    Observable<ResultData> editPwd(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 加入家庭
     */
    @POST("customer/joinCustomerHome.do")
    Observable<ResultData<UserLoginEntity>> joinFamily(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 读取消息
     */
    @POST("messages/query.do")
    Observable<ResultData<List<MessageModel>>> query(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 读取实时消息
     */
    @POST("messages/queryRealTimeMessages.do")
    Observable<ResultData<List<MessageModel>>> queryRealTimeMessages(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置已读
     */
    @POST("messages/readed.do")
    Observable<ResultData<UserInfoEntity>> readedMessage(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 穿戴设备注册
     */
    @POST("upro/regist.do")
    Observable<ResultData> regist(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 重设密码
     */
    @POST("upro/resetpwd.do")
    Observable<ResultData> resetPwd(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 保存安全范围
     */
    @POST("safetyregionsetting/save.do")
    Observable<ResultData<String>> save(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 保存客户资料
     */
    @POST("customer/saveCustomer.do")
    Observable<ResultData<String>> saveCustomer(@Body RequestBody body);

    /**
     * 更新客户资料
     */
    @POST("customer/updateCustomer.do")
    Observable<ResultData<String>> updateCustomer(@Body RequestBody body);

    /**
     * 保存客户资料
     */
    @POST("customer/saveCustomerNotPic.do")
    Observable<ResultData<String>> saveCustomerNotPic(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 更新客户资料
     */
    @POST("customer/updateCustomerNotPic.do")
    Observable<ResultData<String>> updateCustomerNotPic(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 发送滴滴通邀请
     */
    @POST("ys/sendInviteMsg.do")
    Observable<ResultData> sendInviteMsg(@Query("did") String did, @Query("phone") String phone, @Query("token") String token);

    /**
     * 发送验证码
     */
    @POST("customer/sendVerifyCode.do")
    Observable<ResultData<UserInfoEntity>> sendVerifyCode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置告警模式， 定时上传频率，未佩戴提醒
     */
    @POST("upro/setAlertMode.do")
    Observable<ResultData> setAlertMode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 一般指令
     */
    @POST("upro/setGeneralcmd.do")
    Observable<ResultData> setGeneralcmd(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置求救号码
     */
    @POST("rest/setSOSNumber.do")
    Observable<ResultData<UserInfoEntity>> setSOSNumber(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置定时开关时间
     */
    @POST("upro/setTimer.do")
    Observable<ResultData> setTimer(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置上传定位频率
     */
    @POST("rest/setUploadLocation.do")
    Observable<ResultData<PersonalEntity>> setUploadLocation(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设备分享保存分享信息
     */
    @POST("ys/saveInvite.do")
    Observable<ResultData<String>> shareDevice(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 设置分享位置
     */
    @POST("customer/setShareLocation.do")
    Observable<ResultData<UserInfoEntity>> shareSetting(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 安全范围列表
     */
    @POST("safetyregionsetting/list.do")
    Observable<ResultData<List<SafeRange>>> safeRangeList(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除安全范围
     */
    @POST("safetyregionsetting/delete.do")
    Observable<ResultData<String>> deleteSafeRange(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 上传位置
     */
    @POST("customerpostion/save.do")
    Observable<ResultData<String>> uploadLocation(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取优护师接口（sos号码）
     */
    @POST("rest/getSOSNumber.do")
    Observable<ResultData<UserInfoEntity>> getSOSNumber(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 开通优护师接口
     */
    @POST("pay/topay.do")
    Observable<ResultData<String>> topay(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取验证码
     */
    @POST("pay/getverifycode.do")
    Observable<ResultData> getVerifyCode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 购买优护师
     */
    @POST("pay/subscribe.do")
    Observable<ResultData<UserInfoEntity>> pay(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 视频拒绝接口
     */
    @POST("customer/videoRefuse.do")
    Observable<ResultData<UserInfoEntity>> videoRefuse(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 解绑智能手表
     */
    @POST("rest/unBindWatch.do")
    Observable<ResultData<String>> unBindWatch(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 探测器升级接口
     */
    @POST("collar/update.do")
    Observable<ResultData<UserInfoEntity>> update(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 获取穿戴验证码
     */
    @POST("upro/getverfycode.do")
    Observable<ResultData> getVerfycode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 穿戴设备登录
     */
    @POST("upro/login.do")
    Observable<ResultData<String>> watchLogin(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 读取生活提醒
     */
    @POST("lifeRemidding/query.do")
    Observable<ResultData<List<ReminderData.ReminderBean>>> getReminderData(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 保存生活提醒
     */
    @POST("lifeRemidding/save.do")
    Observable<ResultData<String>> saveReminderData(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);
    /**
     * 开启优护师服务
     */
    @POST("ys/openYSService.do")
    Observable<ResultData<String>> openYSService(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * Posts the common triple to the modifyIsNotify path of the lifeRemidding group.
     * getReminderData, saveReminderData and deleteReminderData use the same prefix and triple.
     * Like save and delete, it decodes data as a String, while getReminderData alone returns a
     * list of ReminderBean. The interface passes the items string through as an opaque query
     * value, so its contents are decided entirely by the caller.
     */
    @POST("lifeRemidding/modifyIsNotify.do")
    Observable<ResultData<String>> notifyReminderData(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * 删除生活提醒
     */
    @POST("lifeRemidding/delete.do")
    Observable<ResultData<String>> deleteReminderData(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * Returns a list of PersonalEntity, the same element type as getList and getCustomerListShare,
     * so code that handles PersonalEntity lists works with all three results. The request uses the
     * common items, stimestamp and token triple.
     */
    @POST("customer/getSafeCustList.do")
    Observable<ResultData<List<PersonalEntity>>> getSafeCustList(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * Posts to the same customer/getCustomerList.do path as getCustomerList with the same triple.
     * However, it asks the converter to map the reply's data onto PersonalEntity items instead of
     * HomeListBean.DataBean. The request is identical, so choosing between the two methods only
     * selects the Java type built from the response. The same pairing occurs for
     * customerref/delete.do, shared by deleteCustom and deleteCustomer. It also occurs for
     * upro/editMyWatch.do, where editMyWatch sends a RequestBody and editMyWatchNoUrl sends the
     * triple.
     */
    @POST("customer/getCustomerList.do")
    Observable<ResultData<List<PersonalEntity>>> getCustomerListShare(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

    /**
     * Posts the common triple to ys/getSmsCode.do and decodes data as UserInfoEntity. Within the
     * ys group, sendInviteMsg is the one call that replaces items and stimestamp with did and
     * phone while keeping token, so its arguments cannot be built the same way as here.
     */
    @POST("ys/getSmsCode.do")
    Observable<ResultData<UserInfoEntity>> getSmsCode(@Query("items") String items, @Query("stimestamp") String stimeStamp, @Query("token") String token);

}
