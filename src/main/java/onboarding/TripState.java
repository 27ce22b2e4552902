package onboarding;

/**
 * Onboarding progress of a trip, as TripOverviewPresenter.buildTipFlags fills it from the
 * onboarding step: showTip0 marks a country or region trip (its extra first step, adding a
 * city), showTip1 that step done, showTip2 to showTip4 the three steps done, showTip5 (set with
 * showTip4) the onboarding completed. Everything starts false.
 */
public class TripState {
    public boolean showTip0;
    public boolean showTip1;
    public boolean showTip2;
    public boolean showTip3;
    public boolean showTip4;
    public boolean showTip5;
}
