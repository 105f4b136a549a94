package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixlavik.android.frame.bean.Givens;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.ArrayList;

/**
 * 购买赠品 (GET sdk_activity_paygift): 缓存服务器的赠品活动, 按商品给出赠品
 */
final class GivensSyncer {

    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_FAILED = 2;
    static final int STATE_LOADED = 3;
    private static final String PREFS_NAME = "ixlavik_givens";
    private static final long CHECK_INTERVAL = 3600000L;

    final Context context;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<PluginResultHandler> waiting = new ArrayList<PluginResultHandler>();
    private int state = STATE_IDLE;
    private Givens givens;
    private String givensJson;

    GivensSyncer(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        givensJson = preferences.getString("givens", null);
        if (givensJson != null) {
            givens = new Gson().fromJson(givensJson, Givens.class);
            state = STATE_LOADED;
        }
        long last = preferences.getLong("last_givens_check_t", 0L);
        if (givensJson == null || System.currentTimeMillis() - last > CHECK_INTERVAL) {
            fetch();
        }
    }

    private synchronized void fetch() {
        if (state == STATE_LOADING) {
            return;
        }
        state = STATE_LOADING;
        RequestExecutor.getThreadPoolExecutor().execute(new GivensFetcher(this, preferences));
    }

    static void setState(GivensSyncer syncer, int state) {
        synchronized (syncer) {
            syncer.state = state;
        }
    }

    /** 保存取到的赠品活动 */
    static void saveGivens(GivensSyncer syncer, Context context, Givens givens, String json) {
        synchronized (syncer) {
            syncer.givens = givens;
            syncer.givensJson = json;
            syncer.state = STATE_LOADED;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("givens", json).commit();
    }

    /** 取完: 回复等待的调用者 */
    static void finishFetch(GivensSyncer syncer) {
        ArrayList<PluginResultHandler> handlers;
        String json;
        synchronized (syncer) {
            if (syncer.state == STATE_LOADING) {
                syncer.state = STATE_FAILED;
            }
            handlers = new ArrayList<PluginResultHandler>(syncer.waiting);
            syncer.waiting.clear();
            json = syncer.givensJson;
        }
        for (PluginResultHandler handler : handlers) {
            syncer.dispatch(handler, json);
        }
    }

    private void dispatch(PluginResultHandler handler, String json) {
        if (json != null) {
            mainHandler.post(new PluginResultDispatcher(this, handler, new PluginResult(PluginResult.Status.OK, json)));
        } else {
            mainHandler.post(new ErrorResultDispatcher(this, handler));
        }
    }

    /** 该商品的赠品, JSON 数组, 没有时为 "[]" */
    synchronized String getGivensForProduct(String identifier) {
        if (givens == null || givens.list == null) {
            return "[]";
        }
        for (Givens.Given given : givens.list) {
            if (given.identifier != null && given.identifier.equals(identifier) && given.gift != null) {
                return new Gson().toJson(given.gift);
            }
        }
        return "[]";
    }

    /** 当前赠品活动的编号 */
    synchronized String getGivensId() {
        return givens == null ? null : givens.id;
    }

    void getGivensListForProduct(PluginResultHandler handler) {
        String json;
        synchronized (this) {
            if (state == STATE_LOADED) {
                json = givensJson;
            } else {
                waiting.add(handler);
                fetch();
                return;
            }
        }
        dispatch(handler, json);
    }

    /** 购买了带赠品的商品后重新取活动 */
    void onProductPurchased(String identifier) {
        if (!"[]".equals(getGivensForProduct(identifier))) {
            fetch();
        }
    }
}
