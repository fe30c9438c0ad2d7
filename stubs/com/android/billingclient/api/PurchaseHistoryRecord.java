// Stand-in for Play Billing's PurchaseHistoryRecord (the billing library is not served). The
// stand-in store's history holds only what a test put there (BillingClient.addPurchaseForTest).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
