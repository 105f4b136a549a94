package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

/**
 * 单机游戏插件（"normal"）：退出、反馈、关于、更多游戏、存档
 */
public interface GameInterface extends PluginInterface {

	public void showExit(Activity activity, PluginResultHandler callback);

	public void showAboutPage();

	public void showGuidePage();

	public void showFeedbackPage();

	public boolean isMoreGameEnabled();

	public void showMoreGames();

	public boolean isSoundEnabled();

	public boolean isOperaterVersion();

	public void postFeedback(String email, String content, PluginResultHandler callback);

	public void saveGameData(String gameId, byte[] content, PluginResultHandler callback);

	public void downloadGameData(String gameId, PluginResultHandler callback);

	public void onResume(Activity activity);

	public void onPause(Activity activity);
}
