package com.s1.lib.hook.proxy;

import com.s1.lib.hook.MethodHook;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被拦截对象的动态代理：调用前先交给同名的 {@link MethodHook}，钩子放行才调用原对象
 */
public class InvocationStub<T> implements InvocationHandler {
    private final T target;
    private final Map<String, MethodHook> hooks = new HashMap<String, MethodHook>();
    private T proxy;

    public InvocationStub(T target) {
        this.target = target;
    }

    void addHook(MethodHook hook) {
        hooks.put(hook.getMethodName(), hook);
    }

    /** 代理对象；原对象为 null 时返回 null */
    @SuppressWarnings("unchecked")
    public T getProxy() {
        if (proxy == null && target != null) {
            List<Class<?>> interfaces = new ArrayList<Class<?>>();
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    if (!interfaces.contains(i)) {
                        interfaces.add(i);
                    }
                }
            }
            proxy = (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                    interfaces.toArray(new Class<?>[0]), this);
        }
        return proxy;
    }

    public T get() {
        return getProxy();
    }

    @Override
    public Object invoke(Object source, Method method, Object[] args) throws Throwable {
        Object[] params = args == null ? new Object[0] : args;
        MethodHook hook = hooks.get(method.getName());
        if (hook != null && hook.getEnabled() && !hook.onInvoke(source, method, params)) {
            return defaultValue(method.getReturnType());
        }
        try {
            return MethodHook.invokeMethod(target, method, params);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static Object defaultValue(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
