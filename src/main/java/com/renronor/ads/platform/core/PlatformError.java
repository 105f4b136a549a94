package com.renronor.ads.platform.core;

/**
 * 广告错误码常量
 */
public final class PlatformError {

    /** 成功 */
    public static final int CODE_SUCCESS = 10000;

    /** 无广告 */
    public static final int CODE_NO_AD = 10001;

    /** 无效的传入参数 */
    public static final int CODE_INVALID_ARGUMENTS = 10002;

    /** 配置信息错误 */
    public static final int CODE_INVALID_CONFIGS = 10003;

    /** 平台不可用 */
    public static final int CODE_UNAVAILABLE_PLATFORM = 10004;

    /** 请求超时 */
    public static final int CODE_TIME_OUT = 10005;

    /** 网络错误 */
    public static final int CODE_NETWORK_ERROR = 10006;

    /** 网络状态不满足限制 */
    public static final int CODE_NETWORK_TYPE_MISMATCH = 10007;

    /** 已超过天限制次数 */
    public static final int CODE_OVER_DISPLAY_LIMIT = 10008;

    /** 开屏广告配置图宽高比例错误 */
    public static final int CODE_SPLASH_ASPECT_RATIO_ERROR = 10009;

    /** 模板渲染失败 */
    public static final int CODE_TEMPLATE_DAMAGE = 10010;

    /** 没有权限 */
    public static final int CODE_NO_PERMISSION = 10011;

    /** 内部错误，比如一些反射调用时抛出的异常 */
    public static final int CODE_INTERNAL_ERROR = 10012;

    /** 平台错误 */
    public static final int CODE_PLATFORM_ERROR = 10013;

    /** 未知错误 */
    public static final int CODE_UNKNOWN_ERROR = -1;

}
