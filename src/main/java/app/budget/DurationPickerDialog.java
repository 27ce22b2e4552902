/*
 * Dialog fragment for picking a duration as hours (0–23) and minutes (0–59). The start value is
 * read in seconds from the "Duration" argument, or from saved state after recreation. Confirm
 * sends the picked value to the parent fragment, which must implement DurationCallback; cancel
 * just dismisses.
 */
package app.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.TimeSelectorBinding;

import com.welvono.pinyourtrip.R;

import java.time.Duration;

public class DurationPickerDialog extends DialogFragment {
    private Duration duration;
    private DurationCallback callback;

    private TimeSelectorBinding binding;

    public static DurationPickerDialog newInstance(long duration) {
        DurationPickerDialog dialog = new DurationPickerDialog();
        Bundle args = new Bundle();
        args.putLong("Duration", duration);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        try {
            // A parent that does not implement DurationCallback fails here with a clearer message,
            // before any view is built.
            callback = (DurationCallback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
        // On first creation the arguments give the value; after recreation the value written by
        // onSaveInstanceState is used, so the wheel positions survive.
        if (savedInstanceState == null) {
            duration = Duration.ofSeconds(getArguments().getLong("Duration"));
        }
        else {
            duration = Duration.ofSeconds(savedInstanceState.getLong("Duration"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_picker_duration, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference so the destroyed dialog no longer holds it.
        callback = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key and unit (seconds) as the argument, so onCreate reads both the same
        // way.
        outState.putLong("Duration", pickedDuration());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.hourPicker.setMinValue(0);
        binding.hourPicker.setMaxValue(23);
        binding.minutePicker.setMinValue(0);
        binding.minutePicker.setMaxValue(59);

        // Example: 5400 s gives toHours 1 and toMinutes 90 % 60 = 30, so the wheels show 1 and 30.
        binding.hourPicker.setValue((int) duration.toHours());
        binding.minutePicker.setValue((int) duration.toMinutes() % 60);

        // The third header button confirms and the first cancels; the second is unused and hidden.
        binding.header.thirdButton.setOnClickListener(this::onConfirmClicked);
        binding.header.firstButton.setOnClickListener(this::onCancelClicked);
        binding.header.secondButton.setVisibility(View.GONE);
    }

    /**
     * Converts the wheels back to seconds: 1 h 30 min gives 3600 + 1800 = 5400. Each value is
     * widened to long before multiplying.
     */
    private long pickedDuration() {
        return ((long) binding.hourPicker.getValue()) * 60 * 60
                + ((long) binding.minutePicker.getValue()) * 60;
    }

    private void onConfirmClicked(View view) {
        callback.onDurationSet(Duration.ofSeconds(pickedDuration()));
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }
}
