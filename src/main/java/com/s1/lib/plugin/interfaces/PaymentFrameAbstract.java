/*
 * Base payment-framework plugin with neutral defaults for each PaymentFrameworkInterface member it
 * overrides: no-op purchase and view calls, a zero paid total, nothing purchased, no gift info and
 * an empty pay config.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {

    /**
     * Does nothing and never calls handler, so a caller waiting on it gets no result.
     */
    @Override
    public void purchaseProduct(Activity activity, String protId, String protName, String uesrId, PluginResultHandler handler) {

    }

    @Override
    public float getTotalPaidAmount() {
        return 0.0f;
    }

    @Override
    public void onUserLoggedIn() {

    }

    @Override
    public boolean isProductPurchased(String productName) {
        return false;
    }

    @Override
    public void showRedeemView(Activity activity, PluginResultHandler handler) {

    }

    /**
     * Null by default, so callers must handle missing gift info.
     */
    @Override
    public String getGivensForProduct(String id) {
        return null;
    }

    @Override
    public void getGivensListForProduct(PluginResultHandler handler) {

    }

    /**
     * Returns a fresh empty HashMap on each call, so a caller can add to it without affecting
     * later calls.
     */
    @Override
    public Map<String, Object> getPayConfig(int request_type) {
        return new HashMap<>();
    }
}
