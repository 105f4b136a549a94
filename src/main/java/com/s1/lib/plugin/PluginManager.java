package com.s1.lib.plugin;

import android.content.Context;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.utils.LogUtil;
import com.sdk.lib.internal.RemoteConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件管理：按名称查找插件，插件只创建一次、初始化一次
 */
public final class PluginManager {
	private static final String TAG = "PluginManager";

	/** 插件注册表：名称 -> 实现类 */
	private static final String[][] REGISTRY = {
			{ "pay", "com.dorribex.charge.ChargePlugin" },
			{ "order", "com.dorribex.order.OrderPlugin" },
			{ "polling", "com.dorribex.order.OrderPlugin" },
			{ "unifylogin", "com.dorribex.android.noui.impl.UnifyloginPlugin" },
			{ "user", "com.dorribex.android.noui.impl.UserLoginPlugin" },
			{ "channelUser", "com.dorribex.android.noui.impl.UserChannelLogin" },
			{ "jo", "com.dorribex.jo.channel.JointOperate" },
			{ "weixin", "com.dorribex.weixin.WeixinPlugin" },
			{ "qq", "com.dorribex.tencent.qq.TencentUserPlugin" },
			{ "dlog", "com.dorribex.analytics.dlog.Dlog" },
			{ "normal", "com.dorribex.game.GamePlugin" },
			{ "basic", "com.dorribex.impl.DskyPlugin" },
			{ "activity_h5", "com.dorribex.activity.v3.DskyActivityPlugin" },
			{ "unifyservice", "com.dorribex.jo.unifyservice.UnifyServicePlugin" },
			{ "idswz", "com.dorribex.jo.idswz.Idswz" },
			{ "weiboshare", "com.dorribex.weibo.WeiboSharePlugin" },
			{ "geo", "com.dorribex.geo.GeoPlugin" },
			{ "operating", "com.dorribex.operating.OperatingPlugin" },
			{ "quickpay", "com.ixlavik.zenvidex.payh5.SwitchPlugin" } };

	private static PluginManager instance;

	private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
	/** 按实现类缓存实例：同一个类注册在多个名称下时只有一个实例 */
	private final Map<String, PluginInterface> plugins = new HashMap<String, PluginInterface>();
	private final List<PluginInterface> initialized = new ArrayList<PluginInterface>();
	private Context context;

	private PluginManager() {
		for (String[] item : REGISTRY) {
			entries.put(item[0], new PluginEntry(item[0], item[1]));
		}
	}

	/** 首次调用须传入 Context，之后可传 null；换了新的 Application（新进程）时重新创建各插件 */
	public static synchronized PluginManager getDefault(Context context) {
		if (instance == null || context != null && instance.context != null
				&& instance.context != context.getApplicationContext()) {
			instance = new PluginManager();
		}
		if (context != null && instance.context == null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public PluginEntry findEntry(String name) {
		return entries.get(name);
	}

	/** 插件的实现类是否存在 */
	public boolean existsPlugin(String name) {
		PluginEntry entry = entries.get(name);
		if (entry == null) {
			return false;
		}
		try {
			Class.forName(entry.className, false, getClass().getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** 查找并初始化插件；不存在时返回 null */
	public synchronized PluginInterface findPlugin(String name) {
		PluginInterface plugin = findPluginWithoutInit(name);
		if (plugin != null && !initialized.contains(plugin)) {
			initialized.add(plugin);
			if (plugin instanceof Plugin) {
				((Plugin) plugin).initialize(getContext());
			}
		}
		return plugin;
	}

	/** 查找插件但不初始化；不存在时返回 null */
	public synchronized PluginInterface findPluginWithoutInit(String name) {
		PluginEntry entry = entries.get(name);
		if (entry == null || !existsPlugin(name)) {
			LogUtil.d(TAG, "plugin not found: " + name);
			return null;
		}
		PluginInterface plugin = plugins.get(entry.className);
		if (plugin == null) {
			try {
				plugin = create(Class.forName(entry.className));
				plugins.put(entry.className, plugin);
			} catch (Exception e) {
				LogUtil.e(TAG, "cannot create plugin " + name + ": " + e);
				return null;
			}
		}
		return plugin;
	}

	/** 所有实现了指定接口的插件（已初始化） */
	public List<PluginInterface> findAllPlugins(Class<?> type) {
		List<PluginInterface> list = new ArrayList<PluginInterface>();
		for (String name : entries.keySet()) {
			PluginInterface plugin = findPlugin(name);
			if (plugin != null && type.isInstance(plugin) && !list.contains(plugin)) {
				list.add(plugin);
			}
		}
		return list;
	}

	private Context getContext() {
		return context != null ? context : RemoteConfig.getInstance().getApplicationContext();
	}

	/** 优先使用插件类的静态 getInstance()，否则调用无参构造 */
	private static PluginInterface create(Class<?> clazz) throws Exception {
		try {
			Method getInstance = clazz.getDeclaredMethod("getInstance");
			if (Modifier.isStatic(getInstance.getModifiers()) && getInstance.getParameterTypes().length == 0) {
				getInstance.setAccessible(true);
				return (PluginInterface) getInstance.invoke(null);
			}
		} catch (NoSuchMethodException e) {
			// 无静态工厂方法
		}
		Constructor<?> ctor = clazz.getDeclaredConstructor();
		ctor.setAccessible(true);
		return (PluginInterface) ctor.newInstance();
	}
}
