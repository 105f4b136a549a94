/*
 * Builds an instance of a bean class from a string-keyed map by reflection, with paramType telling
 * which keys to copy and whether each is an int or a String. Callers configure a Builder, call
 * build, then call start, which first checks the map against the declared types and then creates
 * the bean and sets its fields. Every failure ends in a null result. Most failures also report a
 * message to the optional PostListener through onFail, while a missing required value is only
 * logged.
 */
package com.calbedex.v2;

import android.content.Context;
import android.util.Log;

import com.ixlavik.zenvidex.utilities.component.share.obs.PostListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public class HashMap2BeanObject<T> {

    private Class<T> beanClass;
    private String methodName;
    private HashMap<String, Object> dataMap;
    private Context context;
    private PostListener postListener;
    /**
     * Maps a field name to TYPE_INTEGER or TYPE_STRING. Its keys, not dataMap's, decide which
     * fields are filled, so map entries without a type are ignored.
     */
    private HashMap<String, Integer> paramType;
    private static final String TAG = "Map2BeanObject";

    /**
     * Copies the Builder's values; the Builder's raw Class is assigned to Class<T> unchecked, so
     * beanClass must match T for the result to have that type.
     */
    protected HashMap2BeanObject(Builder builder) {
        dataMap = builder.dataMap;
        beanClass = builder.beanClass;
        methodName = builder.methodName;
        context = builder.context;
        postListener = builder.postListener;
        paramType = builder.paramType;
    }

    public static class Builder<T> {
        protected HashMap<String, Object> dataMap;
        protected String methodName;
        protected Class beanClass;
        protected Context context;
        protected PostListener postListener;
        protected HashMap<String, Integer> paramType;

        /**
         * dataMap, beanClass and methodName are set here, while context, paramType and
         * postListener use the chained setters; start fails when paramType was never set.
         */
        public Builder(HashMap<String, Object> dataMap, Class beanClass, String methodName) {
            this.dataMap = dataMap;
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

        public Builder<T> postListener(PostListener postListener) {
            this.postListener = postListener;
            return this;
        }

        public HashMap2BeanObject<T> build() {
            return new HashMap2BeanObject<T>(this);
        }
    }

    public T start() {
        if (!checkDataMap()) {
            return null;
        }
        T beanObject = parseDataMap();
        if (beanObject == null) {
            return null;
        }
        return beanObject;
    }

    /**
     * Any other type code passes checkDataMap unchecked and leaves its field unset in
     * parseDataMap.
     */
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_STRING = 2;

    /**
     * Null values are skipped here and handled in parseDataMap. Example: paramType {level:1} with
     * dataMap {level:"5"} fails the Integer cast, reports the key through onFail and returns
     * false.
     */
    private boolean checkDataMap() {
        if (dataMap == null) {
            onFail(postListener, "传入map为null");
            return false;
        }

        if (paramType == null) {
            onFail(postListener, "插件内部错误,paramType为null");
            return false;
        }

        Set<String> set = paramType.keySet();
        for (String key : set) {
            if (dataMap.get(key) == null)
                continue;
            Object obj = dataMap.get(key);
            int type = paramType.get(key);
            if (type == TYPE_INTEGER) {
                try {
                    Integer integer = (Integer) obj;
                    continue;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onFail(postListener, "传入的参数" + key + "并非我们要求的int类型");
                    return false;
                }
            }

            if (type == TYPE_STRING) {
                try {
                    String str = (String) obj;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onFail(postListener, "传入的参数" + key + "并非我们要求的String类型");
                    return false;
                }
            }

        }
        return true;
    }

    public void test(T beanObject) {
    }

    /**
     * A null postListener throws NullPointerException, which is caught and logged as a warning, so
     * the listener is optional; msg must be a String.
     */
    private static synchronized void onFail(PostListener postListener, Object msg) {
        try {
            Log.e(TAG, (String) msg);
            postListener.onFail((String) msg);
        } catch (NullPointerException e) {
            Log.w(TAG, "warn: 并未传入postListener,如不关注调用结果，请忽略此警告");
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the map and forwards it to the listener, with a null listener handled the same way as
     * in onFail.
     */
    private static synchronized void onSuccess(PostListener postListener, Object msg) {
        try {
            Log.i(TAG, ((HashMap) msg).toString());
            postListener.onSuccess((HashMap) msg);
        } catch (NullPointerException e) {
            Log.w(TAG, "warn: 并未传入postListener,如不关注调用结果，请忽略此警告");
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * newInstance needs an accessible no-argument constructor on beanClass. Each paramType key
     * must be a field declared on beanClass itself, since getDeclaredField ignores inherited
     * fields; otherwise the exception is reported through onFail and null is returned.
     */
    private T parseDataMap() {
        if (beanClass == null) {
            onFail(postListener, "插件内部错误,beanClass为null");
            return null;
        }

        try {
            // Bean对象实例化
            T obj = beanClass.newInstance();
            Set<String> set = paramType.keySet();

            for (String key : set) {
                // Bean对象中的字段设置为可访问
                Field field = beanClass.getDeclaredField(key);
                field.setAccessible(true);

                int type = paramType.get(key);
                Object valueObj = dataMap.get(key);

                if (valueObj == null) {
                    Log.w(TAG, "parseDataMap: " + key + "为空...");
                    // ParamCheck decides per method and key whether the value is required. If it
                    // is not, the field keeps its default value, for example 0 for an int.
                    if (ParamCheck.checkIsMust(context, methodName, key)) {
                        Log.e(TAG, "parseDataMap: " + key + "为必填值，不能为空，此请求已停止...");
                        return null;
                    }
                } else {
                    if (type == TYPE_INTEGER) {
                        // The value is unboxed here and boxed again by field.set, so the field may
                        // be int or Integer; a field of any other type throws
                        // IllegalArgumentException, which is caught below.
                        int value = (Integer) valueObj;
                        // Bean对象中的字段 赋值
                        field.set(obj, value);
                    } else if (type == TYPE_STRING) {
                        String value = (String) valueObj;
                        // Bean对象中的字段 赋值
                        field.set(obj, value);
                    }
                }
            }

            return obj;
        } catch (InstantiationException e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        } catch (ClassCastException e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            onFail(postListener, "插件内部错误," + e.getMessage());
        }
        return null;
    }
}
