package com.calbedex.v2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

/**
 * 把路由 Uri 的查询参数按字段名转换为 Vo 对象（与 HashMap2BeanObject 相同，参数来自 Uri）
 */
public class Uri2BeanObject<T> {

    private Class<T> beanClass;
    private String methodName;
    private Uri uri;
    private Context context;
    private SDKRouterCallBack sdkRouterCallBack;
    private HashMap<String, Integer> paramType;
    private static final String TAG = "Uri2BeanObject";

    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_STRING = 2;

    protected Uri2BeanObject(Builder builder) {
        uri = builder.uri;
        beanClass = builder.beanClass;
        methodName = builder.methodName;
        context = builder.context;
        sdkRouterCallBack = builder.sdkRouterCallBack;
        paramType = builder.paramType;
    }

    public static class Builder<T> {
        protected Uri uri;
        protected String methodName;
        protected Class beanClass;
        protected Context context;
        protected SDKRouterCallBack sdkRouterCallBack;
        protected HashMap<String, Integer> paramType;

        public Builder(Uri uri, Class beanClass, String methodName) {
            this.uri = uri;
            this.beanClass = beanClass;
            this.methodName = methodName;
        }

        public Builder<T> context(Context context) {
            this.context = context;
            return this;
        }

        public Builder<T> paramType(HashMap<String, Integer> map) {
            this.paramType = map;
            return this;
        }

        public Builder<T> sdkRouterCallBack(SDKRouterCallBack callBack) {
            this.sdkRouterCallBack = callBack;
            return this;
        }

        public Uri2BeanObject<T> build() {
            return new Uri2BeanObject<T>(this);
        }
    }

    public T start() {
        if (uri == null) {
            onFail("传入uri为null");
            return null;
        }
        if (paramType == null) {
            onFail("插件内部错误,paramType为null");
            return null;
        }
        if (beanClass == null) {
            onFail("插件内部错误,beanClass为null");
            return null;
        }
        try {
            // Bean对象实例化
            T obj = beanClass.newInstance();
            Set<String> set = paramType.keySet();
            for (String key : set) {
                Field field = beanClass.getDeclaredField(key);
                field.setAccessible(true);
                String value = uri.getQueryParameter(key);
                if (value == null) {
                    Log.w(TAG, "parse: " + key + "为空...");
                    if (ParamCheck.checkIsMust(context, methodName, key)) {
                        Log.e(TAG, "parse: " + key + "为必填值，不能为空，此请求已停止...");
                        return null;
                    }
                } else if (paramType.get(key) == TYPE_INTEGER) {
                    try {
                        field.set(obj, Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        onFail("传入的参数" + key + "并非我们要求的int类型");
                        return null;
                    }
                } else {
                    field.set(obj, value);
                }
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            onFail("插件内部错误," + e.getMessage());
        }
        return null;
    }

    private void onFail(String msg) {
        Log.e(TAG, msg);
        if (sdkRouterCallBack != null) {
            sdkRouterCallBack.onFail(-1, msg, null);
        } else {
            Log.w(TAG, "warn: 并未传入sdkRouterCallBack,如不关注调用结果，请忽略此警告");
        }
    }
}
