/*
 * Collects the replies of several batched order queries, each reporting through its own instance
 * of this handler, and sends one combined result once every batch has answered. Each reply is
 * handled under a lock on the plugin. On success it removes the queried ids from the polling
 * scheme and appends the returned orders to the plugin's shared pendingOrders array. The plugin's
 * queryIndex counts finished batches; when it reaches the size of the pending list, the polling
 * scheme's order times are advanced and the callback receives either the merged orders or the last
 * batch's own result.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BatchQueryResultHandler implements PluginResultHandler {

    /**
     * Body of this batch's request; its orderId entry must be a JSONArray of the ids that were
     * sent.
     */
    final JSONObject request;
    /**
     * Only its size is read here: the number of batch replies needed before the callback is
     * invoked.
     */
    final ArrayList pending;
    final PluginResultHandler callback;
    final OrderPlugin plugin;

    BatchQueryResultHandler(OrderPlugin orderplugin, JSONObject jsonobject, ArrayList arraylist,
                            PluginResultHandler pluginresulthandler) {
        plugin = orderplugin;
        request = jsonobject;
        pending = arraylist;
        callback = pluginresulthandler;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        // 各批的结果在不同线程返回，汇总到插件的 queryIndex/pendingOrders 时逐个进行
        synchronized (plugin) {
            handleBatchResult(pluginresult);
        }
    }

    /**
     * Must only run while holding the plugin's lock, because it reads and changes queryIndex and
     * pendingOrders on the shared plugin.
     */
    private void handleBatchResult(PluginResult pluginresult) {
    	LogUtil.d(plugin.TAG, "查询结束" + pluginresult.getMessage());
        OrderQueryResponse orderquery = new OrderQueryResponse();
        try {
            // The message is parsed whatever the status, so a failed batch's code and msg still
            // end up in orderquery.
            JSONObject resultJsonobj = new JSONObject(pluginresult.getMessage());
            orderquery.code = resultJsonobj.optString("code");
            orderquery.msg = resultJsonobj.optString("msg");
            orderquery.result = resultJsonobj.optJSONArray("result");
            if (pluginresult.getStatus() == com.s1.lib.plugin.PluginResult.Status.OK) {
            	LogUtil.d(plugin.TAG, "查询成功");
            	LogUtil.d(plugin.TAG, "orders2:" + request.toString());
                // Ids are taken from the request rather than the response, so every queried id
                // leaves the polling scheme even if the server returned no order for it.
                JSONArray reqJsonArr = (JSONArray) request.opt("orderId");
                for (int i = 0; i < reqJsonArr.length(); i++) {
                    com.dorribex.order.PollingScheme.getInstance(OrderPlugin.currentActivity)
                            .removeOrder(reqJsonArr.getString(i));
                }

                // optJSONArray gives null when result is missing or not an array, so the null
                // check turns that case into adding nothing.
                for (int j = 0; orderquery.result != null && j < orderquery.result.length(); j++) {
                    plugin.pendingOrders.put(orderquery.result.get(j));
                }

            } else {
            	LogUtil.d(plugin.TAG, "查询失败");
            }

        } catch (JSONException jsonException) {
        	LogUtil.ew(plugin.TAG, jsonException);
        }

        // Incremented after both success and failure, including a JSON error, so a failed batch
        // still counts toward completion; for three batches with queryIndex starting at 0, the
        // third reply takes it to 3 and triggers the final step.
        plugin.queryIndex++;
        if (plugin.queryIndex >= pending.size()) {
        	LogUtil.d(plugin.TAG, "查询完成");
            com.dorribex.order.PollingScheme.getInstance(OrderPlugin.currentActivity).advanceOrderTimes();
            if (plugin.pendingOrders.length() > 0) {
            	LogUtil.d(plugin.TAG, "有成功结果返回");
                // The merged reply keeps the code and msg of the last batch parsed, but carries
                // every order gathered from all batches.
                orderquery.result = plugin.pendingOrders;
                pluginresult = new PluginResult(com.s1.lib.plugin.PluginResult.Status.OK, orderquery.toString());
            } else {
            	// With nothing gathered, the last batch's original result, OK or ERROR, is passed
            	// on unchanged.
            	LogUtil.d(plugin.TAG, "没有成功结果返回");
            }
            LogUtil.d(plugin.TAG, "最后返回的结果：" + pluginresult.getMessage());
            callback.onHandlePluginResult(pluginresult);
        } else {
        	LogUtil.d(plugin.TAG, "第" + plugin.queryIndex + "次查询完成");
        }
    }
}
