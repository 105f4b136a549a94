package com.ixlavik.android.frame;

import android.preference.PreferenceManager;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.utils.StringCipher;

import java.util.HashMap;

/**
 * 取服务器的支付方式日/月限额, 加密保存为 p_server_limit 后生效
 */
final class LimitSyncTask implements Runnable {

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", IxlavikCache.get().getChannelId());
        Object result = RequestExecutor.makeBlockRequest("GET", "paymentprofile/limit", params, 0x100100, null);
        if (result instanceof String) {
            PreferenceManager.getDefaultSharedPreferences(PaymentPlugin.getInstance().getApplicationContext()).edit()
                    .putString("p_server_limit", new StringCipher(MethodsSyncer.CIPHER_KEY).encrypt((String) result))
                    .commit();
            MethodsSyncer.applyPaymentLimits((String) result);
        }
    }
}
