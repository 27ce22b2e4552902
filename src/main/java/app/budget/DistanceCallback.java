/*
 * Receives DistanceDialog's raw distance text; an empty string means cleared.
 */
package app.budget;

public interface DistanceCallback {
	void onTextSet(String newText);
}
