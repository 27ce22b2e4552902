/*
 * Shows a date picker dialog and returns the chosen LocalDate to the parent fragment through
 * DateCallback. newInstance puts the initial date in the arguments. onViewCreated replaces epoch
 * day 0 with today, applies an optional MinDate argument and initialises the picker, whose change
 * listener keeps selectedDate current. OK reports selectedDate, Clear reports epoch day 0, and
 * Cancel only dismisses.
 */
package app.budget;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

import java.time.LocalDate;
import java.time.ZoneId;

public class DatePickerDialog extends androidx.fragment.app.DialogFragment {
	/**
	 * Tracks the picker's current day: it starts as the initial date, onDateChanged updates it,
	 * and OK reports it.
	 */
	private LocalDate selectedDate;
	private DateCallback callback;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // no-title style
	    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		try {
			callback = (DateCallback) getParentFragment();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.dialog_picker_date, container);
    }
    
    @Override
    public void onDestroy() {
	    super.onDestroy();
	    callback = null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is stretched to fill the screen only in landscape; in portrait the default
        // dialog size is kept.
        if (dialog != null && requireContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LocalDate date = (LocalDate) requireArguments().getSerializable("Date");
		// Epoch day 0 is the same value onClearClicked reports, so a cleared date opens on today.
		if (date.toEpochDay() == 0)
			date = LocalDate.now();
		// Seeded here so OK reports the shown date even if the user never moves the picker.
		selectedDate = date;
		Button ok = view.findViewById(R.id.ok);
		Button clear = view.findViewById(R.id.clear);
		Button cancel = view.findViewById(R.id.cancel);
		final DatePicker picker = view.findViewById(R.id.datePicker1);
		LocalDate minDate = (LocalDate) requireArguments().getSerializable("MinDate");
		if(minDate != null) {
			// MinDate is optional. When set, it becomes that day's local midnight in epoch
			// milliseconds.
			long minDateMillis = minDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			picker.setMinDate(minDateMillis);
		}
		ok.setOnClickListener(this::onOkClicked);
		cancel.setOnClickListener(this::onCancelClicked);
		clear.setOnClickListener(this::onClearClicked);
		// DatePicker months are zero-based while LocalDate months run 1 to 12, hence the minus
		// one; e.g. month 3 is passed as 2.
		picker.init(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(),
                (view1, y, m, d) -> onDateChanged(view1, y, m, d));
	}
	
	@SuppressWarnings("ConstantConditions")
	private void onCancelClicked(View view) {
		dismiss();
	}
	
	private void onOkClicked(View view) {
		callback.onDateSet(selectedDate);
		dismiss();
	}
	
	private void onClearClicked(View view) {
		// Epoch day 0 signals a cleared date to the callback; onViewCreated maps it back to today
		// on reopening.
		callback.onDateSet(LocalDate.ofEpochDay(0));
		dismiss();
	}
	
	private void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		// Adds one to undo the picker's zero-based month, e.g. month 11 becomes 12.
		selectedDate = LocalDate.of(year, month + 1, dayOfMonth);
	}
	
	public static DatePickerDialog newInstance(LocalDate initialDate) {
		DatePickerDialog fragment = new DatePickerDialog();
		Bundle arguments = new Bundle();
		arguments.putSerializable("Date", initialDate);
		fragment.setArguments(arguments);
		return fragment;
	}
}
