/*
 * Turns the Xiaomi share SDK's result code into a call on the caller's Notifier.
 */
package com.dorribex.jo.android.xiaominop;

import android.util.Log;

import com.ixlavik.single.pack.notifier.Notifier;
import com.xiaomi.hy.mishare.ShareCallback;

final class ShareCallbackImpl implements ShareCallback {
    final XiaomiNop nop;
    final Notifier notifier;

    ShareCallbackImpl(XiaomiNop xiaomiNop, Notifier shareNotifier) {
        nop = xiaomiNop;
        notifier = shareNotifier;
    }

    @Override
    public final void onCall(int id, int code) {
        // Code 1 means success and 3 means cancel; every other code is reported as a failure, and
        // the raw code is passed to onError.
        if (code == 1) {
            notifier.onNotify("share success");
            Log.i("XiaomiNop", "分享成功");
        } else if (code == 3) {
            notifier.onError(code, "share cancel");
            Log.i("XiaomiNop", "取消分享");
        } else {
            notifier.onError(code, "share failed");
            Log.i("XiaomiNop", "分享失败");
        }
    }
}
