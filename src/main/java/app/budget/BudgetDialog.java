/*
 * Dialog for editing a trip budget. The budget is a per-day amount multiplied by the city days,
 * plus one extra amount, with transport and activity figures shown beside a running total.
 * newInstance packs a map of precomputed values and a Currency into the arguments. onCreate
 * unpacks them, or the typed inputs after recreation, and onViewCreated fills the views and
 * attaches watchers that reparse each edit through normalizeAmount and call recalculateTotal. A
 * CurrencyConverter drives the home/local radio buttons, and a switch converts every held amount.
 * Save sends the two edited amounts to the parent's RangeCallback; the other button or a cancel
 * undoes a display switch and closes.
 */
package app.budget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;

import org.jetbrains.annotations.NotNull;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import app.databinding.BudgetDialogBinding;

import app.util.DecimalDigitsInputFilter;

/**
 * Calculate the budget for the entire trip
 */

public class BudgetDialog extends DialogFragment {

    private BudgetDialogBinding binding;
    private Currency currency;
    private RangeCallback callback;
    /**
     * Locale-dependent separator characters used in digit grouping and as decimal marker.
     */
    private final char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
    private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    /**
     * Held in the displayed currency and recomputed as dailyBudget times cityDays on every
     * recalculation.
     */
    private BigDecimal cityBudget;
    private BigDecimal transportBudget;
    private BigDecimal activityBudget;
    private BigDecimal totalBudget;
    /**
     * At least 1 once onCreate has run, so the division there and the multiplication in
     * recalculateTotal always have a real day count.
     */
    private int cityDays;
    /**
     * First editable amount. At start it is cityBudget spread evenly over cityDays.
     */
    private BigDecimal dailyBudget;
    /**
     * Second editable amount, added once to the total rather than per day.
     */
    private BigDecimal otherBudget;
    private NumberFormat amountFormat;
    private NumberFormat inputFormat;
    /**
     * Display choice captured in onCreate. The cancel path compares it with the current Currency
     * flag to see whether a switch happened.
     */
    private boolean localDisplayed;
    /**
     * Created in onViewCreated, because it needs the inflated binding.
     */
    private CurrencyConverter currencyConverter;

    /**
     * Create dialog with precalculated budget parameters
     * @param calculatedBudget map belonging to key:value pairs
     * @param currencyParams various derivative currency parameters at creation time
     */
    public static BudgetDialog newInstance(HashMap<String, BigDecimal> calculatedBudget,
                                           Currency currencyParams) {
        // The map must hold the keys CityBudget, TransportBudget, ActivityBudget, CityDays and
        // OtherBudget, which onCreate reads.
        BudgetDialog budgetDialog = new BudgetDialog();
        Bundle args = new Bundle();
        args.putSerializable("BudgetParameters", calculatedBudget);
        args.putParcelable("Currency", currencyParams);
        budgetDialog.setArguments(args);
        return budgetDialog;
    }

    /**
     * Rebuilds the city figure from the daily amount and sums all four parts. Example: daily 40
     * over 3 days gives 120; with other 10, transport 50 and activity 20 the total is 200. It
     * touches binding, so it may run only after onCreateView.
     */
    private void recalculateTotal() {
        cityBudget = dailyBudget.multiply(BigDecimal.valueOf(cityDays));
        totalBudget = cityBudget.add(otherBudget);
        totalBudget = totalBudget.add(transportBudget);
        totalBudget = totalBudget.add(activityBudget);
        binding.totalLabel.setText(amountFormat.format(cityBudget));
        binding.transportLabel.setText(amountFormat.format(totalBudget));
    }

    /**
     * Reparses the daily input on every change. Empty text counts as zero, so the total stays
     * defined while the field is being cleared.
     */
    private TextWatcher dailyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                // normalizeAmount first strips grouping and turns the locale decimal marker into
                // '.', the only marker BigDecimal accepts.
                dailyBudget = new BigDecimal(normalizeAmount(s.toString()));
            }
            else {
                dailyBudget = BigDecimal.ZERO;
            }
            recalculateTotal();
        }
        @Override
        public void afterTextChanged(Editable s) {};
    };

    /**
     * Same pattern as dailyWatcher, for the second input and otherBudget.
     */
    private TextWatcher otherWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                otherBudget = new BigDecimal(normalizeAmount(s.toString()));
            }
            else {
                otherBudget = BigDecimal.ZERO;
            }
            recalculateTotal();
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Converts locale-formatted input to BigDecimal syntax. Example: with '.' grouping and ','
     * decimal, "1.234,5" becomes "1234.5". Each separator is backslash-escaped so the regex treats
     * it literally.
     */
    private String normalizeAmount(String inputText) {
        // A lone separator, as empty text, is no amount yet.
        if (inputText.matches("\\D?")) {
            return "0";
        }
        return inputText.replaceAll("\\" + groupingSeparator, "")
                .replaceAll("\\" + decimalSeparator, ".");
    }

    /**
     * Runs when the checked currency button changes. The watchers are detached first, because each
     * setText below would otherwise fire them and replace the freshly converted full-precision
     * values with the 2-digit text just written.
     */
    private RadioGroup.OnCheckedChangeListener currencyToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            binding.accDailyInput.removeTextChangedListener(dailyWatcher);
            binding.dailyInput.removeTextChangedListener(otherWatcher);
            // Each held amount is converted once and its view rewritten. The local button leads to
            // convertToHome here, and the home button to convertToLocal.
            if (binding.budgetSwitch.localCurrency.isChecked()) {
                cityBudget = currency.convertToHome(cityBudget);
                binding.totalLabel.setText(amountFormat.format(cityBudget));
                transportBudget = currency.convertToHome(transportBudget);
                binding.activityLabel.setText(amountFormat.format(transportBudget));
                activityBudget = currency.convertToHome(activityBudget);
                binding.accTotalLabel.setText((amountFormat.format(activityBudget)));
                dailyBudget = currency.convertToHome(dailyBudget);
                binding.accDailyInput.setText(inputFormat.format(dailyBudget));
                otherBudget = currency.convertToHome(otherBudget);
                binding.dailyInput.setText(inputFormat.format(otherBudget));
                // Tells the parent which currency is now shown: true for local, false for home.
                callback.onLocalToggled(true);
            }
            else if (binding.budgetSwitch.homeCurrency.isChecked()) {
                cityBudget = currency.convertToLocal(cityBudget);
                binding.totalLabel.setText(amountFormat.format(cityBudget));
                transportBudget = currency.convertToLocal(transportBudget);
                binding.activityLabel.setText(amountFormat.format(transportBudget));
                activityBudget = currency.convertToLocal(activityBudget);
                binding.accTotalLabel.setText(amountFormat.format(activityBudget));
                dailyBudget = currency.convertToLocal(dailyBudget);
                binding.accDailyInput.setText(inputFormat.format(dailyBudget));
                otherBudget = currency.convertToLocal(otherBudget);
                binding.dailyInput.setText(inputFormat.format(otherBudget));
                callback.onLocalToggled(false);
            }
            // Recomputes cityBudget from the converted daily amount, replacing its directly
            // converted value, so the total stays equal to daily times days plus the other parts.
            recalculateTotal();
            // Reattached only after every setText, so later typing again updates the amounts.
            binding.accDailyInput.addTextChangedListener(dailyWatcher);
            binding.dailyInput.addTextChangedListener(otherWatcher);
        }
    };

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both amounts are in whichever currency is displayed at the moment of saving.
            callback.onRangeSet(dailyBudget, otherBudget);
            dismiss();
        }
    };

    /**
     * Shared by the first button and by onCancel, which passes a null view. If the Currency flag
     * no longer matches the choice captured in onCreate, the rate goes back to its opening value
     * and the parent is told the original choice.
     */
    private View.OnClickListener currencyToggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (localDisplayed != currency.isLocalCurrencyDisplayed) {
                currencyConverter.restoreRate();
                callback.onLocalToggled(localDisplayed);
            }
            dismiss();
        }
    };

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The empty setText calls below fire the watchers, which store zero again and refresh
            // the total.
            dailyBudget = BigDecimal.ZERO;
            otherBudget = BigDecimal.ZERO;
            binding.accDailyInput.setText("");
            binding.dailyInput.setText("");
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the soft keyboard together with the dialog.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The parent fragment is expected to receive the result, so the dialog must be shown from
        // a fragment's child manager.
        try {
            // The parent fragment must implement RangeCallback, otherwise creation fails with

            // ClassCastException.
            callback = ((RangeCallback)getParentFragment());
        }
        catch (ClassCastException e){
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
        currency = requireArguments().getParcelable("Currency");
        localDisplayed = currency.isLocalCurrencyDisplayed;
        // Raw-typed cast; the map was stored with putSerializable in newInstance.
        HashMap<String, BigDecimal> budgetParams = (HashMap)requireArguments().getSerializable("BudgetParameters");
        cityBudget = budgetParams.get("CityBudget");
        transportBudget = budgetParams.get("TransportBudget");
        activityBudget = budgetParams.get("ActivityBudget");
        // Day count travels as a BigDecimal and is truncated to an int here.
        cityDays = budgetParams.get("CityDays").intValue();
        // Zero days count as one day. For example, a city budget of 100 with 0 days gives a daily
        // amount of 100 instead of a division by zero.
        if (cityDays == 0) {
            cityDays = 1;
        }
        if (savedInstanceState == null) {
            // Example: 100 over 3 days rounds HALF_UP at scale 2 to 33.33, so recalculateTotal
            // later shows a city figure of 99.99, not 100.
            dailyBudget = cityBudget.divide(BigDecimal.valueOf(cityDays), 2, RoundingMode.HALF_UP);
            // Taken from the map only on first creation; after recreation the saved text wins.
            otherBudget = budgetParams.get("OtherBudget");
        }
        else
        {
            // The saved value is the raw input text, which may be empty or use locale separators.
            dailyBudget = new BigDecimal(normalizeAmount(savedInstanceState.getString("DailyBudget")));
            otherBudget = new BigDecimal(normalizeAmount(savedInstanceState.getString("OtherBudget")));
        }
        // amountFormat keeps grouping for read-only labels. inputFormat drops it so its text
        // passes back through normalizeAmount. Both are capped at 2 fraction digits; inputFormat
        // also at 9 integer digits, like the input filter.
        amountFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        inputFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        inputFormat.setGroupingUsed(false);
        amountFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
        amountFormat.setMaximumFractionDigits(2);
        inputFormat.setMaximumIntegerDigits(9);
        inputFormat.setMaximumFractionDigits(2);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the layout with data binding; every view access in this class goes through
        // binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_budget_global, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside tap takes the same path as the first button, which also
        // dismisses.
        currencyToggleClickListener.onClick(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the parent reference so it is not kept after the dialog is gone.
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under the name BudgetGlobal each time the dialog resumes.
        PinYourTrip.trackActivity(requireActivity(), "BudgetGlobal");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Closes the dialog under memory pressure without reporting any result.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The raw field text is saved as typed; onCreate normalizes it when restoring.
        savedInstanceState.putString("DailyBudget", binding.accDailyInput.getText().toString());
        savedInstanceState.putString("OtherBudget", binding.dailyInput.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        // Full-width dialog, with height following its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The converter checks the matching radio button before it installs
        // currencyToggleListener, so this setup does not trigger a conversion.
        currencyConverter = new CurrencyConverter(binding.budgetSwitch, currency, currencyToggleListener);
        // A zero amount leaves the field empty instead of showing 0.
        if (dailyBudget.compareTo(BigDecimal.ZERO) != 0) {
            binding.accDailyInput.setText(inputFormat.format(dailyBudget));
        }
        // Attached after the initial setText, so filling the field does not reparse the rounded
        // text.
        binding.accDailyInput.addTextChangedListener(dailyWatcher);
        // At most 9 integer and 2 fraction digits, matching inputFormat.
        binding.accDailyInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9, 2) });
        if (otherBudget.compareTo(BigDecimal.ZERO) != 0) {
            binding.dailyInput.setText(inputFormat.format(otherBudget));
        }
        binding.dailyInput.addTextChangedListener(otherWatcher);
        binding.dailyInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9, 2) });
        binding.totalLabel.setText(amountFormat.format(cityBudget));
        binding.activityLabel.setText(amountFormat.format(transportBudget));
        binding.accTotalLabel.setText(amountFormat.format(activityBudget));
        // Fills the total from the starting values, since no watcher has fired yet.
        recalculateTotal();
        // Third button saves, first button cancels with a possible rate restore, and second button
        // clears both inputs.
        binding.includedBudgetLayout.thirdButton.setOnClickListener(saveListener);
        binding.includedBudgetLayout.firstButton.setOnClickListener(currencyToggleClickListener);
        binding.includedBudgetLayout.secondButton.setOnClickListener(clearListener);
    }
}
