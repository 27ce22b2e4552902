/*
 * Shows a country-level map on the shared map fragment base, opening either the nearby view or a
 * given country pin once the map style has loaded. A missing SelectedPin argument sets
 * isFromNavigation, which anchors snackbars to the activity's base_parent and bottom_navigation
 * views. Each view-state emission updates, in order, the bottom sheet contents, the line overview
 * and the location UI. The sheet's left and right buttons delete the pin or remove it from the
 * trip through the view model, and city search results return through onActivityResult to move the
 * camera.
 */
package app.map;

import app.transport.details.DetailsFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.view.guide.GuideBottomSheetFragment;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import app.search.SearchPin;
import ui.SnackbarHelper;
import util.DimensionUtils;

public class CountryMapFragment extends MapFragment {


    /**
     * The left button deletes the selected pin and the right button removes it from the trip; this
     * map offers no day button.
     */
    View.OnClickListener firstClickListener = this::onNavigateClick;
    View.OnClickListener secondClickListener = this::onRemovePin;

    private void onNavigateClick(View view) {
        viewModel.deletePin();
    }

    private void onRemovePin(View view) {
        viewModel.removePinFromTrip();
    }

    /**
     * Runs alongside the base observeViewModel; the value returned by consumeChanged decides
     * whether the sheet fragment is replaced.
     */
    private void observeViewModel3() {
        viewModel.viewState.observe(getViewLifecycleOwner(), new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                handleSheetAction(pinMapState.getSelectionType(), pinMapState.getSelectedFeature(), pinMapState.consumeChanged());
                updateLineState(pinMapState.overviewResults);
                onLocationPermissionChanged(pinMapState.overviewShown);
            }
        });
    }

    /**
     * Only SelectedPin and DeactivateBottomsheet are copied. A missing pin is stored as null, and
     * onCreate reads that as the navigation case.
     */
    public static CountryMapFragment newInstance(Intent intent) {
        CountryMapFragment countryMapFragment = new CountryMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("SelectedPin", intent.getParcelableExtra("SelectedPin"));
        args.putBoolean("DeactivateBottomsheet", intent.getBooleanExtra("DeactivateBottomsheet", false));
        countryMapFragment.setArguments(args);
        return countryMapFragment;
    }

    /**
     * Types 3 and 1 show a guide sheet for the feature, type 2 shows transport details keyed by
     * the feature's numeric id with transport as the kind, and type 0 hides the sheet. Only type 1
     * can reveal the pin buttons, and the fragment is replaced only when needsChange is true.
     */
    protected void handleSheetAction(int selectionType, Feature selectedFeature, boolean needsChange) {
        switch (selectionType) {
            case 3:
                collapseSheet();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (needsChange) {
                    Fragment pinFragment = GuideBottomSheetFragment.newInstance(new Pin(selectedFeature));
                    getChildFragmentManager().beginTransaction().replace(binding.bottomsheetFragment.getId(), pinFragment, "BottomSheet").commit();
                }
                break;
            case 2:
                collapseSheet();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if(needsChange) {
                    DetailsFragment detailsFragment = DetailsFragment.create(selectedFeature.getNumberProperty("id").longValue(),
                            "transport");
                    getChildFragmentManager().beginTransaction().replace(binding.bottomsheetFragment.getId(), detailsFragment, "BottomSheet").commit();
                }
                break;
            case 0:
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case 1:
                onDeleteSelected();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (needsChange) {
                    Fragment pinFragment = GuideBottomSheetFragment.newInstance(new Pin(selectedFeature));
                    getChildFragmentManager().beginTransaction().replace(binding.bottomsheetFragment.getId(), pinFragment, "BottomSheet").commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                SearchPin pin = data.getParcelableExtra("Pin");

                // CITY, NP, ISLAND and REGION results get the unzoomed camera move and become the
                // temporary selection; any other type is only zoomed to and is not selected. A
                // cancelled search refreshes the location instead.
                if (pin.getType().equals(Pin.PLACE_TYPE.CITY)|
                        pin.getType().equals(Pin.PLACE_TYPE.NP)|
                        pin.getType().equals(Pin.PLACE_TYPE.ISLAND)|
                        pin.getType().equals(Pin.PLACE_TYPE.REGION)) {
                    moveToLocation(pin.position);

                    viewModel.selectTemporaryPin(pin);
                } else {
                    moveToZoomedLocation(pin.position);
                }
            } else {
                viewModel.updateLocation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null SelectedPin marks navigation use; onCreateView reads this flag to choose the
        // snackbar anchors.
        if (requireArguments().getParcelable("SelectedPin") == null) {
            isFromNavigation = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        binding.moveLeft.setOnClickListener(firstClickListener);
        binding.moveRight.setOnClickListener(secondClickListener);
        // The day button stays hidden from the start; onDeleteSelected keeps it hidden as well.
        binding.moveDay.setVisibility(View.GONE);
        if(isFromNavigation) {
            snackbarHelper = new SnackbarHelper(requireActivity().findViewById(R.id.base_parent), requireActivity().findViewById(R.id.bottom_navigation));
        } else {
            snackbarHelper = new SnackbarHelper(binding.coordinator);
        }
        return view;
    }

    @Override
    protected void updateLineState(State<FeatureCollection> overviewResults) {
        super.updateLineState(overviewResults);
        // Shows the country-level no-transport message once per state change;
        // blockSameStateUpdates suppresses repeats of the same state.
        if (overviewResults.getState() == 3 && overviewResults.hasStateChangedSinceLastBlock()) {
            snackbarHelper.showMessage(PinYourTrip.getString2(R.string.no_transport_found_country));
            overviewResults.blockSameStateUpdates();
        }
    }

    @Override
    public void onMapReady(MapboxMap map) {
        super.onMapReady(map);
        map.setStyle("mapbox://styles/mapbox/streets-v11", style -> {
            onMapStyleLoaded(style);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            PinYourTrip.trackScreen("search_map_country");
            // Searches cities using the current state's name; request code 1 brings the result
            // back to onActivityResult.
            Intent intent = new SearchActivity.SearchIntentBuilder(viewModel.viewState.getValue().name).withMode(SearchActivity.SearchMode.CITY).withoutDetails().build();
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void collapseSheet() {
        binding.moveLeft.setVisibility(View.GONE);
        binding.moveDay.setVisibility(View.GONE);
        binding.moveRight.setVisibility(View.GONE);
        binding.colorButton.setVisibility(View.GONE);
        binding.pinRemove.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        PinYourTrip.trackActivity(requireActivity(), "MapCountry");
    }

    @Override
    protected void onDeleteSelected() {
        // The pin buttons appear only when the camera is not being fitted, and moveDay stays
        // hidden even then.
        if (!viewModel.viewState.getValue().fitCamera) {
            binding.moveLeft.setVisibility(View.VISIBLE);
            binding.moveDay.setVisibility(View.GONE);
            binding.moveRight.setVisibility(View.VISIBLE);
            binding.colorButton.setVisibility(View.VISIBLE);
            binding.pinRemove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void showSheet() {
        if (!isSheetExpanded) {
            isSheetExpanded = true;
            binding.fabLayoutRoute.setVisibility(View.VISIBLE);
            binding.fabLayoutPlaces.setVisibility(View.VISIBLE);
            rotateFab(binding.fabMenu);
            double translationY = getResources().getDimension(R.dimen.fab_animation_margin);
            binding.fabLayoutPlaces.animate().translationY((float)translationY);
            binding.fabLayoutRoute.animate().translationY(2 * (float)translationY);
        }
    }

    /**
     * On the first run, a selected feature is re-selected and moved to without extra zoom;
     * otherwise fromBounds chooses between fitting the bounds and the stored centre and zoom.
     * Marking ready makes later runs animate to the centre and zoom only.
     */
    private void applyInitialCamera() {
        PinMapState viewState = viewModel.viewState.getValue();
        if (!viewState.ready) {
            if (viewState.getSelectedFeature() != null) {
                viewModel.selectTemporaryPin(new Pin(viewState.getSelectedFeature()));
                moveToLocation(new Pin(viewState.getSelectedFeature()).position);
            } else {
                if (!viewState.fromBounds)
                    animateTo(viewState.center, viewState.zoom);
                else {
                    fitBounds(viewState.bounds);
                }
            }
            viewState.ready = true;
        } else {
            animateTo(viewState.center, viewState.zoom);
        }
    }

    /**
     * Lifts the logo and attribution by 56 dp and the location button to 64 dp only when the state
     * came from bounds; unlike the city map, a parent fragment does not trigger this.
     */
    void updateMapPadding() {
        if (viewModel.viewState.getValue().fromBounds) {
            mapboxMap.getUiSettings().setLogoMargins(0, 0,
                    0, DimensionUtils.dpToPx(56f));
            mapboxMap.getUiSettings().setAttributionMargins(mapboxMap.getUiSettings().getAttributionMarginLeft(), 0,
                    0, DimensionUtils.dpToPx(56f));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.fabLocation.getLayoutParams();
            layoutParams.setMargins(0, 0,
                    DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(64f));
            binding.fabLocation.requestLayout();
        }
    }

    /**
     * The view model is opened before padding and camera because both read its state; the
     * observers and map click listener are attached last.
     */
    private void onMapStyleLoaded(Style style) {
        mapStyle = style;
        onLocationComponentReady(mapboxMap.getLocationComponent());
        addMapImages();
        Pin selectedPin = requireArguments().getParcelable("SelectedPin");
        if (selectedPin == null) {
            viewModel.openNearby();
        } else {
            viewModel.openCountryPin(selectedPin, requireArguments().getBoolean("DeactivateBottomsheet"));
        }

        updateMapPadding();
        applyInitialCamera();
        binding.toolbar.invalidate();
        binding.fabMenu.setEnabled(true);
        observeViewModel();
        observeViewModel3();
        mapboxMap.addOnMapClickListener(this);
    }
}
