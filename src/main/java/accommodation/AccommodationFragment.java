/*
 * Shows the accommodation picked for one trip position and offers three ways to choose one. The
 * booking path swaps in a HotelSearchFragment. The hotel and address paths open a search activity,
 * and its resulting pin comes back through onActivityResult. The position arrives as the
 * "ParentKey" argument, which each search listener and onViewCreated read again. The fragment
 * observes the view model's overview message and switches the name text and remove button from it.
 * Every listener reads viewModel, which onCreate assigns, and viewModel.pin, which loadOverview
 * sets in onViewCreated.
 */
package accommodation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.ToolbarFragmentBinding;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.search.SearchActivity;

public class AccommodationFragment extends ToolbarFragment {
  private AccommodationViewModel viewModel;
  private ToolbarFragmentBinding binding;

  /**
   * Replaces whatever fills fragment_container with a booking search for the current pin. The
   * transaction goes on the back stack, so Back returns to this screen.
   */
  private View.OnClickListener bookingListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PinYourTrip.trackScreen("accommodation_search_booking");
          HotelSearchFragment fragment = HotelSearchFragment.newInstance(viewModel.pin);
          getParentFragmentManager().beginTransaction()
              .replace(R.id.fragment_container, fragment, "HotelBooking")
              .addToBackStack(null)
              .commit();
        }
      };

  private View.OnClickListener hotelSearchListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PinYourTrip.trackScreen("accommodation_search_hotel");
          // Both search listeners use request code 1, which onActivityResult checks; only the
          // search mode differs between them.
          startActivityForResult(
              new SearchActivity.SearchIntentBuilder(viewModel.pin, requireArguments().getInt("ParentKey"))
                  .withMode(SearchActivity.SearchMode.HOTEL)
                  .build(),
              1);
        }
      };

  private View.OnClickListener addressSearchListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PinYourTrip.trackScreen("accommodation_search_address");
          startActivityForResult(
              new SearchActivity.SearchIntentBuilder(viewModel.pin, requireArguments().getInt("ParentKey"))
                  .withMode(SearchActivity.SearchMode.ADDRESS)
                  .build(),
              1);
        }
      };

  /**
   * Clicking remove makes the view model publish a new overview, and the observer below then
   * decides whether the button stays visible.
   */
  private View.OnClickListener refreshListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewModel.removePin();
        }
      };

  public static AccommodationFragment newInstance(int position) {
    AccommodationFragment fragment = new AccommodationFragment();
    Bundle args = new Bundle();
    // requireArguments() in the listeners and onViewCreated throws if the fragment was built
    // without this bundle.
    args.putInt("ParentKey", position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        // Reached only for code 1 with RESULT_OK; data is expected to be non-null and to carry a
        // "Pin" parcelable.
        Pin pin = data.getParcelableExtra("Pin");
        viewModel.addPin(pin);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the owner from requireActivity(), so fragments using that owner share one view model and its
    // pin.
    viewModel =
        new ViewModelProvider(
            requireActivity(),
            PinYourTrip.getRepository())
            .get(AccommodationViewModel.class);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding =
        DataBindingUtil.inflate(
            inflater, R.layout.accommodation_fragment, container, false);
    setupToolbar(binding.toolbar, PinYourTrip.getString2(R.string.accommodation_title));

    binding.accommodationLayout.bookHotelContainer.setOnClickListener(bookingListener);
    binding.accommodationLayout.searchHotelContainer.setOnClickListener(hotelSearchListener);
    binding.accommodationLayout.searchAddressContainer.setOnClickListener(addressSearchListener);

    // Starts hidden, so it only appears once an overview with non-empty text arrives.
    binding.accommodationLayout.accommodationRemove.setVisibility(View.GONE);

    binding.accommodationLayout.accommodationRemove.setOnClickListener(refreshListener);

    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();

    PinYourTrip.trackActivity(requireActivity(), "AccommodationOverview");
  }

  @Override
  public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewModel
        .overview
        .observe(
            getViewLifecycleOwner(),
            new Observer<StatusMessage>() {
              @Override
              public void onChanged(StatusMessage message) {
                // An empty message means no accommodation is set, so the placeholder text shows
                // and remove is hidden; a null message field would throw here.
                if (message.message.isEmpty()) {
                  binding.accommodationLayout.accommodationName.setText(
                      PinYourTrip.getString2(R.string.accommodation_none));
                  binding.accommodationLayout.accommodationRemove.setVisibility(View.GONE);
                } else {
                  binding.accommodationLayout.accommodationRemove.setVisibility(View.VISIBLE);
                  binding.accommodationLayout.accommodationName.setText(message.message);
                }
              }
            });

    // This sets viewModel.pin for the listeners and publishes the first overview value to the
    // observer registered above.
    viewModel.loadOverview(requireArguments().getInt("ParentKey"));
  }
}
