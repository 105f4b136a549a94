package com.s1.lib.plugin.interfaces;

import android.content.Context;

public interface AdAnalysisPluginInterface extends PluginInterface {
	/**
	 * 统计注册
	 * 
	 * @param context
	 * @param appCode
	 */
	public void analysisRegist(Context context, String appCode);

	/**
	 * 统计启动
	 * 
	 * @param context
	 * @param appCode
	 */
	public void analysisStartApp(Context context, String appCode);
}
