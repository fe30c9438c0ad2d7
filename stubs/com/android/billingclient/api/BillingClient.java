// Stand-in for Play Billing's BillingClient (the billing library is not served by any registry it
// can use). It is a store where nothing can be bought: it connects (OK), offers no product (the
// product query answers ITEM_UNAVAILABLE with an empty list), answers ITEM_UNAVAILABLE to
// launchBillingFlow and never reports a purchase. Its purchase history is empty unless a test
// calls addPurchaseForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;

    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: puts a purchase of sku into the store's purchase history. */
    public static synchronized void addPurchaseForTest(String sku) {
        history.add(new PurchaseHistoryRecord(sku));
    }

    /** For tests only: empties the store's purchase history. */
    public static synchronized void clearPurchasesForTest() {
        history.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the caller's thread; Play Billing connects asynchronously and can
        // report failure or disconnection.
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Answers OK for any token without reading params; Play Billing checks the token with the
        // store.
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ITEM_UNAVAILABLE);
    }

    /**
     * skuType is ignored, so every record comes back; Play Billing returns only purchases of the
     * asked type.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records;
        synchronized (BillingClient.class) {
            records = new ArrayList<>(history);
        }
        responseListener.onPurchaseHistoryResponse(new BillingResult(OK), records);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(ITEM_UNAVAILABLE), new ArrayList<SkuDetails>());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
