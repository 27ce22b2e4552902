package com.welvono.pinyourtrip.application;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Billing manager to handle billing sign in and checking if we should display ads or queries
 */
public class BillingManager {
    /**
     * Listener actually handling purchases once we make a purchase
     */
    private com.android.billingclient.api.PurchasesUpdatedListener purchaseListener = new com.android.billingclient.api.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            if(responseCode == 0 && purchases != null && !purchases.isEmpty()){
                Purchase purchase = purchases.get(0);
                if(purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()){
                    //Acknowledge the purchase
                    com.android.billingclient.api.AcknowledgePurchaseParams params = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(params, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                            if(billingResult.getResponseCode() == 0){
                                adFree = true;
                            }
                        }
                    });
                }
            }
        }
    };
    private com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(PinYourTrip.getAppContext())
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build();

    private boolean adFree = true; //Flag telling whether the app runs without ads

    private LocalDate subscriptionEndDate = LocalDate.ofEpochDay(0); //date of subscription end

    BillingManager(){
        this.querySubscriptions();
    }

    /**
     * Put the ad and subscription info into local variables
     */
    public void querySubscriptions(){
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                //As soon as we are ready query for our subscription info
                billingClient.queryPurchasesAsync("subs", new com.android.billingclient.api.PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<Purchase> list) {
                        if(billingResult.getResponseCode() == 0){
                            if(!list.isEmpty()) { //If user purchased no ad version set as ad free
                                subscriptionEndDate = Instant.ofEpochMilli(list.get(0).getPurchaseTime()).atZone(ZoneId.systemDefault()).toLocalDate().plusMonths(1);
                                adFree = true;
                            }else{
                                adFree = false;
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Return the currently active billing client as public to interact with the used BillingClient
     * @return Current BillingClient
     */
    public com.android.billingclient.api.BillingClient getBillingClient(){
        return this.billingClient;
    }

    /**
     * Return subscription end date to allow app to check if we are still in subscription
     * @return end date of the subscription
     */
    public LocalDate getSubscriptionEndDate(){
        return subscriptionEndDate;
    }

    /**
     * Return flag if we are currently ad_free
     * @return True if we are ad_free
     */
    boolean isAdFree(){
        return this.adFree;
    }

    /**
     *
     * Function to purchase AdFree version of the app which results in adFree = true if success
     *
     * @param activity Activity which handles purchase
     * @param callback notified when the billing service disconnects
     */
    public void purchaseAdFree(final Activity activity, final BillingCallback callback){
        //As soon as we are ready query for ad_free sku and launch purchase sequence
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                List<String> skuList = new ArrayList<>();
                skuList.add("ad_free");
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build();

                billingClient.querySkuDetailsAsync(params, new com.android.billingclient.api.SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();

                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                callback.onFinished(); //Notify calling activity
            }
        });
    }

    /**
     * Interface that notifies calling activity when the billing service disconnects during a purchase
     */
    public interface BillingCallback {
        void onFinished();
    }
}
