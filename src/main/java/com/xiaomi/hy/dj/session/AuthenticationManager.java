/*
 * Starts a guest login: getSession schedules a GetSessionTask on a shared Handler, and
 * requestGuestLogin gathers device identifiers and sends them with the session to the guest-login
 * endpoint. The reply goes to a SessionCallback, which parses it and passes fuid, session and
 * openId, or an error message, to the caller's AuthCallback. Callers reach the shared instance
 * through getInstance.
 */
package com.xiaomi.hy.dj.session;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.ApiRequest;

/**
 * 游客登录鉴权
 */
public class AuthenticationManager {

    private static final String TAG = "MiDJSdk.AuthenticationManager";
    private static AuthenticationManager instance;

    public interface AuthCallback {
        void onComplete(String fuid, String session, String openId);

        void onError(String error);
    }

    private AuthenticationManager() {
    }

    public static AuthenticationManager getInstance() {
        if (instance == null) {
            synchronized (AuthenticationManager.class) {
                if (instance == null) {
                    instance = new AuthenticationManager();
                }
            }
        }
        return instance;
    }

    //等待时间
    private static final int DEFAULT_VALUE = 1;
    /**
     * Created during class initialization, so it posts to the Looper of whichever thread first
     * loads this class, and that thread must have a Looper.
     */
    private static Handler handler = new Handler();

    public void getSession(final Context context, final String session, final AuthCallback callback) {
        Logger.debug(TAG, "start getSession");
        // The delay is DEFAULT_VALUE milliseconds, so the task runs on the handler's thread about
        // 1 ms later rather than on the caller's stack.
        handler.postDelayed(new GetSessionTask(this, context, session, callback), DEFAULT_VALUE);
    }


    final void requestGuestLogin(Context context, String session, AuthCallback callback) {
        final String appId = ThreadManager.getAppId(context);
        String info = GeneralStatInfo.getImeiSha1();

        String imsi = GeneralStatInfo.getImsi();

        // IMSI lookup failures are swallowed silently, so imsi may stay empty.
        try {
            if (TextUtils.isEmpty(imsi)) {
                imsi = ZSIMInfo.getIMSI(context);
            }
        } catch (Exception e) {
        }

        String imeiMd5 = GeneralStatInfo.getImeiMd5();

        String imeiSha1 = GeneralStatInfo.getImeiSha1();
        if (TextUtils.isEmpty(imeiSha1)) {
            imeiSha1 = GeneralStatInfo.getUnionId();
        }

        // Identity falls back in order: IMEI SHA-1, then union ID, then a visitor ID; info keeps
        // the raw SHA-1 read earlier, so it can be empty while uid is not.
        String uid = TextUtils.isEmpty(imeiSha1) ? VisitorID.getInstance().getID(true) : imeiSha1;
        String model = GeneralStatInfo.getUa();

        ApiRequest.guestLogin("http://guest-login.example/fpassport/loginGuestV2", session,
                uid, appId, info, imsi, "SDK_VISITOR_DJPAY_3.3.1", model, appId,
                imeiMd5, ClientInfo.getInfo(context), new SessionCallback(this, callback));
    }
}
