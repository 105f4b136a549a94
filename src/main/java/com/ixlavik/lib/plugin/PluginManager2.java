package com.ixlavik.lib.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.AssetReader;
import com.ixlavik.lib.internal.ConfigManager;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.plugin.interfaces.Plugin;
import com.ixlavik.lib.plugin.interfaces.PluginBase;
import com.ixlavik.lib.utils.DesUtil;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 支付SDK的插件管理: 插件名到实现类的登记 (ixlavik_plugins_config.xml 的 plugin 项与动态登记),
 * 按名字创建并初始化一次插件
 */
public final class PluginManager2 {

    public static final String CONFIG_FILE = "ixlavik/resouce/ixlavik_plugins_config.xml";
    private static PluginManager2 instance;

    private final Context context;
    private final LinkedHashMap<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final LinkedHashMap<String, Object> plugins = new LinkedHashMap<String, Object>();

    private PluginManager2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadEntries();
    }

    public static synchronized PluginManager2 getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException("please invoke Ixlavik.initialize() first");
            }
            instance = new PluginManager2(context);
        }
        return instance;
    }

    /** 解密插件配置, 读出其中的 plugin 项 */
    private void loadEntries() {
        String content = AssetReader.getInstance(context).readText(CONFIG_FILE);
        if (TextUtils.isEmpty(content)) {
            throw new RuntimeException(CONFIG_FILE + " not found");
        }
        try {
            JSONArray parts = new JSONArray(content);
            StringBuilder xml = new StringBuilder();
            for (int i = 0; i < parts.length(); i++) {
                xml.append(DesUtil.decrypt(ConfigManager.desKey.toString(), parts.getString(i)));
            }
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new InputSource(new StringReader(URLDecoder.decode(xml.toString(), "UTF-8"))),
                    new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) {
                            if (qName.equals("plugin")) {
                                PluginEntry entry = new PluginEntry();
                                entry.name = attributes.getValue("name");
                                entry.className = attributes.getValue("className");
                                entry.version = attributes.getValue("version");
                                entry.description = attributes.getValue("description");
                                addEntry(entry);
                            }
                        }
                    });
        } catch (Exception e) {
            throw new RuntimeException(CONFIG_FILE + " can not be parsed", e);
        }
    }

    public synchronized void addEntry(PluginEntry entry) {
        entries.put(entry.name, entry);
    }

    public synchronized PluginEntry getEntry(String name) {
        return name == null ? null : entries.get(name);
    }

    public PluginEntry getPluginEntry(String name) {
        return getEntry(name);
    }

    public synchronized PluginEntry findEntryByClassName(String className) {
        for (PluginEntry entry : entries.values()) {
            if (entry.className.equals(className)) {
                return entry;
            }
        }
        return null;
    }

    public synchronized boolean isRegistered(String name) {
        return getEntry(name) != null;
    }

    /** 按名字取插件, 第一次取时创建并初始化; 没有登记时为 null */
    public synchronized Object getPlugin(String name) {
        Object plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        PluginEntry entry = getEntry(name);
        if (entry == null) {
            return null;
        }
        try {
            plugin = create(Class.forName(entry.className));
        } catch (Exception e) {
            throw new RuntimeException("plugin [" + name + "] can not be created: " + entry.className, e);
        }
        plugins.put(name, plugin);
        if (plugin instanceof PluginBase) {
            ((PluginBase) plugin).initialize(context);
        }
        return plugin;
    }

    /** 单例插件经其 getInstance() 取得, 其余用无参构造 */
    private static Object create(Class<?> clazz) throws Exception {
        try {
            Method getter = clazz.getDeclaredMethod("getInstance");
            if (Modifier.isStatic(getter.getModifiers()) && clazz.isAssignableFrom(getter.getReturnType())) {
                return getter.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // 非单例
        }
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** 实现了该类型的全部插件 */
    public List<Plugin> getPlugins(Class<?> type) {
        List<Plugin> list = new ArrayList<Plugin>();
        for (PluginBase plugin : getPluginsByType(type)) {
            if (plugin instanceof Plugin) {
                list.add((Plugin) plugin);
            }
        }
        return list;
    }

    public List<PluginBase> getPluginsByType(Class<?> type) {
        List<PluginEntry> all;
        synchronized (this) {
            all = new ArrayList<PluginEntry>(entries.values());
        }
        List<PluginBase> list = new ArrayList<PluginBase>();
        for (PluginEntry entry : all) {
            try {
                if (type.isAssignableFrom(Class.forName(entry.className))) {
                    Object plugin = getPlugin(entry.name);
                    if (plugin instanceof PluginBase) {
                        list.add((PluginBase) plugin);
                    }
                }
            } catch (ClassNotFoundException e) {
                // 未打包的插件
            }
        }
        return list;
    }

    /** 动态登记支付插件, 交给 "payment" 插件记录其支付方式 */
    @SuppressWarnings("unchecked")
    public void registerPaymentPlugin(Class<? extends Plugin> pluginClass, PaymentMethod method) {
        ((PaymentFrameAbstract) getPlugin("payment")).registerPaymentPlugin(context,
                (Class<? extends DynamicPaymentPlugin>) pluginClass, method);
    }
}
