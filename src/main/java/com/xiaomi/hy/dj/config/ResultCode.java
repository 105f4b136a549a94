package com.xiaomi.hy.dj.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端与支付结果码
 */
public class ResultCode {

    public static final int SUCCESS = 200;
    public static final int CONTRACT_SUCCESS = 802;
    public static final int ASSIGN_PAYMENT_UNSUPPORTED = 9000;
    public static final int APP_ERROR = 4001;
    public static final int SESSION_ERROR = 4002;
    public static final int VERIFY_FAILED = 4003;
    public static final int PARAM_ERROR = 4004;
    public static final int PAY_CANCEL = 6001;
    public static final int NETWORK_ERROR = 6002;
    public static final int UNPAID = 7001;
    public static final int CHARGE_CODE_ERROR = 7002;

    public static final Map<Integer, String> errorMap = new HashMap<Integer, String>();

    static {
        errorMap.put(SUCCESS, "成功");
        errorMap.put(CONTRACT_SUCCESS, "支付成功，已开通免密支付");
        errorMap.put(ASSIGN_PAYMENT_UNSUPPORTED, "不支持指定的支付方式");
        errorMap.put(APP_ERROR, "应用不存在或密钥错误");
        errorMap.put(SESSION_ERROR, "登录已失效");
        errorMap.put(VERIFY_FAILED, "未通过实名认证");
        errorMap.put(PARAM_ERROR, "参数错误");
        errorMap.put(PAY_CANCEL, "用户取消支付");
        errorMap.put(NETWORK_ERROR, "网络错误");
        errorMap.put(UNPAID, "订单未支付");
        errorMap.put(CHARGE_CODE_ERROR, "计费代码不存在");
    }
}
