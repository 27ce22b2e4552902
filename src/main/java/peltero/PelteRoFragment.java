/*
 * Shows details for a point of interest: it reads the parent pin, POI pin, zoom and a show-map
 * flag from its arguments, asks the activity-scoped PelteRoViewModel to load guide data, and
 * redraws its rows whenever the view model publishes a new PelteRoState. An embedded map view gets
 * every lifecycle call forwarded from the fragment's own callbacks. When the POI has no location,
 * an embedded search can be opened instead; the picked pin's position is copied into the POI pin,
 * the map is drawn and the pin is passed to the view model. The navigate button reports to a
 * parent fragment through BottomSheetCallback.
 */
package peltero;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.PlaceDetailsBaseBinding;
import util.DimensionUtils;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.view.map.MapActivity;
import com.welvono.pinyourtrip.view.search.SearchActivity;
import com.welvono.pinyourtrip.view.search.SearchFragment;

public class PelteRoFragment extends ToolbarFragment implements SearchFragment.OnSearchResultSelectListener {

    /**
     * Assigned in onCreateView and read by every lifecycle forwarder and click handler below.
     */
    PlaceDetailsBaseBinding binding;
    PelteRoViewModel viewModel;
    BottomSheetCallback callback;
    /**
     * Read from the arguments in onCreate; onPinSelected later overwrites poiPin's position in
     * place.
     */
    private Pin parentPin, poiPin;
    /**
     * Used for the search, the nearby-pin lookup and the full map, but not for the embedded map's
     * own zoom, which setupMap fixes at 14.
     */
    private int zoom;

    /**
     * Swaps the search hint and button for a container and adds an embedded SearchFragment there,
     * seeded with the parent pin, zoom and the POI's name as tag; the pick arrives in
     * onPinSelected.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            binding.searchHintText.setVisibility(View.GONE);
            binding.searchButton.setVisibility(View.GONE);
            binding.searchFragmentContainer.setVisibility(View.VISIBLE);
            // The child fragment manager ties the search fragment's lifecycle to this fragment.
            getChildFragmentManager().beginTransaction().add(binding.searchFragmentContainer.getId(),
                    SearchFragment.newInstance(new SearchActivity.SearchIntentBuilder(
                            parentPin, zoom)
                            .withTag(poiPin.name)
                            .withMode(SearchActivity.SearchMode.EMBEDDED)
                            .build()), "SearchFragment").commit();
        }
    };

    /**
     * The argument keys must match those read in onCreate and onCreateView; zoom is stored under "Key".
     */
    public static PelteRoFragment newInstance(Pin parentPin, Pin poiPin, int zoom, boolean showMap) {
        PelteRoFragment fragment = new PelteRoFragment();
        Bundle args = new Bundle();
        args.putParcelable("ParentPin", parentPin);
        args.putParcelable("PoiPin", poiPin);
        args.putInt("Key", zoom);
        args.putBoolean("ShowMap", showMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on viewModel already being assigned in onCreate; every state change rebuilds the detail
        // rows.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<PelteRoState>() {
            @Override
            public void onChanged(PelteRoState pelteRoState) {
                // The value set by load in onCreateView arrives here once the view lifecycle owner
                // is started, and using that owner stops delivery after onDestroyView.
                updateState(pelteRoState.state, pelteRoState.getSitelink());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity shares one view model with other fragments of the same activity;
        // the repository object is passed as the factory that builds it.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PelteRoViewModel.class);
        // When getParentFragment() is null, callback stays null.
        if (getParentFragment() != null) {
            try {
                callback = (BottomSheetCallback) getParentFragment();
            } catch (ClassCastException ex) {
                // A parent that does not implement BottomSheetCallback fails here with this
                // message.
                throw new ClassCastException("Parent fragment needs a bottom sheet callback");
            }
        }
        // requireArguments throws if no arguments were set; missing keys give null pins and a zoom
        // of 0.
        parentPin = requireArguments().getParcelable("ParentPin");
        poiPin = requireArguments().getParcelable("PoiPin");
        zoom = requireArguments().getInt("Key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.peltero_fragment, container, false);
        // Forwards creation with the saved state; the later overrides forward start, resume,
        // pause, stop, save and destroy to the same map view.
        binding.mapEmbeddedLayout.mapView.onCreate(savedInstanceState);
        // Three layouts: no map requested hides both search and map; a requested map for a POI
        // without location shows the search box so a position can be picked; otherwise the map is
        // drawn right away.
        if (requireArguments().getBoolean("ShowMap")) {
            if (poiPin.isLocationEmpty()) {
                binding.searchContainer.setVisibility(View.VISIBLE);
                binding.mapEmbeddedLayout.getRoot().setVisibility(View.GONE);
            } else {
                binding.searchContainer.setVisibility(View.GONE);
                setupMap();
            }
        } else {
            binding.searchContainer.setVisibility(View.GONE);
            binding.mapEmbeddedLayout.getRoot().setVisibility(View.GONE);
        }

        binding.searchButton.setOnClickListener(searchClickListener);
        // Starting the load here restarts it every time the view is recreated, and publishes a
        // fresh PelteRoState before the observer from onActivityCreated is attached.
        viewModel.load(parentPin, poiPin, zoom);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onCreate forwarded in onCreateView.
        binding.mapEmbeddedLayout.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.mapEmbeddedLayout.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.mapEmbeddedLayout.mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets the map view store its own state in the fragment's bundle, which comes back to it
        // through onCreate in onCreateView.
        binding.mapEmbeddedLayout.mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.mapEmbeddedLayout.mapView.onStart();
    }

    @Override
    public void onPinSelected(Pin pin) {
        // Only the position is copied, so poiPin keeps its name and other fields; this must come
        // before setupMap, which draws poiPin.
        poiPin.position = pin.position;
        binding.searchContainer.setVisibility(View.GONE);
        setupMap();
        // Publishes the whole picked pin through the view model's pinLiveData.
        viewModel.updatePin(pin);
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.mapEmbeddedLayout.mapView.onStop();
    }

    /**
     * Maps the State code to the detail rows: 1 (loading) clears and hides every row behind the
     * progress bar, 2 (loaded) shows each row only when its field is non-empty, 4 (error) shows
     * the message in the guide text, 3 (empty) hides everything except an optional Wikipedia link,
     * and any other code changes nothing.
     */
    private void updateState(State<WikivoyagePin> state, String sitelink) {
        switch (state.getState()) {
            case 1: // loading
                binding.guideProgress.setVisibility(View.VISIBLE);
                binding.guideText.setText("");
                binding.priceIcon.setVisibility(View.GONE);
                binding.openingHoursIcon.setVisibility(View.GONE);
                binding.addressIcon.setVisibility(View.GONE);
                binding.openingHoursText.setVisibility(View.GONE);
                binding.addressText.setVisibility(View.GONE);
                binding.priceText.setVisibility(View.GONE);
                binding.contactText.setVisibility(View.GONE);
                binding.call.setVisibility(View.GONE);
                binding.website.setVisibility(View.GONE);
                binding.mail.setVisibility(View.GONE);
                binding.links.setVisibility(View.GONE);
                binding.navigate.setVisibility(View.GONE);
                binding.linkWikivoyage.setVisibility(View.GONE);
                binding.linkWikipedia.setVisibility(View.GONE);
                break;
            case 2: // loaded
                binding.guideProgress.setVisibility(View.GONE);
                WikivoyagePin pin = state.getResult();
                // Empty guide content hides the text view instead of showing an empty expandable
                // block.
                if (!pin.content.toString().isEmpty()) {
                    binding.guideText.setExpandableText(pin.content);
                } else {
                    binding.guideText.setVisibility(View.GONE);
                }

                // LinkMovementMethod makes links in the HTML produced by Html.fromHtml clickable
                // in these three text views.
                binding.openingHoursText.setMovementMethod(LinkMovementMethod.getInstance());
                binding.priceText.setMovementMethod(LinkMovementMethod.getInstance());
                binding.addressText.setMovementMethod(LinkMovementMethod.getInstance());
                // Hours and price come from one of two sources: the separate fields, used when the
                // combined field is empty, or one combined HTML string split on a double line
                // break.
                if (pin.hoursAndPrice.isEmpty()) {
                    if (pin.hours.isEmpty()) {
                        binding.openingHoursText.setVisibility(View.GONE);
                        binding.openingHoursIcon.setVisibility(View.GONE);
                    } else {
                        binding.openingHoursText.setVisibility(View.VISIBLE);
                        binding.openingHoursIcon.setVisibility(View.VISIBLE);
                        binding.openingHoursText.setText(Html.fromHtml(pin.hours));
                    }

                    if (pin.price.isEmpty()) {
                        binding.priceText.setVisibility(View.GONE);
                        binding.priceIcon.setVisibility(View.GONE);
                    } else {
                        binding.priceText.setVisibility(View.VISIBLE);
                        binding.priceIcon.setVisibility(View.VISIBLE);
                        // subType is compared lowercased, so "Budget" or "BUDGET" both add "
                        // (Budget)", and any other subType adds nothing. Example: price "$20" with
                        // subType "Splurge" shows "$20 (Splurge)".
                        String priceType = "";
                        if (pin.subType.toLowerCase().equals("budget")) {
                            priceType = " (Budget)";
                        } else if (pin.subType.toLowerCase().equals("mid-range")) {
                            priceType = " (Mid-range)";
                        } else if (pin.subType.toLowerCase().equals("splurge")) {
                            priceType = " (Splurge)";
                        }
                        binding.priceText.setText(Html.fromHtml(pin.price + priceType));
                    }
                } else {
                    // Example: "9am-5pm<br><br>$10" splits into two tokens, giving hours "9am-5pm"
                    // and price "$10". A string made only of the separator splits into zero tokens
                    // because String.split drops trailing empty strings, and that hides both rows;
                    // three or more tokens show only the first as hours and hide the price.
                    String[] tokens = pin.hoursAndPrice.split("<br><br>");

                    if (tokens.length != 0) {
                        binding.openingHoursText.setVisibility(View.VISIBLE);
                        binding.openingHoursIcon.setVisibility(View.VISIBLE);
                        binding.openingHoursText.setText(Html.fromHtml(tokens[0]));
                    } else {
                        binding.openingHoursText.setVisibility(View.GONE);
                        binding.openingHoursIcon.setVisibility(View.GONE);
                    }

                    if (tokens.length == 2) {
                        binding.priceText.setVisibility(View.VISIBLE);
                        binding.priceIcon.setVisibility(View.VISIBLE);
                        binding.priceText.setText(Html.fromHtml(tokens[1]));
                    } else {
                        binding.priceText.setVisibility(View.GONE);
                        binding.priceIcon.setVisibility(View.GONE);
                    }
                }

                // The address is rendered as HTML like hours and price, so any markup in it is
                // interpreted.
                if (pin.getFullAddress().isEmpty()) {
                    binding.addressText.setVisibility(View.GONE);
                    binding.addressIcon.setVisibility(View.GONE);
                } else {
                    binding.addressText.setVisibility(View.VISIBLE);
                    binding.addressIcon.setVisibility(View.VISIBLE);
                    binding.addressText.setText(Html.fromHtml(pin.getFullAddress()));
                }

                if (pin.url.isEmpty()) {
                    binding.website.setVisibility(View.GONE);
                } else {
                    binding.website.setVisibility(View.VISIBLE);
                    // Each lambda captures this pin; a later loaded state sets new listeners over
                    // these.
                    binding.website.setOnClickListener(view -> openWebsite(pin, view));
                }

                if (pin.phone.isEmpty()) {
                    binding.call.setVisibility(View.GONE);
                } else {
                    binding.call.setVisibility(View.VISIBLE);
                    binding.call.setOnClickListener(view -> dialPhone(pin, view));
                }

                if (pin.mail.isEmpty()) {
                    binding.mail.setVisibility(View.GONE);
                } else {
                    binding.mail.setVisibility(View.VISIBLE);
                    binding.mail.setOnClickListener(view -> sendMail(pin, view));
                }

                if (pin.link.isEmpty()) {
                    binding.linkWikivoyage.setVisibility(View.GONE);
                } else {
                    binding.linkWikivoyage.setVisibility(View.VISIBLE);
                    // Either link shows the shared links container; only the loading and empty
                    // cases hide it again.
                    binding.links.setVisibility(View.VISIBLE);
                    binding.linkWikivoyage.setOnClickListener(linkClickListener(pin.link));
                }

                if (pin.sitelink.isEmpty()) {
                    binding.linkWikipedia.setVisibility(View.GONE);
                } else {
                    binding.linkWikipedia.setVisibility(View.VISIBLE);
                    binding.links.setVisibility(View.VISIBLE);
                    // The sitelink is used as an English Wikipedia article title appended to the
                    // wiki path.
                    binding.linkWikipedia.setOnClickListener(linkClickListener("https://en.wikipedia.org/wiki/" + pin.sitelink));
                }

                if (pin.isLocationEmpty()) {
                    binding.navigate.setVisibility(View.GONE);
                } else {
                    binding.navigate.setVisibility(View.VISIBLE);
                    binding.navigate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Delegates to the parent fragment's BottomSheetCallback assigned in
                            // onCreate.
                            callback.openMap();
                        }
                    });
                }
                break;
            case 4: // error
                binding.guideProgress.setVisibility(View.GONE);
                // Only the progress bar and guide text change, so rows from an earlier state stay
                // as they were.
                binding.guideText.setText(state.getErrorMessage());
                break;
            // No WikivoyagePin exists here, so the Wikipedia link uses the sitelink kept in
            // PelteRoState from the POI pin.
            case 3: // empty
                binding.guideProgress.setVisibility(View.GONE);
                binding.guideText.setVisibility(View.GONE);
                binding.priceIcon.setVisibility(View.GONE);
                binding.openingHoursIcon.setVisibility(View.GONE);
                binding.addressIcon.setVisibility(View.GONE);
                binding.openingHoursText.setVisibility(View.GONE);
                binding.addressText.setVisibility(View.GONE);
                binding.priceText.setVisibility(View.GONE);
                binding.contactText.setVisibility(View.GONE);
                binding.call.setVisibility(View.GONE);
                binding.website.setVisibility(View.GONE);
                binding.mail.setVisibility(View.GONE);
                binding.links.setVisibility(View.GONE);
                binding.navigate.setVisibility(View.GONE);
                binding.linkWikivoyage.setVisibility(View.GONE);

                if (sitelink.isEmpty()) {
                    binding.linkWikipedia.setVisibility(View.GONE);
                } else {
                    binding.linkWikipedia.setVisibility(View.VISIBLE);
                    binding.links.setVisibility(View.VISIBLE);
                    binding.linkWikipedia.setOnClickListener(linkClickListener("https://en.wikipedia.org/wiki/" + sitelink));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Draws poiPin on the embedded map at zoom 14, reveals the map, adds nearby pins fetched at
     * the stored zoom, and wires the button to the full map. onCreateView and onPinSelected call
     * it only once poiPin has a location.
     */
    private void setupMap() {
        binding.mapEmbeddedLayout.mapView.showPin(poiPin, 14);
        binding.mapEmbeddedLayout.getRoot().setVisibility(View.VISIBLE);
        binding.mapEmbeddedLayout.mapView.setPins(viewModel.getNearbyPins());
        binding.mapEmbeddedLayout.button.setOnClickListener(view -> openFullMap(view));
    }

    /**
     * Logs the screen event before opening the URL through DimensionUtils, passing this fragment.
     */
    private void openWebsite(WikivoyagePin pin, View view) {
        PinYourTrip.trackScreen("details_on_website");
        DimensionUtils.openUrl(this, pin.url);
    }

    private void dialPhone(WikivoyagePin pin, View view) {
        PinYourTrip.trackScreen("details_on_call");
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pin.phone)));
    }

    private void sendMail(WikivoyagePin pin, View view) {
        PinYourTrip.trackScreen("details_on_mail");
        Intent target = new Intent(Intent.ACTION_SENDTO);
        target.setData(Uri.parse("mailto:" + pin.mail));
        // SENDTO with a mailto URI offers only apps that handle mailto, and the chooser titled
        // Send Email lets the user pick one each time.
        startActivity(Intent.createChooser(target, "Send Email"));
    }

    private void openFullMap(View view) {
        PinYourTrip.trackEvent("map_toMap", "PlaceDetailsPoi");
        // Opens the full map at the parent pin and zoom with poiPin selected and its bottom sheet
        // turned off.
        startActivity(new MapActivity.MapIntentBuilder(parentPin, zoom)
                .setSelectedPin(poiPin)
                .setDeactivateBottomsheet()
                .build());
    }

    /**
     * Builds a listener that captures one URL; both the Wikivoyage and the Wikipedia links use it.
     */
    private View.OnClickListener linkClickListener(String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DimensionUtils.openUrl(PelteRoFragment.this, link);
            }
        };
    }
}
