/*
 * Hands a chosen java.time.Duration back to whoever implements it.
 */
package app.budget;

import java.time.Duration;

public interface DurationCallback {
	void onDurationSet(Duration duration);
}
