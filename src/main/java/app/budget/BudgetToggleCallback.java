/*
 * Receives an entered amount and whether the local currency is displayed.
 */
package app.budget;

import java.math.BigDecimal;

public interface BudgetToggleCallback {
	void onAmountSet(BigDecimal amount);
	void onLocalToggled(boolean localCurrencyDisplayed);
}
