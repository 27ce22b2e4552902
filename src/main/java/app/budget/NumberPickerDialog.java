/*
 * Picks a count, optionally shown alongside a fixed number of extra days. The two factories store
 * a title, a starting number and an extra-day count, with zero meaning no extras. onViewCreated
 * sets up a non-wrapping 1–99 wheel. With a nonzero extra count it shows that count and a live
 * total of wheel value plus extras, and hides Clear. OK reports the wheel value, Clear reports 0
 * and Cancel only closes.
 */
package app.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

import org.jetbrains.annotations.NotNull;

import app.databinding.DialogNumberPickerBinding;

/**
 * Dialog for picking a whole number from 1 to 99. The result goes to the parent fragment through
 * IntegerCallback, and Clear reports 0 instead.
 */
public class NumberPickerDialog extends DialogFragment {
    private DialogNumberPickerBinding binding;
    private IntegerCallback callback;
    /**
     * Starting value for the wheel. Zero is allowed and is shown as 1.
     */
    private int number;

    private void onOkClick(View v) {
        // The wheel range keeps this value between 1 and 99.
        callback.onValueSet(binding.numberPicker.getValue());
        dismiss();
    }

    private void onClearClick(View v) {
        callback.onValueSet(0);
        dismiss();
    }

    public static NumberPickerDialog newInstance(String label, int number) {
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        Bundle args = new Bundle();
        args.putString("Title", label);
        args.putInt("Number", number);
        // Zero extras means onViewCreated hides the extra and total rows.
        args.putInt("AdditionalTime", 0);
        numberPickerDialog.setArguments(args);
        return numberPickerDialog;
    }

    public static NumberPickerDialog newInstanceWithAdditionalTime(String label, int number, int additionalTime) {
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        Bundle args = new Bundle();
        args.putString("Title", label);
        args.putInt("Number", number);
        args.putInt("AdditionalTime", additionalTime);
        numberPickerDialog.setArguments(args);
        return numberPickerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The parent fragment receives the result, so the dialog must be shown from a fragment's
        // child manager.
        try {
            // The parent fragment must implement IntegerCallback, otherwise creation fails
            // with ClassCastException.
            callback = ((IntegerCallback)getParentFragment());
        }
        catch (ClassCastException e){
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
        if (savedInstanceState == null) {
            // First creation takes the number from the arguments; recreation takes it from the
            // saved state.
            number = getArguments().getInt("Number");
        } else {
            number = savedInstanceState.getInt("Number");
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_picker_nights, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Days", number);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the starting number from the arguments again, replacing the value set in onCreate.
        number = requireArguments().getInt("Number");
        TextView textView = view.findViewById(R.id.number_picker_title);
        textView.setText(requireArguments().getString("Title"));
        Button okButton = view.findViewById(R.id.ok);
        Button clearButton = view.findViewById(R.id.clear);
        Button cancelButton = view.findViewById(R.id.cancel);
        // The wheel runs from 1 to 99 and does not wrap from 99 back to 1.
        binding.numberPicker.setWrapSelectorWheel(false);
        binding.numberPicker.setMinValue(1);
        binding.numberPicker.setMaxValue(99);
        int additionalTime = requireArguments().getInt("AdditionalTime");
        // Without extras, the extra and total rows are removed from the layout.
        if (additionalTime == 0){
            binding.additionalDays.setVisibility(View.GONE);
            binding.additionalDaysText.setVisibility(View.GONE);
            binding.totalDays.setVisibility(View.GONE);
            binding.totalDaysText.setVisibility(View.GONE);
        } else {
            binding.additionalDays.setText(getString(R.string.days_vacant, additionalTime));
            // Initial total; for example, a number of 5 with 2 extras shows 7.
            binding.totalDays.setText(getString(R.string.days_vacant, number + additionalTime));
            // Clear is hidden whenever extras are shown.
            clearButton.setVisibility(View.GONE);
        }

        // A starting value of 0 is shown as 1, the wheel minimum.
        if (number == 0) {
            binding.numberPicker.setValue(1);
        }
        else {
            binding.numberPicker.setValue(number);
        }
        // Refreshes the total with the new value i1; for example, turning to 4 with 2 extras shows
        // 6.
        binding.numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                if (additionalTime != 0){
                    binding.totalDays.setText(getString(R.string.days_vinoca, additionalTime + i1));
                }

            }
        });
        // OK reports the wheel value, Cancel closes, and Clear reports 0.
        okButton.setOnClickListener(v -> onOkClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        clearButton.setOnClickListener(v -> onClearClick(v));
    }

    private void onCancelClick(View v) {
        dismiss();
    }
}
