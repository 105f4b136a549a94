/*
 * Routes Android messages between components by integer code. A singleton holds a list of Handler
 * and code pairs, and register appends a pair. The dispatch methods forward a message to every
 * handler whose code equals the message's what value. Codes start at 8192 and step by one, so
 * MSG_CODE_H is 8199. The entry list is static and is created by the private constructor, so it
 * exists only after getInstance has run.
 */
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供Handler之间的跨组件通信
 * 
 * 
 */
public final class HandlerRegistry {

	public final static int MSG_CODE_A = 8192;
	public final static int MSG_CODE_B = MSG_CODE_A + 1;
	public final static int MSG_CODE_C = MSG_CODE_B + 1;
	public final static int MSG_CODE_D = MSG_CODE_C + 1;
	public final static int MSG_CODE_E = MSG_CODE_D + 1;
	public final static int MSG_CODE_F = MSG_CODE_E + 1;
	public final static int MSG_CODE_G = MSG_CODE_F + 1;
	public final static int MSG_CODE_H = MSG_CODE_G + 1;

	/* SDK内部Handler列表 */
	private static List<HandlerEntry> entries;

	/* 单例 */
	private static HandlerRegistry instance;

	/* 同步锁 */
	private static Object lock = new Object();

	final class HandlerEntry {
		public Handler handler;
		public int code;
	};

	/* 私有构造器 */
	private HandlerRegistry() {
		entries = new ArrayList<HandlerEntry>();
	}

	/* 取得单例 */
	private static HandlerRegistry getInstance() {
		// The outer test skips the lock once the instance exists, and the inner test stops two
		// threads that both saw null from each building a registry.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HandlerRegistry();
				}
			}
		}
		return instance;
	}

	/* 注册 */
	private void register(Handler handler, int code) {
		HandlerEntry entry = new HandlerEntry();
		entry.handler = handler;
		entry.code = code;
		entries.add(entry);
	}

	/* 发送 */
	private static void dispatchEmpty(int code) {
		// Duplicate pairs are not collapsed, so a handler registered twice for one code receives
		// the message twice.
		for (HandlerEntry entry : entries) {
			if (code == entry.code) {
				entry.handler.sendEmptyMessage(code);
			}
		}
	}

	private static void dispatch(Message msg) {
		for (HandlerEntry entry : entries) {
			if (msg.what == entry.code) {
				entry.handler.sendMessage(msg);
			}
		}
	}

}
