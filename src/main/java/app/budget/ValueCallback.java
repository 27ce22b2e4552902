/*
 * Callback that receives an int position each time the value changes.
 */
package app.budget;

public interface ValueCallback {
    void onValueChanged(int position);
}
