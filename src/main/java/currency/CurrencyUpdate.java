package currency;

import com.welvono.pinyourtrip.data.models.State;

/**
 * An update known by its label. For a home-currency change the label is the new code, and
 * currencyState follows the conversion of the trips.
 */
public class CurrencyUpdate {

    public final String label;
    public final State<String> currencyState = new State<>();

    public CurrencyUpdate(String label) {
        this.label = label;
    }
}
