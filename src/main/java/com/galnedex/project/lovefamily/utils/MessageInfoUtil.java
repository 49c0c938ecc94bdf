package com.galnedex.project.lovefamily.utils;

public class MessageInfoUtil {


	/**
	 * 删除成功
	 */
	public static final int DELETE = 1;

	/**
	 * 提交更新信息
	 */
	public static final int EDIT = 9;

	/**
	 * 离线 登录过期，需要重新登录，
	 */
    public static final int LOGINAGAIN = 8;

	/**
	 * 呼叫倒计时
	 */
	public static final int COUNTDOWN = 5;

	/**
	 * 提交更新信息 失败
	 */
	public static final int EDIT_FAIL = 10;

	/**
	 * 删除 监护
	 */
	public static final int DELETE_MONITOR = 15;

	/**
	 * 删除 监护失败
	 */
	public static final int DELETE_MONITOR_FAIL = 16;

	/**
	 * 展示吐司
	 */
	public static final int SHOW_TOAST = 10010;

}
