/*
 * Full-screen editor for a single note. newInstance stores the starting text, and onViewCreated
 * shows it with the cursor at the end. The toolbar menu either saves the edited text or clears it
 * by reporting an empty string, and both choices close the dialog.
 */
package app.budget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.welvono.pinyourtrip.R;

import org.jetbrains.annotations.NotNull;

import app.databinding.SearchBaseBinding;

/**
 * Full-screen dialog for editing one note string, returned to the parent fragment through
 * NameCallback.onNameSet.
 */
public class NoteDialog extends FullScreenDialogFragment {
    private app.databinding.SearchBaseBinding binding;
    private NameCallback callback;

    public static NoteDialog newInstance(String note) {
        NoteDialog noteDialog = new NoteDialog();
        Bundle args = new Bundle();
        args.putString("Note", note);
        noteDialog.setArguments(args);
        return noteDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = requireDialog();
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment receives the note, so the dialog must be shown from a fragment's
        // child manager.
        try {
            // The parent fragment must implement NameCallback, otherwise creation fails with
            // ClassCastException.
            callback = ((NameCallback)getParentFragment());
        }
        catch (ClassCastException e){
            throw new ClassCastException("Calling fragment must implement Callback interface");
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_note, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference once the dialog is destroyed.
        callback = null;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The note is read from the arguments each time the view is created.
        String note = requireArguments().getString("Note");
        // An empty note leaves the field blank and the cursor where it is.
        if (!note.isEmpty()) {
            binding.edit.setText(requireArguments().getString("Note"));
            // put cursor at the end of the word
            binding.edit.setSelection(binding.edit.length());
        }
        // setupToolbar comes from the base class and wires the given menu resource to this
        // listener.
        setupToolbar(binding.toolbar, R.menu.dialog_fullscreen_menu, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_save:
                        callback.onNameSet(binding.edit.getText().toString());
                        dismiss();
                        break;
                    case R.id.action_clear:
                        // Clear reports an empty string rather than skipping the callback.
                        callback.onNameSet("");
                        dismiss();
                        break;
                    default:
                        break;
                }
                // Every item, known or not, is reported as handled.
                return true;
            }
        });
    }
}
