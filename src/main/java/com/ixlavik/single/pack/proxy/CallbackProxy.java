package com.ixlavik.single.pack.proxy;

import com.ixlavik.single.pack.notifier.OrderCallback;
import com.s1.lib.hook.InvokeTarget;
import com.s1.lib.hook.handlers.OrderHooks;
import com.s1.lib.hook.proxy.HookProxy;
import com.s1.lib.hook.proxy.InvocationStub;

/**
 * 下单回调的代理：下单失败时上报
 */
@InvokeTarget(target = OrderHooks.class)
public final class CallbackProxy extends HookProxy<InvocationStub<OrderCallback>> {

    public CallbackProxy(OrderCallback callback) {
        super(new InvocationStub<OrderCallback>(callback));
    }
}
