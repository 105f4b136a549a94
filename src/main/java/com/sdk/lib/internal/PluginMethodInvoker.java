/*
 * Caches the methods of a Plugin instance by name so they can be called later through reflection.
 * registerMethods fills methodMap, hasMatchingSignature compares a cached method's parameter types
 * with a given list, and invokeMethod calls the cached method on its stored target. The map is a
 * plain HashMap that these calls share with no locking.
 */
package com.sdk.lib.internal;

import android.util.Log;

import com.s1.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类
 *
 */
public final class PluginMethodInvoker {
	
	private static PluginMethodInvoker instance = null;
	private static byte[] lock = new byte[0];
	private String TAG = "CustomMadeMethod";
	
	/**
	 * Keyed by simple method name only. Overloads replace each other, so the last one returned by
	 * getDeclaredMethods wins, and a later plugin with the same method name replaces the earlier
	 * entry.
	 */
	private Map<String, MethodHolder> methodMap;
	
	public PluginMethodInvoker() {
		methodMap = new HashMap<String, MethodHolder>();
	}
	
	private static PluginMethodInvoker getInstance() {
		if (instance == null) {
			synchronized (lock) {
				instance = new PluginMethodInvoker();
			}
		}
		return instance;
	}
	
	/**
	 * 判断已注册的方法是否与给定的参数类型一致
	 */
	private boolean hasMatchingSignature(String fullName, Class<?>... paramType) {
		boolean isContains = false;
		if (methodMap.containsKey(fullName)) {
			Method method = methodMap.get(fullName).method;
			
			Class<?>[] types = method.getParameterTypes();
			
			if (types.length == paramType.length) {// 参数个数一样
				if (types.length == 0) {
					isContains = true;
				} else {
					for (int i = 0; i < types.length; i++) {
						if (types[i].getName().equals(paramType[i].getName())) {// 如果有一个参数类型不一样，就代表方法不一样(考虑到继承关系就另说)
							if (i == types.length - 1) {
								isContains = true;
							}
						} else {
							break;
						}
					}
				}
			}
		}
		
		return isContains;
	}
	/**
	 * 扫描传入的插件类中声明的public方法，并将它们注册到缓存中待用
	 */
	private void registerMethods(Plugin plugin) {
		Class<?> methodProviderClazz = plugin.getClass();
		try {
	        for (Method method : methodProviderClazz.getDeclaredMethods()) {
	            // A modifier value of 1 is Modifier.PUBLIC alone, so public methods that are also
	            // static, final or synchronized are not registered.
	            if (1 == (int) method.getModifiers() ) {
	            	MethodHolder holder = new MethodHolder();
	                holder.target = plugin;
	                holder.method = method;
	                methodMap.put(method.getName(), holder);
	            }
	        }
        } catch (Exception e) {
        }
	}

	/***
	 * 反射调用方法
	 */
	private Object invokeMethod(String methodName, Object... args) {
		if (methodMap.containsKey(methodName)) {
			MethodHolder holder = methodMap.get(methodName);
			try {
				Log.i(TAG, "invoke " + methodName + "  paramsLength:"+args.length);
				// Any reflection failure, including a wrong argument count or type or an exception
				// thrown inside the method, is printed and gives null. That is the same result as
				// an unknown name.
				return holder.method.invoke(holder.target, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final class MethodHolder {
		/** 方法 */
		public Method method;
		/** 类实例 */
		public Object target;
	}
	
}
