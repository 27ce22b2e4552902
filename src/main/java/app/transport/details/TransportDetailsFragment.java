/*
 * Shows the editor for a transport item: it inflates the layout, fills a category spinner, embeds
 * a guide fragment for the item's destination, and wires the time and location rows to pickers.
 * User choices go one way into the shared viewModel: setTimes comes from the time-range callback
 * and setLocation from the search result. The view shows them again only through the state
 * observer, which rewrites the location label on every change. The binding field is set in
 * onCreateView and read by the later lifecycle callbacks, so those must run after it.
 */
package app.transport.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import app.budget.TimeRangeCallback;
import app.budget.TimeRangeDialog;
import app.databinding.DetailsFragmentBase;
import app.guide2.WikivoyageRepository;
import app.guide3.WikiFragment;
import ui.SpinnerItem;

public class TransportDetailsFragment extends DetailsFragment implements TimeRangeCallback {
    private DetailsFragmentBase binding;

    /**
     * Receives the range picked in the time dialog; the view model stores start, end and duration
     * together and pushes them to the repository in one update.
     */
    @Override
    public void onTimeRangeSelected(LocalTime startTime, LocalTime endTime, Duration duration) {
        viewModel.setTimes(startTime, endTime, duration);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.state.observe(getViewLifecycleOwner(), new Observer<TransportDetailsState>() {
            @Override
            public void onChanged(TransportDetailsState t) {
                // A null location shows the tap-to-add prompt, so clearing the location in
                // onActivityResult restores the prompt instead of leaving the old name.
                if (t.location == null) {
                    binding.location.setText(PinYourTrip.getString2(R.string.tap_to_add_location));
                } else {
                    binding.location.setText(t.location.name);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openSearch uses. RESULT_OK carries the chosen Pin under the
        // "Pin" extra, and the intent is read without a null check. RESULT_FIRST_USER clears the
        // location. Any other result, such as a cancel, leaves the location unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Pin pin = data.getParcelableExtra("Pin");
                viewModel.setLocation(pin);
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                viewModel.setLocation(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.details_transport_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        PinYourTrip.trackActivity(requireActivity(), "DetailsTransport");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The overview item must be an OverviewItemTransport, or this cast throws. Its destination
        // picks the guide, which opens at the TRANSPORT_GETIN section and is placed in the
        // placeholder view by id.
        getChildFragmentManager().beginTransaction()
                .add(binding.wikivoyageFragment.getId(), WikiFragment.newInstance(((OverviewItemTransport) viewModel.getOverviewItem()).destination, WikivoyageRepository.GuideSection.TRANSPORT_GETIN), "WikiFragment")
                .commit();

        Spinner spinner = binding.categorySpinner;
        // Each mode's position in the spinner is its index in this list, bus 0 through walk 8, so
        // reordering entries changes which position means which mode.
        List<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_bus),
                getResources().getDrawable(R.drawable.ic_transport_bus, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_train),
                getResources().getDrawable(R.drawable.ic_transport_train, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_airplane),
                getResources().getDrawable(R.drawable.ic_transport_airplane, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_car),
                getResources().getDrawable(R.drawable.ic_transport_car, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_motorbike),
                getResources().getDrawable(R.drawable.ic_transport_motorbike, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_hitchhike),
                getResources().getDrawable(R.drawable.ic_transport_hitchhike, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_ferry),
                getResources().getDrawable(R.drawable.ic_transport_ferry, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_bike),
                getResources().getDrawable(R.drawable.ic_transport_bike, requireContext().getTheme())));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.transport_walk),
                getResources().getDrawable(R.drawable.ic_transport_walk, requireContext().getTheme())));
        setupCategorySpinner(spinner, items, binding.transportImage);


        timeView.setOnClickListener(v -> showTimePicker(v));

        // An item key of 0 hides the location row; its click listener below is still set but
        // cannot be reached while the row is gone.
        if (viewModel.getItemKey() == 0) {
            binding.location.setVisibility(View.GONE);
        }
        binding.location.setOnClickListener(v -> openSearch(v));
    }

    private void openSearch(View v) {
        // Request code 1 must match the check in onActivityResult. The search is seeded with the
        // item's pin and key and runs in TRANSPORT mode.
        startActivityForResult(
                new SearchActivity.SearchIntentBuilder(viewModel.getPin(), viewModel.getItemKey())
                        .withMode(SearchActivity.SearchMode.TRANSPORT).build()
                , 1);
    }

    private void showTimePicker(View v) {
        // Seeds the dialog with the current start, end and duration; start and end may be null for
        // an item without set times. The state must already be loaded, since getValue() is
        // dereferenced directly.
        final TransportDetailsState timeline = viewModel.state.getValue();

        TimeRangeDialog.newInstance(timeline.startTime, timeline.endTime, timeline.duration)
                .show(getChildFragmentManager(), "TimePickerDialog");
    }
}
