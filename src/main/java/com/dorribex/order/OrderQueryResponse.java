/*
 * Holds the reply to an order query. code, msg and the raw result array serialize back to JSON
 * through toString. parseOrders turns an array of order objects into typed OrderRecord entries
 * stored in orders.
 */
package com.dorribex.order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderQueryResponse {

    String code;
    String msg;
    ArrayList<OrderRecord> orders;
    JSONArray result;

    /**
     * Builds a fresh JSONObject on each call. A null field is left out, because org.json's put
     * with a null value removes the key. A JSONException is printed, and the keys added before it
     * are still serialized.
     */
    public final String toString() {

        JSONObject jsonObject = new JSONObject();
        String ret = null;

        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("result", result);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        ret = jsonObject.toString();

        return ret;
    }

    private void parseOrders(JSONArray jsonarray) {

        int i;

        orders = new ArrayList();

        // Each element is read with optJSONObject and its fields with opt getters, so an absent
        // key gives "" for strings, NaN for doubles and 0 for success. The id is read from the
        // lowercase key "openid".
        for (i = 0; i < jsonarray.length(); i++) {
            OrderRecord ordersItem = new OrderRecord();
            JSONObject orderRecord = jsonarray.optJSONObject(i);
            ordersItem.orderId = orderRecord.optString("orderId");
            ordersItem.openId = orderRecord.optString("openid");
            ordersItem.amount = orderRecord.optDouble("amount");
            ordersItem.actualAmount = orderRecord.optDouble("actualAmount");
            ordersItem.success = orderRecord.optInt("success");
            ordersItem.extraInfo = orderRecord.optString("extraInfo");
            ordersItem.sign = orderRecord.optString("sign");
            orders.add(ordersItem);
        }

    }

    final class OrderRecord extends JSONObject {

        String openId;
        String extraInfo;
        double amount;
        double actualAmount;
        int success;
        String sign;
        String orderId;

        OrderRecord() {
        }
    }

}
