/*
 * Abstract base for a hook tied to one method name: subclasses supply getMethodName and may
 * override onInvoke, which returns true by default, while invokeMethod calls the real method
 * reflectively.
 */
package com.s1.lib.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract public class MethodHook {
	/**
	 * Starts true, and only this class's private setter can change it.
	 */
	private boolean enabled = true;

	abstract public String getMethodName();

	public boolean onInvoke(Object target, Method method, Object... args) {
		return true;
	}

	public static Object invokeMethod(Object target, Method method, Object... args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}

	public static Object passThrough(Object retValue) {
		return retValue;
	}

	public final boolean getEnabled() {
		return enabled;
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "Method : " + getMethodName();
	}
}
