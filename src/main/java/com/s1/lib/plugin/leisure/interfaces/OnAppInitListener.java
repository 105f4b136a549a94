package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * 应用初始化完成后得到通知的插件
 */
public interface OnAppInitListener {

	public void onAppInit(Activity activity);
}
