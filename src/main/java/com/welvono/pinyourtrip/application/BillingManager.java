package com.welvono.pinyourtrip.application;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;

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
    private q1.e_2 purchaseListener = new q1.e_2() {
        @Override
        public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.a();
            if(responseCode == 0 && purchases != null && !purchases.isEmpty()){
                Purchase purchase = purchases.get(0);
                if(purchase.b() == 1 && !purchase.f()){
                    //Acknowledge the purchase
                    q1.a_2 params = q1.a_2.b()
                            .b(purchase.d())
                            .a();

                    billingClient.a(params, new q1.b_2() {
                        @Override
                        public void a(com.android.billingclient.api.e_2 billingResult) {
                            if(billingResult.a() == 0){
                                adFree = true;
                            }
                        }
                    });
                }
            }
        }
    };
    private com.android.billingclient.api.a_2 billingClient = com.android.billingclient.api.a_2.e(PinYourTrip.getAppContext())
            .c(purchaseListener)
            .b()
            .a();

    private boolean adFree = true; //Flag telling whether the app runs without ads

    private LocalDate subscriptionEndDate = LocalDate.ofEpochDay(0); //date of subscription end

    BillingManager(){
        this.querySubscriptions();
    }

    /**
     * Put the ad and subscription info into local variables
     */
    public void querySubscriptions(){
        billingClient.h(new q1.c_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 billingResult) {
                //As soon as we are ready query for our subscription info
                billingClient.f("subs", new q1.d_2() {
                    @Override
                    public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> list) {
                        if(billingResult.a() == 0){
                            if(!list.isEmpty()) { //If user purchased no ad version set as ad free
                                subscriptionEndDate = Instant.ofEpochMilli(list.get(0).c()).atZone(ZoneId.systemDefault()).toLocalDate().plusMonths(1);
                                adFree = true;
                            }else{
                                adFree = false;
                            }
                        }
                    }
                });
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Return the currently active billing client as public to interact with the used BillingClient
     * @return Current BillingClient
     */
    public com.android.billingclient.api.a_2 getBillingClient(){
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
        billingClient.h(new q1.c_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 billingResult) {
                List<String> skuList = new ArrayList<>();
                skuList.add("ad_free");
                f_2 params = f_2.c().b(skuList).c("subs").a();

                billingClient.g(params, new q1.f_2() {
                    @Override
                    public void a(com.android.billingclient.api.e_2 billingResult, List<SkuDetails> skuDetailsList) {
                        if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.b()
                                    .b(skuDetailsList.get(0))
                                    .a();

                            billingClient.d(activity, flowParams);
                        }
                    }
                });
            }

            @Override
            public void b() {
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
