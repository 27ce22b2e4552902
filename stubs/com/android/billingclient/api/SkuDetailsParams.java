// Stand-in for Google Play Billing 4.x SkuDetailsParams (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skus;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Unlike Play Billing, no check that type and SKUs are set.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
