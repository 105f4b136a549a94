package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.LogoutListener;
import com.s1.lib.utils.LogUtil;

final class ChannelLogoutListener implements LogoutListener {
    @Override
    public final void onSuccess() {
        LogUtil.d(Whale.TAG, "logout success    " + (Whale.notifer == null ? "null" : "not null"));
        if (Whale.notifer != null) {
            Whale.notifer.onLoginOut();
        }

    }

    @Override
    public final void onFailed(int code, String message) {
        LogUtil.d(Whale.TAG, "logout onfailed   code: " + code + "  args: " + message);
    }
}
