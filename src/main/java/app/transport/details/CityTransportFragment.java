package app.transport.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;
import com.welvono.pinyourtrip.view.map.MapActivity;

import java.util.ArrayList;
import java.util.List;

import app.databinding.TransportDetailsBaseBinding;
import app.overview.OverviewBinder;
import directions.Route;
import directions.RouteResult;
import ui.SpinnerItem;
import util.DimensionUtils;
import util.StringUtils;

/**
 * Details of a city transfer: its transit schedule (TransportScheduleAdapter), loaded for the
 * item's date or for now. Also gives the routing profile for a city transport shown on the map.
 */
public class CityTransportFragment extends DetailsFragment implements TransportScheduleAdapter.RouteSelectionListener {

    private TransportDetailsBaseBinding binding;
    private TransportScheduleAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.details_city_transport_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TransportScheduleAdapter(this);
        binding.transportSchedule.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.transportSchedule.setAdapter(adapter);
        // The schedule for the item's date, or for departing now.
        binding.findTransportButton.setOnClickListener(v -> viewModel.loadDirections(false));
        binding.transportDepartureNow.setOnClickListener(v -> viewModel.loadDirections(true));
        viewModel.state.observe(getViewLifecycleOwner(), state -> {
            showDirections(state.directions);
            // The distance, with the duration of a route taken from the map
            String distance = getString(R.string.unit_km, StringUtils.formatDistance(state.distance / 1000));
            binding.distance.setText(state.duration.isZero() ? distance : distance + " · " + StringUtils.formatDuration(state.duration.getSeconds()));
        });

        // The travel modes in the order of OverviewItemTransportCity's categories, with the plan's icons.
        int[] modes = {R.string.transport_walk, R.string.transport_public, R.string.transport_car, R.string.transport_bike, R.string.transport_cable_car};
        List<SpinnerItem> items = new ArrayList<>();
        for (int i = 0; i < modes.length; i++)
            items.add(new SpinnerItem(getString(modes[i]), getResources().getDrawable(new OverviewBinder().getCityTransportIcon(i), requireContext().getTheme())));
        setupCategorySpinner(binding.categorySpinner, items, binding.transportImage);
        binding.startNavigationButton.setOnClickListener(v -> startNavigation(this, viewModel.getPin(), viewModel.getItemKey(), (OverviewItemTransportCity) viewModel.getOverviewItem()));
    }

    /** The route the map's preview returns ("Use this route"): its distance in metres and its time in seconds. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
            viewModel.setDistance(data.getDoubleExtra("Distance", 0), data.getLongExtra("Time", 0));
    }

    /**
     * Category 1 (public transport) is handed to DimensionUtils.showRoute; every other category
     * opens the map with navigation between start and end.
     */
    public static void startNavigation(Fragment fragment, Pin pin, int key, OverviewItemTransportCity item) {
        if (item.category == 1)
            DimensionUtils.showRoute(fragment, item.start.position, item.end.position);
        else
            fragment.startActivityForResult(new MapActivity.MapIntentBuilder(pin, key).setDeactivateBottomsheet().setNavigation(item.start.position, item.end.position, mapProfile(item)).build(), 2);
    }

    private void showDirections(State<RouteResult> directions) {
        binding.transportProgressBar.setVisibility(directions.getState() == State.LOADING ? View.VISIBLE : View.GONE);
        binding.transportErrorText.setVisibility(directions.getState() == State.FAILED || directions.getState() == State.EMPTY ? View.VISIBLE : View.GONE);
        if (directions.getState() == State.FAILED)
            binding.transportErrorText.setText(directions.getErrorMessage());
        else if (directions.getState() == State.EMPTY)
            binding.transportErrorText.setText(R.string.schedule_empty);
        if (directions.getState() == State.READY) {
            binding.transportText.setText("ADJUSTED_DATE".equals(directions.getResult().message) ? getString(R.string.schedule_adjusted_date) : "");
            adapter.setItems(directions.getResult().routes);
        } else {
            adapter.clear();
        }
    }

    @Override
    public void onRouteSelected(Route route) {
    }

    /**
     * The Mapbox directions profile for the transport's category: car drives, bike cycles, and
     * every other category walks.
     */
    public static String mapProfile(OverviewItemTransportCity item) {
        switch (item.category) {
            case 2:
                return "driving-traffic";
            case 3:
                return "cycling";
            default:
                return "walking";
        }
    }
}
