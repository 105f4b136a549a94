/*
 * Defines numeric result codes grouped by flow: 0 to 3 are general, 1000xx login, 1001xx phone
 * binding, 1003xx bind verification, 1004xx password setting and 1005xx verification-code
 * requests. Only three of these are final and usable as switch case labels. The others are mutable
 * statics.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

public class UnifyErrorCode {
    public static int errCode_Success = 0;
    public static int errCode_Fail = 1;
    public static final int errCode_PARAMETER_ERROR = 2;
    public static final int CANCEL = 3;

    //登录
    public static int errCode_NotLoggedIn = 100000;
    public static int errCode_Login_tokenNotExist = 100001;
    public static int errCode_Login_tokenOverdue = 100002;
    public static int errCode_Login_HasPhoneList= 100003;
    public static int errCode_Login_ChannelToken = 100004;


    //绑定电话
    public static int errCode_BindFail = 100101;
    public static int errCode_BindCancel_Back = 100102;
    public static int errCode_BindCancel_Close = 100103;
    public static final int getErrCode_BindFail_hasBind = 100104;

    //验证是否绑定过电话
    public static int errCode_VerifyID_Cancel_back = 100301;
    public static int errCode_VerifyID_Cancel_close = 100302;
    public static int errCode_VerifyID_DontMatch = 100303;
    public static int errCode_VerifyID_HasBEEN= 100304;
    public static int errCode_VerifyID_Fail = 100305;
    public static int errCode_VerifyID_NotBindPhone = 100306;
    public static int errCode_VerifyID_UnknowError = 100307;
    public static int errCode_VerifyID_earlyCompleted = 100308;


    //设置密码

    public static int errCode_SetPassword_Fail = 100401;

    //获取验证码
    public static int errCode_GetCode_UnknowError = 100501;
    public static int errCode_GetCode_HasBind = 100502;

}
