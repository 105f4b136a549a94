/*
 * Wraps a server callback for a join-event request and unwraps the response. When the response
 * carries an encode field, that field is URL-decoded, DES-decrypted and re-wrapped under a result
 * key. A join statistic is then logged through ActivityStatLogger and the new JSON goes to the
 * wrapped callback. A response without encode is passed on unchanged, with no statistic logged.
 * Parse failures and server failures both log the event with status "0" and report failure to the
 * wrapped callback.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;

import com.dorribex.activity.v3.ActivityStatLogger;
import com.sdk.lib.internal.ResponseWrapper2;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.DesUtil;
import com.s1.lib.utils.LogUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PostUserCallback implements ServerCallback {
    final Map eventParams;
    final ServerCallback callback;
    final int eventId;
    final String requestKey;

    /**
     * The event params map supplies event_key; eventId and requestKey are passed into every
     * statistic logged here.
     */
    PostUserCallback(Map eventParams, int eventId, String requestKey, ServerCallback callback) {
        this.eventParams = eventParams;
        this.eventId = eventId;
        this.requestKey = requestKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject resultobj = new JSONObject(String.valueOf(result));
            JSONObject object = resultobj.getJSONObject("result");
            if (object.has("encode")) {
                String encode = URLDecoder.decode(object.getString("encode"));
                String decode = DesUtil.decrypt("REPLACE_WITH_KEY", encode);

                JSONObject cryptoRes = new JSONObject();
                cryptoRes.put("result", new JSONObject(decode));

                String jsonString = cryptoRes.toString();
                LogUtil.i("ActivityRequestPostUser:", jsonString);
                // A null map or a missing key gives the text "null", which is not empty and so
                // takes the first branch below.
                String event_key = String.valueOf(eventParams != null ? eventParams.get("event_key") : null);
                // Only an empty key or join_event reaches prize extraction; other keys are logged
                // with blank prize fields and status "1".
                if (!TextUtils.isEmpty(event_key) && !event_key.equals("join_event")) {
                    ActivityStatLogger.getInstance().logJoinEvent(event_key,
                            String.valueOf(eventId), requestKey, "", "", 0, "", "1");
                } else {
                    // Errors here are swallowed, so the wrapped callback still receives the
                    // decrypted JSON even if no statistic is logged.
                    try {
                        JSONObject res = new JSONObject(jsonString);
                        JSONObject resobj = res.getJSONObject("result");
                        JSONArray array = resobj.getJSONArray("prizes_get");
                        String pz_identity = "";
                        int pz_num = 0;
                        String pz_name = "";
                        String pz_type = "";
                        // Only the first prize entry is logged; an empty array logs blank fields
                        // with count zero.
                        if (array.length() > 0) {
                            JSONObject object_new = array.getJSONObject(0);
                            pz_identity = object_new.getString("pz_identity");
                            pz_name = object_new.optString("pz_name");
                            pz_type = object_new.optString("pz_type");

                            pz_num = object_new.getInt("pz_num");
                        }

                        ActivityStatLogger.getInstance().logJoinEvent(event_key,
                                String.valueOf(eventId), requestKey, pz_identity, pz_name, pz_num, pz_type, "1");
                    } catch (Exception e) {
                    }
                }
                if (callback != null) {
                    // The decrypted, re-wrapped JSON string is forwarded, not the original
                    // response.
                    callback.onSuccess(jsonString);
                }
            } else if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String event_key = String.valueOf(eventParams != null ? eventParams.get("event_key") : null);
            ActivityStatLogger.getInstance().logJoinEvent(event_key,
                    String.valueOf(eventId), requestKey, "", "", 0, "", "0");
            if (callback != null) {
                // Any parse or decryption failure above is reported downstream as JSON_ERROR
                // instead of being thrown.
                callback.onFail(ResponseWrapper2.JSON_ERROR);
            }
        }
    }

    @Override
    public void onFail(ServerError error) {
        // A server failure logs status "0" with blank prize fields, then passes the original error
        // on.
        String event_key = String.valueOf(eventParams != null ? eventParams.get("event_key") : null);

        ActivityStatLogger.getInstance().logJoinEvent(event_key,
                String.valueOf(eventId), requestKey, "", "", 0, "", "0");
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
