/*
 * Reports a chosen min-max BigDecimal range and local-currency display toggles.
 */
package app.budget;

import java.math.BigDecimal;

public interface RangeCallback{
	void onRangeSet(BigDecimal min, BigDecimal max);
	void onLocalToggled(boolean localCurrencyDisplayed);
}
