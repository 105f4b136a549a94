/*
 * Keeps pending order ids in SharedPreferences as one JSON array of {order, times} objects, and
 * sends encrypted order query and update requests. saveOrder appends an entry with times 0.
 * advanceOrderTimes increments every count and drops entries that reach 3. removeOrder drops
 * entries matching an id. Each of the three rewrites the whole array under the write lock.
 * queryOrders and updateOrders encrypt the JSON body with the key from the "ids_publickey" asset
 * and post it on HttpClient2's executor, wrapping the caller's handler. The singleton's first
 * Activity supplies preferences and assets.
 */
package com.dorribex.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.app.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;

import java.io.InputStream;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PollingScheme {
    /**
     * The SharedPreferences file name, paired with the single key under which the whole serialized
     * array is stored.
     */
    private static final String SHARE_NAME = "polling_order_share";
    private static final String SHARE_EDITOR = "polling_order_share_editor";
    protected final String orderKey = "order";
    protected final String timesKey = "times";
    private static final String TAG = "PollingScheme";
    /**
     * Writers hold the write lock and then call loadOrders, which takes the read lock.
     * ReentrantReadWriteLock lets a write-lock holder also acquire the read lock, so this nesting
     * does not deadlock.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private static PollingScheme instance;
    private Activity activity;
    private SharedPreferences sf;

    private PollingScheme(Activity a1) {
        Log.d(TAG, "PollingScheme" + a1);
        activity = a1;
    }

    /**
     * The first call's activity is kept, and the argument of every later call is ignored.
     */
    public static PollingScheme getInstance(Activity a1) {
        if (instance == null) {
            instance = new PollingScheme(a1);
        }

        return instance;
    }

    protected final void saveOrder(String order) {
        try {
            lock.writeLock().lock();
            // A null result (nothing stored yet) starts a new array, so the first save creates the
            // list.
            JSONArray existJson = loadOrders();
            if (existJson == null) {
                existJson = new JSONArray();
            }

            try {
                JSONObject newOrderJson = new JSONObject();
                newOrderJson.put(orderKey, order);
                newOrderJson.put(timesKey, 0);
                // Entries are appended without a duplicate check, so saving the same id twice
                // gives two entries with separate counters.
                existJson.put(newOrderJson);
                Log.d(TAG, "set order:" + order);
            } catch (Exception e) {
                LogUtil.ew(TAG, e);
            }
            if (sf == null) {
                // sf is created from activity on first use by any of the four storage methods and
                // then reused.
                sf = activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            }
            // commit completes before the write lock is released, so the next locked read sees the
            // new array.
            sf.edit().putString(SHARE_EDITOR, existJson.toString()).commit();
        } finally {
            lock.writeLock().unlock();
        }

    }

    /**
     * Returns null when nothing is stored or when the stored text fails to parse as a JSON array.
     */
    protected final JSONArray loadOrders() {
        try {
            JSONArray strJson = null;
            lock.readLock().lock();
            String allOrderString = null;
            if (sf == null) {
                sf = activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            }
            allOrderString = sf.getString(SHARE_EDITOR, null);
            if (allOrderString != null) {

                try {
                    strJson = new JSONArray(allOrderString);
                    Log.d(TAG, "get order:" + allOrderString);
                } catch (Exception e) {
                    LogUtil.ew(TAG, e);
                }
            }

            return strJson;
        } finally {
            lock.readLock().unlock();
        }

    }

    protected final void advanceOrderTimes() {
        try {
            lock.writeLock().lock();
            JSONArray existJson = loadOrders();
            if (existJson == null || existJson.length() == 0) {
                LogUtil.e(TAG, "locate has not order when update");
            }
            JSONArray finalJson = new JSONArray();

            try {
                for (int i = 0; i < existJson.length(); i++) {
                    JSONObject json = existJson.optJSONObject(i);
                    String curOrder = json.optString(orderKey);
                    // Worked example: an entry saved with times 0 becomes 1 and then 2 on the
                    // first two advances and is kept. On the third advance it reaches 3 and is
                    // dropped.
                    int times = json.optInt(timesKey);
                    times = times + 1;
                    json.put(timesKey, times);
                    if (times < 3) {
                        finalJson.put(json);
                    }
                }
            } catch (Exception e) {
                LogUtil.ew(TAG, e);
            }
            if (sf == null) {
                sf = activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            }

            // The filtered array replaces the stored one, so dropped entries are gone for good.
            sf.edit().putString(SHARE_EDITOR, finalJson.toString()).commit();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Matching uses exact string equality, and every entry with that id is removed, not just the
     * first.
     */
    protected final synchronized void removeOrder(String order) {
        try {
            lock.writeLock().lock();
            JSONArray existJson = loadOrders();
            if (existJson == null || existJson.length() == 0) {
                LogUtil.e(TAG, "locate has not order when delete");
            }
            JSONArray finalJson = new JSONArray();
            try {
                for (int i = 0; i < existJson.length(); i++) {
                    JSONObject json = existJson.optJSONObject(i);
                    String curOrder = json.optString(orderKey);
                    int times = json.optInt(timesKey);
                    if (!order.equals(curOrder)) {
                        finalJson.put(json);
                    }
                }
            } catch (Exception e) {
                LogUtil.ew(TAG, e);
            }

            if (sf == null) {
                sf = activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            }

            sf.edit().putString(SHARE_EDITOR, finalJson.toString()).commit();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Reads the "ids_publickey" asset into a String. If opening or reading throws, the exception
     * is logged and null is returned.
     */
    final String readPublicKey() {
        InputStream in = null;
        String content = null;
        try {
            in = activity.getAssets().open("ids_publickey");
            StringBuffer out = new StringBuffer();
            byte[] b = new byte[in.available()];
            while (in.read(b) != -1) {
                out.append(new String(b));
            }
            LogUtil.d(TAG, out.toString());
            in.close();
            content = out.toString();
        } catch (Exception e) {
            LogUtil.ew(TAG, e);
        }

        return content;
    }

    /**
     * Encrypts the JSON text, for example {"orderId":["A1"]}, with the asset key through RsaUtil
     * and posts the bytes to the order_query endpoint. SdkConfig.platform 1 selects the live
     * address, and any other value selects the sandbox. QueryResultForwarder carries the reply to
     * callBack.
     */
    public final void queryOrders(JSONObject jsonOrderId, PluginResultHandler callBack) {
        String des = null;
        try {
            des = RsaUtil.encryptByPublicKey(jsonOrderId.toString(), readPublicKey());
            LogUtil.d(TAG, jsonOrderId.toString());
            LogUtil.d(TAG, des);
        } catch (Exception e) {
            LogUtil.ew(TAG, e);
        }

        postAsync(
                orderUrl(SdkConfig.platform == 1 ? "https://pay.example/order/order_query" : "https://sandbox-pay.example/order/order_query"),
                des.getBytes(), new QueryResultForwarder(this, callBack));
    }

    /**
     * Same flow as queryOrders, but posts to the order_update endpoint and wraps callBack in
     * UpdateResultForwarder.
     */
    public final void updateOrders(JSONObject jsonOrderId, PluginResultHandler callBack) {
        String des = null;
        try {
            des = RsaUtil.encryptByPublicKey(jsonOrderId.toString(), readPublicKey());
            LogUtil.d(TAG, des);
        } catch (Exception e) {
            LogUtil.ew(TAG, e);
        }

        postAsync(
                orderUrl(SdkConfig.platform == 1 ? "https://pay.example/order/order_update" : "https://sandbox-pay.example/order/order_update"),
                des.getBytes(), new UpdateResultForwarder(this, callBack));

    }

    /** 配置项 order_url（ids_config.txt）给出订单服务器时改用它，否则用正式/沙箱地址 */
    private static String orderUrl(String url) {
        // A non-empty config value H replaces everything before "order/", so the query URL becomes
        // H + "order/order_query". An empty or absent value keeps the built-in URL unchanged.
        String host = RemoteConfig.getInstance().getConfigValue("order_url");
        return TextUtils.isEmpty(host) ? url : host + url.substring(url.indexOf("order/"));
    }

    private void postAsync(String url, byte[] data, PluginResultHandler callBack) {
        // HttpPostTask runs on HttpClient2's shared executor, so this returns at once and callBack
        // is reached only through that task.
        HttpClient2.getExecutor().execute(new HttpPostTask(this, url, data, callBack));

    }
}
