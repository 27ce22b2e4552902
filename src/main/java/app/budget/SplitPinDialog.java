package app.budget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;

/**
 * Asks which of the trip's pins (one per visit of the same place, in trip order) gets the place,
 * and reports the chosen key to the parent fragment, which must implement PlaceClickListener.
 */
public class SplitPinDialog extends DialogFragment {

    public static SplitPinDialog newInstance(ArrayList<Integer> keys, Pin pin) {
        SplitPinDialog dialog = new SplitPinDialog();
        Bundle args = new Bundle();
        args.putIntegerArrayList("Keys", keys);
        args.putParcelable("Pin", pin);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Integer> keys = requireArguments().getIntegerArrayList("Keys");
        Pin pin = requireArguments().getParcelable("Pin");

        String[] labels = new String[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.split_pin_visit, i + 1);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.split_pin_title, pin.name))
                .setItems(labels, (dialog, which) ->
                        ((PlaceClickListener) getParentFragment()).onPlaceClick(keys.get(which), pin))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
