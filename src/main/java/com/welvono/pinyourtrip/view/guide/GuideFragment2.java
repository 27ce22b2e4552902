/*
 * Shows the guide screen for one pin: an embedded map, category cards that open wiki sections, a
 * description, links, the region the place belongs to and a row of day-trip suggestions. It reads
 * the pin, a key and a pinable flag from its arguments. It shares a guide view model with its
 * activity and keeps its own places view model for the suggestion cards. Every change of the guide
 * state re-runs all the show methods, and each one switches on one State's code and sets views.
 * The map view is driven by hand from the fragment's lifecycle callbacks, and clicks leave the
 * screen through new activities or external URLs.
 */
package com.welvono.pinyourtrip.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ToolbarFragment;
import app.databinding.GuideCardBinding;
import app.databinding.PlaceDetailsBinding;
import app.model.details.PinImage;
import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.view.map.MapActivity;
import com.welvono.pinyourtrip.view.places.ExplorePlacesViewModel;
import com.welvono.pinyourtrip.view.places.PlacesAdapter;
import com.welvono.pinyourtrip.view.places.PlacesViewModel;
import com.welvono.pinyourtrip.view.wikivoyage.WikiActivity;
import imaging.AttractionTypes;
import placedetails.PlaceDraft;
import ui.SnackbarHelper;
import util.DimensionUtils;
import app.guide2.WikivoyageRepository.GuideSection;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment2 extends ToolbarFragment {
    /**
     * Activity-scoped in onCreate, so anything else in the activity that asks for GuideViewModel
     * sees the same state.
     */
    private GuideViewModel viewModel;
    /**
     * Scoped to this fragment; it supplies the per-place image states that the suggestion adapter
     * asks for.
     */
    private ExplorePlacesViewModel placesViewModel;

    /**
     * The argument keys "SelectedItem", "Key" and "Pinable" must match the strings read in
     * onCreateView, onCreate and openWiki.
     */
    public static GuideFragment2 newInstance(Pin pin, int key, boolean pinable) {
        GuideFragment2 guideFragment = new GuideFragment2();
        Bundle args = new Bundle();
        args.putParcelable("SelectedItem", pin);
        args.putInt("Key", key);
        args.putBoolean("Pinable", pinable);
        guideFragment.setArguments(args);
        return guideFragment;
    }

    /**
     * Built the first time places arrive in state 2 and kept afterwards; it is null until then,
     * which refreshItem checks.
     */
    private PlacesAdapter adapter;
    /**
     * Guide pin from the "SelectedItem" argument, set in onCreateView and used by the view setup,
     * links and snackbar text.
     */
    private Pin pin;
    /**
     * From the "Pinable" argument; false hides the map block and the day-trip section.
     */
    private boolean pinable;
    private PlaceDetailsBinding binding;
    private SnackbarHelper snackbarHelper;

    /**
     * Opens the guide's own link. It is attached only to the card for the Link section, and cards
     * are built only while the guide state is 2, so the result it reads is present when the cards
     * are created.
     */
    private View.OnClickListener wikiLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PinYourTrip.trackScreen("guide_wikilink");
            DimensionUtils.openUrl(GuideFragment2.this, viewModel.stateLiveData.getValue().wikiGuideState.getResult().link);
        }
    };

    /**
     * Bridges the suggestion adapter to both view models: pin and unpin go to the guide view
     * model, while image loading and lookup go to the places view model.
     */
    PlacesAdapter.PlacesActionListener placeListener = new PlacesAdapter.PlacesActionListener() {
        @Override
        public void unpinPlace(Pin pin) {
            viewModel.updateDayTrip(pin, true);
            // The first name is the suggested place and the second is the guide's pin, reached
            // through GuideFragment2.this because the parameter shadows the field.
            snackbarHelper.showMessage(getString(R.string.snackbar_message_remove_day_trip, pin.name, GuideFragment2.this.pin.name));
        }

        @Override
        public void loadPlace(Pin pin, int key) {
            placesViewModel.loadPlaceDetails(pin, key);
        }

        @Override
        public State<PinImage> getPlaceState(String id) {
            // Reads from the PlacesViewModel installed in onCreate, so it only works after
            // onCreate has run.
            return placesViewModel.state.getValue().getPlaceState(id);
        }

        @Override
        public void pinPlace(Pin pin) {
            viewModel.updateDayTrip(pin, false);
        }

        @Override
        public void onPlaceSelected(Pin pin) {
            // A suggestion opens a new guide activity for that place with the builder's default
            // options.
            Intent intent = new GuideActivity.GuideIntentBuilder(pin).build();
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding made here is used by every later callback, including the map forwarding from
        // onStart through onDestroy.
        binding = DataBindingUtil.inflate(inflater, R.layout.guide_overview_fragment, container, false);
        // The pin must be read before onViewCreated, which uses it for the map and the Wikivoyage
        // link.
        pin = requireArguments().getParcelable("SelectedItem");
        snackbarHelper = new SnackbarHelper(binding.scrollView);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers use the view lifecycle, so they detach when the view is destroyed. Each
        // emission redraws every part from the whole state, not only the part that changed.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<GuideViewState>() {
            @Override
            public void onChanged(GuideViewState guideViewState) {
                showWikiGuide(guideViewState.wikiGuideState, guideViewState.categories);
                showDescription(guideViewState.descriptionState);
                showWikipediaLink(guideViewState.sitelinkState);
                showPlaces(guideViewState.placesState);
                showWikiImage(guideViewState.wikidataState);
                // takePendingMessage clears the message, so a later emission of the same state
                // object does not show the snackbar again.
                showDayTripMessage(guideViewState.takePendingMessage());
            }
        });
        // Position of a place whose details have changed; only that row of the suggestions adapter
        // is redrawn.
        placesViewModel.updatedPosition.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshItem(integer);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(GuideViewModel.class);
        placesViewModel =
                new ViewModelProvider(this, PinYourTrip.getRepository()).get(ExplorePlacesViewModel.class);
        // Gives the fragment-scoped places view model an empty state each time the fragment is
        // created, including after recreation when the view model itself survives.
        placesViewModel.state.setValue(new PlacesViewModel());
        pinable = requireArguments().getBoolean("Pinable");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The embedded map needs each lifecycle callback passed on by hand. Its onCreate is
        // forwarded from onViewCreated with the saved state, and the rest come from the matching
        // fragment callbacks.
        binding.layoutMapEmbeddedBinding.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.layoutMapEmbeddedBinding.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.layoutMapEmbeddedBinding.mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state in the same bundle it later receives in onViewCreated.
        binding.layoutMapEmbeddedBinding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.layoutMapEmbeddedBinding.mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.layoutMapEmbeddedBinding.mapView.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.layoutMapEmbeddedBinding.mapView.onCreate(savedInstanceState);

        if (pinable) {
            // Shows the guide pin and every pin the view model knows. showPlaces later calls
            // setPins again with the suggestion pins.
            binding.layoutMapEmbeddedBinding.mapView.showPin(pin, 6);
            binding.layoutMapEmbeddedBinding.mapView.setPins(viewModel.getPins());
            binding.layoutMapEmbeddedBinding.button.setOnClickListener(this::openMap);
        } else {
            binding.layoutMapEmbeddedBinding.getRoot().setVisibility(View.GONE);
        }
        // The Wikivoyage link needs a non-empty sitelink, because the sitelink is appended to the
        // Wikivoyage URL.
        if (pin.sitelink.isEmpty())
            binding.linkWikivoyage.setVisibility(View.GONE);
        else {
            binding.linkWikivoyage.setVisibility(View.VISIBLE);
            binding.linkWikivoyage.setOnClickListener(this::openWikivoyage);
        }
        // Suggestions scroll horizontally; the adapter is attached later, in showPlaces.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.dayTripRecommendation.setLayoutManager(layoutManager);
    }

    /**
     * Cards and the part-of card are built only while the guide state is 2; in any other state the
     * part-of headline and card are hidden.
     */
    private void showWikiGuide(State<WikiGuide> wikiGuideState, List<GuideSection> categories) {
        if (wikiGuideState.getState() == 2) {
            // The container holds one child until cards are added, so repeated emissions in state
            // 2 don't add a second set of cards.
            if (binding.container.getChildCount() == 1) {
                addCategoryCards(categories);
                Pin isPartOf = wikiGuideState.getResult().getIsPartOf();
                // This is the same test the view model uses before it loads the part-of image: an
                // empty id or "Q0" means no part-of card is shown.
                if (isPartOf.wikidata.isEmpty() || isPartOf.wikidata.equals("Q0")) {
                    binding.isPartOfHeadline.setVisibility(View.GONE);
                    binding.placesItemCityBinding.getRoot().setVisibility(View.GONE);
                } else {
                    binding.isPartOfHeadline.setVisibility(View.VISIBLE);
                    binding.placesItemCityBinding.getRoot().setVisibility(View.VISIBLE);
                    // The loading text is hidden here; showWikiImage sets it again once the image
                    // state arrives.
                    binding.placesItemCityBinding.loadingText.setVisibility(View.GONE);
                    binding.placesItemCityBinding.titleText.setText(isPartOf.name);
                    binding.placesItemCityBinding.cardView.setOnClickListener(v -> openGuide(isPartOf, v));
                }
            }
        } else {
            binding.isPartOfHeadline.setVisibility(View.GONE);
            binding.placesItemCityBinding.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card per section, in list order, then lays them out with a ConstraintSet.
     * Information and Fees use translated titles and the rest show the enum name. The Link card
     * opens the guide URL, and every other card opens its section in WikiActivity.
     */
    private void addCategoryCards(List<GuideSection> categories) {
        List<CardView> cards = new ArrayList<>();
        for (GuideSection category : categories) {
            GuideCardBinding cardBinding = DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.guide_card, binding.container, false);
            if (category == GuideSection.Information)
                cardBinding.title.setText(getString(R.string.guide_wiki_information_button));
            else if (category == GuideSection.Fees)
                cardBinding.title.setText(getString(R.string.guide_wiki_fees_button));
            else
                cardBinding.title.setText(category.name());
            // A section without a case here gets no icon set.
            switch (category) {
                case Information:
                    cardBinding.icon.setImageResource(R.drawable.ic_activity_study);
                    break;
                case See:
                    cardBinding.icon.setImageResource(R.drawable.ic_sight);
                    break;
                case Transport:
                    cardBinding.icon.setImageResource(R.drawable.ic_transport_bus);
                    break;
                case Eat:
                    cardBinding.icon.setImageResource(R.drawable.ic_eat);
                    break;
                case Drink:
                    cardBinding.icon.setImageResource(R.drawable.ic_drink);
                    break;
                case Do:
                    cardBinding.icon.setImageResource(R.drawable.ic_activity_tour);
                    break;
                case Buy:
                    cardBinding.icon.setImageResource(R.drawable.ic_buy);
                    break;
                case Sleep:
                    cardBinding.icon.setImageResource(R.drawable.ic_hotel);
                    break;
                case Fees:
                    cardBinding.icon.setImageResource(R.drawable.ic_ticket);
                    break;
                case Districts:
                case Regions:
                case DistrictInfo:
                    cardBinding.icon.setImageResource(R.drawable.ic_region);
                    break;
                case Link:
                    cardBinding.icon.setImageResource(R.drawable.ic_wikivoyage_icon);
                    break;
            }
            CardView card = (CardView) cardBinding.getRoot();
            // A generated id is needed because ConstraintSet constraints refer to views by id.
            card.setId(View.generateViewId());
            // Matched by enum name, which selects the same section as the Link case above.
            if (category.name().equals("Link"))
                card.setOnClickListener(wikiLinkListener);
            else
                card.setOnClickListener(categoryClickListener(category));
            cards.add(card);
            binding.container.addView(card);
        }
        if (!cards.isEmpty()) {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning keeps the container's existing constraints, including the guideline's;
            // applyTo then writes the new set back.
            constraintSet.clone(binding.container);
            // The first card is tied to the parent's top, left and right (ConstraintSet TOP=3,
            // LEFT=1, RIGHT=2, BOTTOM=4, PARENT_ID=0), so it spans the full width.
            constraintSet.connect(cards.get(0).getId(), 3, 0, 3);
            constraintSet.connect(cards.get(0).getId(), 1, 0, 1);
            constraintSet.connect(cards.get(0).getId(), 2, 0, 2);
            // Two-column grid: each card goes below the card two places earlier,
            // alternating between the left and right side of the guideline.
            boolean isLeft = true;
            for (int i = 1; i < cards.size(); i++) {
                // With five cards: card 1 gets index -1, clamped to 0, so it sits under the first
                // card on the left. Card 2 goes under card 0 on the right, card 3 under card 1 on
                // the left and card 4 under card 2 on the right.
                int index = i - 2;
                if (index == -1) index = 0;
                if (isLeft) {
                    constraintSet.connect(cards.get(i).getId(), 3, cards.get(index).getId(), 4);
                    constraintSet.connect(cards.get(i).getId(), 1, 0, 1);
                    constraintSet.connect(cards.get(i).getId(), 2, binding.guideline.getId(), 2);
                    isLeft = false;
                } else {
                    constraintSet.connect(cards.get(i).getId(), 3, cards.get(index).getId(), 4);
                    constraintSet.connect(cards.get(i).getId(), 1, binding.guideline.getId(), 1);
                    constraintSet.connect(cards.get(i).getId(), 2, 0, 2);
                    isLeft = true;
                }
            }
            constraintSet.applyTo(binding.container);
        }
    }

    /**
     * Binds the section into a listener, so each card opens its own section.
     */
    private View.OnClickListener categoryClickListener(GuideSection category) {
        return v -> openWiki(category, v);
    }

    private void showPlaces(State<List<PlaceDraft>> placesState) {
        // Without pinable, the day-trip section is always hidden, whatever the state.
        if (!pinable) {
            binding.dayTripHeader.setVisibility(View.GONE);
            binding.dayTripRecommendation.setVisibility(View.GONE);
            return;
        }
        // Only state 2 shows the section; every other listed code hides it.
        switch (placesState.getState()) {
            case 0:
            case 1:
            case 3:
            case 4:
                binding.dayTripHeader.setVisibility(View.GONE);
                binding.dayTripRecommendation.setVisibility(View.GONE);
                break;
            case 2:
                binding.dayTripHeader.setVisibility(View.VISIBLE);
                binding.dayTripRecommendation.setVisibility(View.VISIBLE);
                // The adapter takes its items only from the first result. Later state-2 emissions
                // still update the places view model and the map pins but leave the adapter's
                // items as they were.
                if (adapter == null) {
                    adapter = new PlacesAdapter(true, true, placeListener);
                    adapter.setItems(placesState.getResult());
                }
                // The places view model gets the list so that getPlaceState can look up each
                // suggestion's image state.
                placesViewModel.state.getValue().setPlaces(placesState.getResult());
                List<Pin> pins = new ArrayList<>();
                for (PlaceDraft placeDraft : placesState.getResult()) {
                    pins.add(placeDraft.pin);
                }
                // The map markers become the suggestions' pins.
                binding.layoutMapEmbeddedBinding.mapView.setPins(pins);
                binding.dayTripRecommendation.setAdapter(adapter);
                break;
        }
    }

    private void showDescription(State<CharSequence> descriptionState) {
        // Code 0 changes nothing, so the views keep whatever the layout or an earlier state set.
        switch (descriptionState.getState()) {
            case 0:
                break;
            case 1:
                binding.introText.setVisibility(View.VISIBLE);
                binding.guideProgress.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                binding.introText.setVisibility(View.GONE);
                binding.guideProgress.setVisibility(View.GONE);
                break;
            case 2:
                binding.introText.setVisibility(View.VISIBLE);
                binding.introText.setExpandableText(descriptionState.getResult());
                binding.guideProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Drives the part-of card's image and its loading text. Codes 1 and 3 show the no-image text,
     * code 3 also loads a placeholder, and code 4 shows the error message.
     */
    private void showWikiImage(State<PinImage> wikidataState) {
        switch (wikidataState.getState()) {
            case 0:
                break;
            case 1:
                binding.placesItemCityBinding.loadingText.setVisibility(View.VISIBLE);
                binding.placesItemCityBinding.loadingText.setText(R.string.error_no_image);
                break;
            case 3:
                binding.placesItemCityBinding.loadingText.setVisibility(View.VISIBLE);
                binding.placesItemCityBinding.loadingText.setText(R.string.error_no_image);
                Picasso.get().load(R.drawable.placeholder_np).into(binding.placesItemCityBinding.background);
                break;
            case 4:
                binding.placesItemCityBinding.loadingText.setVisibility(View.VISIBLE);
                binding.placesItemCityBinding.loadingText.setText(wikidataState.getErrorMessage());
                break;
            case 2:
                binding.placesItemCityBinding.loadingText.setVisibility(View.GONE);
                binding.placesItemCityBinding.loadingText.setText(R.string.error_no_image);
                // The AttractionTypes transformation receives the target view and the image's
                // alignment, with vertical centering.
                Picasso.get().load(wikidataState.getResult().file).transform(new AttractionTypes(binding.placesItemCityBinding.background, wikidataState.getResult().alignment, AttractionTypes.VerticalAlignment.CENTER)).into(binding.placesItemCityBinding.background);
                break;
        }
    }

    /**
     * Only "Add" and "Present", the strings GuideViewModel.updateDayTrip sets, produce a snackbar;
     * the empty default shows nothing.
     */
    private void showDayTripMessage(String message) {
        if (message.equals("Add"))
            snackbarHelper.showMessage(getString(R.string.snackbar_message_add_day_trip));
        else if (message.equals("Present"))
            snackbarHelper.showMessage(getString(R.string.snackbar_message_day_trip_present));
    }

    /**
     * Code 3 hides the Wikipedia link, and it hides the whole links row only when the Wikivoyage
     * link is also absent.
     */
    private void showWikipediaLink(State<String> sitelinkState) {
        switch (sitelinkState.getState()) {
            case 0:
                break;
            case 1:
                binding.linkWikipedia.setText("");
                binding.linkWikipediaProgress.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.linkWikipedia.setVisibility(View.GONE);
                binding.linkWikipediaProgress.setVisibility(View.GONE);
                if (pin.sitelink.isEmpty())
                    binding.links.setVisibility(View.GONE);
                break;
            case 4:
                binding.linkWikipedia.setText(sitelinkState.getErrorMessage());
                binding.linkWikipediaProgress.setVisibility(View.GONE);
                break;
            case 2:
                binding.linkWikipedia.setText(getString(R.string.wikidata_image_title));
                // The click reads its result from this State object, which is captured when the
                // listener is set.
                binding.linkWikipedia.setOnClickListener(v -> openWikipedia(sitelinkState, v));
                binding.linkWikipediaProgress.setVisibility(View.GONE);
                break;
        }
    }

    private void openGuide(Pin pin, View v) {
        Intent intent;
        // The pin is always hidden on the new guide; places are hidden too when the current state
        // has showDetails set.
        if (viewModel.stateLiveData.getValue().showDetails)
            intent = new GuideActivity.GuideIntentBuilder(pin).hidePin().hidePlaces().build();
        else
            intent = new GuideActivity.GuideIntentBuilder(pin).hidePin().build();
        startActivity(intent);
    }

    private void openWiki(GuideSection category, View v) {
        // Passes the "Key" argument through unchanged, together with the guide pin and the chosen
        // section.
        Intent intent = WikiActivity.createIntentWithKey(pin, category, requireArguments().getInt("Key"));
        startActivity(intent);
    }

    private void openWikipedia(State state, View v) {
        // The result is appended as the article title; for example, a result of "Rome" becomes the
        // path segment after /wiki/.
        DimensionUtils.openUrl(this, "https://en.wikipedia.org/wiki/" + state.getResult());
    }

    private void openMap(View v) {
        PinYourTrip.trackEvent("map_toMap","DetailsPoi");
        // Opens the full map on the guide pin with its bottom sheet turned off.
        Intent intent = new MapActivity.MapIntentBuilder().setSelectedPin(pin).setDeactivateBottomsheet().build();
        startActivity(intent);
    }

    private void openWikivoyage(View v) {
        // The sitelink is used as the article title, in the same way as the Wikipedia link.
        DimensionUtils.openUrl(this, "https://en.wikivoyage.org/wiki/" + pin.sitelink);
    }

    private void refreshItem(Integer position) {
        // Updates may arrive before any places have, while the adapter is still null.
        if (adapter != null)
            adapter.notifyItemChanged(position);
    }
}
