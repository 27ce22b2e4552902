/*
 * Exposes the views of a currency converter screen as final public fields: a rate input field, a
 * radio group with home and local radio buttons, and labels for the displayed currency and both
 * rate texts. A subclass resolves these views and passes them to the protected constructor, which
 * forwards the binding component, root and local field count to ViewDataBinding before storing
 * each view.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CurrencyConverterBaseBinding extends ViewDataBinding {
    public final EditText currencyRate;

    public final RadioGroup displayedCurrency;

    public final TextView displayedCurrencyText;

    public final RadioButton homeCurrency;

    public final RadioButton localCurrency;

    public final TextView rateTextHome;

    public final TextView rateTextLocal;

    protected CurrencyConverterBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EditText currencyRate, RadioGroup displayedCurrency,
            TextView displayedCurrencyText, RadioButton homeCurrency, RadioButton localCurrency,
            TextView rateTextHome, TextView rateTextLocal) {
        super(_bindingComponent, _root, _localFieldCount);
        this.currencyRate = currencyRate;
        this.displayedCurrency = displayedCurrency;
        this.displayedCurrencyText = displayedCurrencyText;
        this.homeCurrency = homeCurrency;
        this.localCurrency = localCurrency;
        this.rateTextHome = rateTextHome;
        this.rateTextLocal = rateTextLocal;
    }
}
