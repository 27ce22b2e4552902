package onboarding;

/**
 * Onboarding progress of a trip: which steps are done and which tips to show. Everything starts
 * false.
 */
public class TripState {
    public boolean completed;
    public boolean hasExtraStep;
    public boolean extraStepDone;
    public boolean firstStepDone;
    public boolean secondStepDone;
    public boolean thirdStepDone;

    public boolean showTip0;
    public boolean showTip1;
    public boolean showTip2;
    public boolean showTip3;
    public boolean showTip4;
    public boolean showTip5;
}
