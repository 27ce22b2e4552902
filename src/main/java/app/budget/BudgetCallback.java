/*
 * Receives the budget chosen in BudgetDialog2; zero means cleared or unparseable.
 */
package app.budget;

import java.math.BigDecimal;

public interface BudgetCallback {
	void onBudgetSet(BigDecimal localCurrency);
}
