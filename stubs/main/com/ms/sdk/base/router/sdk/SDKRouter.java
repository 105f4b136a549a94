/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.sdk;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.facade.enums.RouteType;
import com.ms.sdk.base.router.facade.model.RouteMeta;
import com.ms.sdk.base.router.facade.template.IMethodContact;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.facade.template.IRouteGroup;
import com.ms.sdk.base.router.facade.template.IRouteRoot;
import com.ms.sdk.base.utils.ApplicationCache;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's router. {@link #init} finds the generated route tables (classes ARouter$$Root$$* in
 * com.ms.sdk.base.router.routes), creates each provider once (providers are singletons) and calls its load.
 * A path "name/method" calls the method of the provider whose route path ends with "name" through its
 * ARouter$$Contact$$ class; the params become the Uri's query. Paths no provider serves (the host's own
 * "coreData/...", "login/...") are answered from the host data the host was started with.
 */
public class SDKRouter {
    private static final String ROUTES_PACKAGE = "com.ms.sdk.base.router.routes";
    private static final SDKRouter INSTANCE = new SDKRouter();

    private final Map<String, Object> providers = new HashMap<String, Object>();
    private Map<String, Object> hostData = new HashMap<String, Object>();

    public static SDKRouter getInstance() {
        return INSTANCE;
    }

    /** Host side: starts the host with its own data and loads every provider of the route tables. */
    public synchronized void init(Context context, Map<String, Object> hostData) throws Exception {
        ApplicationCache.set(context.getApplicationContext());
        this.hostData = new HashMap<String, Object>(hostData);
        for (String root : findRouteRoots(getClass().getClassLoader())) {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<String, Class<? extends IRouteGroup>>();
            ((IRouteRoot) Class.forName(root).newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                Map<String, RouteMeta> atlas = new HashMap<String, RouteMeta>();
                group.newInstance().loadInto(atlas);
                for (RouteMeta meta : atlas.values()) {
                    if (meta.getType() == RouteType.PROVIDER) {
                        String path = meta.getPath();
                        String name = path.substring(path.lastIndexOf('/') + 1);
                        if (!providers.containsKey(name)) {
                            providers.put(name, meta.getDestination().newInstance());
                        }
                        ((IProvider) providers.get(name)).load(context.getApplicationContext());
                    }
                }
            }
        }
    }

    public Object syncAction(Context context, String path, Object params) {
        Object provider = providers.get(providerName(path));
        if (provider == null) {
            return hostData.get(path);
        }
        return call(context, provider, path, Uri.parse(path), null);
    }

    public void action(Context context, String path, HashMap<String, Object> params, SDKRouterCallBack callBack) {
        SDKRouterCallBack callback = callBack != null ? callBack : new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
            }

            @Override
            public void onFail(int code, String msg, Throwable e) {
            }
        };
        Object provider = providers.get(providerName(path));
        if (provider == null) {
            callback.onFail(-1, "no route: " + path, null);
            return;
        }
        Uri.Builder builder = Uri.parse(path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        call(context, provider, path, builder.build(), callback);
    }

    private static String providerName(String path) {
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    private static Object call(Context context, Object provider, String path, Uri uri, SDKRouterCallBack callback) {
        String method = path.substring(path.indexOf('/') + 1);
        try {
            IMethodContact contact = (IMethodContact) Class.forName(
                    ROUTES_PACKAGE + ".ARouter$$Contact$$" + provider.getClass().getSimpleName()).newInstance();
            return contact.contact(context, provider, method, uri, callback);
        } catch (ReflectiveOperationException e) {
            if (callback != null) {
                callback.onFail(-1, "no method route: " + path, e);
            }
            return null;
        }
    }

    private static List<String> findRouteRoots(ClassLoader loader) throws Exception {
        List<String> roots = new ArrayList<String>();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        String prefix = "ARouter$$Root$$";
        Enumeration<URL> urls = loader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.startsWith(prefix) && file.endsWith(".class")) {
                        roots.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(dir + "/" + prefix) && name.endsWith(".class")) {
                        roots.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return roots;
    }
}
