/*
 * Shows a dialog for editing a distance as text and returns that text to the parent fragment
 * through DistanceCallback. newInstance stores a default distance and a preset text. onCreate
 * restores the preset from saved state when present, and onViewCreated fills the field and a label
 * built from the default divided by 1000. OK passes the field text unchanged, Clear passes an
 * empty string, and Cancel only dismisses.
 */
package app.budget;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.welvono.pinyourtrip.R;

import java.text.NumberFormat;
import java.util.Locale;

import app.databinding.DistanceDialogBaseBinding;

import app.util.DecimalDigitsInputFilter;

public class DistanceDialog extends androidx.fragment.app.DialogFragment {
	/**
	 * Default distance from the arguments; the label shows it divided by 1000, e.g. 12500 is
	 * formatted with 12.5.
	 */
	private double crowDistance;
	/**
	 * Preset text for the field, carried across recreation through onSaveInstanceState.
	 */
	private String usersDistance;
	private DistanceDialogBaseBinding binding;
	private DistanceCallback callback;
	private NumberFormat numberFormat;
	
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
			callback = (DistanceCallback) getParentFragment();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumIntegerDigits(9);
		numberFormat.setMaximumFractionDigits(2);
		crowDistance = getArguments().getDouble("CrowsDistance");
		// A fresh dialog takes the preset from the arguments, while a recreated one takes the
		// value saved in onSaveInstanceState.
		if (savedInstanceState == null)
			usersDistance = getArguments().getString("UsersDistance");
		else
			usersDistance = savedInstanceState.getString("UsersDistance");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_distance, container, false);
		return binding.getRoot();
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves usersDistance so onCreate can restore it after recreation; it holds the value read
		// at creation, not later edits in the field.
		outState.putString("UsersDistance", usersDistance);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Constrains input with 9 and 2, the same digit limits numberFormat is set to.
		binding.distance.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
		binding.distance.setText(usersDistance);
		binding.distanceDefault.setText(getString(R.string.default_distance, crowDistance / 1000));
		binding.dialogButtons.thirdButton.setOnClickListener(this::onOkClicked);
		binding.dialogButtons.firstButton.setOnClickListener(this::onCancelClicked);
		binding.dialogButtons.secondButton.setOnClickListener(this::onClearClicked);
	}
	
	private void onOkClicked(View view) {
		// The text is passed raw, with locale separators as typed.
		callback.onTextSet(binding.distance.getText().toString());
		dismiss();
	}
	
	private void onCancelClicked(View view) {
		dismiss();
	}
	
	private void onClearClicked(View view) {
		// An empty string is the cleared value.
		callback.onTextSet("");
		dismiss();
	}
	
	/**
	 * The parent fragment must implement DistanceCallback, since onCreate casts
	 * getParentFragment().
	 */
	public static DistanceDialog newInstance(double defaultDistance, String presetDistance) {
		DistanceDialog fragment = new DistanceDialog();
		Bundle arguments = new Bundle();
		arguments.putDouble("CrowsDistance", defaultDistance);
		arguments.putString("UsersDistance", presetDistance);
		fragment.setArguments(arguments);
		return fragment;
	}
}
