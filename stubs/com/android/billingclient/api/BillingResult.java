// Stand-in for Play Billing's BillingResult (the billing library is not served). It carries a
// response code: 0 OK, 4 item unavailable, 7 item already owned.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
