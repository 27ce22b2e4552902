/*
 * Shows a dialog where the user picks a first and last city from the pin titles of the trip
 * overview view model and submits the pair to it. onCreate takes the view model from the activity
 * scope and onCreateView inflates the layout. onViewCreated then fills the texts, gives both
 * spinners the same city list and wires the buttons. The list read in onViewCreated is kept in a
 * field so that the click handler maps spinner positions back to the same names.
 */
package app.overview3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.List;

import app.databinding.TripPlannerBinding;
import app.trip.overview.TripOverviewViewModel;

/**
 * Lets the user pick the first and the last city of the country route among the trip's cities,
 * then runs the route optimisation through TripOverviewViewModel.
 */
public class ScheduleSolverDialog extends DialogFragment {
    private TripPlannerBinding binding;
    private TripOverviewViewModel viewModel;
    /**
     * The titles both spinners show; a position from either spinner indexes into this list.
     */
    private List<String> cities;

    public static ScheduleSolverDialog newInstance() {
        return new ScheduleSolverDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme, and only the title area is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The same view model as the overview screen, so the optimised order reaches its list.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                .get(TripOverviewViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.overview_solver_country, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.title.setText(R.string.solver_country_title);
        binding.introText.setText(R.string.solver_country_intro);
        binding.startText.setText(R.string.solver_country_start);
        binding.endText.setText(R.string.solver_country_end);
        binding.solveButton.setText(R.string.solver_country_solve);
        binding.cancelButton.setText(R.string.solver_country_cancel);

        cities = viewModel.getPinTitles();
        binding.firstCity.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, cities));
        binding.lastCity.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, cities));
        // A route needs two ends; with fewer cities only the error is shown.
        if (cities.size() < 2) {
            binding.errorText.setText(R.string.solver_country_too_few);
            binding.errorText.setVisibility(View.VISIBLE);
            binding.solveButton.setEnabled(false);
        } else {
            binding.errorText.setVisibility(View.GONE);
            // Preselects the last city as the end. With three cities, for example, the default
            // route runs from index 0 to index 2.
            binding.lastCity.setSelection(cities.size() - 1);
        }
        binding.solveButton.setOnClickListener(this::onSolveClicked);
        binding.cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Solve stays disabled with fewer than two cities, so both selected positions point into the
     * list by the time this runs.
     */
    private void onSolveClicked(View view) {
        PinYourTrip.trackScreen("itinerary_country_solve");
        viewModel.submit(cities.get(binding.firstCity.getSelectedItemPosition()),
                cities.get(binding.lastCity.getSelectedItemPosition()));
        dismiss();
    }
}
