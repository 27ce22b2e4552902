/*
 * Implements the settings over SharedPreferences, reading each value once into a field at
 * construction and answering getters from those fields. Field initializers run in order, so the
 * currency code is read from the global preferences before its symbol is derived. Option and
 * onboarding changes update the field and also persist it, while setCurrencyCode changes only the
 * cached code and symbol.
 */
package settings;

import android.content.SharedPreferences;

import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.Currency;
import java.util.Locale;

public class SharedPrefsSettings implements AppSettings {
    private SharedPreferences appPrefs = PinYourTrip.getPreferences();
    private SharedPreferences globalPrefs = PinYourTrip.getDefaultPreferences();
    private String currencyCode = globalPrefs.getString("currency", defaultCurrencyCode());
    private String currencySymbol = Currency.getInstance(currencyCode).getSymbol();

    private boolean wikiPinsEnabled = appPrefs.getBoolean("wikipins", true);
    private boolean gpsEnabled = appPrefs.getBoolean("gps", false);

    private int onboardingCity = appPrefs.getInt("onboardingCity", 0);
    private int onboardingCountry = appPrefs.getInt("onboardingCountry", 0);

    @Override
    public void advanceOnboardingCountry(int stepBefore) {
        // Advances only from the expected step, so repeated calls for one step move the counter
        // once: at 1, advanceOnboardingCountry(1) gives 2, and a second call with 1 changes
        // nothing.
        if (onboardingCountry == stepBefore) {
            onboardingCountry++;
            PinYourTrip.getPreferences().edit().putInt("onboardingCountry", onboardingCountry).apply();
        }
    }

    @Override
    public void completeOnboarding() {
        // Sets both counters to 4 and stores each one with its own apply.
        onboardingCountry = onboardingCity = 4;
        PinYourTrip.getPreferences().edit().putInt("onboardingCountry", 4).apply();
        PinYourTrip.getPreferences().edit().putInt("onboardingCity", 4).apply();
    }

    @Override
    public void advanceOnboardingCity(int stepBefore) {
        // Follows the same rule as the country counter, applied to the city counter.
        if (onboardingCity == stepBefore) {
            onboardingCity++;
            PinYourTrip.getPreferences().edit().putInt("onboardingCity", onboardingCity).apply();
        }
    }

    @Override
    public void setCurrencyCode(String code) {
        this.currencyCode = code;
        // Currency.getInstance throws IllegalArgumentException for a code it does not recognise.
        this.currencySymbol = Currency.getInstance(code).getSymbol();
    }

    @Override
    public void setOptions(boolean hasWiki, boolean hasGps) {
        this.wikiPinsEnabled = hasWiki;
        this.gpsEnabled = hasGps;
        // apply writes asynchronously, but the fields already hold the new values for immediate
        // reads.
        appPrefs.edit().putBoolean("wikipins", hasWiki).apply();
        appPrefs.edit().putBoolean("gps", hasGps).apply();
    }

    @Override
    public boolean isWikiPinsEnabled() {
        return wikiPinsEnabled;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @Override
    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    @Override
    public int getOnboardingCountry() {
        return onboardingCountry;
    }

    @Override
    public String getCurrencyCode2() {
        return currencyCode;
    }

    @Override
    public int getOnboardingCity() {
        return onboardingCity;
    }

    /** The device locale's currency, or USD, the model's default, where the locale has none. */
    public static String defaultCurrencyCode() {
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return currency != null ? currency.getCurrencyCode() : "USD";
        } catch (IllegalArgumentException ignored) {
            // locales without a supported country have no currency
            return "USD";
        }
    }
}
