/*
 * Shows a dialog with two linked amount fields, one for the home currency and one for the local
 * currency, and returns a budget to the parent fragment through BudgetCallback. newInstance stores
 * the budget as a string and the Currency parcelable in the arguments. onCreate reads the currency
 * and builds a locale NumberFormat, and onViewCreated fills the fields and wires the watchers and
 * buttons. Editing either field rewrites the other through the currency's format methods, with the
 * opposite watcher detached meanwhile. Save parses whichever field isLocalCurrencyDisplayed
 * selects, after normalizeNumber turns locale separators into a plain decimal string.
 */
package app.budget;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.databinding.BudgetDialogBinding2;

import app.util.DecimalDigitsInputFilter;

public class BudgetDialog2 extends androidx.fragment.app.DialogFragment {
	private BudgetDialogBinding2 binding;
	private BudgetCallback callback;
	private Currency currency;
	/**
	 * Captured once per instance from the default locale; normalizeNumber strips this character
	 * from typed text.
	 */
	private final char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
	/**
	 * Locale decimal mark that normalizeNumber rewrites to '.' so BigDecimal can parse the text.
	 */
	private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	/**
	 * Formats without grouping, so the text it writes into the fields holds no grouping
	 * separators; e.g. 1234.567 becomes "1234.57" in a locale using '.' as the decimal mark.
	 */
	private NumberFormat numberFormat;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the soft keyboard to be shown when the dialog window appears, since the dialog
		// exists for typing an amount.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no-title style
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		try {
			// getParentFragment() must implement BudgetCallback. Any other type fails here with a clearer
			// message.
			callback = (BudgetCallback) getParentFragment();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
		// Must be present: onViewCreated and both watchers dereference currency without a null
		// check.
		currency = requireArguments().getParcelable("Currency");
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		numberFormat.setGroupingUsed(false);
		// These limits match the DecimalDigitsInputFilter(9, 2) put on both fields in
		// onViewCreated.
		numberFormat.setMaximumIntegerDigits(9);
		numberFormat.setMaximumFractionDigits(2);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_budget_simple, container, false);
		return binding.getRoot();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		callback = null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dismiss();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog to full width while the height wraps the content.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The budget arrives as a string from newInstance, and BigDecimal parses it back without
		// losing precision.
		BigDecimal budget = new BigDecimal(requireArguments().getString("Budget"));
		// When both currencies are equal the local field is hidden and only the home field is
		// edited.
		if (currency.currencyLocal.equals(currency.currencyHome))
			binding.budgetInputLocal.setVisibility(View.GONE);
		binding.budgetInputHome.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
		binding.budgetLayoutHome.setHint(currency.currencyHome);
		binding.budgetInputLocal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
		binding.budgetLayoutLocal.setHint(currency.currencyLocal);
		// compareTo ignores scale, so 0.00 also counts as zero and leaves both fields empty
		// instead of showing 0.
		if (budget.compareTo(BigDecimal.ZERO) != 0) {
			// The stored budget is in whichever currency is displayed: that field gets it
			// formatted directly, and the other gets the currency's conversion of the raw string.
			if (currency.isLocalCurrencyDisplayed) {
				binding.budgetInputLocal.setText(numberFormat.format(budget));
				binding.budgetInputHome.setText(currency.formatLocalValue(budget.toString(), numberFormat));
			}
			else {
				binding.budgetInputHome.setText(numberFormat.format(budget));
				binding.budgetInputLocal.setText(currency.formatHomeValue(budget.toString(), numberFormat));
			}
		}
		// Watchers are attached only after the initial setText calls, so prefilling does not
		// trigger cross-updates that would overwrite the fields.
		binding.budgetInputHome.addTextChangedListener(homeWatcher);
		binding.budgetInputLocal.addTextChangedListener(localWatcher);
		// thirdButton saves, firstButton cancels and secondButton clears.
		binding.dialogButtons.thirdButton.setOnClickListener(this::onSaveClicked);
		binding.dialogButtons.firstButton.setOnClickListener(this::onCancelClicked);
		binding.dialogButtons.secondButton.setOnClickListener(this::onClearClicked);
	}
	
	private void onCancelClicked(View view) {
		dismiss();
	}
	
	private void onSaveClicked(View view) {
		// The saved amount comes from the field for the displayed currency, matching the currency
		// of the value that was passed in.
		try {
			if (currency.isLocalCurrencyDisplayed)
				callback.onBudgetSet(new BigDecimal(readAmount(binding.budgetInputLocal)));
			else
				callback.onBudgetSet(new BigDecimal(readAmount(binding.budgetInputHome)));
		}
		catch (Exception e) {
			// Any failure while reading or parsing, e.g. text "." which normalizes to an
			// unparseable ".", still notifies the caller, with a zero budget.
			callback.onBudgetSet(BigDecimal.ZERO);
		}
		dismiss();
	}
	
	private void onClearClicked(View view) {
		// Clearing is reported as zero, the same value the prefill step treats as an empty budget.
		callback.onBudgetSet(BigDecimal.ZERO);
		dismiss();
	}
	
	/**
	 * The parent fragment that shows this dialog must implement BudgetCallback, since onCreate
	 * casts getParentFragment().
	 */
	public static BudgetDialog2 newInstance(BigDecimal budget, Currency currency) {
		BudgetDialog2 fragment = new BudgetDialog2();
		Bundle arguments = new Bundle();
		arguments.putString("Budget", budget.toString());
		arguments.putParcelable("Currency", currency);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	/**
	 * Mirrors each edit of the home field into the local field.
	 */
	private TextWatcher homeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// detach the other field's watcher so the two fields don't keep updating each other
			binding.budgetInputLocal.removeTextChangedListener(localWatcher);
			// An emptied home field empties the local field instead of converting "0".
			if (s.length() > 0)
				binding.budgetInputLocal.setText(currency.formatHomeValue(normalizeNumber(s.toString()), numberFormat));
			else
				binding.budgetInputLocal.setText("");
			// Re-attaching is required, otherwise later edits to the local field would stop
			// updating the home field.
			binding.budgetInputLocal.addTextChangedListener(localWatcher);
		}
	};
	
	/**
	 * Mirrors local-field edits into the home field, the reverse of homeWatcher.
	 */
	private TextWatcher localWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// detach the other field's watcher so the two fields don't keep updating each other
			binding.budgetInputHome.removeTextChangedListener(homeWatcher);
			if (s.length() > 0)
				binding.budgetInputHome.setText(currency.formatLocalValue(normalizeNumber(s.toString()), numberFormat));
			else
				binding.budgetInputHome.setText("");
			binding.budgetInputHome.addTextChangedListener(homeWatcher);
		}
	};
	
	/**
	 * Empty text yields "0", so saving an empty field reports zero.
	 */
	private String readAmount(TextView view) {
		return normalizeNumber(view.getText().toString());
	}
	
	/**
	 * Turns locale text into a string BigDecimal can parse: with ',' as the decimal mark and '.'
	 * for grouping, "1.234,5" loses the '.' to give "1234,5", then ',' becomes '.', giving
	 * "1234.5".
	 */
	private String normalizeNumber(String input) {
		if (input.isEmpty())
			return "0";
		// The backslash makes the separator a literal in the regular expression, so a '.' grouping
		// separator does not match every character.
		input = input.replaceAll("\\" + String.valueOf(groupingSeparator), "");
		return input.replaceAll("\\" + String.valueOf(decimalSeparator), ".");
	}
}
