/*
 * Shows a full-screen dialog where a pin's budget can be entered per day in four categories, as
 * period amounts (daily times trip days), or as a daily or period total, and each edit is copied
 * into the other fields. Text watchers read the edited field, write the resulting daily values
 * into the shared pin, and then rewrite the dependent fields and totals with all watchers
 * detached. The grand total adds the period amount to the pin's pins, activities and, when shown,
 * transport budgets. Save hands that total to the parent fragment's callback. Back or cancel
 * restores the daily values and currency choice captured when the dialog first opened.
 */
package app.budget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.TripFormBinding;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.util.DecimalDigitsInputFilter;
import util.DimensionUtils;

/**
 * Needs a parent fragment that implements BudgetToggleCallback and arguments built by newInstance;
 * onCreate reads both before any view exists.
 */
public class BudgetCalculatorDialog extends DialogFragment {

    /**
     * The separators come from the default locale, as numberFormat and plainFormat do, so
     * normalizeAmount can strip and convert what those formats write.
     */
    private final char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
    private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    private TripFormBinding binding;
    /**
     * Holds the last field to gain focus and is never reset when focus is lost, so the daily and
     * period watchers keep acting on it until another field takes focus. It stays null until the
     * user first focuses a field.
     */
    private View focusedView;
    /**
     * Every watcher rewrites this pin's daily budgets in place, and display fields are always
     * rebuilt from its values.
     */
    private OverviewItemPin pin;
    private Currency currency;
    /**
     * Holds the daily values captured when the dialog first opened; discardChanges puts them back
     * into pin.
     */
    private BigDecimal initialBudgetAcc;
    private BigDecimal initialBudgetFood;
    private BigDecimal initialBudgetTrans;
    private BigDecimal initialBudgetOther;
    private boolean initialLocalCurrency;
    /**
     * Whole days of the pin's duration, never below 1; it is both the multiplier and the divisor
     * throughout.
     */
    private int tripDays;
    private boolean showTransport;
    private BudgetToggleCallback callback;
    /**
     * Created in onViewCreated with checkedListener; discardChanges calls its restoreRate.
     */
    private CurrencyConverter currencyToggle;
    private NumberFormat numberFormat, plainFormat;

    /**
     * One shared listener serves all ten editable fields.
     */
    private View.OnKeyListener keyListener = (view, keyCode, event) -> onKeyPressed(view, keyCode, event);
    private View.OnFocusChangeListener focusListener = (view, hasFocus) -> onFocusChanged(view, hasFocus);

    // Each watcher detaches all watchers while it rewrites the dependent fields, then attaches them again.
    private TextWatcher dailyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Without a focused field there is no way to tell which category changed, so nothing
            // is recomputed.
            if (focusedView != null) {
                // The period field rewritten below would otherwise fire periodWatcher, which would
                // write back into this daily field and loop.
                removeWatchers();
                if (focusedView.equals(binding.titleInput)) {
                    // Example: typing "12.5" in titleInput with 4 trip days stores 12.5 as
                    // dailyBudgetAcc and shows "50" in descriptionInput. parseAmount computes that
                    // period value in double arithmetic.
                    pin.dailyBudgetAcc = new BigDecimal(readAmount(binding.titleInput));
                    binding.descriptionInput.setText(plainFormat.format(parseAmount(binding.titleInput.getText().toString()) * tripDays));
                } else if (focusedView.equals(binding.noteInput)) {
                    pin.dailyBudgetFood = new BigDecimal(readAmount(binding.noteInput));
                    binding.locationInput.setText(plainFormat.format(parseAmount(binding.noteInput.getText().toString()) * tripDays));
                } else if (focusedView.equals(binding.emailInput)) {
                    pin.dailyBudgetTrans = new BigDecimal(readAmount(binding.emailInput));
                    binding.websiteInput.setText(plainFormat.format(parseAmount(binding.emailInput.getText().toString()) * tripDays));
                } else if (focusedView.equals(binding.addressInput)) {
                    pin.dailyBudgetOther = new BigDecimal(readAmount(binding.addressInput));
                    binding.countryInput.setText(plainFormat.format(parseAmount(binding.addressInput.getText().toString()) * tripDays));
                }
                // The edited field itself is never rewritten, so the cursor stays where the user
                // is typing; only the paired field and the totals change.
                updateDailyTotal();
                updatePeriodTotal();
                updateGrandTotal();
                addWatchers();
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    private TextWatcher periodWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (focusedView != null) {
                removeWatchers();
                if (focusedView.equals(binding.descriptionInput)) {
                    // Dividing to 9 decimals with HALF_UP stops non-terminating quotients from
                    // throwing, and tripDays is at least 1, so the divisor is never zero. Example:
                    // 100 over 3 days stores 33.333333333 and shows "33.33" in titleInput.
                    pin.dailyBudgetAcc = new BigDecimal(readAmount(binding.descriptionInput)).divide(new BigDecimal(tripDays), 9, RoundingMode.HALF_UP);
                    binding.titleInput.setText(plainFormat.format(pin.dailyBudgetAcc));
                } else if (focusedView.equals(binding.locationInput)) {
                    pin.dailyBudgetFood = new BigDecimal(readAmount(binding.locationInput)).divide(new BigDecimal(tripDays), 9, RoundingMode.HALF_UP);
                    binding.noteInput.setText(plainFormat.format(pin.dailyBudgetFood));
                } else if (focusedView.equals(binding.websiteInput)) {
                    pin.dailyBudgetTrans = new BigDecimal(readAmount(binding.websiteInput)).divide(new BigDecimal(tripDays), 9, RoundingMode.HALF_UP);
                    binding.emailInput.setText(plainFormat.format(pin.dailyBudgetTrans));
                } else if (focusedView.equals(binding.countryInput)) {
                    pin.dailyBudgetOther = new BigDecimal(readAmount(binding.countryInput)).divide(new BigDecimal(tripDays), 9, RoundingMode.HALF_UP);
                    binding.addressInput.setText(plainFormat.format(pin.dailyBudgetOther));
                }
                updateDailyTotal();
                updatePeriodTotal();
                updateGrandTotal();
                addWatchers();
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    private TextWatcher totalDailyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This watcher does not check focusedView; it runs for any text change in regionInput
            // while it is attached.
            removeWatchers();
            // pin.distributeBudget receives the typed daily total and false; the four daily fields
            // below are filled from whatever daily values pin holds afterwards.
            pin.distributeBudget(new BigDecimal(readAmount(binding.regionInput)), false);
            binding.titleInput.setText(plainFormat.format(pin.dailyBudgetAcc));
            binding.noteInput.setText(plainFormat.format(pin.dailyBudgetFood));
            binding.emailInput.setText(plainFormat.format(pin.dailyBudgetTrans));
            binding.addressInput.setText(plainFormat.format(pin.dailyBudgetOther));
            // updateDailyTotal is left out because regionInput is the field being typed in.
            updatePeriodFields();
            updatePeriodTotal();
            updateGrandTotal();
            addWatchers();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    private TextWatcher totalPeriodWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            removeWatchers();
            // The period total is turned into a daily amount first; for example, 300 over 4 days
            // gives 75.000000000 before it is passed to distributeBudget.
            pin.distributeBudget(new BigDecimal(readAmount(binding.phoneInput)).divide(new BigDecimal(tripDays), 9, RoundingMode.HALF_UP), false);
            binding.titleInput.setText(plainFormat.format(pin.dailyBudgetAcc));
            binding.noteInput.setText(plainFormat.format(pin.dailyBudgetFood));
            binding.emailInput.setText(plainFormat.format(pin.dailyBudgetTrans));
            binding.addressInput.setText(plainFormat.format(pin.dailyBudgetOther));
            updateDailyTotal();
            // updatePeriodTotal is skipped because phoneInput is the source field.
            updatePeriodFields();
            updateGrandTotal();
            addWatchers();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The parent is told which currency is displayed before the fields are redrawn, so the
            // redraw shows what pin holds after the callback. If neither button is checked, no
            // callback is made, but the redraw still happens.
            if (binding.includedForm.localCurrency.isChecked()) {
                callback.onLocalToggled(true);
            } else if (binding.includedForm.homeCurrency.isChecked()) {
                callback.onLocalToggled(false);
            }
            removeWatchers();
            binding.titleInput.setText(plainFormat.format(pin.dailyBudgetAcc));
            binding.noteInput.setText(plainFormat.format(pin.dailyBudgetFood));
            binding.emailInput.setText(plainFormat.format(pin.dailyBudgetTrans));
            binding.addressInput.setText(plainFormat.format(pin.dailyBudgetOther));
            // The read-only budgets are redrawn as well; costLabel gets text even when transport
            // is hidden.
            binding.endDateLabel.setText(numberFormat.format(pin.budgetPins));
            binding.costLabel.setText(numberFormat.format(pin.budgetTransport));
            binding.startDateLabel.setText(numberFormat.format(pin.budgetActivities));
            refreshAll();
            addWatchers();
        }
    };

    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static BudgetCalculatorDialog newInstance(OverviewItemPin item, Currency currency, boolean showTransport) {
        // Passing the values through arguments lets the fragment be recreated with them after a
        // configuration change.
        BudgetCalculatorDialog fragment = new BudgetCalculatorDialog();
        Bundle args = new Bundle();
        args.putParcelable("Item", item);
        args.putParcelable("Currency", currency);
        args.putBoolean("ShowTransport", showTransport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_Fullscreen);
        try {
            // The object returned by getParentFragment() must implement BudgetToggleCallback. If it does not,
            // creation fails with this message.
            callback = (BudgetToggleCallback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
        // requireArguments throws if the dialog was built without any arguments.
        this.pin = requireArguments().getParcelable("Item");
        this.currency = requireArguments().getParcelable("Currency");
        this.tripDays = (int) this.pin.getPinDuration().toDays();
        this.showTransport = requireArguments().getBoolean("ShowTransport");
        // A zero-day duration counts as one day, so every multiply and divide by tripDays stays
        // valid and the labels read " x 1 = ".
        if (tripDays == 0) {
            tripDays = 1;
        }
        // These snapshot values are what discardChanges restores. After recreation they come back
        // from saved state, so Back still returns to the values from when the dialog first opened.
        // The keys must match those written in onSaveInstanceState.
        if (savedInstanceState == null) {
            // BigDecimal is immutable and the watchers assign new objects to pin rather than
            // change these, so keeping the references is enough for the snapshot.
            initialBudgetAcc = this.pin.dailyBudgetAcc;
            initialBudgetFood = this.pin.dailyBudgetFood;
            initialBudgetTrans = this.pin.dailyBudgetTrans;
            initialBudgetOther = this.pin.dailyBudgetOther;
            // discardChanges compares this with the currency shown at that time.
            initialLocalCurrency = currency.isLocalCurrencyDisplayed;
        } else {
            initialBudgetAcc = new BigDecimal(savedInstanceState.getString("InitialBudgetAcc"));
            initialBudgetFood = new BigDecimal(savedInstanceState.getString("InitialBudgetFood"));
            initialBudgetTrans = new BigDecimal(savedInstanceState.getString("InitialBudgetTrans"));
            initialBudgetOther = new BigDecimal(savedInstanceState.getString("InitialBudgetOther"));
            initialLocalCurrency = savedInstanceState.getBoolean("InitialCurrency");
        }

        // numberFormat groups digits and is used for read-only labels. plainFormat has no grouping
        // and is used for editable fields, so their text stays short and re-parses cleanly. Both
        // allow at most 2 fraction digits; plainFormat also allows at most 9 integer digits, the
        // same limits as the input filters, while numberFormat keeps every integer digit.
        numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        plainFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        plainFormat.setGroupingUsed(false);
        // Example in an English locale: 1234567.891 shows as "1,234,567.89" in labels and as
        // "1234567.89" in fields.
        numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
        numberFormat.setMaximumFractionDigits(2);
        plainFormat.setMaximumIntegerDigits(9);
        plainFormat.setMaximumFractionDigits(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before onViewCreated, which wires every field through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_budget_calculator, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A system cancel ends in discardChanges, the same as the toolbar navigation button.
        super.onCancel(dialog);
        discardChanges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference; callback must not be used after this point.
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen each time the dialog resumes.
        PinYourTrip.trackActivity(requireActivity(), "BudgetDaily");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // BigDecimal is stored as a string and rebuilt with new BigDecimal in onCreate, which keeps full
        // precision.
        outState.putString("InitialBudgetAcc", initialBudgetAcc.toString());
        outState.putString("InitialBudgetFood", initialBudgetFood.toString());
        outState.putString("InitialBudgetTrans", initialBudgetTrans.toString());
        outState.putString("InitialBudgetOther", initialBudgetOther.toString());
        outState.putBoolean("InitialCurrency", initialLocalCurrency);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog is null when the fragment is not shown as a dialog, so the window is
            // resized only when there is one.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Currency radio changes reach checkedListener through this converter; it is set up before
        // any field gets text.
        currencyToggle = new CurrencyConverter(binding.includedForm, currency, checkedListener);

        // For a 3-day pin each multiplier label reads " x 3 = ".
        binding.titleLabel   .setText(" x " + String.valueOf(tripDays) + " = ");
        binding.durationLabel.setText(" x " + String.valueOf(tripDays) + " = ");
        binding.websiteLabel .setText(" x " + String.valueOf(tripDays) + " = ");
        binding.cityLabel    .setText(" x " + String.valueOf(tripDays) + " = ");
        binding.postalLabel  .setText(" x " + String.valueOf(tripDays) + " = ");

        // All fields are filled before addWatchers runs further down, so this first setup triggers
        // none of the watchers.
        binding.titleInput   .setText(plainFormat.format(pin.dailyBudgetAcc));
        binding.noteInput    .setText(plainFormat.format(pin.dailyBudgetFood));
        binding.emailInput   .setText(plainFormat.format(pin.dailyBudgetTrans));
        binding.addressInput .setText(plainFormat.format(pin.dailyBudgetOther));

        binding.endDateLabel.setText(numberFormat.format(pin.budgetPins));
        // When showTransport is false, transport is hidden here and also left out of
        // updateGrandTotal.
        if (showTransport) {
            binding.costLabel.setText(numberFormat.format(pin.budgetTransport));
        } else {
            binding.ratingValue.setVisibility(View.GONE);
            binding.costLabel  .setVisibility(View.GONE);
        }
        binding.startDateLabel.setText(numberFormat.format(pin.budgetActivities));
        refreshAll();

        binding.titleInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.noteInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.emailInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.addressInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.descriptionInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.locationInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.websiteInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.countryInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.regionInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        binding.phoneInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9,2) });
        // Each field ends editing on Enter through onKeyPressed.
        binding.titleInput.setOnKeyListener(keyListener);
        binding.noteInput.setOnKeyListener(keyListener);
        binding.emailInput.setOnKeyListener(keyListener);
        binding.addressInput.setOnKeyListener(keyListener);
        binding.descriptionInput.setOnKeyListener(keyListener);
        binding.locationInput.setOnKeyListener(keyListener);
        binding.websiteInput.setOnKeyListener(keyListener);
        binding.countryInput.setOnKeyListener(keyListener);
        binding.regionInput.setOnKeyListener(keyListener);
        binding.phoneInput.setOnKeyListener(keyListener);
        // Watchers are attached only after every field has its starting text.
        addWatchers();
        binding.titleInput.setOnFocusChangeListener(focusListener);
        binding.noteInput.setOnFocusChangeListener(focusListener);
        binding.emailInput.setOnFocusChangeListener(focusListener);
        binding.addressInput.setOnFocusChangeListener(focusListener);
        binding.descriptionInput.setOnFocusChangeListener(focusListener);
        binding.locationInput.setOnFocusChangeListener(focusListener);
        binding.websiteInput.setOnFocusChangeListener(focusListener);
        binding.countryInput.setOnFocusChangeListener(focusListener);
        binding.regionInput.setOnFocusChangeListener(focusListener);
        binding.phoneInput.setOnFocusChangeListener(focusListener);

        // The toolbar offers clear and save actions; the navigation button discards.
        binding.toolbar.inflateMenu(R.menu.dialog_fullscreen_menu);
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_clear:
                        clearBudgets();
                        return true;
                    case R.id.action_save:
                        saveBudget();
                        return true;
                }
                // Any other menu item is also reported as handled and does nothing.
                return true;
            }
        });
        // Toolbar navigation discards edits and closes, like a cancel.
        binding.toolbar.setNavigationOnClickListener(view1 -> onNavigationClick(view1));
    }

//region Functions
    private void addWatchers() {
        // TextView keeps a list of watchers, so each call must follow a removeWatchers or be the
        // first call in onViewCreated; adding again without removing would run a watcher twice per
        // change.
        binding.titleInput.addTextChangedListener(dailyWatcher);
        binding.noteInput.addTextChangedListener(dailyWatcher);
        binding.emailInput.addTextChangedListener(dailyWatcher);
        binding.addressInput.addTextChangedListener(dailyWatcher);
        binding.descriptionInput.addTextChangedListener(periodWatcher);
        binding.locationInput.addTextChangedListener(periodWatcher);
        binding.websiteInput.addTextChangedListener(periodWatcher);
        binding.countryInput.addTextChangedListener(periodWatcher);
        binding.regionInput.addTextChangedListener(totalDailyWatcher);
        binding.phoneInput.addTextChangedListener(totalPeriodWatcher);
    }

    private void removeWatchers() {
        // Removing a watcher that is not attached does nothing, so this is harmless if called
        // twice.
        binding.titleInput.removeTextChangedListener(dailyWatcher);
        binding.noteInput.removeTextChangedListener(dailyWatcher);
        binding.emailInput.removeTextChangedListener(dailyWatcher);
        binding.addressInput.removeTextChangedListener(dailyWatcher);
        binding.descriptionInput.removeTextChangedListener(periodWatcher);
        binding.locationInput.removeTextChangedListener(periodWatcher);
        binding.websiteInput.removeTextChangedListener(periodWatcher);
        binding.countryInput.removeTextChangedListener(periodWatcher);
        binding.regionInput.removeTextChangedListener(totalDailyWatcher);
        binding.phoneInput.removeTextChangedListener(totalPeriodWatcher);
    }

    private void refreshAll() {
        // Every step reads only pin, so the order does not change the results. Callers detach the
        // watchers first because this sets text in watched fields.
        updatePeriodFields();
        updateDailyTotal();
        updatePeriodTotal();
        updateGrandTotal();
    }

    private void updatePeriodFields() {
        // Example: a daily 12.5 over 4 days gives 50.0, shown as "50".
        binding.descriptionInput.setText(plainFormat.format(pin.dailyBudgetAcc.multiply(BigDecimal.valueOf(tripDays))));
        binding.locationInput.setText(plainFormat.format(pin.dailyBudgetFood.multiply(BigDecimal.valueOf(tripDays))));
        binding.websiteInput.setText(plainFormat.format(pin.dailyBudgetTrans.multiply(BigDecimal.valueOf(tripDays))));
        binding.countryInput.setText(plainFormat.format(pin.dailyBudgetOther.multiply(BigDecimal.valueOf(tripDays))));
    }

    private void updateGrandTotal() {
        // Example: daily values 10, 20, 5 and 5 over 3 days give 120; with pins 30 and activities
        // 50 the total is 200, plus transport if shown.
        BigDecimal value = pin.dailyBudgetAcc.add(pin.dailyBudgetFood).add(pin.dailyBudgetTrans).add(pin.dailyBudgetOther).multiply(new BigDecimal(tripDays)).add(pin.budgetActivities).add(pin.budgetPins);
        if (showTransport) {
            value = value.add(pin.budgetTransport);
        }
        binding.budgetLabel.setText(numberFormat.format(value));
    }

    private void updateDailyTotal() {
        // The sum of the four daily values goes into regionInput.
        BigDecimal dailyTotal = pin.dailyBudgetAcc.add(pin.dailyBudgetFood).add(pin.dailyBudgetTrans).add(pin.dailyBudgetOther);
        binding.regionInput.setText(plainFormat.format(dailyTotal));
    }

    private void updatePeriodTotal() {
        BigDecimal periodTotal = pin.dailyBudgetAcc.add(pin.dailyBudgetFood).add(pin.dailyBudgetTrans).add(pin.dailyBudgetOther).multiply(new BigDecimal(tripDays));
        binding.phoneInput.setText(plainFormat.format(periodTotal));
    }

    // Enter or D-pad center ends editing of the field.
    private static boolean onKeyPressed(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is consumed; the matching key-up returns false and passes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Clearing focus fires onFocusChanged, which puts "0" back into an empty field.
            view.clearFocus();
            DimensionUtils.hideKeyboard(view);
            return true;
        }
        return false;
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            this.focusedView = view;
            EditText editText = (EditText) view;
            // A lone "0" is cleared so typing replaces it instead of appending. focusedView is
            // already set, so the field's watcher runs on this change and reads the empty text as
            // 0.
            if (editText.getText().toString().equals("0")) {
                editText.setText("");
            }
            // The cursor goes to the end so new digits append to the existing amount.
            editText.setSelection(editText.length());
        } else {
            EditText editText = (EditText) view;
            if (editText.getText().toString().isEmpty()) {
                // An empty field gets "0" back on blur, so it never stays blank. Its watcher reads
                // this as 0, the same value the empty text already gave.
                editText.setText("0");
            }
        }
    }

    private void onNavigationClick(View v) {
        discardChanges();
    }

    private void discardChanges() {
        // The currency display is switched back only if it changed: the rate is restored through
        // currencyToggle and the parent is told before the daily values are reset.
        if (initialLocalCurrency != currency.isLocalCurrencyDisplayed) {
            currencyToggle.restoreRate();
            callback.onLocalToggled(initialLocalCurrency);
        }
        this.pin.dailyBudgetAcc = initialBudgetAcc;
        this.pin.dailyBudgetFood = initialBudgetFood;
        this.pin.dailyBudgetTrans = initialBudgetTrans;
        this.pin.dailyBudgetOther = initialBudgetOther;
        // Dismissing happens after pin is restored, so the parent sees the original values.
        this.dismiss();
    }

    private void clearBudgets() {
        // Only pin.budget and the daily values are zeroed; pins, activities and transport stay, so
        // afterwards the grand total equals their sum.
        pin.budget = BigDecimal.ZERO;
        pin.dailyBudgetAcc = BigDecimal.ZERO;
        pin.dailyBudgetFood = BigDecimal.ZERO;
        pin.dailyBudgetTrans = BigDecimal.ZERO;
        pin.dailyBudgetOther = BigDecimal.ZERO;
        // Watchers are off while the daily fields are set to "0", so none of them recomputes from
        // a half-cleared state.
        removeWatchers();
        binding.titleInput.setText("0");
        binding.noteInput.setText("0");
        binding.emailInput.setText("0");
        binding.addressInput.setText("0");
        refreshAll();
        addWatchers();
    }

    private void saveBudget() {
        // The grand total is read back from budgetLabel, so it has at most 2 fraction digits; for
        // example, "1,234.5" becomes 1234.5 once the grouping is stripped.
        callback.onAmountSet(new BigDecimal(readAmount(binding.budgetLabel)));
        dismiss();
    }

    // Strips grouping separators and turns the locale's decimal separator into '.'.
    private String normalizeAmount(String originalAmount) {
        // Empty text or a lone separator becomes "0" so the BigDecimal and Double parsers get a
        // number. The backslash
        // escapes the separator, because '.' is a regex metacharacter. For example, "1,234.50"
        // becomes "1234.50", and in a locale with '.' grouping and ',' decimals, "1.234,5" becomes
        // "1234.5".
        return (originalAmount.matches("\\D?")) ? "0"
                : originalAmount.replaceAll('\\' + String.valueOf(groupingSeparator), "")
                .replaceAll('\\' + String.valueOf(decimalSeparator), ".");
    }

    /**
     * Works for labels as well as fields, because the grouping that numberFormat adds is stripped
     * too.
     */
    private String readAmount(TextView view) {
        return normalizeAmount(view.getText().toString());
    }

    /**
     * Used only by dailyWatcher for the period value; the stored daily value comes from readAmount
     * as a BigDecimal.
     */
    private double parseAmount(String originalAmount) {
        // A field holding only the decimal separator, as when the user starts typing ".5", yields
        // 0.0 here.
        String amount = normalizeAmount(originalAmount);
        return Double.parseDouble(amount);
    }
//endregion Functions
}
