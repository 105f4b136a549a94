package com.s1.lib.plugin.interfaces;

import android.graphics.Bitmap;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 微博分享插件（"weiboshare"）
 */
public interface WeiboShareInterface extends PluginInterface {

	public void shareText(String text, PluginResultHandler handler);

	public void shareImg(String text, byte[] image, PluginResultHandler handler);

	public void shareImg(String text, Bitmap image, PluginResultHandler handler);
}
