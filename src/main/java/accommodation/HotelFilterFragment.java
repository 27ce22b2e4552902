/*
 * Shows a filter screen for hotel results, with a sort spinner, range sliders and amenity chips,
 * backed by the activity-scoped AccommodationViewModel. onViewCreated asks the view model to load
 * the search params. onActivityCreated, which follows it, observes searchRequest to configure the
 * widgets from a HotelFilter, and filterState to show the result count. Each slider release or
 * chip tap builds a new HotelFilter from all widgets and searches again without leaving. The apply
 * button does the same and then pops back, and the reset menu item refreshes the search and pops
 * back.
 */
package accommodation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.AbstractFilterFragmentBinding;
import app.databinding.RangeSliderBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.slider.RangeSlider;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.List;

import util.Pair;

import ui.ListSpinnerAdapter;
import ui.SpinnerItem;

public class HotelFilterFragment extends ToolbarFragment {
    AbstractFilterFragmentBinding binding;
    AccommodationViewModel viewModel;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.accommodation_hotel_filter,
                container,
                false);
        setupToolbar(binding.toolbar, getString(R.string.title_hotel_room));
        //noinspection ConstantConditions
        binding.filterButton.setOnClickListener(applyClickListener);
        // The order of these six items fixes what each sortIndex means, since buildFilter sends
        // the spinner position and bindFilter restores it. Position 0 is the one that reset sets.
        ArrayList<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem(PinYourTrip.getString2(R.string.accommodation_sort_price_inc)));
        items.add(new SpinnerItem(PinYourTrip.getString2(R.string.accommodation_sort_reviews_dec)));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.accommodation_sort_rating_inc)));
        items.add(new SpinnerItem(PinYourTrip.getString2(R.string.accommodation_sort_distance_city_inc)));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.accommodation_sort_reviews_inc)));
        items.add(new SpinnerItem(
                PinYourTrip.getString2(R.string.accommodation_sort_price_dec)));
        //noinspection ConstantConditions
        binding.sortSpinner.setAdapter(new ListSpinnerAdapter(items, null));

        return binding.getRoot();
    }

    /**
     * Built when the fragment is constructed, but viewModel and binding are read only on click,
     * after onCreate and onCreateView have run.
     */
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            viewModel.search(buildFilter());
            getParentFragmentManager().popBackStack();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before onActivityCreated registers the observers below.
        viewModel.loadSearchParams();
    }

    /**
     * A chip tap searches again with all current selections but stays on this screen, so the
     * button's count follows the change.
     */
    private View.OnClickListener chipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            viewModel.search(buildFilter());
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.filterState.observe(getViewLifecycleOwner(), new Observer<HotelSearchState>() {
            @Override
            public void onChanged(HotelSearchState hotelSearchState) {
                updateResultCount(hotelSearchState.results);
            }
        });

        // Each HotelFilter emitted reconfigures the sliders and adds chips.
        viewModel.searchRequest.observe(getViewLifecycleOwner(), hotelFilter -> bindFilter(hotelFilter));
    }

    /**
     * While loading, the button text is cleared behind the progress indicator. An ok result shows
     * the count. Empty and error hide the progress indicator and show a count of zero.
     */
    private void updateResultCount(State<List<HotelSummary>> results) {
        if (results.getState() == 1) { // loading
            binding.filterProgress.setVisibility(View.VISIBLE);
            binding.filterButton.setText("");
        } else if (results.getState() == 2) { // ok
            binding.filterProgress.setVisibility(View.GONE);
            // The count is the size of the ok result list, so 12 hotels put 12 into the apply
            // label.
            binding.filterButton.setText(
                    getString(R.string.accommodation_apply_button, results.getResult().size()));
        } else { // empty or error
            binding.filterProgress.setVisibility(View.GONE);
            binding.filterButton.setText(getString(R.string.accommodation_apply_button, 0));
        }
    }

    /**
     * Builds a selection-only HotelFilter from the widgets' current values. The slots are
     * positional: priceRange fills the star pair, distanceCenterRange the center distance, the pin
     * distance the rating pair, ratingRange the price pair and starRange the reviews pair.
     * bindFilter reads each slider back from the same fields, so the two methods must change
     * together.
     */
    private HotelFilter buildFilter() {

        List<Integer> amenities = new ArrayList<>();
        // The checked chips of all three groups go into one id list. Each tag is the amenity id
        // that bindFilter set, and which group a chip came from is not kept.
        for (int i = 0; i < binding.hotelAmenitiesFilter.getChildCount(); i++) {
            Chip chip = (Chip) binding.hotelAmenitiesFilter.getChildAt(i);
            if (chip.isChecked()) {
                amenities.add((Integer) chip.getTag());
            }
        }
        for (int i = 0; i < binding.roomAmenitiesFilter.getChildCount(); i++) {
            Chip chip = (Chip) binding.roomAmenitiesFilter.getChildAt(i);
            if (chip.isChecked()) {
                amenities.add((Integer) chip.getTag());
            }
        }
        for (int i = 0; i < binding.languagesFilter.getChildCount(); i++) {
            Chip chip = (Chip) binding.languagesFilter.getChildAt(i);
            if (chip.isChecked()) {
                amenities.add((Integer) chip.getTag());
            }
        }

        // Stays (0, 0) whenever the pin slider is hidden, which bindFilter or setupSlider does
        // when there is no pin distance range.
        Pair<Float, Float>
                distanceToPin = new Pair<>(0f, 0f);
        if (binding.distancePinRange.priceRangeSlider.getVisibility() != View.GONE) {
            distanceToPin = new Pair<>(
                    binding.distancePinRange.priceRangeSlider.getValues().get(0),
                    binding.distancePinRange.priceRangeSlider.getValues().get(1)
            );
        }

        HotelFilter filter = new HotelFilter(binding.sortSpinner.getSelectedItemPosition(),
                new Pair<Float, Float>(binding.priceRange.priceRangeSlider.getValues().get(0),
                        binding.priceRange.priceRangeSlider.getValues().get(1)),
                new Pair<Float, Float>(
                        binding.distanceCenterRange.priceRangeSlider.getValues().get(0),
                        binding.distanceCenterRange.priceRangeSlider.getValues().get(1)),
                distanceToPin,
                new Pair<Float, Float>(
                        binding.ratingRange.priceRangeSlider.getValues().get(0),
                        binding.ratingRange.priceRangeSlider.getValues().get(1)),
                new Pair<Float, Float>(
                        binding.starRange.priceRangeSlider.getValues().get(0),
                        binding.starRange.priceRangeSlider.getValues().get(1)),
                amenities);
        return filter;
    }

    /**
     * Sets every slider's range from the filter's bounds, restores the filter's selections only
     * when changed is set, and adds one chip per amenity.
     */
    private void bindFilter(HotelFilter filter) {

        setupSlider(binding.priceRange,
                filter.minStars,
                filter.maxStars,
                1f, "", "INTEGER");


        // filter.title goes into the units slot of this slider's labels.
        setupSlider(
                binding.starRange,
                0,
                filter.maxReviews,
                1f, filter.title, "INTEGER");

        // This slider has a fixed range of 0 to 10 in steps of 0.1, whatever the filter's bounds.
        setupSlider(
                binding.ratingRange,
                0,
                10f,
                .1f,
                "",
                "FLOAT");

        // The top is rounded up to a whole number: a furthest hotel at 7.3 km gives a slider from
        // 0 to 8 km.
        setupSlider(
                binding.distanceCenterRange, 0, Math.ceil(filter.maxDistance),
                .1f, "km", "FLOAT");

        // A maxRating of 0 hides the pin slider and its title and shows an error text in minLabel
        // instead. setupSlider alone would hide the slider for a range of 0 to 0, but it would
        // show no text.
        if (filter.maxRating == 0) {
            binding.distancePinRange.priceRangeSlider.setVisibility(View.GONE);
            binding.distancePinRange.maxLabel.setVisibility(View.GONE);
            binding.distancePinRange.sliderTitle.setVisibility(View.GONE);
            binding.distancePinRange.minLabel.setVisibility(View.VISIBLE);
            binding.distancePinRange.minLabel.setText(
                    getString(R.string.accommodation_error_distance)
            );
        } else {
            // minLabel is hidden again in case an earlier bind showed the error text.
            binding.distancePinRange.minLabel.setVisibility(View.GONE);
            setupSlider(
                    binding.distancePinRange, 0,
                    Math.ceil(filter.maxRating),
                    .1f,
                    "km",
                    "FLOAT");
        }

        // Without changed, each slider keeps the full range setupSlider just set, and the spinner
        // keeps its position. Restored values must lie within the slider's range and on its step,
        // because RangeSlider checks its values against both.
        if (filter.changed) {
            setSliderValues(binding.priceRange, filter.selectedMinStars, filter.selectedMaxStars);
            setSliderValues(binding.starRange, filter.selectedMinReviews, filter.selectedMaxReviews);
            setSliderValues(binding.ratingRange, filter.selectedMinPrice, filter.selectedMaxPrice);
            setSliderValues(binding.distanceCenterRange,
                    filter.selectedMinDistance, filter.selectedMaxDistance);
            setSliderValues(binding.distancePinRange, filter.selectedMinRating,
                    filter.selectedMaxRating);
            binding.sortSpinner.setSelection(filter.sortIndex);
        }

        // A chip is pre-checked when its id is among the selected ids. groupName picks the chip
        // group: "Staff languages" and "Room" get their own groups, and every other group goes to
        // hotel amenities.
        for (GroupItem item : filter.amenities) {
            Chip chip = new Chip(requireContext());
            chip.setCheckable(true);
            chip.setClickable(true);
            chip.setText(item.name);
            chip.setTag(item.id);
            chip.setOnClickListener(chipClickListener);
            if (filter.selectedAmenityIds.contains(item.id)) {
                chip.setChecked(true);
            }

            if (item.groupName.equals("Staff languages")) {
                binding.languagesFilter.addView(chip);
            } else if (item.groupName.equals("Room")) {
                binding.roomAmenitiesFilter.addView(chip);
            } else {
                binding.hotelAmenitiesFilter.addView(chip);
            }
        }
    }

    /**
     * A range of exactly 0 to 0 hides the slider, its title and its max label, and sets nothing
     * else. Otherwise the labels show the bounds cast to int, so 7.9 reads as 7, and the thumbs
     * start at both ends so everything is selected. Releasing a thumb searches with the current
     * values of all widgets.
     */
    private void setupSlider(RangeSliderBinding binding, double minValue, double maxValue,
            float stepSize, String units, String valueType) {
        if (minValue == 0 && maxValue == 0) {
            binding.priceRangeSlider.setVisibility(View.GONE);
            binding.maxLabel.setVisibility(View.GONE);
            binding.sliderTitle.setVisibility(View.GONE);
        } else {
            //noinspection ConstantConditions
            binding.sliderTitle.setText(getString(R.string.accommodation_slider_prefix,
                    (int) minValue, units));
            binding.maxLabel.setText(getString(R.string.accommodation_slider_prefix,
                    (int) maxValue, units));
            binding.priceRangeSlider.setValueTo((float) maxValue);
            binding.priceRangeSlider.setValueFrom((float) minValue);
            binding.priceRangeSlider.setValues((float) minValue, (float) maxValue);
            binding.priceRangeSlider.setStepSize(stepSize);
            binding.priceRangeSlider.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull RangeSlider slider) {

                }

                @Override
                public void onStopTrackingTouch(@NonNull RangeSlider slider) {
                    viewModel.search(buildFilter());
                }
            });
        }
    }

    /**
     * Sets both thumbs directly, cast to float, with no clamping to the slider's range.
     */
    private void setSliderValues(RangeSliderBinding binding, double min, double max) {
        binding.priceRangeSlider.setValues((float) min, (float) max);
    }

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static HotelFilterFragment newInstance() {
        HotelFilterFragment fragment = new HotelFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Within one activity this is the same view model instance that HotelDetailsFragment gets.
        viewModel =
                new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                        .get(AccommodationViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        PinYourTrip.trackActivity(requireActivity(), "HotelFilter");
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the reset item visible each time the menu is prepared.
        MenuItem item = menu.findItem(R.id.action_reset);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Reset refreshes the search and leaves the screen, returning true to mark the item as
        // handled. Any other item goes to the superclass.
        if (item.getItemId() == R.id.action_reset) {
            viewModel.refreshSearch();
            getParentFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
