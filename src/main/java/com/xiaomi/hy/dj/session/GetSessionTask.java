package com.xiaomi.hy.dj.session;

import android.content.Context;

final class GetSessionTask implements Runnable {

    final AuthenticationManager manager;
    final Context context;
    final String session;
    final AuthenticationManager.AuthCallback callback;

    GetSessionTask(AuthenticationManager manager, Context context, String session,
                   AuthenticationManager.AuthCallback callback) {
        this.manager = manager;
        this.context = context;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.requestGuestLogin(context, session, callback);
    }
}
