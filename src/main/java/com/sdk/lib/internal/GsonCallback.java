/*
 * Adapts the HTTP callback base class so that responses arrive as Gson-decoded objects of the
 * subclass's type argument. All failures arrive through the single abstract onFailure. The
 * networking library calls parseNetworkResponse with the response and then onResponse with its
 * result, while failures come through onErrorOld and are wrapped in BasicException. An empty body
 * and malformed JSON both become code -10000, with the raw body attached.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Call;
import okhttp3.Response;
import com.s1.lib.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallback<T> extends Callback<T> {
    public static final String TAG = "CasualGsonCallBack";
    protected Gson gson = new Gson();//进行响应结果的对应Java模型的转换类
    /**
     * This initializer runs while the object is being built, so the subclass must declare a
     * concrete type argument. For example, new GsonCallback<User>(){...} resolves to User.
     */
    public Type type = resolveTypeArgument(getClass());//需要转换的Java模型的type，创建时即解析
    private long timestamp;

    public GsonCallback() {
    }

    private GsonCallback(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the generic superclass of the runtime class. For an anonymous
     * GsonCallback<List<String>>, that is the parameterized type, and its first argument,
     * List<String>, is canonicalized for Gson. A raw subclass yields a plain Class and throws.
     * Only the direct superclass is examined.
     */
    private static Type resolveTypeArgument(final Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();//寻找真实的type,这里应该是GsonCallback<T>
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");//不应该直接出现GsonCallback，因为不知道相应的<T>的type
        }
        final Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];//得到<T>的type
        return $Gson$Types.canonicalize(type);//返回type
    }

    //重写失败时的方法，转换后抛给子类
    @Override
    public void onErrorOld(Call call, Exception e, int id, int errorCode) {
        LogUtil.e(TAG, "onErrorOld:" + errorCode);
        // An existing BasicException passes through with its own code. Any other exception is
        // wrapped with errorCode and its message.
        BasicException error = null;
        if (e instanceof BasicException) {
            error = (BasicException) e;
        } else {
            error = new BasicException(errorCode, e.getMessage(), null);
        }
        LogUtil.e(TAG, "Code:" + errorCode + " ,error:" + error);
        onFailure(error);
    }


    @Override
    public void onError(Call call, Exception e, int id) {

    }

    /**
     * 进入响应回调前预处理可能出现的异常
     */
    @Override
    public T parseNetworkResponse(Response response, int id) throws BasicException, IOException {
        // The body can be read only once, so it is kept as a string for both logging and parsing.
        String body = response.body().string();
        LogUtil.e(TAG, "body:" + body);
        if (TextUtils.isEmpty(body)) {
            throw new BasicException(-10000, "服务器返回数据解析错误", body);
        }
        try {
            T result = gson.fromJson(body, type);
            return result;
        } catch (Exception e) {
            throw new BasicException(-10000, "服务器返回数据解析错误:" + e.getMessage(), body);
        }
    }

    @Override
    public void onResponse(T response, int id) {
        LogUtil.e(TAG, "onResponse");
    }

    public abstract void onFailure(BasicException e);
}
