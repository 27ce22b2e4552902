/*
 * Hands a chosen name string back to its implementer.
 */
package app.budget;

public interface NameCallback {
	void onNameSet(String name);
}
