/*
 * Drives the hotel search screen: date buttons, guest and child-age counters, a result list and a
 * bottom sheet. The view model comes from the activity, so its filterState is shared with any
 * other fragment that asks that activity for it. Each filterState emission is rendered in full by
 * bindUiState. The date and counter listeners only send new values to the view model and rely on
 * the next emission to update the views. onCreate obtains the view model before onCreateView reads
 * its current state, and observation starts in onViewCreated once the binding exists.
 */
package accommodation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.base.ToolbarFragment;
import app.databinding.ButtonPairBaseBinding;
import app.databinding.TripDetailsBinding;
import ui.DatePickerHelper;
import ui.SnackbarHelper;

public class HotelSearchFragment extends ToolbarFragment {
    private TripDetailsBinding binding;
    private AccommodationViewModel viewModel;
    private BottomSheetBehavior bottomSheet;
    private SnackbarHelper snackbarHelper;
    private HotelListAdapter offersAdapter;
    /**
     * Carried across recreation through the ClickedView entry of saved instance state.
     */
    private int clickedViewId;


    /**
     * Keeps the pin in the fragment arguments under ParentPin, so it survives the framework
     * recreating the fragment through its no-argument constructor.
     */
    public static HotelSearchFragment newInstance(Pin pin) {
        HotelSearchFragment fragment = new HotelSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ParentPin", pin);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindDates(LocalDate checkIn, LocalDate checkOut) {
        // A check-in at epoch day 0 marks dates not yet chosen; that day is always in the past, so
        // the second test holds whenever the first does. Text is cleared so the hints show, and
        // only check-in is tested before checkOut is formatted too.
        if (checkIn.toEpochDay() == 0 && checkIn.isBefore(LocalDate.now())) {
            binding.shareButton.setText("");
            binding.shareButton.setHint(getString(R.string.hotel_check_in_hint));
            binding.favoriteButton.setText("");
            binding.favoriteButton.setHint(getString(R.string.hotel_check_out_hint));
        } else {
            // The pattern gives an abbreviated weekday, the unpadded day of month and an
            // abbreviated month name, in the default locale.
            binding.shareButton.setText(checkIn.format(DateTimeFormatter.ofPattern("EE, d MMM")));
            binding.favoriteButton.setText(checkOut.format(DateTimeFormatter.ofPattern("EE, d MMM")));
        }
    }

    private void setBannerVisible(boolean visible) {
        if (visible)
            binding.tripTitle.setVisibility(View.VISIBLE);
        else
            binding.tripTitle.setVisibility(View.GONE);
    }

    /**
     * Shows value in text1, with button1 as the decrement and button2 as the increment, matching
     * the wiring in onCreateView. At the minimum only button1 is greyed and disabled, and at the
     * maximum only button2. For adults (1 to 4), a value of 1 disables button1 and a value of 3
     * re-enables both.
     */
    private void bindCounter(ButtonPairBaseBinding binding, int minValue, int maxValue, int value) {
        binding.text1.setText(String.valueOf(value));

        if (value == minValue) {
            binding.button1.setEnabled(false);
            binding.button1.setBackgroundResource(R.drawable.rectangle_grey_out);
        } else if (value == maxValue) {
            binding.button2.setEnabled(false);
            binding.button2.setBackgroundResource(R.drawable.rectangle_grey_out);
        } else {
            binding.button2.setEnabled(true);
            binding.button2.setBackgroundResource(R.drawable.rectangle);
            binding.button1.setEnabled(true);
            binding.button1.setBackgroundResource(R.drawable.rectangle);
        }
    }

    /**
     * Adults run from 1 to 4 and children from 0 to 4. The summary on editButton joins the two
     * plural strings with a bullet and drops the children part when there are none: 2 adults and 0
     * children show only the adults string.
     */
    private void bindGuests(int adults, int children) {
        bindCounter(binding.headerRow, 1, 4, adults);
        bindCounter(binding.firstRow, 0, 4, children);
        StringBuilder guestsText = new StringBuilder();
        guestsText.append(getString(R.string.room_guests, adults));
        if (children != 0) {
            guestsText.append(" • ");
            guestsText.append(getString(R.string.room_children, children));
        }
        binding.editButton.setText(guestsText.toString());
        // increase visibility of counters according to current number of children
        binding.secondRow.container.setVisibility(View.GONE);
        binding.thirdRow.container.setVisibility(View.GONE);
        binding.fourthRow.container.setVisibility(View.GONE);
        binding.fifthRow.container.setVisibility(View.GONE);

        if (children >= 1) {
            binding.secondRow.container.setVisibility(View.VISIBLE);
        }
        if (children >= 2) {
            binding.thirdRow.container.setVisibility(View.VISIBLE);
        }
        if (children >= 3) {
            binding.fourthRow.container.setVisibility(View.VISIBLE);
        }
        if (children >= 4) {
            binding.fifthRow.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads indexes 0 to 3 whatever the child count, so childAges needs at least four entries or
     * get throws IndexOutOfBoundsException. Each age counter runs from 0 to 17, including those in
     * hidden rows.
     */
    private void bindChildAges(List<Integer> childAges) {
        bindCounter(binding.secondRow, 0, 17, childAges.get(0));
        bindCounter(binding.thirdRow, 0, 17, childAges.get(1));
        bindCounter(binding.fourthRow, 0, 17, childAges.get(2));
        bindCounter(binding.fifthRow, 0, 17, childAges.get(3));
    }

    /**
     * Maps the numeric state of results onto the fabMenu overlay, the offer list and addButton.
     */
    private void bindResultsState(HotelSearchState uiState) {
        // A code other than 1 to 4 matches no case and leaves all these views as they were.
        switch (uiState.results.getState()) {
            case 4:
                // failed: show the error message
                binding.addButton.hide();
                binding.fabMenu.container.setVisibility(View.VISIBLE);
                binding.fabMenu.progressBar.setVisibility(View.GONE);
                binding.fabMenu.loadingText.setVisibility(View.VISIBLE);
                // The text comes from the error message carried by the state itself, with the
                // spinner hidden.
                binding.fabMenu.loadingText.setText(uiState.results.getErrorMessage());
                break;
            case 2:
                // results arrived
                binding.fabMenu.container.setVisibility(View.GONE);
                // The overlay is removed before the adapter receives the list, and addButton
                // appears only in this case of the switch.
                offersAdapter.setHotels(uiState.results.getResult());
                binding.addButton.show();
                break;
            case 3:
                // nothing found
                binding.addButton.hide();
                binding.fabMenu.container.setVisibility(View.VISIBLE);
                binding.fabMenu.progressBar.setVisibility(View.GONE);
                binding.fabMenu.loadingText.setVisibility(View.VISIBLE);
                binding.fabMenu.loadingText.setText(PinYourTrip.getString2(R.string.no_results));
                break;
            case 1:
                // loading
                binding.addButton.hide();
                binding.fabMenu.container.setVisibility(View.VISIBLE);
                binding.fabMenu.progressBar.setVisibility(View.VISIBLE);
                binding.fabMenu.loadingText.setVisibility(View.VISIBLE);
                binding.fabMenu.loadingText.setText(getString(R.string.options_loading));
                // Clearing here keeps offers from the previous search off screen while the new one
                // runs.
                offersAdapter.clear();
                break;
        }
    }

    /**
     * Rebinds every part of the screen from one snapshot on each emission. Nothing is diffed, so
     * unchanged parts are simply set again.
     */
    private void bindUiState(HotelSearchState uiState) {
        bindDates(uiState.checkIn, uiState.checkOut);
        bindGuests(uiState.adults, uiState.children);
        bindChildAges(uiState.childAges);
        bindResultsState(uiState);
        setBannerVisible(uiState.showBanner);
    }

    /**
     * Handles the two actions of a list item. Both build a sleep-type pin from the summary's name
     * and location.
     */
    HotelListAdapter.HotelActionListener bookingListener = new HotelListAdapter.HotelActionListener() {
        @Override
        public void onDetailsRequested(HotelSummary item) {
            PinYourTrip.trackScreen("accommodation_booking_set");
            // Adds the pin through the shared view model, then pops this screen so the screen
            // below it returns.
            viewModel.addPin(new Pin(item.name, item.location, "Q0", Pin.PLACE_TYPE.SLEEP));
            getParentFragmentManager().popBackStack();
        }

        @Override
        public void onBookRequested(HotelSummary item) {
            PinYourTrip.trackScreen("accommodation_booking_book");
            // Replaces the content of fragment_container with the details screen for this hotel.
            // The transaction goes on the back stack, so Back returns to these results.
            getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, HotelDetailsFragment.newInstance(item.hotelId, new Pin(item.name, item.location, "Q0", Pin.PLACE_TYPE.SLEEP)), "HotelDetails")
                .addToBackStack(null)
                .commit();
        }
    };

    /**
     * Wired to deleteButton. It starts a search with the current filters, and progress comes back
     * through results in later emissions.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.loadFilteredHotels();
        }
    };

    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seeds the range picker with the current dates, which needs filterState to hold a
            // value. The chosen range goes to the view model and reaches bindDates on the next
            // emission.
            DatePickerHelper.showDateRangePicker(viewModel.filterState.getValue().checkIn, viewModel.filterState.getValue().checkOut, new DatePickerHelper.DateRangeListener() {
                @Override
                public void onDateRangeSelected(LocalDate checkIn, LocalDate checkOut) {
                    viewModel.setDateRange(checkIn, checkOut);
                }
            }).show(getChildFragmentManager(), "DatePicker");
        }
    };

    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PinYourTrip.trackScreen("accommodation_filter");
            // Wired to addButton. It opens the filter screen in the same container, with Back
            // returning here.
            getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, HotelFilterFragment.newInstance(), "HotelFilter")
                .addToBackStack(null)
                .commit();
        }
    };

    View.OnClickListener expandSheetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Wired to editButton, the guest summary, and opens the bottom sheet fully.
           bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    };

    View.OnClickListener incrementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown offers are dropped first, since they no longer match the changed value.
            offersAdapter.clear();
            // Rows are told apart by the id of the clicked button's direct parent, which must be
            // the row's root view. A button nested any deeper matches no branch.
            int id = ((View)v.getParent()).getId();

            if (id == binding.headerRow.getRoot().getId()) {
                // The new value is read back from the row's own text, which bindCounter keeps in
                // step with the state: a row showing 2 sends 3. Integer.valueOf throws
                // NumberFormatException if that text is not a number.
                viewModel.setPriceFilter(Integer.valueOf(binding.headerRow.text1.getText().toString()) + 1);
            } else if (id == binding.firstRow.getRoot().getId()) {
                viewModel.setStarsFilter(Integer.valueOf(binding.firstRow.text1.getText().toString()) + 1);
            } else if (id == binding.secondRow.getRoot().getId()) {
                viewModel.setDistanceFilter(Integer.valueOf(binding.secondRow.text1.getText().toString()) + 1);
            } else if (id == binding.thirdRow.getRoot().getId()) {
                viewModel.setRatingFilter(Integer.valueOf(binding.thirdRow.text1.getText().toString()) + 1);
            } else if (id == binding.fourthRow.getRoot().getId()) {
                viewModel.setGuestFilter(Integer.valueOf(binding.fourthRow.text1.getText().toString()) + 1);
            } else if (id == binding.fifthRow.getRoot().getId()) {
                viewModel.setRoomFilter(Integer.valueOf(binding.fifthRow.text1.getText().toString()) + 1);
            }
        }
    };

    View.OnClickListener decrementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            offersAdapter.clear();
            // Mirrors incrementClickListener with minus one, so a row showing 2 sends 1. A
            // disabled button1 at the minimum fires no click, so the value cannot drop lower
            // through this path.
            int id = ((View)v.getParent()).getId();

            if (id == binding.headerRow.getRoot().getId()) {
                viewModel.setPriceFilter(Integer.valueOf(binding.headerRow.text1.getText().toString()) - 1);
            } else if (id == binding.firstRow.getRoot().getId()) {
                viewModel.setStarsFilter(Integer.valueOf(binding.firstRow.text1.getText().toString()) - 1);
            } else if (id == binding.secondRow.getRoot().getId()) {
                viewModel.setDistanceFilter(Integer.valueOf(binding.secondRow.text1.getText().toString()) - 1);
            } else if (id == binding.thirdRow.getRoot().getId()) {
                viewModel.setRatingFilter(Integer.valueOf(binding.thirdRow.text1.getText().toString()) - 1);
            } else if (id == binding.fourthRow.getRoot().getId()) {
                viewModel.setGuestFilter(Integer.valueOf(binding.fourthRow.text1.getText().toString()) - 1);
            } else if (id == binding.fifthRow.getRoot().getId()) {
                viewModel.setRoomFilter(Integer.valueOf(binding.fifthRow.text1.getText().toString()) - 1);
            }
        }
    };

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback()
    {
        @Override
        public void onSlide(View sheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View sheet, int newState) {
        // Only the hidden state removes the scrim and brings addButton back. Every other state,
        // including dragging, collapsed and expanded, counts as open.
        if (newState == BottomSheetBehavior.STATE_HIDDEN)
        {
            binding.scrim.setVisibility(View.GONE);
            binding.addButton.show();
        } else {
            binding.scrim.setVisibility(View.VISIBLE);
            binding.addButton.hide();
        }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this instance outlives the fragment and is the same one
        // handed to other fragments of that activity. The repository object serves as the factory
        // that builds it.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(AccommodationViewModel.class);
        // Null on first creation, so the field is set only when the fragment is recreated.
        if (savedInstanceState != null)
            clickedViewId = savedInstanceState.getInt("ClickedView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.accommodation_hotellook_fragment, container, false);
        snackbarHelper = new SnackbarHelper(binding.coordinator);

        bottomSheet = BottomSheetBehavior.from(binding.contentLayout);
        // The callback is registered only after this call, so it is not registered when the sheet
        // is first hidden.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);
        binding.fabMenu.container.setVisibility(View.GONE);
        // Called before the adapter is built, because the adapter takes its currency from
        // filterState's current value, which must not be null there.
        viewModel.loadFilters();

        LinearLayoutManager lm = new LinearLayoutManager(requireContext());
        binding.itinerary.setLayoutManager(lm);
        offersAdapter = new HotelListAdapter(bookingListener, viewModel.filterState.getValue().currency.getDisplayedCurrency());
        binding.itinerary.setAdapter(offersAdapter);

        binding.shareButton.setOnClickListener(dateClickListener);
        binding.favoriteButton.setOnClickListener(dateClickListener);

        binding.editButton.setOnClickListener(expandSheetClickListener);

        // Each counter row gets a label and the same shared increment and decrement listeners,
        // which tell rows apart by parent id.
        binding.headerRow.text2.setText(getString(R.string.price_range));
        binding.headerRow.button2.setOnClickListener(incrementClickListener);
        binding.headerRow.button1.setOnClickListener(decrementClickListener);

        binding.firstRow.text2.setText(getString(R.string.guests_per_room));
        binding.firstRow.button2.setOnClickListener(incrementClickListener);
        binding.firstRow.button1.setOnClickListener(decrementClickListener);

        binding.secondRow.text2.setText(getString(R.string.child_age));
        binding.secondRow.button2.setOnClickListener(incrementClickListener);
        binding.secondRow.button1.setOnClickListener(decrementClickListener);

        binding.thirdRow.text2.setText(getString(R.string.hotel_child_age_2));
        binding.thirdRow.button2.setOnClickListener(incrementClickListener);
        binding.thirdRow.button1.setOnClickListener(decrementClickListener);

        binding.fourthRow.text2.setText(getString(R.string.hotel_child_age_3));
        binding.fourthRow.button2.setOnClickListener(incrementClickListener);
        binding.fourthRow.button1.setOnClickListener(decrementClickListener);

        binding.fifthRow.text2.setText(getString(R.string.hotel_child_age_4));
        binding.fifthRow.button2.setOnClickListener(incrementClickListener);
        binding.fifthRow.button1.setOnClickListener(decrementClickListener);

        binding.deleteButton.setOnClickListener(searchClickListener);
        // Hidden until bindResultsState receives results or the bottom sheet is hidden.
        binding.addButton.hide();
        binding.addButton.setOnClickListener(filterClickListener);

        // The title uses the name of the pin held by the view model.
        setupToolbar(binding.toolbar, getString(R.string.hotel_booking_title, viewModel.pin.name));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        PinYourTrip.trackActivity(requireActivity(), "HotelSearch");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore it after recreation.
        outState.putInt("ClickedView", clickedViewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the view's lifecycle owner ends the subscription when the view is destroyed, so it
        // is not duplicated when the view is recreated. LiveData also delivers any current value
        // at once, which performs the first full bind.
        viewModel.filterState.observe(getViewLifecycleOwner(),
                uiState -> bindUiState(uiState));
    }
}
