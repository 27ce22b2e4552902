/*
 * Shows a text field prefilled with a file name and, once the new name passes validation, reports
 * an old-name/new-name pair through PairCallback. The callback is the parent fragment or, when
 * there is none, the hosting activity. onRenameClicked rejects empty names and names containing
 * ';', '.', '/' or '\' by setting an error on the input layout. It dismisses without a callback
 * when the name is unchanged. When a TripNames list was supplied, it asks for confirmation before
 * reporting a name already in that list.
 */
package app.budget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.ArrayList;
import java.util.List;

public class RenameFileDialog extends androidx.fragment.app.DialogFragment {
	private PairCallback callback;
	/**
	 * Name passed in the arguments; it is compared with the typed name and sent as the first
	 * element of the pair.
	 */
	private String originalName;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no-title style
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		try {
			// When getParentFragment() is null, the callback comes from requireActivity() instead. Whichever is used must
			// implement PairCallback.
			if (getParentFragment() == null)
				callback = (PairCallback) requireActivity();
			else
				callback = (PairCallback) getParentFragment();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_rename_file, container);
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
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		originalName = requireArguments().getString("FileName");
		Button ok = view.findViewById(R.id.ok);
		Button cancel = view.findViewById(R.id.cancel);
		EditText input = view.findViewById(R.id.renamedialog_input);
		TextInputLayout inputLayout = view.findViewById(R.id.renamedialog_inputLayout);
		input.setText(originalName);
		// Puts the cursor after the prefilled name so typing appends to it.
		input.setSelection(input.length());
		// The lambda hands the field and its layout to onRenameClicked so it can read the text and
		// show errors.
		ok.setOnClickListener(v -> onRenameClicked(input, inputLayout, v));
		cancel.setOnClickListener(this::onCancelClicked);
	}
	
	@SuppressWarnings("ConstantConditions")
	private void onCancelClicked(View view) {
		dismiss();
	}
	
	private void onRenameClicked(EditText input, TextInputLayout inputLayout, View view) {
		String newName = input.getText().toString();
		// An empty name contains none of these characters, so it falls through to the next branch.
		// Either error leaves the dialog open for correction.
		if(newName.contains(";") || newName.contains(".") || newName.contains("/") || newName.contains("\\"))
			inputLayout.setError(PinYourTrip.getString2(R.string.invalid_filename));
		else if(newName.isEmpty())
			inputLayout.setError(PinYourTrip.getString2(R.string.file_name_required));
		else if (originalName.equals(newName))
			dismiss();
		else {
			// Only newInstanceWithTripNames supplies this list; with newInstance it is null and
			// the duplicate check is skipped.
			List<String> names = requireArguments().getStringArrayList("TripNames");
			if(names != null) {
				boolean exists = false;
				// The match is exact and case-sensitive, e.g. "Rome" does not clash with "rome".
				for (String name : names)
					if (name.equals(newName)) {
						exists = true;
						break;
					}
				// On a clash the rename waits for the confirmation dialog: Overwrite reports the
				// pair, while Cancel closes only the confirmation and keeps this dialog open.
				if (exists)
					new AlertDialog.Builder(requireContext())
							.setTitle("Name already exists")
							.setMessage("There is already a trip with the same name. Do you want to overwrite?")
							.setPositiveButton("Overwrite", (di, which) -> onOverwriteConfirmed(newName, di, which))
							.setNegativeButton("Cancel", RenameFileDialog::dismissDialog)
							.create()
							.show();
				else {
					callback.onPairSelected(originalName, newName);
					dismiss();
				}
			}
			else {
				callback.onPairSelected(originalName, newName);
				dismiss();
			}
		}
	}
	
	/**
	 * Static helper for the negative button; it dismisses the confirmation dialog, not this
	 * fragment.
	 */
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	private void onOverwriteConfirmed(String newName, DialogInterface dialog, int which) {
		// Reports the same pair as a rename with no clash, then closes this fragment.
		callback.onPairSelected(originalName, newName);
		dismiss();
	}
	
	public static RenameFileDialog newInstance(String fileName) {
		RenameFileDialog fragment = new RenameFileDialog();
		Bundle arguments = new Bundle();
		arguments.putString("FileName", fileName);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	/**
	 * Also passes the existing trip names, so a clash triggers an overwrite prompt.
	 */
	public static RenameFileDialog newInstanceWithTripNames(String currentName, ArrayList<String> tripNames) {
		RenameFileDialog fragment = new RenameFileDialog();
		Bundle arguments = new Bundle();
		arguments.putString("FileName", currentName);
		arguments.putStringArrayList("TripNames", tripNames);
		fragment.setArguments(arguments);
		return fragment;
	}
}
