/*
 * Holds a local and a home currency, each with its code and symbol, one rate, and a flag for which
 * of the two is displayed. Amounts turn into the local currency by dividing by the rate and into
 * the home currency by multiplying by it; a zero rate leaves them unchanged. The object travels
 * through Android Parcels, with the rate written as a string.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class Currency implements Parcelable {
    public String currencyLocal;
    public BigDecimal currencyRate;
    public String currencySymbolLocal;
    public boolean isLocalCurrencyDisplayed;

    public String currencyHome;
    public String currencySymbolHome;

    public Currency() {
        currencyLocal = "";
        currencyRate = BigDecimal.ZERO;
        isLocalCurrencyDisplayed = true;
        currencyHome = "";
        currencySymbolLocal = "";
        currencySymbolHome = "";
    }

    /**
     * Goes through the two-argument constructor, which sets the rate to zero and the flag to
     * false. Then replaces the local code and symbol.
     */
    public Currency(String currencyLocal, String currencySymbolLocal, String currencyHome, String currencySymbolHome) {
        this(currencyHome, currencySymbolHome);

        this.currencyLocal = currencyLocal;
        this.currencySymbolLocal = currencySymbolLocal;
    }

    /**
     * Uses the same chain, then also overwrites the rate and the display flag.
     */
    public Currency(String currencyLocal, String currencySymbolLocal, BigDecimal currencyRate, boolean isLocalCurrencyDisplayed, String currencyHome, String currencySymbolHome) {
        this(currencyHome, currencySymbolHome);

        this.currencyLocal = currencyLocal;
        this.currencyRate = currencyRate;
        this.currencySymbolLocal = currencySymbolLocal;
        this.isLocalCurrencyDisplayed = isLocalCurrencyDisplayed;
    }

    /**
     * Defaults the local side to USD and $, with a zero rate and the home currency displayed.
     */
    public Currency(String currencyHome, String currencySymbolHome) {
        this.currencyLocal = "USD";
        this.currencySymbolLocal = "$";
        this.currencyRate = BigDecimal.ZERO;
        this.isLocalCurrencyDisplayed = false;

        this.currencyHome = currencyHome;
        this.currencySymbolHome = currencySymbolHome;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The rate string is parsed
     * back into a BigDecimal and keeps its scale.
     */
    protected Currency(Parcel in) {
        currencyLocal = in.readString();
        currencySymbolLocal = in.readString();
        currencyRate = new BigDecimal(in.readString());
        isLocalCurrencyDisplayed = in.readByte() != 0;
        currencyHome = in.readString();
        currencySymbolHome = in.readString();
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    public BigDecimal convertToLocal(BigDecimal value) {
        return divideByRate(value, currencyRate);
    }

    /**
     * With a zero rate the value comes back unchanged, as in multiplyByRate. 10 / 3 gives
     * 3.333333333.
     */
    public static BigDecimal divideByRate(BigDecimal value, BigDecimal rate) {
        // For a nonzero rate the result always has scale 9, so 10 / 2 gives 5.000000000.
        if (rate.compareTo(BigDecimal.ZERO) != 0) {
            return value.divide(rate, 9, BigDecimal.ROUND_HALF_UP);
        } else {
            return value.divide(BigDecimal.ONE);
        }
    }

    public BigDecimal convertToHome(BigDecimal value) {
        return multiplyByRate(value, currencyRate);
    }

    /**
     * With a zero rate the value comes back unchanged.
     */
    public static BigDecimal multiplyByRate(BigDecimal value, BigDecimal rate) {
        // The product's scale is the sum of both scales: 1.5 x 2.00 = 3.000.
        if (rate.compareTo(BigDecimal.ZERO) != 0) {
            return value.multiply(rate);
        } else {
            return value.multiply(BigDecimal.ONE);
        }
    }

    /**
     * value must be a numeric string, or new BigDecimal throws NumberFormatException. "20" with
     * rate 4 formats the amount 5.000000000.
     */
    public String formatLocalValue(String value, NumberFormat currencyFormatter) {
        BigDecimal price = new BigDecimal(value);
        return currencyFormatter.format(convertToLocal(price));
    }

    public String formatHomeValue(String value, NumberFormat currencyFormatter) {
        BigDecimal price = new BigDecimal(value);
        return currencyFormatter.format(convertToHome(price));
    }

    /**
     * When the flag is set, the local code is returned, and otherwise the home code.
     * getDisplayedSymbol follows the same rule.
     */
    public String getDisplayedCurrency() {
        if (isLocalCurrencyDisplayed) {
            return currencyLocal;
        } else {
            return currencyHome;
        }
    }

    public String getDisplayedSymbol() {
        if (isLocalCurrencyDisplayed) {
            return currencySymbolLocal;
        } else {
            return currencySymbolHome;
        }
    }

    /**
     * Returns this, so calls can be chained. The string is parsed as given, so "1.20" keeps scale
     * 2.
     */
    public Currency setCurrencyRate(String rate) {
        currencyRate = new BigDecimal(rate);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(currencyLocal);
        parcel.writeString(currencySymbolLocal);
        parcel.writeString(currencyRate.toString());
        parcel.writeByte((byte) (isLocalCurrencyDisplayed ? 1 : 0));
        parcel.writeString(currencyHome);
        parcel.writeString(currencySymbolHome);
    }
}
