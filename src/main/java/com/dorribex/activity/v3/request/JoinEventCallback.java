/*
 * Wraps a caller's ServerCallback for a post_user_info request so that each outcome is logged
 * through ActivityStatLogger before being passed on. On success it logs status 1, naming the event
 * by the caller's event_key, or by join_event plus the first prize won when there is none. On
 * failure it logs status 0. After the log, the caller's callback, if any, gets the original result
 * or error.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;

import com.dorribex.activity.v3.ActivityStatLogger;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class JoinEventCallback implements ServerCallback {

    /**
     * Raw Map of the request params; it may be null, in which case no event_key is found.
     */
    final Map eventParams;
    final ServerCallback callback;
    final int eventId;
    final String requestKey;

    JoinEventCallback(Map eventParams, int eventId, String requestKey, ServerCallback callback) {
        this.eventParams = eventParams;
        this.eventId = eventId;
        this.requestKey = requestKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        String event_key = "";
        if (eventParams != null) {
            event_key = (String) eventParams.get("event_key");
        }
        // The text "null" counts as missing too; when an event_key is present, the prize fields
        // are logged empty and the count as 0.
        if (!TextUtils.isEmpty(event_key) && !event_key.equals("null")) {
            ActivityStatLogger.getInstance().logJoinEvent(event_key,
                    String.valueOf(eventId), requestKey, "", "", 0, "", "1");
        } else {
            try {
                // Expects {"result":{"prizes_get":[...]}}. Only the first prize is used:
                // pz_identity and pz_num must exist, while pz_type and pz_name default to "".
                JSONObject res = new JSONObject(String.valueOf(result));
                JSONObject resobj = res.getJSONObject("result");
                JSONArray array = resobj.getJSONArray("prizes_get");
                String pz_identity = "";
                String pz_name = "", pz_type = "";
                int pz_num = 0;
                if (array.length() > 0) {
                    JSONObject object = array.getJSONObject(0);
                    pz_identity = object.getString("pz_identity");
                    pz_type = object.optString("pz_type");
                    pz_name = object.optString("pz_name");
                    pz_num = object.getInt("pz_num");
                }
                ActivityStatLogger.getInstance().logJoinEvent("join_event", String.valueOf(eventId), requestKey, pz_identity, pz_name, pz_num, pz_type, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(ServerError error) {

        // String.valueOf turns a missing or null event_key into "null", which the next check maps
        // to join_event.
        String event_key = String.valueOf((eventParams != null) ? eventParams.get("event_key") : null);
        if (TextUtils.isEmpty(event_key) || event_key.equals("null")) {
            event_key = "join_event";
        }
        ActivityStatLogger.getInstance().logJoinEvent(event_key,
                String.valueOf(eventId), requestKey, "", "", 0, "", "0");
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
