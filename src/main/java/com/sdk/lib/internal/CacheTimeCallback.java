/*
 * Receives the server's per-interface cache timestamps for RequestCache. The response's "result"
 * object maps each name in cgiNames to a time. Any name whose locally recorded cache time is older
 * has its cached entry cleared. A failure reply is ignored, leaving the cache as it was.
 */
package com.sdk.lib.internal;

import java.util.Iterator;

import org.json.JSONObject;

final class CacheTimeCallback implements ServerCallback {

    final RequestCache cache;

    CacheTimeCallback(RequestCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onSuccess(Object paramObject) {
        String postResult = String.valueOf(paramObject);
        try {
            JSONObject jsonObject = new JSONObject(postResult);
            JSONObject resJsonObject = jsonObject.getJSONObject("result");
            Iterator<String> itor = cache.cgiNames.iterator();
            while (itor.hasNext()) {
                String cgiName = itor.next();
                // getLong throws when a name is missing from "result"; the catch below then ends
                // the loop, so later names are not checked.
                long cache_time = resJsonObject.getLong(cgiName);

                long tmpTime = RequestCache.getCacheTime(cgiName);
                // Example: a stored time of 100 and a server time of 150 clears the entry; equal
                // times keep it.
                if (tmpTime < cache_time) {
                    RequestCache.removeCache(cgiName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFail(ServerError serverError) {

    }
}
