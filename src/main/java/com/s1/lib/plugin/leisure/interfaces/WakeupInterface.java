package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.leisure.interfaces.wakeup.WakeupListener;

/**
 * 应用唤醒
 */
public interface WakeupInterface {

	public interface WakeupCallback extends WakeupListener {
	}
}
