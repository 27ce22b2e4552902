/*
 * A full-screen dialog that edits a start time, an end time and a duration that stay linked, and
 * returns them through TimeRangeCallback. Changing either time recomputes the duration, wrapping
 * past midnight. Changing the day, hour or minute pickers recomputes the end time from the start
 * time, or the start time from the end time when no start is set. Each update helper detaches the
 * target widget's listener before setting values, so programmatic changes do not echo back. Save
 * sends both picker times and the duration, and Clear sends nulls and Duration.ZERO.
 */
package app.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.welvono.pinyourtrip.R;

import app.databinding.TimePickerBaseBinding;

import java.time.Duration;
import java.time.LocalTime;

public class TimeRangeDialog extends FullScreenDialogFragment {
	private TimeRangeCallback callback;
	/**
	 * May be null when no start time was given; the picker then shows 00:00.
	 */
	private LocalTime startTime;
	private LocalTime endTime;
	/**
	 * Backs the days, hours and minutes pickers and is kept in step with the two times.
	 */
	private Duration duration;
	private TimePickerBaseBinding binding;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			callback = (TimeRangeCallback) getParentFragment();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
		// Restores from saved state after recreation so in-dialog edits survive; otherwise it uses
		// the arguments.
		if (savedInstanceState == null) {
			startTime = (LocalTime) getArguments().getSerializable("StartTime");
			endTime = (LocalTime) getArguments().getSerializable("EndTime");
			duration = (Duration) getArguments().getSerializable("Duration");
		}
		else {
			startTime = (LocalTime) savedInstanceState.getSerializable("StartTime");
			endTime = (LocalTime) savedInstanceState.getSerializable("EndTime");
			duration = (Duration) savedInstanceState.getSerializable("Duration");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_picker_time, container, false);
		return binding.getRoot();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		callback = null;
	}
	
	/**
	 * Works only once both times are known. An end earlier than the start wraps to the next day:
	 * e.g. 22:00 to 06:30 gives minus 15h30m, and adding one day gives 8h30m.
	 */
	private void recalculateDuration() {
		if (startTime == null || endTime == null)
			return;
		else
			duration = Duration.between(startTime, endTime);
			if (duration.isNegative())
			duration = duration.plusDays(1);
		updateDurationPickers();
	}
	
	public static TimeRangeDialog newInstance(LocalTime startTime, LocalTime endTime, Duration duration) {
		TimeRangeDialog dialog = new TimeRangeDialog();
		Bundle arguments = new Bundle();
		arguments.putSerializable("StartTime", startTime);
		arguments.putSerializable("EndTime", endTime);
		arguments.putSerializable("Duration", duration);
		dialog.setArguments(arguments);
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("StartTime", startTime);
		outState.putSerializable("EndTime", endTime);
		outState.putSerializable("Duration", duration);
	}
	
	private void updateDurationPickers() {
		// Listeners are removed first so setValue does not fire durationListener and rewrite the
		// times.
		binding.daysPicker.setOnValueChangedListener(null);
		binding.hoursPicker.setOnValueChangedListener(null);
		binding.minutesPicker.setOnValueChangedListener(null);
		// Splits the duration into whole days plus remainders, e.g. 26h15m shows as 1 day, 2 hours
		// and 15 minutes.
		binding.daysPicker.setValue((int) duration.toDays());
		binding.hoursPicker.setValue((int) duration.toHours() % 24);
		binding.minutesPicker.setValue((int) duration.toMinutes() % 60);
		binding.daysPicker.setOnValueChangedListener(durationListener);
		binding.hoursPicker.setOnValueChangedListener(durationListener);
		binding.minutesPicker.setOnValueChangedListener(durationListener);
	}
	
	private void updateEndTimePicker() {
		// Detached so that setting the hour and minute does not run endTimeListener and
		// recalculate the duration.
		binding.arrivalTimePicker.setOnTimeChangedListener(null);
		if (endTime != null) {
			binding.arrivalTimePicker.setHour(endTime.getHour());
			binding.arrivalTimePicker.setMinute(endTime.getMinute());
		}
		else {
			// A null end time shows as 00:00, while endTime stays null until the user moves the
			// picker.
			binding.arrivalTimePicker.setHour(0);
			binding.arrivalTimePicker.setMinute(0);
		}
		binding.arrivalTimePicker.setOnTimeChangedListener(endTimeListener);
	}
	
	private void updateStartTimePicker() {
		// Detached for the same reason, so startTimeListener stays quiet while values are set.
		binding.departureTimePicker.setOnTimeChangedListener(null);
		if (startTime != null) {
			binding.departureTimePicker.setHour(startTime.getHour());
			binding.departureTimePicker.setMinute(startTime.getMinute());
		}
		else {
			binding.departureTimePicker.setHour(0);
			binding.departureTimePicker.setMinute(0);
		}
		binding.departureTimePicker.setOnTimeChangedListener(startTimeListener);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hours and days do not wrap, so scrolling past 23 hours does not jump back to 0; days are
		// capped at 10.
		binding.hoursPicker.setMinValue(0);
		binding.hoursPicker.setMaxValue(23);
		binding.hoursPicker.setWrapSelectorWheel(false);
		binding.minutesPicker.setMinValue(0);
		binding.minutesPicker.setMaxValue(59);
		binding.daysPicker.setMinValue(0);
		binding.daysPicker.setMaxValue(10);
		binding.daysPicker.setWrapSelectorWheel(false);
		// Each update helper also installs its listener, which is how the pickers get their
		// listeners in the first place.
		updateStartTimePicker();
		updateEndTimePicker();
		updateDurationPickers();
		setupToolbar(binding.toolbar, R.menu.dialog_fullscreen_menu, new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_save:
						// Times are read from the pickers rather than the fields, so a null start
						// or end is saved as the 00:00 the picker shows.
						callback.onTimeRangeSelected(
								LocalTime.of(binding.departureTimePicker.getHour(), binding.departureTimePicker.getMinute()),
								LocalTime.of(binding.arrivalTimePicker.getHour(), binding.arrivalTimePicker.getMinute()),
								duration);
						dismiss();
						return true;
					case R.id.action_clear:
						// Clearing reports no times and a zero duration.
						callback.onTimeRangeSelected(null, null, Duration.ZERO);
						dismiss();
						return true;
					// Other menu items are consumed without any action.
					default:
						return true;
				}
			}
		});
	}
	
	private TimePicker.OnTimeChangedListener startTimeListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			startTime = LocalTime.of(hourOfDay, minute);
			recalculateDuration();
		}
	};
	
	private TimePicker.OnTimeChangedListener endTimeListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			endTime = LocalTime.of(hourOfDay, minute);
			recalculateDuration();
		}
	};
	
	private NumberPicker.OnValueChangeListener durationListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Rebuilds the duration from all three pickers, not only the one that changed; e.g. 1
			// day, 3 hours and 20 minutes gives 27h20m.
			duration = Duration
					.ofDays(binding.daysPicker.getValue())
					.plusHours(binding.hoursPicker.getValue())
					.plusMinutes(binding.minutesPicker.getValue());
			// The start time anchors the range: the end moves by the duration and wraps within the
			// day, e.g. 23:00 plus 2h gives 01:00.
			if (startTime != null) {
				endTime = startTime.plus(duration);
				updateEndTimePicker();
			}
			else if (endTime != null) {
				startTime = endTime.minus(duration);
				updateStartTimePicker();
			}
		}
	};
}
