/*
 * Passes a label straight to the CurrencyUpdate constructor and adds nothing else.
 */
package app.text;

import currency.CurrencyUpdate;

public class LabelledBase extends CurrencyUpdate {

    public LabelledBase(String label) {
        super(label);
    }
}
