package com.ixlavik.single.pack;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

class PsdkUserInfoPostCallback implements ServerCallback {
    final PsdkUserInfoCallback userInfoCallback;

    PsdkUserInfoPostCallback(PsdkUserInfoCallback outer) {
        this.userInfoCallback = outer;
    }

    @Override
    public void onSuccess(Object response) {
        LogUtil.i(Whale.TAG, "PSDK userInfo post: " + response.toString());
    }

    @Override
    public void onFail(ServerError error) {
        LogUtil.i(Whale.TAG, "PSDK code: " + error.err_code + "  detail: " + error.err_detail);
    }
}
