package com.ixlavik.zenvidex.unifylogin.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.callback.GetAgreementListener;

/**
 * 用户协议（0）与隐私政策（1）：服务器上的最新版本与内容，以及玩家同意过的版本
 */
public class AgreementCache {

    private static final String PREFS = "unifylogin_agreement";
    private static final String KEY_AGREEMENT = "agreement_version";
    private static final String KEY_SECRET = "secret_version";

    /**
     * 协议的版本与内容（html）
     */
    public static class Agreement {
        public String version;
        public String content;
    }

    public static Agreement cache;
    public static Agreement secretCache;

    /**
     * 取协议：已取到时直接返回，否则向服务器请求；失败时返回空串
     *
     * @param type 0:用户协议,1:隐私政策
     */
    public static void getAgreement(final int type, final GetAgreementListener listener) {
        Agreement agreement = type == 1 ? secretCache : cache;
        if (agreement != null) {
            listener.onResult(agreement.version, agreement.content);
            return;
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                Agreement result = type == 1 ? secretCache : cache;
                if (result == null) {
                    listener.onResult("", "");
                } else {
                    listener.onResult(result.version, result.content);
                }
            }

            @Override
            public void onFail(int code, Object error) {
                listener.onResult("", "");
            }
        };
        if (type == 1) {
            UnifyLoginRequest.getInstance().getAccountSecret(callback);
        } else {
            UnifyLoginRequest.getInstance().accountagreement(callback);
        }
    }

    /**
     * 同意的是否为最新的用户协议
     */
    public static boolean isLastAgreementAgree() {
        return isLastAgree(KEY_AGREEMENT, cache);
    }

    /**
     * 同意的是否为最新的隐私政策
     */
    public static boolean isLastSecretAgree() {
        return isLastAgree(KEY_SECRET, secretCache);
    }

    public static boolean isAgreementAgree() {
        return !TextUtils.isEmpty(prefs().getString(KEY_AGREEMENT, ""));
    }

    public static boolean isSecretAgree() {
        return !TextUtils.isEmpty(prefs().getString(KEY_SECRET, ""));
    }

    public static void saveAgreementAgree() {
        prefs().edit().putString(KEY_AGREEMENT, version(cache)).commit();
    }

    public static void saveSecretAgree() {
        prefs().edit().putString(KEY_SECRET, version(secretCache)).commit();
    }

    public static void removeAgrementAgreeState() {
        prefs().edit().remove(KEY_AGREEMENT).commit();
    }

    public static void removeSecretAgreeState() {
        prefs().edit().remove(KEY_SECRET).commit();
    }

    private static boolean isLastAgree(String key, Agreement latest) {
        String agreed = prefs().getString(key, "");
        if (TextUtils.isEmpty(agreed)) {
            return false;
        }
        // 还没取到服务器上的版本时，以同意过为准
        return latest == null || TextUtils.isEmpty(latest.version) || agreed.equals(latest.version);
    }

    /**
     * 同意时记下的版本，版本未知时记为 "0"
     */
    private static String version(Agreement agreement) {
        return agreement == null || TextUtils.isEmpty(agreement.version) ? "0" : agreement.version;
    }

    private static SharedPreferences prefs() {
        return UnifyLoginCache.get().getmActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
