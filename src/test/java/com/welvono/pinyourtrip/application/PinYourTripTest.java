/*
 * Checks what the application class sets up when Robolectric starts it for each test. That covers
 * the repository and location manager, the migration flags in preferences, the billing state with
 * and without a subscription, and the interstitial gate's callbacks.
 */
package com.welvono.pinyourtrip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PinYourTrip.class)
public class PinYourTripTest {

    @Test
    public void onCreateBuildsTheAppAndRunsTheMigrationsOnce() {
        assertNotNull(PinYourTrip.getRepository());
        assertNotNull(PinYourTrip.getLocationManager());
        // firstRun reads true even though the stored first-run flag has already been set to false.
        assertTrue(PinYourTrip.firstRun);
        assertFalse(PinYourTrip.getPreferences().getBoolean("firstrun", true));
        assertFalse(PinYourTrip.getPreferences().getBoolean("transformTrips138", true));
        assertFalse(PinYourTrip.getPreferences().getBoolean("transformTrips140", true));
    }

    @Test
    public void anUnpaidUserSeesAds() {
        assertFalse(PinYourTrip.isBillingActive());
    }

    @Test
    public void aSubscriptionMakesTheAppAdFreeForAMonthFromThePurchase() throws JSONException {
        // The purchase time is the start of the purchase day in the device's zone, in epoch
        // milliseconds, as the purchase JSON carries it.
        long purchaseTime = LocalDate.of(2024, 3, 10).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        BillingManager billing = PinYourTrip.getBillingManager();
        billing.getBillingClient().addTestPurchase(new Purchase(
                "{\"purchaseToken\":\"t1\",\"purchaseTime\":" + purchaseTime + ",\"acknowledged\":true}", "sig"));

        // Querying picks up the test purchase and marks billing active.
        billing.querySubscriptions();

        assertTrue(PinYourTrip.isBillingActive());
        // The end date is the purchase day plus one calendar month.
        assertEquals(LocalDate.of(2024, 4, 10), billing.getSubscriptionEndDate());
    }

    @Test
    public void theInterstitialGateLetsTheCallerGoOnWhenNoAdIsLoaded() {
        TripManager ads = PinYourTrip.getLocationManager();
        // Counts listener callbacks; each gate call must call back once even when no ad is shown.
        AtomicInteger finished = new AtomicInteger();
        ads.attachListener(finished::incrementAndGet);

        // The first trip never shows an ad and clears the flag; the next one finds no ad due yet.
        ads.showInterstitialIfDue(null);
        ads.showInterstitialIfDue(null);

        assertEquals(2, finished.get());
        assertFalse(PinYourTrip.getPreferences().getBoolean("firsttrip", true));
    }
}
