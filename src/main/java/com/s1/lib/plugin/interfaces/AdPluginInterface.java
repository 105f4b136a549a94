package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface AdPluginInterface extends PluginInterface {

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;

	/**
	 * 显示列表推广
	 * @param activity
	 * @param handler
	 */
	public void showListAdView(Activity activity, PluginResultHandler handler);

	/**
	 * 生成横幅视图
	 * @param activity
	 * @param adType
	 * @param handler
	 */
	public View generateBannerView(Activity activity, int adType, PluginResultHandler handler);
	
	/**
	 * 生成横幅视图
	 * @param activity
	 * @param width
	 * @param height
	 * @param handler
	 */
	public View generateBannerView(Activity activity, int width, int height, PluginResultHandler handler);
	
	/**
	 * 获取过滤ITEM
	 */
	HashMap<String, Object> retrieveFilterItems();

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	
	/**
	 * 选择推广类型
	 * 
	 * @param activity
	 * @param type
	 *            1 2 3 4
	 */
	void activatePromotionAd(Activity activity, int type, String mode, PluginResultHandler handler);
	
	/**
	 * 异步加载
	 * @param activity
	 * @param type
	 * @param mode
	 * @param handler
	 */
	void activatePromotionAdAsyn(Activity activity, int type, String mode, PluginResultHandler handler);
	
	/**
	 * 是否缓存可用
	 * @param type
	 * @param mode
	 */
	boolean isCachedProductReady(int type, String mode);
	
	/**
	 * 加载缓存
	 */
	void preloadPromotionAd(Activity activity, int type, String mode, PluginResultHandler handler);
}
