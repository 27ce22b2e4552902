// Stand-in for Google Play Billing 4.x SkuDetails (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }
}
