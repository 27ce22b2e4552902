/*
 * Shows a set of labelled options and hands the integer paired with the chosen one to the parent
 * fragment. newInstance pairs each label with its list position, while newInstanceFromMap keeps
 * the caller's keys as the values. onCreate turns either form into the parallel lists choices and
 * choiceValues. onCreateView adds one radio button per label in that order, so a button's child
 * index also indexes its value.
 */
package app.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.RadioButtonsBinding;

/**
 * Shows a title and one radio button per choice. OK reports the value paired with the checked
 * button to ValueCallback.
 */
public class ChoiceDialog extends DialogFragment {
    private RadioButtonsBinding binding;
    private ValueCallback callback;
    private List<String> choices;
    private List<Integer> choiceValues;
    private String title;
    /**
     * Cancel only closes; the callback is not called.
     */
    private View.OnClickListener cancelListener = v -> onCancelClick(v);
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the checked button to its child index, which equals the list index because
            // buttons are added in choices order. For example, the third button yields
            // choiceValues.get(2).
            int radioId = binding.group.getCheckedRadioButtonId();
            View checkedRadio = binding.group.findViewById(radioId);
            int index = binding.group.indexOfChild(checkedRadio);
            callback.onValueChanged(choiceValues.get(index));
            dismiss();
        }
    };

    public static ChoiceDialog newInstance(String title, ArrayList<String> choices) {
        ChoiceDialog choiceDialog = new ChoiceDialog();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putStringArrayList("Choices", choices);
        // Values are the positions 0 to n-1; three labels give 0, 1 and 2.
        ArrayList<Integer> indexes = new ArrayList<>();
        int index = 0;
        for (String choice : choices) {
            indexes.add(index);
            index++;
        }
        args.putIntegerArrayList("Meta", indexes);
        choiceDialog.setArguments(args);
        return choiceDialog;
    }

    public static ChoiceDialog newInstanceFromMap(String title, HashMap<Integer, String> choices) {
        ChoiceDialog choiceDialog = new ChoiceDialog();
        Bundle args = new Bundle();
        args.putString("Title", title);
        // No Meta list is stored; onCreate derives the values from the map keys.
        args.putSerializable("ChoicesMap", choices);
        choiceDialog.setArguments(args);
        return choiceDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        choices = new ArrayList<>();
        choiceValues = new ArrayList<>();
        // Null when the dialog was built by newInstance, which selects the else branch.
        HashMap<Integer, String> choicesMap = (HashMap)requireArguments().getSerializable("ChoicesMap");
        if (choicesMap != null) {
            // Iteration follows HashMap order, so buttons may not appear in the caller's insertion
            // order; each label still stays paired with its own key.
            for (Map.Entry<Integer, String> choiceEntry : choicesMap.entrySet()) {
                choices.add(choiceEntry.getValue());
                choiceValues.add(choiceEntry.getKey());
            }
        }
        else {
            choices = requireArguments().getStringArrayList("Choices");
            choiceValues = requireArguments().getIntegerArrayList("Meta");
        }
        title = requireArguments().getString("Title");
        // The parent fragment is the receiver of the chosen value, so the dialog must be shown
        // from a fragment's child manager.
        try {
            // The parent fragment must implement ValueCallback, otherwise creation fails with
            // ClassCastException.
            callback = ((ValueCallback)getParentFragment());
        }
        catch (ClassCastException e){
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_radiobuttons, container, false);
        binding.label.setText(title);
        for (String choice : choices) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(choice);
            binding.group.addView(radioButton);
        }
        ((RadioButton)binding.group.getChildAt(0)).setChecked(true);
        binding.rightButton.setOnClickListener(okListener);
        binding.leftButton.setOnClickListener(cancelListener);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference once the dialog is destroyed.
        callback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        // Full-width dialog, with height following its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onCancelClick (View v) {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
