package com.ixlavik.single.pack;

import android.text.TextUtils;

import com.acronym.psdk.PSDKCallback;
import com.acronym.psdk.PsdkUser;
import com.sdk.lib.internal.HttpClient2;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

class PsdkUserInfoCallback implements PSDKCallback {
    final GuestLoginResultHandler loginHandler;

    PsdkUserInfoCallback(GuestLoginResultHandler outer) {
        this.loginHandler = outer;
    }

    public void finish(PsdkUser user) {
        LogUtil.i(Whale.TAG, "PSDK userInfo:  p: " + user.p + "  m: " + user.m + "  t: " + user.t);
        if (!TextUtils.isEmpty(user.p) || !TextUtils.isEmpty(user.m)) {
            HashMap params = new HashMap();
            params.put("p", user.p);
            params.put("m", user.m);
            params.put("third_party", "psdk");
            HttpClient2.request("POST", "account/cpa", params, 4353, null, new PsdkUserInfoPostCallback(this));
        }

    }
}
