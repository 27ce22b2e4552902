/*
 * Callback that receives two selected strings together in one call.
 */
package app.budget;

public interface PairCallback {
    void onPairSelected(String s1, String s2);
}
