/*
 * Receives the date picked in DatePickerDialog; epoch day 0 means cleared.
 */
package app.budget;

import java.time.LocalDate;

public interface DateCallback{
	void onDateSet(LocalDate date);
}
