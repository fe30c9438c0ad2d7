// Stand-in for Play Billing's Purchase (the billing library is not served). The stand-in store
// never makes one; only a test may build one.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /**
     * Play Billing's constructor takes purchase JSON and a signature; this stub takes the fields.
     */
    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
