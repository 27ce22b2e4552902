/*
 * Alert dialog fragment that reads its message and preference key from its arguments. Either
 * confirming button calls the listener set by the caller, and the neutral button also saves a flag
 * so callers can skip the dialog later.
 */
package app.budget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

/**
 * Shows a message before an action. OK runs the action; "don't show again" also stores
 * DONT_SHOW_DIALOG_ + the preference key, so callers skip the dialog from then on.
 */
public class InfoDialog extends DialogFragment {
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Held only in this field and not in the arguments. It is null unless set on this instance,
     * and then both buttons just close the dialog.
     */
    private OnConfirmListener listener;

    /**
     * Both values go into the arguments bundle, so onCreateDialog can read them back after the
     * fragment is recreated.
     */
    public static InfoDialog newInstance(String message, String prefKey) {
        InfoDialog dialog = new InfoDialog();
        Bundle arguments = new Bundle();
        arguments.putString("Message", message);
        arguments.putString("PrefKey", prefKey);
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("Message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNeutralButton(R.string.info_dialog_dont_show, (dialog, which) -> {
                    // With prefKey "split" the stored key is DONT_SHOW_DIALOG_split. The flag is
                    // written before the action runs.
                    PinYourTrip.getPreferences().edit()
                            .putBoolean("DONT_SHOW_DIALOG_" + requireArguments().getString("PrefKey"), true).apply();
                    if (listener != null) listener.onConfirm();
                })
                .create();
    }
}
