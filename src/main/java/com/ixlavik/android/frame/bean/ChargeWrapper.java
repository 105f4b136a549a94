package com.ixlavik.android.frame.bean;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值中心数据 (GET paymentprofile/charge_info): 充值方式、余额、折扣与公告
 */
public class ChargeWrapper {

    /** 最近一次取到的数据 */
    public static ChargeWrapper chargeWrapper;

    public ArrayList<ChargeMethod> result = new ArrayList<ChargeMethod>();
    /** 余额, "-1" 为没有余额账户 */
    public String balance = "-1";
    public HashMap<String, String> discount = new HashMap<String, String>();
    public String noticeTitle;
    public String noticeContent;

    public interface ChargeCallback {
        void onChargeLoaded(ChargeWrapper chargeWrapper);

        void onChargeFailed();
    }

    /** 异步取数据, 在主线程回调 */
    public static void requestChargeInfo(final ChargeCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("user_id", IxlavikCache.get().get("user_id"));
        params.put("game_id", IxlavikCache.get().get("game_id"));
        RequestExecutor.makeRequestInBackground("GET", "paymentprofile/charge_info", params, 0x100101,
                ChargeWrapper.class, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        chargeWrapper = (ChargeWrapper) result;
                        callback.onChargeLoaded(chargeWrapper);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        callback.onChargeFailed();
                    }
                });
    }
}
