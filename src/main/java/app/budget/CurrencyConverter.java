/*
 * Connects a rate editor and a home/local currency radio pair to a Currency object. The
 * constructor remembers the starting rate, shows it without grouping and with up to six fraction
 * digits, then checks the button matching isLocalCurrencyDisplayed. Only after that does it
 * install the caller's selection listener, so the initial check does not fire it. Each parseable
 * edit is written straight into currency.currencyRate, and focus changes or restoreRate put the
 * remembered rate back.
 */
package app.budget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.databinding.CurrencyConverterBaseBinding;

import app.util.DecimalDigitsInputFilter;

class CurrencyConverter {
    /**
     * Rate at construction; this is the value every restore returns to.
     */
    private BigDecimal savedRate;
    private Currency currency;
    private CurrencyConverterBaseBinding binding;
    private NumberFormat numberFormat;
    // Locale-dependent grouping and decimal separators, stripped or normalized before parsing.
    private final char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
    private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    CurrencyConverter(CurrencyConverterBaseBinding baseBinding,
                      Currency cur,
                      RadioGroup.OnCheckedChangeListener listener) {
        binding = baseBinding;
        currency = cur;
        savedRate = cur.currencyRate;
        numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(0);
        // Example: 0.0123456 is shown as 0.012346. The text has no grouping, so the watcher can
        // parse it back.
        numberFormat.setMaximumFractionDigits(6);
        // Label reads "1 <home code> =", with the rate and local code after it.
        binding.rateTextHome.setText("1 " + currency.currencyHome + " =");
        binding.rateTextLocal.setText(currency.currencyLocal);
        binding.currencyRate.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9, 6) });
        binding.currencyRate.setText(numberFormat.format(cur.currencyRate));
        binding.currencyRate.addTextChangedListener(textWatcher);
        binding.currencyRate.setOnFocusChangeListener(focusListener);
        binding.homeCurrency.setText(currency.currencyHome);
        binding.localCurrency.setText(currency.currencyLocal);
        if (currency.isLocalCurrencyDisplayed) {
            binding.localCurrency.setChecked(true);
        }
        else {
            binding.homeCurrency.setChecked(true);
        }
        // Installed last, after the initial setChecked, so construction itself triggers no
        // conversion.
        binding.displayedCurrency.setOnCheckedChangeListener(listener);
    }

    /**
     * Covers both focus directions: gaining focus on a "0" and leaving an empty field each
     * reinstate savedRate.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus){
            // A rate of exactly "0" is swapped for the saved rate when the field regains focus.
            if (((EditText) v).getText().toString().equals("0")) {
                currency.currencyRate = savedRate;
                // This setText fires textWatcher, which parses the same value back into
                // currencyRate.
                binding.currencyRate.setText(numberFormat.format(currency.currencyRate));
            }
        }
        else {
            // Restore saved rate if text field is empty.
            if (((EditText) v).getText().toString().isEmpty()) {
                currency.currencyRate = savedRate;
                binding.currencyRate.setText(numberFormat.format(currency.currencyRate));
            }
        }
    }

    /**
     * Resets only the model value; the text field keeps whatever was typed.
     */
    void restoreRate() {
        currency.currencyRate = savedRate;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textContent = s.toString();
            // Grouping separators are removed and the decimal marker becomes '.', because
            // BigDecimal parses only '.'. Example: "1,5" in a comma-decimal locale becomes "1.5".
            // Empty text or a lone separator keeps the previous rate.
            textContent = textContent.replaceAll("\\" + groupingSeparator, "")
                    .replaceAll("\\" + decimalSeparator, ".");
            if (!textContent.isEmpty() && !textContent.equals(".")) {
                currency.currencyRate = new BigDecimal(textContent);
            }
        }
        @Override
        public void afterTextChanged(Editable s) { }
    };
}
