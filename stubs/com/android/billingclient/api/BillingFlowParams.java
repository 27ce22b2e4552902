// Stand-in for Google Play Billing 4.x BillingFlowParams (see BillingClient).
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Unlike Play Billing, no check that SkuDetails was set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
