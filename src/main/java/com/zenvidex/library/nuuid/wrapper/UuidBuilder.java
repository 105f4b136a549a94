/*
 * Fluent builder that collects a request's game id, token, open id, channel, sign, callback and
 * permission flag; each setter stores its value and returns the same builder so calls chain, and
 * inject hands the builder to the UuidGetManager singleton.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;

import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.UuidGetManager;

public class UuidBuilder {

    public Context mContext;

    public String mGameId;

    public String mAccessToken;

    public String mOpenId;

    public String mChannel;

    public String mSign;

    /**
     * Defaults to true, so inject takes the UuidGetManager.inject path unless
     * applyPermission(false) was called.
     */
    public boolean mApplyPermission = true;

    public UuidCallback mCallBack;

    public UuidBuilder(){}

    public UuidBuilder(Context context){
        mContext = context;
    }

    public UuidBuilder context(Context context){
        mContext = context;
        return this;
    }

    public UuidBuilder gameId(String gameId){
        mGameId = gameId;
        return this;
    }

    public UuidBuilder accessToken(String accessToken){
        mAccessToken = accessToken;
        return this;
    }

    public UuidBuilder openId(String openId){
        mOpenId = openId;
        return this;
    }

    public UuidBuilder channel(String channel){
        mChannel = channel;
        return this;
    }

    public UuidBuilder sign(String sign){
        mSign = sign;
        return this;
    }

    public UuidBuilder applyPermission(boolean apply){
        mApplyPermission = apply;
        return this;
    }

    public UuidBuilder uuidCallBack(UuidCallback callBack){
        mCallBack = callBack;
        return this;
    }

    /**
     * Picks the manager entry point from mApplyPermission, passing this builder and its stored
     * callback; the callback is read at this moment, so set it first.
     */
    public void inject(Context application){
        if (mApplyPermission) {
            UuidGetManager.getInstance().inject(application, this, mCallBack);
        }else{
            UuidGetManager.getInstance().start(application, this, mCallBack);
        }
    }
}
