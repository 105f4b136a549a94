/*
 * Shared int and string codes in numeric bands: results 0 to -3, login types in the 200s, unify
 * login errors in the 2000s, unify channels in the 300s, unify hide types in the 10000s and push
 * operations 601 to 612. The string keys name fields for user info, modify type, messages and
 * orders. Values from different groups can overlap, for example the pay channel and the unify
 * Weixin login are both 304, so a code only has meaning together with the group it is read
 * against.
 */
package com.ixlavik.single.pack;

public class Const {
	
	/**
	 * Success is 0 and every failure code is negative.
	 */
	public static final int ok=0;
	public static final int failed=-1;
	public static final int cancel=-2;
	public static final int Network_Error = -3;
	
	//登录
	public static final int Login_Type_None = 200;
	/**
	 * Login_Type_Channel and Login_Type_HuaWei both hold 205, so an equality test cannot tell them
	 * apart.
	 */
	public static final int Login_Type_QQ = 201;
	public static final int Login_Type_Weixin = 202;
	public static final int Login_Type_Quickly_Login = 203;
	public static final int Login_Type_Guest = 204;
	public static final int Login_Type_Channel = 205;
	public static final int Login_Type_HuaWei = 205;
	public static final int Login_Type_Guest_Five = 206;

	//统一登录错误返回码
	public static final int Need_Login = 2000;
	/**
	 * These are 2000, 2001 and 2002, kept apart from the 200-range login types.
	 */
	public static final int Token_Expired = 2001;
	public static final int Diff_Account = 2002;

	//返回给平台字段
	public static final String KEY_USER_INFO = "key_user_info";

	/**
	 * Values to store under KEY_MODIFY_TYPE: 1 for the phone and 2 for the password.
	 */
	public static final int UNIFY_MODIFY_PHONE = 1;
	public static final int UNIFY_MODIFY_PASSWORD = 2;

	public static final String KEY_MODIFY_TYPE = "key_modify_type";
	
	//支付渠道
	public static final int Pay_OnCall_CarrierPay = 304;
	
	//支付方式
	public final static int Pay_Method_Type_Third_Party = 1;
	public final static int Pay_Method_Type_SMS = 2;
	public final static int ALIPAY_METHORD_ID = 157;
    //dlog 支付状态
    public static String DLOG_PAY_STATUS_SUCCESS = "success";
    public static String DLOG_PAY_STATUS_FAILED = "failed";
    public static String DLOG_PAY_STATUS_CANCEL = "cancel";

	//统一登录渠道
	public final static int Login_Unify_Default = 300;
	public final static int Login_Unify_Guest = 301;
	public final static int Login_Unify_Quickly = 302;
	public final static int Login_Unify_QQ = 303;
	public final static int Login_Unify_Weixin = 304;

	//统一登录黑名单显示
	public final static int UNIFY_HIDETYPE_DEFAULT = 10000;
	public final static int UNIFY_HIDETYPE_All = 10001;
	public final static int UNIFY_HIDETYPE_WX = 10002;
	public final static int UNIFY_HIDETYPE_QQ = 10003;

	//msdk message
	public static final String MSDK_KEY_MSG = "msdk_key_msg";

	//订单相关字段
	public static final String ORDER_IDENTIFIER = "identifier";
	/**
	 * These order field keys are matched literally, including the spelling extral_info.
	 */
	public static final String ORDER_EXTRAL = "extral_info";
	public static final String ORDER_SERVER_ID = "server_id";
	public static final String ORDER_METHOD_ID = "methodid";
	public static final String ORDER_PAY_TYPE = "pay_type";
	public static final String ORDER_DISCOUNT = "discount";
	public static final String ORDER_NOTIFY_URL = "notify_url";

	//三星专用标识
	public final static int SAMSUNG_OPEN_BOARD = 1;

	//vivo标识
	public final static int VIVO_OPEN_BBS = 2;

	//Push 接口标识符
	/**查询push通知是否开启**/
	public final static int Push_GetNotificationStatus = 601;
	/**查询push推送是否开启**/
	public final static int Push_GetPushStatus = 602;
	/**获取设置的标签集合**/
	public final static int Push_GetTags = 603;
	/**删除该应用设置的标签**/
	public final static int Push_UnsetTags = 604;
	/**设置该应用的标签**/
	public final static int Push_SetTags = 605;
	/**删除该应用原有的别名集合**/
	public final static int Push_UnsetAliases = 606;
	/**设置该应用的别名**/
	public final static int Push_SetAliases = 607;
	/**获取设置的别名集合**/
	public final static int Push_GetAliases = 608;
	/**注册推送服务**/
	public final static int Push_Register = 609;
	/**取消注册推送服务**/
	public final static int Push_UnRegister = 610;
	/**通知被点击**/
	public final static int Push_NotifyClicked = 611;
	/**收到注册ID**/
	public final static int Push_ReceivedRegId = 612;

}
