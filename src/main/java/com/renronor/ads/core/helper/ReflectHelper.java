/*
 * Static helpers that load classes by name with Class.forName and optionally construct them.
 * Lookup and construction failures are printed and reported as false or null rather than thrown.
 */
package com.renronor.ads.core.helper;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 反射构造，使代码更灵活，避免直接跟插件耦合
 */
public class ReflectHelper {

    /**
     * 检测类是否存在
     */
    public static boolean classExists(String className) {
        boolean result = false;
        try {
            // Class.forName either returns a class or throws, so a loadable name yields true. The
            // single-argument form also initializes the class, so its static initializer runs
            // here.
            return Class.forName(className) != null ? true : result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty name returns null without attempting any lookup.
     */
    public static Class<?> getClass(String className) {
        if (!StringUtil.isEmpty(className)) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The cast to T is unchecked, so a wrong type shows up as a ClassCastException at the caller's
     * assignment.
     */
    public static <T> T getInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        LogUtil.d("ClassName: " + className);
        if (!StringUtil.isEmpty(className)) {
            try {
                Class clazz = Class.forName(className);
                if (clazz != null) {
                    // With null or empty parameterTypes the no-argument constructor is used and
                    // args is ignored. Otherwise a public constructor must match the types
                    // exactly, and args must fit it. An exception thrown by the constructor
                    // arrives wrapped in InvocationTargetException and ends as null.
                    if (null == parameterTypes || parameterTypes.length <= 0) {
                        return (T) clazz.newInstance();
                    }
                    Constructor constructor = clazz.getConstructor(parameterTypes);
                    if (null != constructor) {
                        return (T) constructor.newInstance(args);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
