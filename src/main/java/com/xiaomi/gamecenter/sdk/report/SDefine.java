/*
 * Holds only compile-time constants: integer event and status codes and string keys and names,
 * grouped by the Chinese block comments into login, HTTP, notices, payment, statistics keys, float
 * window, update, download, fault notice, page and click names, and connection events. It has no
 * methods and no state. Integer codes are unique only inside a group, since the same number
 * appears in several groups, so a value means something only together with the group it was sent
 * for. Every field is a static final int or String set from a literal, so Java copies its value
 * into each class that reads it, and changing a value here reaches only the classes that are
 * recompiled afterwards.
 */
package com.xiaomi.gamecenter.sdk.report;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no data, because every member is static and read through the class name.
 */
public class SDefine {
    public static final String WEBVIEW_PAGE = "webview";// webview页面
    /**
     * Older login codes run from 0 to 18 for account steps, then 33, 41 and the 50s to 70s.
     * Several of them share values with other groups: 1 and 10 to 15 are also NLOGIN_ codes, and 6
     * is also PAY_START.
     */
    public static final int LOGIN_SUCCESS = 0;// 登录成功
    public static final int LOGIN_CHANGE_ACCOUNT = 1;// 切换账号
    public static final int LOGIN_RENAME_ACCOUNT = 2;// 重名账号
    public static final int LOGIN_ACCOUNT_UNACTIVE_ERROR = 3;// 自动登录时账号未激活
    public static final int LOGIN_AUTO_LOGIN = 4;// 自动登录
    public static final int LOGIN_LOGIN_FOR_LOGINDIALOG = 5;// 凭证过期后再登陆
    /**
     * Same value, 6, as PAY_START, so a receiver seeing 6 must already know whether it is in a
     * login or a payment flow.
     */
    public static final int LOGIN_START = 6;// 启动帐号系统，进行登陆
    public static final int LOGIN_VERIFY_APP_ERROR = 7;// 验证app时出错
    public static final int LOGIN_CHECKUPDATE_ERROR = 8;// checkupdate时出错
    public static final int LOGIN_CANCEL = 9;// 用户取消登录
    public static final int LOGIN_ERROR = 10;// 登录时出错
    public static final int LOGIN_GETACCOUNT_ERROR = 11;// 获取账号时出错
    public static final int LOGIN_GETSYSTEM_AUTH_ERROR = 12;// 获取系统账号凭证时出错
    public static final int LOGIN_GETSYSTEM_AUTH_EX = 13;// 获取系统授权时出现异常
    public static final int LOGIN_AUTH_TO_SERVICE = 14;// 获取凭证后，验证凭证，请求服务器验证
    public static final int LOGIN_PARSE_ST_ERROR = 15;// 解析service token时异常
    public static final int LOGIN_UNKNOW_EX = 17;// 其他未知异常
    public static final int LOGIN_NOUSESYSTEM_ACCOUNT = 18;// 不使用系统帐号登陆
    /**
     * 33 is also FLOAT_WXCONTRACTAPP_SIGN.
     */
    public static final int LOGIN_CREATE_ACCOUNT = 33;// 唤起第三方创建账号界面
    public static final int LOGIN_VERIFYTOKEN_ERROR = 41;// 验证token失败，需要重新授权
    public static final int LOGIN_CLICK_LOGIN_WIN = 51;// 点击登录窗口
    public static final int LOGIN_UN_AUTO_LOGIN = 52;// 非自动登录

    /**
     * These two are String keys sitting among int codes; being Strings, they cannot be passed
     * where an int code is expected.
     */
    public static final String LOGIN_MSG = "mess";
    public static final String LOGIN_MSGLINK = "link";
    /**
     * 61 and 62 come directly after HTTP_NETWORK_UNCONNECTED (60), so the 55 to 62 run mixes HTTP
     * failures and login steps.
     */
    public static final int LOGIN_GET_LAST_LOGIN_INFO_ERROR = 61;// 获取上次登录账号信息失败
    public static final int LOGIN_LOAD_CONFIG = 62;
    public static final int LOGIN_MSG_SHOW_DIALOG = 76;
    public static final int LOGIN_MSG_SHOW_IMAGE = 77;

    public static final int LOGIN_USE_GETAUTH_ERROR = 75;// 过期后调用getauth返回错误
    public static final int LOGIN_USE_ADDACCOUNBT_ERROR = 74;// 调用添加账户返回错误
    /**
     * The MiTalk login outcomes take 201 to 205, and 201 and 202 are also INIT_NOTICE_TEXT_CLOSE
     * and INIT_NOTICE_TEXT_BACK.
     */
    public static final int LOGIN_MITALKGAME_USEMITALK = 201;
    public static final int LOGIN_MITALKGAME_NOMITALK = 202;
    public static final int LOGIN_MITALKGAME_NOLOGIN = 203;
    public static final int LOGIN_MITALKGAME_OLD = 204;
    public static final int LOGIN_MITALKGAME_ACCOUNTCHANGE = 205;
    /**
     * These small-game login states use 301 to 303, a range no other group in the class uses.
     */
    public static final int LOGIN_ORTHER_LOGINSUCCESS = 301;// 小游戏登录成功
    public static final int LOGIN_ORTHER_NOLOGIN = 302;// 小游戏无登录状态
    public static final int LOGIN_ORTHER_ACCOUNTCHANGE = 303;// 小游戏账号切换

    /**
     * 7516 and 7517 lie inside the MILIN_ block (7500 to 7527), which leaves exactly these two
     * values free. A new MILIN_ code must not reuse them.
     */
    public static final int HTTP_REQUEST_STATUS_BEGIN = 7516;// 请求状态开始
    public static final int HTTP_REQUEST_STATUS_SUC = 7517;// 请求状态成功
    /**
     * HTTP failure codes are not one run: this one is 100, and the rest take 55 to 60 below it.
     */
    public static final int HTTP_RESPONSE_ERROR = 100;// 返回失败
    public static final int HTTP_CLIENTPROTOCOLEXCEPTION = 55;// 请求异常
    public static final int HTTP_IOEXCEPTION = 56;// IO异常
    public static final int HTTP_ORTHER_EXCEPTION = 57;// 其他异常
    public static final int HTTP_STATUSLINE_NULL = 58;// Response对象为空
    public static final int HTTP_NETWORK_INFO_NULL = 59;// 无网络
    public static final int HTTP_NETWORK_UNCONNECTED = 60;// 网络连接已断开

    /*游戏引导*/
    public static final int INIT_NOTICE_TEXT_SHOW = 200;
    /**
     * The notice codes follow a tens-and-units scheme: 200s are text notices, 210s image notices
     * and 220s text notices with a button. The unit digit gives the action: 0 show, 1 close, 2
     * back, 3 click URL, 4 click backup URL. For example, image plus backup URL gives 210 + 4 =
     * 214.
     */
    public static final int INIT_NOTICE_TEXT_CLOSE = 201;
    public static final int INIT_NOTICE_TEXT_BACK = 202;
    public static final int INIT_NOTICE_IMAGE_SHOW = 210;
    public static final int INIT_NOTICE_IMAGE_CLOSE = 211;
    public static final int INIT_NOTICE_IMAGE_BACK = 212;
    public static final int INIT_NOTICE_IMAGE_CLICK_URL = 213;
    public static final int INIT_NOTICE_IMAGE_CLICK_BACKUP_URL = 214;
    public static final int INIT_NOTICE_TEXT_BUTTON_SHOW = 220;
    public static final int INIT_NOTICE_TEXT_BUTTON_CLOSE = 221;
    public static final int INIT_NOTICE_TEXT_BUTTON_BACK = 222;
    public static final int INIT_NOTICE_TEXT_BUTTON_CLICK_URL = 223;
    public static final int INIT_NOTICE_TEXT_BUTTON_CLICK_BACKUP_URL = 224;

    /*登录状态码*/
    public static final int NLOGIN_START = 1;// 登录开始
    /**
     * Newer login codes start here. The low values (1, 10 to 16) repeat numbers from the older
     * LOGIN_ group and PAY_CREATE_ORDER (16), so the two login groups cannot be told apart by
     * value in that range.
     */
    public static final int NLOGIN_CANCEL = 10;// 登录取消
    public static final int NLOGIN_CHOOSEPAGE_CANCEL = 11;// 登录方式选择页取消
    public static final int NLOGIN_WX_CANCEL = 12;// 微信登录，获取code取消
    public static final int NLOGIN_WB_CANCEL = 13;// 微博登录，获取code取消
    public static final int NLOGIN_QQ_CANCEL = 14;// QQ登录，获取code取消
    public static final int NLOGIN_MI_CANCEL = 15;// 小米登录，获取code取消
    public static final int NLOGIN_INSTALL_SERVICE = 16;// 未安装sdk service，安装sdk service

    /**
     * The 2040 to 2047 run covers token and profile query results and the OAuth call from begin to
     * failure; 2047 is the failure case limited to empty login info.
     */
    public static final int NLOGIN_ACCESSTOKEN_SUCCESS = 2040;// 查询accesstoken结果成功
    public static final int NLOGIN_SERVICETOKEN_SUCCESS = 2041;// 查询servicetoken成功
    public static final int NLOGIN_USERPROFILE_SUCCESS = 2042;// 查询userprofile成功
    public static final int NLOGIN_USE_OAUTH = 2043;// 调用oauth方式登录
    public static final int NLOGIN_USE_OAUTH_BEGIN = 2044;// 调用oauth方式登录开始
    public static final int NLOGIN_USE_OAUTH_END = 2045;//  调用oauth方式登录结束
    public static final int NLOGIN_USE_OAUTH_FAILED = 2046;// 调用oauth方式登录失败
    public static final int NLOGIN_USE_OAUTH_FAILED_INFOEMPTY = 2047;// 调用oauth方式登录失败，仅仅是因为登录信息为空
    /**
     * The login method codes 2060 to 2068 pair with success codes ten higher for the first six
     * methods. For example, WX is 2061 and NLOGIN_WX_SUCCESS is 2071, and QQ web is 2063 with
     * 2073.
     */
    public static final int NLOGIN_USE_MI = 2060;// 调用mi方式登录
    public static final int NLOGIN_USE_WX = 2061;// 调用wx方式登录
    public static final int NLOGIN_USE_QQ = 2062;// 调用qq方式登录
    public static final int NLOGIN_USE_QQ_WEB = 2063;// 调用qqweb方式登录
    public static final int NLOGIN_USE_WB = 2064;// 调用wb方式登录
    public static final int NLOGIN_USE_WB_WEB = 2065;// 调用wbweb方式登录
    public static final int NLOGIN_USE_AUTO = 2066;// 调用auto方式登录
    public static final int NLOGIN_USE_WX_SERVICE = 2067;// 调用wx_service方式登录
    public static final int NLOGIN_USE_WB_SERVICE = 2068;// 调用wb service方式登录
    /**
     * Declaration order does not follow value order here (2071 comes before 2070), so the numbers,
     * not the field order, define each code.
     */
    public static final int NLOGIN_WX_SUCCESS = 2071;// wx登录成功
    public static final int NLOGIN_MI_SUCCESS = 2070;// mi登录成功
    public static final int NLOGIN_QQ_SUCCESS = 2072;//qq登录成功
    public static final int NLOGIN_QQ_WEB_SUCCESS = 2073;//qqweb登录成功
    public static final int NLOGIN_WB_SUCCESS = 2074;// wb登录成功
    public static final int NLOGIN_WB_WEB_SUCCESS = 2075;// wbweb登录成功

    /**
     * 2080 sits just below LOGIN_SDK_SHOW_CHOOSE_ACCOUNT_PAGE (2081), which is declared further
     * down.
     */
    public static final int NLOGIN_OAUTH_MILINK_SUCCESS = 2080;// 从米连中获取凭证成功
    /**
     * The overall login success is 20, outside the 20xx range its neighbours use.
     */
    public static final int NLOGIN_SUCCESS = 20;// 登录成功
    /**
     * The LOGIN_ prefix notwithstanding, these service-install and account-page steps take 2010 to
     * 2019, inside the newer 20xx login range.
     */
    public static final int LOGIN_INSTALL_SERVICE_REPERT = 2010;// 安装sdk service，重复调用installservice
    public static final int LOGIN_START_SERVICE_LOGIN = 2011;// 启动sdk service登录
    public static final int LOGIN_SERVICE_CALLBACK = 2012;// installservice的callback
    public static final int LOGIN_NO_SDK_SERVICE = 2013;// 没有安装sdk service
    public static final int LOGIN_CLICK_INSTALL_SERVICE = 2014;// 点击去安装sdk service
    public static final int LOGIN_CLICK_CANCEL_INSTALL = 2015;// 取消去安装sdk service
    public static final int LOGIN_SDK_SERVICE_VERSION_OLD = 2016;// sdk service版本过低
    public static final int LOGIN_SDK_SHOW_CHANGE_ACCOUNT_PAGE = 2017;// sdk service 显示选择帐号页面
    public static final int LOGIN_SDK_USE_LOCAL_ACCOUNT = 2018;// sdk service 使用本地缓存账号
    public static final int LOGIN_SDK_CLICK_CHANGE_ACCOUNT = 2019;// sdk service 点击使用其他帐号登录
    public static final int LOGIN_SDK_SHOW_CHOOSE_ACCOUNT_PAGE = 2081;
    /**
     * 2020 sits between the service steps (2010 to 2019) and the verification steps (2022 to
     * 2029).
     */
    public static final int NLOGIN_INIT = 2020;// 米连初始化

    /**
     * Service connect and install failures use 4010 to 4014, part of the 40xx band that the
     * failure codes below also use.
     */
    public static final int LOGIN_CHECK_AND_CONNECT_FAIL = 4010;
    public static final int LOGIN_SERVICE_CALLBACK_NETWORKERROR = 4011;
    public static final int LOGIN_SERVICE_CALLBACK_FAIL = 4012;
    public static final int LOGIN_EXCEPTION = 4013;
    public static final int LOGIN_INSTALL_SERVICE_FAIL = 4014;

    /**
     * Declared out of numeric order: the band runs from 4040 (token query cancelled) to 4048
     * (last-login code not 200). 4090 and 4100 stand apart from it.
     */
    public static final int NLOGIN_LASTLOGININFO_NULL = 4047;// 上次登录信息为空
    public static final int NLOGIN_LASTLOGININFO_NOT200 = 4048;// 上次登录信息code不为200
    public static final int NLOGIN_CONTEXT_NULL = 4044;// 上下文信息为空
    public static final int NLOGIN_USERPROFILE_FAIL = 4042;// 查询userprofile失败
    public static final int NLOGIN_CRASH_EXCEPTION = 4090;// 初始化阶段crash
    /**
     * OAuth failures are split in two: web flows take 4020 to 4023 and app flows 4031 to 4033,
     * with WX and QQ in both runs and WB in each as well.
     */
    public static final int NLOGIN_OAUTH_WX_WEB_ERROR = 4021;// 调用wxweb方式登录错误
    public static final int NLOGIN_OAUTH_MI_WEB_ERROR = 4020;// 调用miweb方式登录错误
    public static final int NLOGIN_OAUTH_WX_ERROR = 4031;// 微信oauth登录错误
    public static final int NLOGIN_OAUTH_QQ_ERROR = 4032;// qqoauth登录错误
    public static final int NLOGIN_OAUTH_WB_ERROR = 4033;// wb_oauth登录错误
    public static final int NLOGIN_OAUTH_WB_WEB_ERROR = 4023;// 调用wbweb方式登录错误
    public static final int NLOGIN_OAUTH_QQ_WEB_ERROR = 4022;// 调用qqweb方式登录错误
    public static final int NLOGIN_VERIFYSERVICETOKEN_FAIL = 4046;// 验证service token失败
    public static final int NLOGIN_ACCESSTOKEN_FAIL = 4041;// 查询accesstoken结果失败
    public static final int NLOGIN_SERVICETOKEN_FAIL = 4043;// 查询servicetoken失败
    public static final int NLOGIN_OAUTH_MILINK_ERROR = 4100;// 米连授权失败
    /**
     * Unlike the 40xx failures around it, 2100 is a success code in the 2xxx range.
     */
    public static final int NLOGIN_SUCCESS_WITH_OPENID = 2100;// 登录成功提带OPENID
    public static final int NLOGIN_ACCESSTOKEN_CANCLE = 4040;// 查询accesstoken结果取消
    public static final int NLOGIN_ACCESSTOKEN_RESULT_NULL = 4045;//查询accesstoken结果为空

    /**
     * The service APK signature check reports a pair: 2030 when it matches the rule, 2031 when it
     * does not.
     */
    public static final int NLOGIN_SERVICE_APK_VERIFY_SUCCESS = 2030;// service_apk签名符合规则
    public static final int NLOGIN_SERVICE_APK_VERIFY_FAIL = 2031;// service_apk签名与规则不符

    /**
     * The verification page flow takes 2022 to 2029: show 2022, the four buttons 2023 to 2026,
     * then success 2027, failure 2028 and submit 2029.
     */
    public static final int NLOGIN_VERIFY_FAIL = 2028;// 验证失败
    public static final int NLOGIN_VERIFY_SHOWPAGE = 2022;// 显示验证页面
    public static final int NOGGIN_VERIFY_CLICK_CLOSE = 2023;// 验证--关闭
    public static final int NLOGIN_VERIFY_CLICK_BACK = 2024;// 验证--返回
    public static final int NLOGIN_VERIFY_CLICK_OK = 2025;// 验证--确认
    public static final int NLOGIN_VERIFY_CLICK_VERIFY = 2026;// 验证--验证
    public static final int NLOGIN_VERIFY_SUCCESS = 2027;// 验证成功
    public static final int NLOGIN_VERIFY_COMMIT = 2029;// 验证--提交

    /**
     * The bonus checks after login take 2050 to 2055: 2050 is the launcher source lookup, 2051 to
     * 2053 are query success, failure and exception, and 2054 and 2055 flag bad received data.
     */
    public static final int NLOGIN_CHECK_BONUS_RESPONSE_SUCCESS = 2051;// 登陆后查询有没有保存过奖励数据
    public static final int NLOGIN_CHECK_BONUS_LAUNCHER_FROM = 2050;// 登陆页面查询LAUNCHER的来源
    public static final int NLOGIN_CHECK_BONUS_RESPONSE_FAILURE = 2052;// 登陆后查询有没有保存过奖励数据 失败
    public static final int NLOGIN_CHECK_BONUS_RESPONSE_EXCEPTION = 2053;// 登陆后查询有没有保存过奖励数据 异常
    public static final int NLOGIN_CHECK_BONUS_ILLEGAL = 2054;// 接收奖励的数据不合法
    public static final int NLOGIN_CHECK_BONUS_FALSE = 2055;// 接收奖励的数据有问题

    /*接口*/
    public static final String API_VERIFY_APP = "3";
    /**
     * API identifiers are Strings "3" to "6", not ints, so they never equal an int code without
     * conversion.
     */
    public static final String API_VERIFY_SERVICETOKEN = "4";
    public static final String API_GETLAST_LOGIN_INFO = "5";
    public static final String API_LOAD_CONFIG = "6";

    /**
     * The int partner of the String WEBVIEW_PAGE at the top; 101 lies between HTTP_RESPONSE_ERROR
     * (100) and CLICK_MESS_PAYP (102).
     */
    public static final int WEBVIEW_SHOW = 101;

    /* 支付相关流程 */
    public static final int PAY_START = 6;
    /**
     * Payment codes are scattered: 6, 16 to 18, 34 to 50, 53, 64 to 73, 78 to 99 and 105 to 108.
     * They overlap LOGIN_START (6), NLOGIN_INSTALL_SERVICE (16), the float-window contract codes
     * (34 to 38) and the exit clicks (105 to 108).
     */
    public static final int PAY_ERROR_CODE_VERIFYID = 108;
    public static final int PAY_ERROR_CODE_EXCEPTION = 35;
    public static final int PAY_ERROR_CODE_NETWORK_ERROR = 36;
    public static final int PAY_ERROR_CODE_AUTHENTICATION_ERROR = 37;
    public static final int PAY_ERROR_CODE_DUPLICATE_PURCHASE = 38;
    public static final int PAY_ERROR_CODE_ACCOUNT_FROZEN = 42;
    public static final int PAY_ERROR_CODE_INVALID_PARAMS = 43;
    public static final int PAY_ERROR_CODE_SERVER_ERROR = 44;
    public static final int PAY_ERROR_CODE_USER_ID_MISMATCH = 45;
    public static final int PAY_ERROR_CODE_ACCOUNT_CHANGED = 46;
    public static final int PAY_ERROR_CODE_THIRD_PARTY = 47;
    public static final int PAY_ERROR_CODE_CALLER_INVALID = 48;
    public static final int PAY_ERROR_CODE_ORDER_ERROR = 49;
    public static final int PAY_ERROR_CODE_CALL_TOO_FAST = 50;
    public static final int PAY_ERROR_CODE_MIPAYMENT_SUCCESS = 53;
    /**
     * The order lifecycle is three adjacent codes: create 16, finish 17, cancel 18.
     */
    public static final int PAY_CREATE_ORDER = 16;
    public static final int PAY_FINISH_ORDER = 17;
    public static final int PAY_CANCEL_ORDER = 18;
    public static final int PAY_OFFLINE_CREATEORDER_ERROR = 34;
    public static final int PAY_ERROR_CODE_CREATE_ORDER_SUCCESS = 64;
    public static final int PAY_ERROR_CODE_ACC_MANAGER_EXCEPTION = 65;
    public static final int PAY_ERROR_CODE_ERROR_WITH_40 = 66;
    public static final int PAY_ERROR_CODE_REPEAT = 67;
    public static final int PAY_ERROR_CODE_CREATE_ORDER_NOT200 = 68;
    public static final int PAY_ERROR_CODE_CREATE_EXCEPTION = 69;
    public static final int PAY_ERROR_CODE_QUERY_RESULT_FAIL = 70;
    public static final int PAY_ERROR_CODE_QUERY_TIMEOUT = 71;
    public static final int PAY_ERROR_CODE_MIBUYINFO_ISNULL = 72;
    public static final int PAY_ERROR_CODE_MIPAYMENT = 73;
    /**
     * The WeChat pay steps come in request, success and fail triples. Unified order is 78, 79, 80;
     * pay info is 82, 83, 84; the pay result is 85 success, 86 fail and 87 cancel.
     */
    public static final int PAY_ERROR_CODE_WX_PAY_SUCCESS = 85;
    public static final int PAY_ERROR_CODE_WX_PAY_FAIL = 86;
    public static final int PAY_ERROR_CODE_WX_PAY_CANCEL = 87;
    public static final int PAY_ERROR_CODE_WX_CREATEUNIFIEDORDER = 78;
    public static final int PAY_ERROR_CODE_WX_CREATEUNIFIEDORDER_SUCCESS = 79;
    public static final int PAY_ERROR_CODE_WX_CREATEUNIFIEDORDER_FAIL = 80;
    public static final int PAY_ERROR_CODE_WX_CHECK_WEIXIN_FAIL = 81;
    public static final int PAY_ERROR_CODE_GETWXPAYINFO = 82;
    public static final int PAY_ERROR_CODE_GETWXPAYINFO_SUCCESS = 83;
    public static final int PAY_ERROR_CODE_GETWXPAYINFO_FAIL = 84;
    public static final int PAY_ERROR_CODE_CHOOSE_WX = 90;
    public static final int PAY_ERROR_CODE_GETWXCALLBACK = 91;
    public static final int PAY_ERROR_CODE_WX_NOLOGIN = 92;
    public static final int PAY_ERROR_CODE_CHOOSE_MIBI = 93;
    public static final int PAY_ERROR_CODE_WX_PAD_CHECK_WEIXIN_FAIL = 94;
    /**
     * The native WeChat path is choose 95, fetch info 96, fetch success 97, fetch fail 98, pay
     * success 99, then fail 105, cancel 106 and query success 107.
     */
    public static final int PAY_ERROR_CODE_CHOOSE_WXNATIVE = 95;
    public static final int PAY_ERROR_CODE_GETWXNATIVEPAYINFO = 96;
    public static final int PAY_ERROR_CODE_WXPAYMENT_SUCCESS = 89;
    public static final int PAY_ERROR_CODE_PAYMENT_CANCEL = 88;
    public static final int PAY_ERROR_CODE_GETWXNATIVEPAYINFO_SUCCESS = 97;
    public static final int PAY_ERROR_CODE_WXNATIVE_PAY_SUCCESS = 99;
    public static final int PAY_ERROR_CODE_GETWXNATIVEPAYINFO_FAIL = 98;
    public static final int PAY_ERROR_CODE_WXNATIVE_PAY_FAIL = 105;
    public static final int PAY_ERROR_CODE_WXNATIVE_PAY_QUERYSUCCESS = 107;
    public static final int PAY_ERROR_CODE_WXNATIVE_PAY_CANCEL = 106;

    //无签约支付界面统计
    public static final int NPAY_START = 110;
    /**
     * Codes for the payment screen without signing. Steps use 110, 111, 120 to 128, 132 to 136,
     * 150 and 152. Failures use 5100 to 5108 for order creation, 5200 to 5214 for payment errors
     * and 5300 to 5309 for WeChat and account-reset failures.
     */
    public static final int NPAY_ERROR_CODE_MIBUYINFO_ISNULL = 5100;
    public static final int NPAY_ERROR_CODE_ERROR_WITH_40 = 5102;
    public static final int NPAY_ERROR_CODE_CREATE_ORDER_NOT200 = 5103;
    public static final int NPAY_ERROR_CODE_CREATE_EXCEPTION = 5104;
    /**
     * Names here match PAY_ERROR_CODE_ names but carry other numbers. For example, NETWORK_ERROR
     * is 36 under PAY_ and 5201 under NPAY_, and MIPAYMENT is 73 against 5213, so the prefix
     * chooses the table.
     */
    public static final int NPAY_ERROR_CODE_EXCEPTION = 5200;
    public static final int NPAY_ERROR_CODE_NETWORK_ERROR = 5201;
    public static final int NPAY_ERROR_CODE_AUTHENTICATION_ERROR = 5202;
    public static final int NPAY_ERROR_CODE_DUPLICATE_PURCHASE = 5203;
    public static final int NPAY_ERROR_CODE_ACCOUNT_FROZEN = 5204;
    public static final int NPAY_ERROR_CODE_INVALID_PARAMS = 5205;
    public static final int NPAY_ERROR_CODE_SERVER_ERROR = 5206;
    public static final int NPAY_ERROR_CODE_USER_ID_MISMATCH = 5207;
    public static final int NPAY_ERROR_CODE_ACCOUNT_CHANGED = 5208;
    public static final int NPAY_ERROR_CODE_THIRD_PARTY = 5209;
    public static final int NPAY_ERROR_CODE_CALLER_INVALID = 5210;
    public static final int NPAY_ERROR_CODE_ORDER_ERROR = 5211;
    public static final int NPAY_ERROR_CODE_CALL_TOO_FAST = 5212;
    public static final int NPAY_ERROR_CODE_MIPAYMENT = 5213;
    public static final int NPAY_ERROR_CODE_GAME_EXCEPTION = 5214;
    /**
     * 5105 and 5106 are declared after 5214 but belong to the 5100 to 5108 order-creation block.
     */
    public static final int NPAY_ERROR_CODE_ACCCOUNT_MANAGER_EXCEPTION = 5106;
    public static final int NPAY_ERROR_CODE_REPEAT = 5105;
    public static final int NPAY_OFFLINE_CREATEORDER_ERROR = 5101;
    public static final int NPAY_ERROR_CODE_QUERY_RESULT_FAIL = 5107;
    public static final int NPAY_ERROR_CODE_QUERY_TIMEOUT = 5108;
    public static final int NPAY_CREATE_ORDER = 120;
    public static final int NPAY_FINISH_ORDER = 121;
    public static final int NPAY_CANCEL_ORDER = 122;
    public static final int NPAY_ERROR_CODE_GETWXPAYINFO = 123;
    public static final int NPAY_ERROR_CODE_WXPAYMENT_SUCCESS = 124;
    public static final int NPAY_ERROR_CODE_WAPAYMENT_CANCEL = 125;
    public static final int NPAY_ERROR_CODE_WX_PAY_FAIL = 5301;
    public static final int NPAY_ERROR_CODE_GETWXNATIVEPAYINFO_FAIL = 5302;
    /**
     * 5300 is declared after 5301 and 5302; with 5303 below, the WeChat fetch and pay failures
     * fill 5300 to 5303.
     */
    public static final int NPAY_ERROR_CODE_GETWXPAYINFO_FAIL = 5300;
    public static final int NPAY_ERROR_CODE_GETWXNATIVEPAYINFO = 126;
    public static final int NPAY_ERROR_CODE_WXNATIVE_PAY_SUCCESS = 127;
    public static final int NPAY_ERROR_CODE_WXNATIVE_PAY_CANCEL = 128;
    public static final int NPAY_ERROR_CODE_PAYMENT_CANCEL = 111;
    public static final int NPAY_SUCCESS_SENDMSG_TO_JAR = 150;
    public static final int NPAY_ERROR_CODE_WXNATIVE_PAY_FAIL = 5303;
    /**
     * The WeChat contract flow runs start 132, click sign 133, cancel sign 134, click pay 135 and
     * pay success 136. Failures are 5308 and 5309.
     */
    public static final int NPAY_WXCONTRACTAPP_CANCLE_SIGN = 134;
    public static final int NPAY_WXCONTRACTAPP_CLICK_PAY = 135;
    public static final int NPAY_WXCONTRACTAPP_START = 132;
    public static final int NPAY_WXCONTRACTAPP_PAY_SUCCESS = 136;
    public static final int NPAY_WXCONTRACTAPP_FAIL = 5308;
    public static final int NAPY_WXCONTRACTAPP_CANCEL = 152;//点击取消或者启动微信签约失败后，表示最终取消
    public static final int NPAY_WXCONTRACTAPP_CLICK_SIGN = 133;
    public static final int NPAY_WXCONTRACTAPP_SIGN_FAIL = 5309;
    /**
     * Account reset outcomes take 5304 to 5306, next to the WeChat failures in the 5300s.
     */
    public static final int NPAY_ACCOUNT_RESET_OFFLINET = 5304;
    public static final int NPAY_ACCOUNT_RESET_ONLIEN = 5305;
    public static final int NPAY_ACCOUNT_RESET_MIUNIPAY = 5306;
    /**
     * 4091 falls in the 40xx failure band, one above NLOGIN_CRASH_EXCEPTION (4090).
     */
    public static final int NKEY_PATH_BY_CP = 4091;

    // 第三方调用代码中定义的状态码
    public static final int NPAY_ERROR_CODE_CHOOSE_MIBI = 3020;
    /**
     * These 3010 to 3027 step codes repeat names from the PAY_ table with larger numbers. For
     * example, CHOOSE_MIBI is 93 there and 3020 here, and CHOOSE_WX is 90 against 3018.
     */
    public static final int NPAY_ERROR_CODE_CHOOSE_WX = 3018;
    public static final int NPAY_ERROR_CODE_GETWXCALLBACK = 3019;
    public static final int NPAY_ERROR_CODE_CREATE_ORDER_SUCCESS = 3013;
    public static final int NPAY_ERROR_CODE_WX_CREATEUNIFIEDORDER_SUCCESS = 3011;
    public static final int NPAY_ERROR_CODE_WX_CREATEUNIFIEDORDER = 3010;
    public static final int NPAY_ERROR_CODE_MIPAYMENT_SUCCESS = 3014;
    public static final int NPAY_ERROR_CODE_WX_CREATEUNIFIEDORDER_FAIL = 3012;
    public static final int NPAY_ERROR_CODE_WX_CHECK_WEIXIN_FAIL = 3015;
    public static final int NPAY_ERROR_CODE_CHOOSE_WXNATIVE = 3022;
    public static final int NPAY_ERROR_CODE_WXNATIVE_PAY_QUERYSUCCESS = 3024;
    public static final int NPAY_ERROR_CODE_GETWXPAYINFO_SUCCESS = 3016;
    public static final int NPAY_ERROR_CODE_WX_PAY_SUCCESS = 3017;
    public static final int NPAY_ERROR_CODE_GETWXNATIVEPAYINFO_SUCCESS = 3023;
    public static final int NPAY_ERROR_CODE_WX_PAD_CHECK_WEIXIN_FAIL = 3021;
    /**
     * 3025 to 3027 have no PAY_ERROR_CODE_ name to match.
     */
    public static final int NPAY_ERROR_CODE_WX_PAYMENTLIST_NOWX = 3025;
    public static final int NPAY_ERROR_CODE_WX_PAY_UNCERTAIN = 3026;
    public static final int NPAY_ERROR_CODE_WX_PAY_QUERYCOUNT = 3027;

    /*米连统计*/
    public static final String LOGIN_STATUS = "login"; // 登录信息
    /**
     * From here on most constants are String keys and values, not int codes, so they live apart
     * from the numeric ranges above.
     */
    public static final String NEWMESSGAE = "newmessage";

    public static final String PAY_STATUS = "pay";
    public static final String PAY_RESULT = "payresult";

    public static final String FLOATWIN_STATUS = "floatwin";
    public static final String FLOATWIN_SPEEDUP = "speedup";

    public static final String SIGNATURE_ERROR = "signature_error";
    public static final String SIGNATURE_STATUS = "signature_status";
    public static final String INIT_PACKAGE_INFO = "init_package_info";

    public static final String TYPE = "type";

    /**
     * Result flags are the Strings "1", "0" and "2", not ints, so they compare only by String
     * equality.
     */
    public static final String L_SUCCESS = "1";
    public static final String L_FAIL = "0";
    public static final String L_EX = "2";
    /**
     * 401 and 402 equal FAULT_BUTTON_CLOSE and FAULT_BUTTON_BACK, so speed-up and fault-notice
     * events share numbers.
     */
    public static final int SPEEDUP_CLICK = 401;
    public static final int SPEEDUP_OK = 402;

    //菜单
    public static final String MESSAGE = "message";
    /**
     * Three menu values are the same text as other constants: MENU_BBS and PAGE_BBS are both
     * "bbs", MENU_STRATEGY and PAGE_STRATEGY are both "strategy", and MENU_COUPON and COUPON_MSG
     * are both "coupon". String.equals cannot separate them.
     */
    public static final String CLICK = "click";
    public static final String MENU_LOGIN = "sdkinput";
    public static final String MENU_PHONE = "phone";
    public static final String MENU_BBS = "bbs";
    public static final String MENU_STRATEGY = "strategy";
    public static final String MENU_COUPON = "coupon";

    /*漂浮球*/
    public static final String NAME_FLOAT_ME = "mifloat_me";
    /**
     * The float button codes are 22, 23 and 24, right after GOBACK_GAME (21).
     */
    public static final String NAME_FLOAT_HIDE = "mifloat_hide";
    public static final int FLOAT_MAIN_BTN = 22;
    public static final int FLOAT_MAOR_BTN = 23;
    public static final int FLOAT_HIDE_BTN = 24;

    /**
     * Logout codes 25 to 29 share every value with the coupon codes: 25 COUPON_LIST, 26
     * COUPON_ORDER_LIST, 27 COUPON_DETIAL, 28 COUPON_ORDER_DETIAL and 29 COUPON_LIST_NULL.
     */
    public static final int FLOAT_LOGOUT_SHOWPAGE = 25;
    public static final int FLOAT_LOGOUT_CANCEL = 26;
    public static final int FLOAT_LOGOUT_CLICK_OK = 27;
    public static final int FLOAT_LOGOUT_SUCCESS = 28;
    public static final int FLOAT_LOGOUT_FAIL = 29;
    /**
     * 30 to 32 equal GOTO_CUSTOM, GOTO_BBS and GOTO_STRATEGY. The contract codes 33 to 38 equal
     * LOGIN_CREATE_ACCOUNT (33) and PAY codes 34 to 38.
     */
    public static final int FLOAT_INTENT_DUOBAO = 30;
    public static final int FLOAT_INTENT_NOGAMECENTER = 31;
    public static final int FLOAT_INTENT_WXCONTRACTAPP = 32;
    public static final int FLOAT_WXCONTRACTAPP_SIGN = 33;
    public static final int FLOAT_WXCONTRACTAPP_NOWX = 34;
    public static final int FLOAT_WXCONTRACTAPP_UNSIGN = 35;
    public static final int FLOAT_WXCONTRACTAPP_SIGN_SUCCESS = 36;
    public static final int FLOAT_WXCONTRACTAPP_UNSIGN_SUCCESS = 37;
    public static final int FLOAT_WXCONTRACTAPP_GETSIGNURL_FAIL = 38;

    //应用运行时长
    public static final int FLOAT_APP_RUNNING_TIME = 39;

    //连接小游戏消息
    public static final int CLICK_MESS_PAYP = 102;
    /**
     * Message clicks are 102 to 104; the exit page clicks 105 to 108 reuse PAY_ERROR_CODE_ values,
     * such as 108 for PAY_ERROR_CODE_VERIFYID.
     */
    public static final int CLICK_MESS_EXITP = 103;
    public static final int CLICK_MESS_LOGINMESS = 104;

    public static final int EXIT_CLICK_TOP_CLOSE = 105;
    public static final int EXIT_CLICK_BOT_CLOSE = 106;
    public static final int EXIT_CLICK_GIFT = 107;
    public static final int EXIT_CLICK_ZHUANQU = 108;
    public static final int EXIT_SHOW_PAGE = 109;

    /**
     * GOBACK_GAME is 21, beside the float buttons. The three GOTO_ codes equal
     * FLOAT_INTENT_DUOBAO, FLOAT_INTENT_NOGAMECENTER and FLOAT_INTENT_WXCONTRACTAPP.
     */
    public static final int GOBACK_GAME = 21;
    public static final int GOTO_CUSTOM = 30;
    public static final int GOTO_BBS = 31;
    public static final int GOTO_STRATEGY = 32;

    //浮窗-优惠券
    public static final int COUPON_LIST = 25;
    /**
     * The value order is list 25, order list 26, detail 27, order detail 28, empty 29, which is
     * not the declared order.
     */
    public static final int COUPON_DETIAL = 27;
    public static final int COUPON_ORDER_LIST = 26;
    public static final int COUPON_ORDER_DETIAL = 28;
    public static final int COUPON_LIST_NULL = 29;
    public static final String COUPON_MSG = "coupon";


    //Token刷新广播
    public static final int ACCOUNT_SESSION_CHANGED = 39;
    /**
     * 39 is also FLOAT_APP_RUNNING_TIME; 40 is used by no other int here.
     */
    public static final int ACCOUNT_TOKEN_CHANGED = 40;

    /**
     * Plain String keys; their text, not the field name, is what ends up stored or compared.
     */
    public static final String FROM = "from";
    public static final String STATISTICS = "statistics";

    public static final String CLIENT = "client";

    public static final String CURPAGE = "cuipage";
    public static final String CURPAGEID = "cuipageid";

    /*下载更新*/
    public static final int NUPDATE_START_DOWNLOAD = 2200;
    /**
     * Update codes fill 2200 to 2213 with no gaps, from start download to continue login, clear of
     * the 20xx login codes.
     */
    public static final int NUPDATE_COMPLETE_DOWNLOAD = 2201;
    public static final int NUPDATE_FAILED_DOWNLOAD = 2202;
    public static final int NUPDATE_SUCCESS_INSTALL = 2203;
    public static final int NUPDATE_FAILED_INSTALL = 2204;
    public static final int NUPDATE_CANCEL = 2205;
    public static final int NUPDATE_GUIDE = 2206;
    public static final int NUPDATE_REQUEST_SUCCESS = 2207;
    public static final int NUPDATE_REQUEST_FAILED = 2208;
    public static final int NUPDATE_SLIENCE_INSTALL = 2209;
    public static final int NUPDATE_VERIFY_SUCCESS = 2210;
    public static final int NUPDATE_VERIFY_FAILED = 2211;
    public static final int NUPDATE_PACKAGE_INSTALL = 2212;
    public static final int NUPDATE_CONTINUE_LOGIN = 2213;


    /*下载对话框*/
    public static final int NDOWNLOAD_CLICK_DOWNLOAD = 2301;
    /**
     * Download dialog codes fill 2301 to 2306, a separate hundred from the update block.
     */
    public static final int NDOWNLOAD_SHOW_DOWNLOAD = 2302;
    public static final int NDOWNLOAD_START_DOWNLOAD = 2303;
    public static final int NDOWNLOAD_COMPLETE_DOWNLOAD = 2304;
    public static final int NDOWNLOAD_START_INSTALL = 2305;
    public static final int NDOWNLOAD_CONTINUE_LOGIN = 2306;

    /*故障公告*/
    public static final int FAULT_SHOW = 400;
    /**
     * The int fault codes 400 to 403 sit beside String keys for the same notice. 401 and 402 are
     * also SPEEDUP_CLICK and SPEEDUP_OK.
     */
    public static final int FAULT_BUTTON_CLOSE = 401;
    public static final int FAULT_BUTTON_BACK = 402;
    public static final int FAULT_BUTTON_CLICK = 403;
    public static final String FAULT_NOTICE = "fault_notice";
    public static final String FAULT_NOTICE_BACK = "fault_back";
    public static final String FAULT_NOTICE_CLOSE = "fault_close";
    public static final String FAULT_NOTICE_GOTO = "fault_goto";

    /*页面*/
    public static final String PAGE_BBS = "bbs";
    /**
     * Page name Strings; "bbs" and "strategy" are the same text as MENU_BBS and MENU_STRATEGY.
     */
    public static final String PAGE_CUSTOM = "custom";
    public static final String PAGE_GAME_MAIN = "game_main";
    public static final String PAGE_INIT_NOTICE = "init_notice_view";
    public static final String PAGE_SPLASH = "splash";
    public static final String PAGE_STRATEGY = "strategy";
    public static final String BACKURL_DIALOG_VIEW = "backurl_dialog_view";
    public static final String PAYMENT_CHECKSTAND = "payment_checkstand";
    public static final String PAYMENT_COUPON = "payment_coupon";
    public static final String PAYMENT_FINISH_DIALOG = "payment_finish_dialog";
    public static final String PAYMENT_RESULT_FAIL = "payment_result_fail";
    public static final String PAYMENT_RESULT_SUCCESS = "payment_result_success";
    public static final String PAYMENT_RETENT_DIALOG = "payment_retent_dialog";
    public static final String SHOW_MARQUEE = "marquee_show";
    public static final String SHOW_MIFLOAT = "mifloat_show";
    public static final String SHOW_MIFLOAT_MENU = "mifloat_menu_show";

    //点击的名称
    public static final String BTN_UPDATE = "update";
    /**
     * Click name Strings; the BTN_ ones end in "_btn", while the CLICK_ values have no shared
     * prefix or suffix.
     */
    public static final String IV_PAYMENT_RESULT_NOTICE = "payment_result_notice_btn";
    public static final String BTN_CLICK_TO_CHECKSTAND = "payment_checkstand_btn";
    public static final String BTN_NOTICE_SKIP = "notice_skip_btn";
    public static final String BTN_PAYMENT_COUPON = "payment_coupon_btn";
    public static final String BTN_PAYMENT_COUPON_BACK = "payment_coupon_back_btn";
    public static final String BTN_PAYMENT_COUPON_NO_USE = "payment_coupon_no_use_btn";
    public static final String BTN_PAYMENT_DIALOG_CONTINUE_PAY = "payment_dialog_continue_pay_btn";
    public static final String BTN_PAYMENT_DIALOG_EXIT = "payment_dialog_exit_btn";
    public static final String BTN_PAYMENT_FINISH_DIALOG_PAY = "payment_finish_dialog_pay_btn";
    public static final String BTN_PAYMENT_FINISH_DIALOG_UNPAY = "payment_finish_dialog_unpay_btn";
    public static final String BTN_PAYMENT_RESULT_BACK_TO_GAME = "payment_result_back_to_game_btn";
    public static final String BTN_PAYMENT_RESULT_CONTINUE_PAY = "payment_result_continue_pay_btn";
    public static final String BTN_PAYMENT_RESULT_GO_BACK = "payment_result_go_back_btn";
    public static final String BTN_PAYMENT_TO_PAY = "payment_to_pay_btn";
    public static final String NOTICE_TEXT = "notice_text";
    public static final String NOTICE_IMAGE = "notice_image";
    public static final String NOTICE_CLOSE_NOT_REMIND = "notice_close_not_remind";
    public static final String NOTICE_AFTER_LOGIN_VIEW = "notice_after_login_view";
    public static final String NOTICE_SCHEMA = "notice_scheme";
    public static final String NOTICE_CLOSE_REMIND = "notice_close_remind";
    public static final String DIALOG_CANCEL = "dialog_cancel";
    public static final String DIALOG_DOWNLOAD = "dialog_download";
    public static final String CLICK_ACCELERATE_BUTTON = "accelerate_button";
    public static final String CLICK_ACCOUNT_CHANGEID = "changeID";
    public static final String CLICK_ACCOUNT_CHANGEID_CANCLE = "changeID_cancle";
    public static final String CLICK_ACCOUNT_CHANGEID_YES = "changeID_yes";
    public static final String CLICK_ACCOUNT_CHECKED_GETINTO_GAME = "checked_getinto_game";
    public static final String CLICK_ACCOUNT_CREATE_GAMEID = "create_gameID";
    public static final String CLICK_ACCOUNT_CREATE_GAMEID_CANCEL = "create_gameID_cancel";
    public static final String CLICK_ACCOUNT_CREATE_GAMEID_CONFIRM = "create_gameID_confirm";
    public static final String CLICK_ACCOUNT_MODIFY = "modify";
    public static final String CLICK_ACCOUNT_MODIFY_CANCEL = "modify_cancel";
    public static final String CLICK_ACCOUNT_MODIFY_CONFIRM = "modify_confirm";
    public static final String CLICK_ACCOUNT_NOCHECKED_GETINTO_GAME = "nochecked_getinto_game";
    public static final String CLICK_ACCOUNT_SET = "set";
    public static final String CLICK_ACTIVITY_BUTTON = "activity_button";
    public static final String CLICK_BENEFITS_BUTTON = "benefits_button";
    public static final String CLICK_CHANGEID_BUTTON = "changeID_button";
    public static final String CLICK_CHECKED_CHECKBOX_CANCEL = "checked_checkbox_cancel";
    public static final String CLICK_CHECKED_CHECKBOX_NO = "checked_checkbox_no";
    public static final String CLICK_CHECKED_CHECKBOX_YES = "checked_checkbox_yes";
    public static final String CLICK_FLOAT_ME = "float_me";
    public static final String CLICK_FLOAT_MESSAGE = "float_message";
    public static final String CLICK_FORUM_BUTTON = "forum_button";
    public static final String CLICK_GAME_PROMOTION_GET = "getinto_gameactivity";
    public static final String CLICK_GIFT_CREDIT_BUTTON = "credit_button";
    public static final String CLICK_GIFT_CREDIT_CANCLE = "credit_cancle";
    public static final String CLICK_GIFT_CREDIT_YES = "credit_yes";
    public static final String CLICK_GIFT_FREE_BUTTON = "free_button";
    public static final String CLICK_HIDE_BUTTON = "hide_button";
    public static final String CLICK_MARQUEE_CLOSE = "marquee_close";
    public static final String CLICK_MARQUEE_GOTO = "marquee_goto";
    public static final String CLICK_MESSAGE_CHECKBOX = "button";
    public static final String CLICK_MIBIAO_BUTTON = "mibiao_button";
    public static final String CLICK_MIBI_BUTTON = "mibi_giftcertificate_button";
    public static final String CLICK_MIFLOAT_MENU = "mifloat_menu_click";
    public static final String CLICK_MI_FLOAT_HIDE = "hide";
    public static final String CLICK_PLATFORM_PROMOTION_GET = "getinto_platformactivity";
    public static final String CLICK_SPLASH_GOTO = "splash_goto";
    public static final String CLICK_TICKET_BUTTON = "game_giftcertificate_button";
    public static final String CLICK_TICKET_GET = "getinto_giftcertificate";


    /**
     * MILIN_ codes fill 7500 to 7527 apart from 7516 and 7517, which the HTTP_REQUEST_STATUS_ pair
     * holds. Each _NEW code pairs with an older one: 7512 to 7518, 7515 to 7520, 7511 to 7521,
     * 7500 to 7519 and 7513 to 7523. 7522 has only a _NEW form.
     */
    public static final int MILIN_REQUEST_NETWORK_STATUS = 7512;
    public static final int MILIN_REQUEST_NETWORK_STATUS_NEW = 7518;
    public static final int MILIN_REQUEST_STATUS_SUC = 7515;
    public static final int MILIN_REQUEST_STATUS_SUC_NEW = 7520;
    public static final int MILIN_REQUEST_RETRY_STATUS = 7513;
    public static final int MILIN_RESPONSE_CODE_NOT200 = 7511;
    public static final int MILIN_RESPONSE_CODE_NOT200_NEW = 7521;
    public static final int MILIN_RESOPONSE_INFO_ISNULLL = 7500;
    public static final int MILIN_RESOPONSE_PKGDATA_ISNULLL_NEW = 7522;
    public static final int MILIN_RESOPONSE_INFO_ISNULLL_NEW = 7519;
    public static final int MILIN_REQUEST_RETRY_STATUS_NEW = 7523;
    public static final int MILIN_REQUEST_DETECT_NET_STATUS = 7514;
    /**
     * The event and observer codes take 7501 to 7510, declared out of numeric order.
     */
    public static final int MILIN_EVENT_SERVICETOKENEXPIRED = 7507;
    public static final int MILIN_OBSERVER_SUICIDETIME = 7502;
    public static final int MILIN_OBSERVER_INTERNALERROR = 7503;
    public static final int MILIN_EVENT_GETSERVICETOKEN = 7506;
    public static final int MILIN_EVENT_INVALIDPACKET = 7509;
    public static final int MILIN_EVENT_KICKEDBYSERVER = 7510;
    public static final int MILIN_OBSERVER_LOGINSTATEUPDATE = 7501;
    public static final int MILIN_OBSERVER_SERVERSTATEUPDATE = 7505;
    public static final int MILIN_OBSERVER_SERVICECONNECTED = 7504;
    public static final int MILIN_EVENT_SHOULDCHECKUPDATE = 7508;
    /**
     * The data-send outcomes and the channel-result exception close the block at 7524 to 7527.
     */
    public static final int MILIN_ONDATASENDSUCCESS_NODATA = 7524;
    public static final int MILIN_ONDATASENDSUCCESS_HASDATA = 7525;
    public static final int MILIN_ONDATASENDFAILED = 7526;
    public static final int MILIN_GETCHANNELRESULT_EXCEPTION = 7527;
}
