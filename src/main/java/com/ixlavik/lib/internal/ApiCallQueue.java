/*
 * Records reflective method calls (class, receiver, method name, parameter types, arguments) in a
 * list and runs them later on the main thread. enqueue only appends to the list. flush posts a
 * message to a CallHandler bound to the main looper, and that handler invokes and removes the
 * pending calls in insertion order. The calls list is package-visible so the handler can read and
 * remove entries directly.
 */
package com.ixlavik.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ApiCallQueue {

    /**
     * Created eagerly when the class loads, but the constructor is public, so other instances with
     * their own lists and handlers can still exist.
     */
    private static ApiCallQueue instance = new ApiCallQueue();
    ArrayList<PendingCall> calls;
    private Handler handler;

    private static ApiCallQueue getInstance() {
        return instance;
    }

    public ApiCallQueue() {
        this.calls = new ArrayList<PendingCall>();
        this.handler = new CallHandler(this, Looper.getMainLooper());
    }

    static final class PendingCall {
        Class<?> targetClass;
        Object receiver;
        String methodName;
        Class<?>[] paramTypes;
        Object[] args;
    }

    /**
     * getDeclaredMethod finds only methods declared on targetClass itself, not inherited ones; a
     * null receiver works only for static methods. Any failure is logged and swallowed, so one bad
     * call does not stop the rest of a flush.
     */
    static void invokeCall(PendingCall call) {
        try {
            Method method = call.targetClass.getDeclaredMethod(call.methodName, call.paramTypes);
            method.invoke(call.receiver, call.args);
        } catch (Exception e) {
            Log.e("ApiCallQueue", "call " + call.methodName + " failed--------------");
            e.printStackTrace();
        }
    }

    /**
     * The parameter-type array is matched with Object.equals, meaning the same array instance, and
     * the receiver by identity.
     */
    private boolean containsCall(Class<?> clazz, Object obj, String methodName, Class<?>[] paramTypes) {
        for (PendingCall call : this.calls) {
            if (call.targetClass.equals(clazz) && call.methodName.equals(methodName) && call.paramTypes.equals(paramTypes) && obj == call.receiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing runs here; the call waits until the next flush is handled. Identical calls are not
     * filtered out, so enqueuing one twice runs it twice.
     */
    public final void enqueue(Class<?> clazz, Object receiver, String methodName, Class<?>[] paramTypes, Object[] args) {
        PendingCall call = new PendingCall();
        call.methodName = methodName;
        call.args = args;
        call.targetClass = clazz;
        call.paramTypes = paramTypes;
        call.receiver = receiver;
        calls.add(call);
        LogUtil.d("ApiCallQueue", "clazz:" + clazz + "  methodName:" + methodName);
    }

    /**
     * Returns at once; the queued calls run later on the main thread when the handler processes
     * message 0.
     */
    public final void flush() {
        this.handler.sendEmptyMessage(0);
    }
}
