/*
 * Turns an HTTP response body into a typed object with Gson and funnels every failure into one
 * BasicException-based error hook. The constructor captures the subclass's generic argument as
 * mType. parseNetworkResponse reads the body and deserializes it to that type. onErrorOld wraps
 * any other exception with the HTTP code and then calls the abstract onError.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback;

import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Call;
import okhttp3.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallBack<T> extends Callback<T> {
    public static final String TAG = "BasicCallback";


    protected Gson mGson = new Gson();
    public Type mType;

    private long mExpireTime;

    public GsonCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }

    public GsonCallBack(long expireTime) {
        mType = getSuperclassTypeParameter(getClass());
        this.mExpireTime = expireTime;
    }

    /**
     * Reads T from the runtime class's generic superclass, so the subclass itself must name the
     * type argument, as in new GsonCallBack<List<Item>>(){}. If the superclass is a plain class,
     * it throws instead.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass)
    {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class)
        {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameter = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameter.getActualTypeArguments()[0]);
    }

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
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String response_string = response.body().string();
        BasicException be = null;
        // An empty body fails with code -10000 before Gson is tried. A Gson failure gets the same
        // code, plus Gson's message and the raw text.
        if(TextUtils.isEmpty(response_string)){
            be = new BasicException(-10000,"服务器返回数据解析错误",response_string);
            throw be;
        }
        try{
            return mGson.fromJson(response_string, mType);
        }catch (Exception e){
            if(be == null){
                be = new BasicException(-10000,"服务器返回数据解析错误:"+e.getMessage(),response_string);
            }
            throw be;
        }
    }
}
