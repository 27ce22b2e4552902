/*
 * Declares the settings the app reads and changes: the wiki pin and GPS options, the currency code
 * and symbol, and two onboarding progress counters.
 */
package settings;

/**
 * Application settings: currency, map options and onboarding progress.
 */
public interface AppSettings {
    boolean isWikiPinsEnabled();

    String getCurrencySymbol();

    void advanceOnboardingCountry(int stepBefore);

    boolean isGpsEnabled();

    void completeOnboarding();

    int getOnboardingCountry();

    String getCurrencyCode2();

    int getOnboardingCity();

    void advanceOnboardingCity(int stepBefore);

    void setCurrencyCode(String code);

    void setOptions(boolean hasWiki, boolean hasGps);
}
