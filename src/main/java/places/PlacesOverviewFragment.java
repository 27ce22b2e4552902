/*
 * Shows a two-column staggered grid of place categories for a parent pin passed in the arguments.
 * onCreate builds the adapter and an activity-scoped PlacesViewModel and hands it the pin, which
 * starts loading. onCreateView attaches the adapter, and onActivityCreated observes the view
 * model. Two separate state blocks drive the UI: the main category list, and a second overview
 * whose first category is appended to the list. Taps open PlaceDetailsActivity, and per-item
 * detail loads flow through loadDetails and back through selectedPosition.
 */
package places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.ToolbarFragment;
import app.databinding.ProgressListBaseBinding;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.places.PlaceDetailsActivity;

public class PlacesOverviewFragment extends ToolbarFragment {

    ProgressListBaseBinding binding;
    PlacesAdapter adapter;
    PlacesViewModel viewModel;

    PlacesAdapter.PlaceListener placeListener = new PlacesAdapter.PlaceListener() {
        @Override
        public void onPlaceSelected(Pin.PLACE_TYPE type, String title) {
            // The parent pin and key come from the arguments set by newInstance. The type and
            // title come from the tapped card.
            startActivity(new PlaceDetailsActivity.PlaceDetailsIntentBuilder((Pin) requireArguments().getParcelable("ParentPin"), requireArguments().getInt("Key"), type, title).build());
        }

        @Override
        public void onPinClicked(Pin pin, int position) {
            // The result does not come back here. The view model sets selectedPosition, which the
            // observer below turns into a rebind of that row.
            viewModel.loadDetails(position);
        }
    };

    /**
     * These argument keys must match the reads in placeListener and onCreate.
     */
    public static PlacesOverviewFragment newInstance(Pin pin, int key) {
        Bundle args = new Bundle();
        PlacesOverviewFragment fragment = new PlacesOverviewFragment();
        args.putParcelable("ParentPin", pin);
        args.putInt("Key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed.
        // Binding is already set, because onCreateView runs before onActivityCreated.
        viewModel.viewState.observe(getViewLifecycleOwner(), viewState -> {

            // Code 1 shows the main spinner and the loading text, 3 shows the empty text, 2 hides
            // both and fills the list, and 4 shows the error message. Any other code leaves the
            // views as they are.
            switch (viewState.placesState.getState()) {
                case 1:
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.nearbyProgressText.setVisibility(View.VISIBLE);
                    binding.nearbyProgressText.setText(PinYourTrip.getString2(R.string.places_loading));
                    binding.overviewList.setVisibility(View.GONE);
                    break;
                case 3:
                    binding.progressBar.setVisibility(View.GONE);
                    binding.nearbyProgressText.setVisibility(View.VISIBLE);
                    binding.nearbyProgressText.setText(PinYourTrip.getString2(R.string.places_empty));
                    binding.overviewList.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.progressBar.setVisibility(View.GONE);
                    binding.nearbyProgressText.setVisibility(View.GONE);
                    // The adapter receives the result's own categories list, the same list that
                    // loadDetails indexes into and updates per item.
                    adapter.setItems(viewState.placesState.getResult().categories);
                    binding.overviewList.setVisibility(View.VISIBLE);
                    break;
                case 4:

                    binding.progressBar.setVisibility(View.GONE);
                    binding.nearbyProgressText.setVisibility(View.VISIBLE);
                    binding.nearbyProgressText.setText(viewState.placesState.getErrorMessage());
                    binding.overviewList.setVisibility(View.GONE);
                    break;
            }

            // Details progress uses its own bar and text, so it can show while the main list is
            // already visible.
            switch (viewState.detailsState.getState()) {
                case 0:
                    binding.nearbyProgressBar.setVisibility(View.GONE);
                    binding.progressText.setVisibility(View.GONE);
                    break;
                case 1:
                    binding.nearbyProgressBar.setVisibility(View.VISIBLE);
                    binding.progressText.setVisibility(View.VISIBLE);
                    binding.progressText.setText(PinYourTrip.getString2(R.string.places_details_loading));
                    break;
                case 3:
                    binding.nearbyProgressBar.setVisibility(View.GONE);
                    binding.progressText.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.nearbyProgressBar.setVisibility(View.GONE);
                    binding.progressText.setVisibility(View.GONE);
                    // Appends the first category of the details result unless the main result is
                    // missing or already contains it. Because the adapter shares the main
                    // categories list, addItem puts the category into that list, so later
                    // emissions find it and do not append it again.
                    if (viewState.placesState.getResult() == null
                            || !viewState.placesState.getResult().categories.contains(viewState.detailsState.getResult().categories.get(0))) {
                        adapter.addItem(viewState.detailsState.getResult().categories.get(0));
                    }
                    break;
                case 4:
                    binding.nearbyProgressBar.setVisibility(View.GONE);
                    binding.progressText.setVisibility(View.VISIBLE);
                    binding.progressText.setText(viewState.detailsState.getErrorMessage());
                    break;
            }

        });

        // Rebinding just the changed row lets onBindViewHolder pick up the item's new state after
        // loadDetails.
        viewModel.selectedPosition.observe(getViewLifecycleOwner(), selected -> adapter.notifyItemChanged(selected));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PlacesAdapter(placeListener);
        // The view model is scoped to the activity, so it can outlive this fragment. setPin runs
        // on every onCreate and reloads the places each time.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PlacesViewModel.class);
        viewModel.setPin((Pin) requireArguments().getParcelable("ParentPin"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding =  DataBindingUtil.inflate(inflater, R.layout.places_overview_fragment, container, false);

        // Two columns that scroll vertically, with cards of varying height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.overviewList.setLayoutManager(layoutManager);
        binding.overviewList.setAdapter(adapter);

        return binding.getRoot();
    }
}
