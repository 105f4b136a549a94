/*
 * Delivers the HTTP response body unchanged as a String, with the same error funnel as the Gson
 * callback: onErrorOld keeps a BasicException or wraps another exception with the HTTP code, then
 * calls the abstract onError.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Response;

import java.lang.reflect.Type;

public abstract class StringCallBack extends Callback<String> {
    public static final String TAG = "BasicCallback";


    protected Gson mGson;
    public Type mType;

    private long mExpireTime;


    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onErrorOld(Call call, Exception e, final int id,  int httpCode) {
        BasicException error;
        if(e instanceof BasicException){
            error = (BasicException) e;
        }
        else {
            error = new BasicException(httpCode,e.getMessage(), null);
        }
        this.onError(error,id);
    }

    public abstract void onError(BasicException error, int id);

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body into memory; an empty body comes back as an empty string rather
        // than an error.
        String response_string = response.body().string();
        return response_string;
    }
}
