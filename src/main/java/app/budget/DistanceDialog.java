package app.budget;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.welvono.pinyourtrip.R;

import java.text.NumberFormat;
import java.util.Locale;

import app.databinding.DistanceDialogBaseBinding;

import app.filters.DecimalDigitsInputFilter;

/**
 * Edits a user distance text and shows crowDistance as the default.
 */
public class DistanceDialog extends androidx.fragment.app.d_2 {
	private double crowDistance;
	private String usersDistance;
	private DistanceDialogBaseBinding binding;
	private DistanceCallback callback;
	private NumberFormat numberFormat;
	
	@Override
	public void N0(Bundle savedInstanceState) {
		super.N0(savedInstanceState);
		z2().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void T0(Bundle savedInstanceState) {
		super.T0(savedInstanceState);
		// no-title style
		I2(1, 0);
		try {
			callback = (DistanceCallback) e0();
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement Callback interface");
		}
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumIntegerDigits(9);
		numberFormat.setMaximumFractionDigits(2);
		// crowDistance always comes from the arguments. Only the typed text survives recreation,
		// through p1.
		crowDistance = N().getDouble("CrowsDistance");
		if (savedInstanceState == null)
			usersDistance = N().getString("UsersDistance");
		else
			usersDistance = savedInstanceState.getString("UsersDistance");
	}
	
	@Override
	public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.dialog_distance, container, false);
		return binding.o();
	}
	
	@Override
	public void Y0() {
		super.Y0();
		callback = null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		x2();
	}
	
	@Override
	public void p1(Bundle outState) {
		super.p1(outState);
		outState.putString("UsersDistance", usersDistance);
	}
	
	@Override
	public void q1() {
		super.q1();
		z2().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void s1(View view, Bundle savedInstanceState) {
		super.s1(view, savedInstanceState);
		binding.distanceInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
		binding.distanceInput.setText(usersDistance);
		// crowDistance is divided by 1000 before formatting, so 12500 shows as 12.5.
		binding.distanceDefaultText.setText(t0(R.string.default_distance, crowDistance / 1000));
		binding.dialogButtons.okButton.setOnClickListener(this::onOkClicked);
		binding.dialogButtons.cancelButton.setOnClickListener(this::onCancelClicked);
		binding.dialogButtons.clearButton.setOnClickListener(this::onClearClicked);
	}
	
	private void onOkClicked(View view) {
		// The text is passed on exactly as typed, without parsing.
		callback.onTextSet(binding.distanceInput.getText().toString());
		x2();
	}
	
	private void onCancelClicked(View view) {
		x2();
	}
	
	private void onClearClicked(View view) {
		// Clear reports an empty string.
		callback.onTextSet("");
		x2();
	}
	
	public static DistanceDialog newInstance(double defaultDistance, String presetDistance) {
		DistanceDialog fragment = new DistanceDialog();
		Bundle arguments = new Bundle();
		arguments.putDouble("CrowsDistance", defaultDistance);
		arguments.putString("UsersDistance", presetDistance);
		fragment.d2(arguments);
		return fragment;
	}
}
