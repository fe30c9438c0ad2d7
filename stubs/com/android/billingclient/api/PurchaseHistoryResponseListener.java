// Stand-in for Play Billing's PurchaseHistoryResponseListener (the billing library is not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
