/*
 * Hands a single chosen int value back to its implementer.
 */
package app.budget;

public interface IntegerCallback {
	void onValueSet(int value);
}
