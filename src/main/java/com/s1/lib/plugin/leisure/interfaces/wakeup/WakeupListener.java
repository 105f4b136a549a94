package com.s1.lib.plugin.leisure.interfaces.wakeup;

import java.util.Map;

/**
 * 应用被外部唤醒时的回调
 */
public interface WakeupListener {

	public void onWakeup(int platform, Map<String, Object> data);
}
