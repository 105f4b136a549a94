/*
 * Handles the reply of a network request for a player id: a non-empty "player_id" inside the
 * reply's "result" object goes straight to the caller's callback, while a network error, a missing
 * or empty id, or a parse failure all fall back to UuidWrapper's storage lookup with the same path
 * and callback.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;
import android.util.Log;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.helper.UuidTextUtil;

import org.json.JSONObject;

final class UdidForTokenCallback extends StringCallBack {
    /**
     * Receives the final id, either from the reply or from the storage fallback.
     */
    final UuidCallback udidCb;
    final Context context;
    /**
     * Path of the per-game id file, passed on unchanged to the fallback lookup.
     */
    final String newUdidFilePath;

    UdidForTokenCallback(UuidCallback udidCb, Context context, String newUdidFilePath) {
        this.udidCb = udidCb;
        this.context = context;
        this.newUdidFilePath = newUdidFilePath;
    }

    @Override
    public void onError(BasicException exception, int id) {
        Log.d("BasicCallback", " getUdidForToken onFail:" + exception.getData() + "msg:" + exception.getDesc());
        UuidWrapper.loadUdidFromSDCard(context, newUdidFilePath, udidCb);
    }

    @Override
    public void onResponse(String result, int id) {
        try {
            Log.d("BasicCallback", " getUdidForToken onSuccess:" + result);
            JSONObject jsonDesc = new JSONObject(result);
            // getJSONObject throws if "result" is absent or not an object, which lands in the
            // catch below and triggers the fallback; optString instead yields an empty string for
            // a missing "player_id", handled by the else branch.
            JSONObject playerInfo = jsonDesc.getJSONObject("result");
            String playerId = playerInfo.optString("player_id");
            if (!UuidTextUtil.isEmpty(playerId)) {
                udidCb.onSuccess(playerId);
            } else {
                UuidWrapper.loadUdidFromSDCard(context, newUdidFilePath, udidCb);
            }
        } catch (Exception e) {
            Log.d("BasicCallback", " getUdidForToken onFail:");
            UuidWrapper.loadUdidFromSDCard(context, newUdidFilePath, udidCb);
        }
    }
}
