package com.ixlavik.android;

import java.util.ArrayList;
import java.util.List;

/** What the game's purchase callback receives. */
final class PurchaseResults implements Ixlavik.PurchaseCallback2 {

    final List<PurchaseResult> results = new ArrayList<>();

    @Override
    public void onPurchaseCompleted(PurchaseResult result) {
        results.add(result);
    }

    @Override
    public void onPurchaseSucceeded(String orderId) {
    }

    @Override
    public void onPurchaseFailed(String result, String reason) {
    }

    PurchaseResult await() {
        PaySdk.waitUntil(() -> !results.isEmpty());
        return results.get(0);
    }
}
