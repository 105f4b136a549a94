package com.ixlavik.android.frame.maturity;

import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

/**
 * 用户的支付信息 (GET paymentprofile/maturity), 登录后刷新
 */
public final class UserMaturity {

    private static final UserMaturity instance = new UserMaturity();
    private volatile String maturityInfo;

    private UserMaturity() {
    }

    public static UserMaturity getInstance() {
        return instance;
    }

    public String getMaturityInfo() {
        return maturityInfo;
    }

    public void refreshMaturityInfo(Context context) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("user_id", IxlavikCache.get().get("user_id"));
                params.put("game_id", IxlavikCache.get().get("game_id"));
                Object result = RequestExecutor.makeBlockRequest("GET", "paymentprofile/maturity", params, 0x100101, null);
                if (result instanceof String) {
                    maturityInfo = (String) result;
                }
            }
        });
    }
}
