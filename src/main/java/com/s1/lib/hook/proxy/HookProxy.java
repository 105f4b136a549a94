package com.s1.lib.hook.proxy;

import com.s1.lib.hook.InvokeTarget;
import com.s1.lib.hook.MethodHook;

import java.lang.reflect.Constructor;

/**
 * 按子类上的 {@link InvokeTarget} 注解，把处理类中的每个 {@link MethodHook} 注册到调用桩上
 */
public abstract class HookProxy<T extends InvocationStub<?>> {
    private final T stub;

    protected HookProxy(T stub) {
        this.stub = stub;
        InvokeTarget target = getClass().getAnnotation(InvokeTarget.class);
        if (target != null) {
            for (Class<?> c : target.target().getDeclaredClasses()) {
                if (MethodHook.class.isAssignableFrom(c)) {
                    try {
                        Constructor<?> ctor = c.getDeclaredConstructor();
                        ctor.setAccessible(true);
                        stub.addHook((MethodHook) ctor.newInstance());
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create hook " + c.getName(), e);
                    }
                }
            }
        }
    }

    public T getInvocationStub() {
        return stub;
    }
}
