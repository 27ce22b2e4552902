/*
 * Checks Currency's arithmetic and its Parcelable round trip. The first test uses a currency that
 * has a rate and separate home and local codes, and it shows how amounts move between them. The
 * second uses the two-argument constructor and shows amounts passing through unchanged in both
 * directions.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @Test
    public void convertsBetweenHomeAndLocalAndSurvivesAParcel() {
        // With a rate of 0.025, home to local divides by the rate and local to home multiplies by
        // it: 10 / 0.025 = 400 and 100 × 0.025 = 2.5.
        Currency currency = new Currency("THB", "฿", new BigDecimal("0.025"), true, "EUR", "€");
        // compareTo is used because BigDecimal.equals also compares scale, so 400 and 400.000
        // would count as different.
        assertEquals(0, new BigDecimal("400").compareTo(currency.convertToLocal(BigDecimal.TEN)));
        assertEquals(0, new BigDecimal("2.5").compareTo(currency.convertToHome(new BigDecimal("100"))));
        assertEquals("THB", currency.getDisplayedCurrency());

        Parcel parcel = Parcel.obtain();
        currency.writeToParcel(parcel, 0);
        // The write left the position at the end of the data; it must be rewound to zero or
        // createFromParcel would read past what was written.
        parcel.setDataPosition(0);
        Currency back = Currency.CREATOR.createFromParcel(parcel);
        assertEquals("EUR", back.currencyHome);
        assertEquals(0, currency.currencyRate.compareTo(back.currencyRate));
    }

    @Test
    public void aZeroRatePassesAmountsThroughBothWays() {
        Currency currency = new Currency("EUR", "€");
        // Here plain equals is used, so the amount must come back with the same scale as well as
        // the same value.
        assertEquals(new BigDecimal("10.6"), currency.convertToLocal(new BigDecimal("10.6")));
        assertEquals(0, new BigDecimal("10.6").compareTo(currency.convertToHome(new BigDecimal("10.6"))));
        assertEquals("EUR", currency.getDisplayedCurrency());
    }
}
