package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

public interface PluginInterface {

	/**
	 * 获取当前版本号
	 */
	public String getVersion();

	/**
	 * 获取描述信息
	 */
	public String getDescription();

	/**
	 * 调用插件的方法
	 * 
	 * @param funName
	 *            :方法名称
	 * @param paramTypes
	 *            :参数类型
	 * @param params
	 *            参数实例
	 */
	public Object invoke(String funName, Class<?>[] paramTypes, Object[] params);

	/**
	 * 获取Context对象。
	 */
	public Context getApplicationContext();
	
	/**
	 * 显示Toast。
	 * 
	 * @param params
	 */
	public void makeToast(CharSequence params);

	/**
	 * 展示loading...
	 * @param currAty
	 */
	public void showLoadingBar(Activity currAty);

	/**
	 * 关闭loading...
	 */
	public void closeLoadingBar();
}
