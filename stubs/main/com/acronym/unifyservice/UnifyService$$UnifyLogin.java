package com.acronym.unifyservice;

import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the customer-service SDK's (com.acronym.unifyservice) unify-login bridge, which is not served.
 * The user centre calls sendBroadcast when it closes so the service's float button can refresh; here it sends the
 * same local broadcast action and nothing listens unless the host registers for it.
 */
public final class UnifyService$$UnifyLogin {

    public static final String ACTION_USER_CENTER_CLOSED = "com.acronym.unifyservice.UNIFY_LOGIN_USER_CENTER_CLOSED";

    private UnifyService$$UnifyLogin() {
    }

    public static void sendBroadcast(Context context) {
        Intent intent = new Intent(ACTION_USER_CENTER_CLOSED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
