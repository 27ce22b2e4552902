/*
 * Shows one hotel's details: a header photo, a stacked list of room offers, and map and booking
 * buttons. newInstance stores a search id and a Pin as arguments. onViewCreated observes the
 * activity-scoped view model's resultState, then asks the view model to search by that id. Each
 * HotelDetailsState that arrives is split into rooms, photos and location, and each part is
 * redrawn on its own from its state code. Listeners built from that state open an image viewer,
 * the map activity or an offer's booking URL.
 */
package accommodation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.AccommodationDetailsBinding;
import app.databinding.AccommodationItemRoomBinding;
import app.viewer.ImageViewer;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.map.MapActivity;

import java.util.ArrayList;
import java.util.List;

import util.BrowserUtils;

public class HotelDetailsFragment extends ToolbarFragment {

    private AccommodationDetailsBinding binding;
    /**
     * Set in onCreate, which runs before onCreateView and onViewCreated, so it exists by the time
     * the observer and searchFor use it.
     */
    private AccommodationViewModel viewModel;

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding =
                DataBindingUtil.inflate(inflater, R.layout.accommodation_details, container, false);
        // The pin under HotelPin is the one newInstance stored, and its name becomes the toolbar
        // title.
        setupToolbar(binding.toolbar, requireArguments().<Pin>getParcelable("HotelPin").name);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view's lifecycle owner ties the observer to the view, so onChanged only touches
        // binding while the view exists, and a recreated view registers a fresh observer.
        viewModel.resultState.observe(getViewLifecycleOwner(), new Observer<HotelDetailsState>() {
            @Override
            public void onChanged(HotelDetailsState hotelDetailsState) {
                updateRooms(hotelDetailsState);
                updatePhotos(hotelDetailsState);
                updateLocation(hotelDetailsState);
            }
        });

        // The search starts only after the observer is registered, and uses the id that
        // newInstance stored under HotelSearchId.
        viewModel.searchFor(requireArguments().getString("HotelSearchId"));
    }

    /**
     * Builds one card per offer and stacks them in roomsList, which the ConstraintSet below treats
     * as a ConstraintLayout. The cards of an earlier update are removed first, roomsTitle stays. An
     * empty list adds nothing and leaves the constraints untouched.
     */
    private void showRooms(List<HotelOffer> offers) {
        this.binding.roomsList.removeAllViews();
        // roomsTitle is put back first because the first card's top edge is constrained to its
        // bottom.
        this.binding.roomsList.addView(this.binding.roomsTitle);
        List<CardView> rooms = new ArrayList<>();
        for (HotelOffer offer : offers) {
            // This local binding shadows the field, so the fragment layout is reached through
            // this.binding. Inflating against roomsList without attaching gives the card that
            // parent's layout params, and the card is added explicitly further down.
            AccommodationItemRoomBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(requireContext()),
                            R.layout.accommodation_item_room, this.binding.roomsList, false);
            binding.description.setText(offer.description);
            // These flags only ever switch a badge to visible. Each card is freshly inflated, so
            // an unset flag leaves the badge as the item layout defines it.
            if (offer.hasFreeWifi) {
                binding.wifi.setVisibility(View.VISIBLE);
            }
            if (offer.hasBreakfast) {
                binding.breakfast.setVisibility(View.VISIBLE);
            }
            if (offer.allowsSmoking) {
                binding.smoking.setVisibility(View.VISIBLE);
            }
            if (offer.requiresDeposit) {
                binding.deposit.setVisibility(View.VISIBLE);
            }
            if (offer.cardRequired) {
                binding.cardText.setVisibility(View.VISIBLE);
            }
            if (offer.isRefundable) {
                binding.refundable.setVisibility(View.VISIBLE);
            }
            // A count of zero selects the details label, which leaves the count out. Any other
            // count, say 3, is passed first to the room label, before the price, hotel and agency.
            if (offer.roomsAvailable == 0) {
                binding.price.setText(getString(R.string.accommodation_hotel_room_label_details,
                        offer.totalPrice, offer.hotelName, offer.agencyName));
            } else {
                binding.price.setText(getString(R.string.accommodation_hotel_room_label,
                        offer.roomsAvailable, offer.totalPrice, offer.hotelName, offer.agencyName));
            }
            binding.buttonBook.setOnClickListener(bookRoomClickListener(offer.bookingUrl));
            CardView card = (CardView) binding.getRoot();
            // ConstraintSet connects views by id, so every card needs its own id, and
            // generateViewId hands out one that does not clash with the ids generated for R.id.
            card.setId(View.generateViewId());
            rooms.add(card);
            this.binding.roomsList.addView(card);
        }
        if (!rooms.isEmpty()) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this.binding.roomsList);
            // The first card hangs under the title and spans the parent's width. With cards A, B
            // and C, B then hangs under A, and C hangs under B.
            constraintSet.connect(rooms.get(0).getId(), ConstraintSet.TOP, this.binding.roomsTitle.getId(),
                    ConstraintSet.BOTTOM);
            constraintSet.connect(rooms.get(0).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT);
            constraintSet.connect(rooms.get(0).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT);

            if (rooms.size() > 1) {
                for (int i = 1; i < rooms.size(); i++) {
                    constraintSet.connect(rooms.get(i).getId(), ConstraintSet.TOP, rooms.get(i - 1).getId(),
                            ConstraintSet.BOTTOM);
                    constraintSet.connect(rooms.get(i).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                            ConstraintSet.LEFT);
                    constraintSet.connect(rooms.get(i).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
                            ConstraintSet.RIGHT);
                }
            }
            constraintSet.applyTo(this.binding.roomsList);
        }
    }

    /**
     * Records a tracking screen name first, then opens the URL through BrowserUtils with this
     * fragment as the caller.
     */
    private void onBookRoom(String bookingUrl, View view) {
        PinYourTrip.trackScreen("accommodation_booking_book_room");
        BrowserUtils.openUrl(this, bookingUrl);
    }

    /**
     * Loading shows the progress bar and the loading text, empty shows only the empty message, and
     * error shows the state's own message. Ok hides the state view and fills the list. Any other
     * code, such as the 0 that updateLocation treats like loading, leaves the views as they were.
     */
    private void updateRooms(HotelDetailsState state) {
        switch (state.rooms.getState()) {
            case 1: // loading
                binding.roomsContainer.setVisibility(View.GONE);
                binding.stateView.container.setVisibility(View.VISIBLE);
                binding.stateView.progressBar.setVisibility(View.VISIBLE);
                binding.stateView.loadingText.setVisibility(View.VISIBLE);
                binding.stateView.loadingText.setText(getString(R.string.single_loading));
                binding.roomsList.setVisibility(View.GONE);
                break;
            case 3: // empty
                binding.roomsContainer.setVisibility(View.GONE);
                binding.stateView.container.setVisibility(View.VISIBLE);
                binding.stateView.progressBar.setVisibility(View.GONE);
                binding.stateView.loadingText.setVisibility(View.VISIBLE);
                binding.stateView.loadingText.setText(
                        PinYourTrip.getString2(R.string.single_empty_message));
                binding.roomsList.setVisibility(View.GONE);
                break;
            case 2: // ok
                binding.roomsContainer.setVisibility(View.VISIBLE);
                binding.roomsList.setVisibility(View.VISIBLE);
                binding.stateView.container.setVisibility(View.GONE);
                showRooms(state.rooms.getResult());
                break;
            case 4: // error
                binding.roomsContainer.setVisibility(View.GONE);
                binding.stateView.container.setVisibility(View.VISIBLE);
                binding.stateView.progressBar.setVisibility(View.GONE);
                binding.stateView.loadingText.setVisibility(View.VISIBLE);
                binding.stateView.loadingText.setText(state.rooms.getErrorMessage());
                binding.roomsList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns a listener that opens an ImageViewer over the whole photo list. loadImage is the
     * viewer's loader: it turns a photo id into a sized image URL and loads that into the given
     * view with Picasso.
     */
    View.OnClickListener photoClickListener(List<String> photos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new viewer is built on every click, over the list captured when the listener
                // was made, with photoView set as its image view.
                new ImageViewer.Builder<>(requireContext(), photos,
                        (imageView, url) -> loadImage(imageView, url))
                        .setImageView(binding.photoView)
                        .setLoadingEnabled(true)
                        .show();
            }

            private static void loadImage(ImageView imageView, String url) {
                Picasso.get()
                        .load("https://photo.hotellook.com/image_v2/limit/" + url + "/1500/565.jpeg")
                        .into(imageView);
            }
        };
    }

    /**
     * Only an ok photo state shows the photo container. Loading, empty and error all hide it, and
     * any other code leaves it unchanged.
     */
    private void updatePhotos(HotelDetailsState state) {
        switch (state.photos.getState()) {
            case 3: // empty
                binding.photosContainer.setVisibility(View.GONE);
                break;
            case 2: // ok
                binding.photosContainer.setVisibility(View.VISIBLE);
                binding.toolbar.setOnClickListener(photoClickListener(state.photos.getResult()));
                binding.photoView.setOnClickListener(photoClickListener(state.photos.getResult()));
                // The header shows the first photo, so an ok state needs a non-empty list. fit and
                // centerCrop scale the photo to photoView's measured size and crop the overflow.
                Picasso.get()
                        .load("https://photo.hotellook.com/image_v2/limit/" +
                                state.photos.getResult().get(0) + "/1500.jpeg")
                        .fit()
                        .centerCrop()
                        .into(binding.photoView);
                tintToolbar(binding.toolbar, Color.WHITE);
                break;
            case 1: // loading
                binding.photosContainer.setVisibility(View.GONE);
                break;
            case 4: // error
                binding.photosContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The listener is built when the fragment is constructed, but viewModel and the arguments are
     * read only on click, after onCreate has run. The map intent gets the view model's pin and its
     * key, and the arguments' pin becomes the selected one.
     */
    View.OnClickListener mapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PinYourTrip.trackEvent("map_toMap", "HotelDetails");
            startActivity(new MapActivity.MapIntentBuilder(viewModel.pin, viewModel.pin.getKey())
                    .setSelectedPin(requireArguments().getParcelable("HotelPin"))
                    .setDeactivateBottomsheet()
                    .build());
        }
    };

    private View.OnClickListener bookRoomClickListener(String url) {
        return view -> onBookRoom(url, view);
    }

    /**
     * Only an ok state shows the map and book buttons; codes 0 and 1, empty and error all hide
     * them. In the ok case the book button opens the String half of the location pair, while the
     * map button reads the view model's pin rather than the location.
     */
    private void updateLocation(HotelDetailsState state) {
        switch (state.location.getState()) {
            case 0:
            case 1: // loading
                binding.mapButton.setVisibility(View.GONE);
                binding.bookButton.setVisibility(View.GONE);
                break;
            case 3: // empty
                binding.mapButton.setVisibility(View.GONE);
                binding.bookButton.setVisibility(View.GONE);
                break;
            case 2: // ok
                binding.mapButton.setVisibility(View.VISIBLE);
                binding.bookButton.setVisibility(View.VISIBLE);
                binding.mapButton.setOnClickListener(mapClickListener);
                binding.bookButton.setOnClickListener(
                        bookRoomClickListener(state.location.getResult().first));
                break;
            case 4: // error
                binding.mapButton.setVisibility(View.GONE);
                binding.bookButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The two keys written here are the ones onCreateView and onViewCreated read back, and the
     * fragment manager restores these arguments when it recreates the fragment.
     */
    public static HotelDetailsFragment newInstance(String searchId, Pin pin) {
        HotelDetailsFragment fragment = new HotelDetailsFragment();
        Bundle args = new Bundle();
        args.putString("HotelSearchId", searchId);
        args.putParcelable("HotelPin", pin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any fragment that asks an activity-scoped provider for AccommodationViewModel gets the same
     * instance, and HotelFilterFragment obtains it the same way.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel =
                new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                        .get(AccommodationViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        PinYourTrip.trackActivity(requireActivity(), "HotelRoom");
    }
}
