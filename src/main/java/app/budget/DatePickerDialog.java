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

import com.welvono.pinyourtrip.R;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * Date dialog in which epoch day 0 means no date, both in the initial value and on clear.
 */
public class DatePickerDialog extends androidx.fragment.app.d_2 {
	private LocalDate selectedDate;
	private DateCallback callback;
	
    @Override
    public void T0(Bundle savedInstanceState) {
	    super.T0(savedInstanceState);
	    // no-title style
	    I2(1, 0);
		try {
			callback = (DateCallback) e0();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
    }
    
    @Override
    public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.dialog_picker_date, container);
    }
    
    @Override
    public void Y0() {
	    super.Y0();
	    callback = null;
    }
    
    @Override
    public void q1() {
        super.q1();
        Dialog dialog = z2();
        // Only in landscape does the window fill the screen. In portrait it keeps its default
        // size.
        if (dialog != null && V1().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
    }
	
	@Override
	public void s1(View view, Bundle savedInstanceState) {
		super.s1(view, savedInstanceState);
		LocalDate date = (LocalDate) U1().getSerializable("Date");
		// Epoch day 0 (1970-01-01) is treated as unset, so the picker opens on today.
		if (date.toEpochDay() == 0)
			date = LocalDate.now();
		selectedDate = date;
		Button ok = view.findViewById(R.id.ok);
		Button clear = view.findViewById(R.id.clear);
		Button cancel = view.findViewById(R.id.cancel);
		final DatePicker picker = view.findViewById(R.id.datePicker1);
		LocalDate minDate = (LocalDate) U1().getSerializable("MinDate");
		if(minDate != null) {
			// MinDate is optional. When set, it becomes that day's UTC midnight in epoch
			// milliseconds.
			long minDateMillis = minDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
			picker.setMinDate(minDateMillis);
		}
		ok.setOnClickListener(this::onOkClicked);
		cancel.setOnClickListener(this::onCancelClicked);
		clear.setOnClickListener(this::onClearClicked);
		// DatePicker months start at 0, so March is 3 in LocalDate and 2 here. onDateChanged adds
		// the 1 back.
		picker.init(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(),
                (view1, y, m, d) -> onDateChanged(view1, y, m, d));
	}
	
	@SuppressWarnings("ConstantConditions")
	private void onCancelClicked(View view) {
		x2();
	}
	
	private void onOkClicked(View view) {
		// If the picker is never touched, the initial date (or today) is reported.
		callback.onDateSet(selectedDate);
		x2();
	}
	
	private void onClearClicked(View view) {
		// Clear reports epoch day 0, the value treated as unset on input.
		callback.onDateSet(LocalDate.ofEpochDay(0));
		x2();
	}
	
	private void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		selectedDate = LocalDate.of(year, month + 1, dayOfMonth);
	}
	
	public static DatePickerDialog newInstance(LocalDate initialDate) {
		DatePickerDialog fragment = new DatePickerDialog();
		Bundle arguments = new Bundle();
		arguments.putSerializable("Date", initialDate);
		fragment.d2(arguments);
		return fragment;
	}
}
