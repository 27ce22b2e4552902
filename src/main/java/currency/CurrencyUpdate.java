package currency;

/**
 * An update known by its label.
 */
public class CurrencyUpdate {

    public final String label;

    public CurrencyUpdate(String label) {
        this.label = label;
    }
}
