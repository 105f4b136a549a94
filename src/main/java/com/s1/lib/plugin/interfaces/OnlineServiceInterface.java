package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 工单插件
 */
public interface OnlineServiceInterface extends PluginInterface {
	/**
	 * 显示在线客服界面
	 */
	void showOnlineService();

	/**
	 * 获取工单列表
	 */
	void getIssueList(int offest, int max, PluginResultHandler handler);

	/**
	 * 获取某个工单的详情
	 */
	void getIssueDetail(String issueId, PluginResultHandler handler);

	/**
	 * 提交反馈
	 */
	void submitIssue(Activity activity, int seType, String message, PluginResultHandler handler);

	/**
	 * 再次发布
	 */
	void appendIssue(Activity activity, String issueId, String message, PluginResultHandler handler);

	/**
	 * 开始加速
	 */
	void runAccelerateByService(Activity activity);
}
