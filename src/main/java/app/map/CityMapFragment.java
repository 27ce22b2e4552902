/*
 * Shows a city map on the shared map fragment base, either as a pin browser or, when navigation is
 * requested, as a route preview between two points. newInstance copies launch extras into fragment
 * arguments, onCreate reads some of them, and onMapStyleLoaded acts on the rest once the map style
 * has loaded: it opens the view model, sets padding and camera, then starts observing. Each
 * view-state emission drives, in order, the bottom sheet contents, the line overview, the location
 * UI, the category tabs and the route panel. Sheet buttons, tab choices and the day dialog's
 * callback all write back to the view model rather than to the views.
 */
package app.map;

import app.transport.details.DetailsFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.view.places.PlaceDetailsActivity;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import placedetails.PlaceDetailsFragment;

import java.util.ArrayList;
import java.util.List;


import app.budget.ChoiceDialog;
import app.budget.ValueCallback;
import ui.SnackbarHelper;
import app.search.SearchPin;
import util.StringUtils;
import util.DimensionUtils;

/**
 * Implements ValueCallback so the choice dialog opened by dayClickListener can report the picked
 * value back through onValueChanged.
 */
public class CityMapFragment extends MapFragment implements ValueCallback {

    /**
     * Read from the ParentPin argument in onCreate; applyCameraPosition treats it as optional and
     * falls back to the stored centre when it is null.
     */
    private Pin parentPin;
    /**
     * Selects route-preview mode in onMapStyleLoaded and the tracked screen name in onResume.
     */
    private boolean isNavigation;

    /**
     * Keeps the place-details image ratio in step with the sheet: 7:2 when collapsed and 4:3 when
     * expanded; other states, and any other fragment under the tag, are left alone.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Uses the same BottomSheet tag that handleSheetAction gives each fragment it puts
            // into the sheet.
            Fragment fragmentById = getChildFragmentManager().findFragmentByTag("BottomSheet");
            if (fragmentById instanceof PlaceDetailsFragment){
                if(newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ((PlaceDetailsFragment) fragmentById).setTransitionName("7:2");
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ((PlaceDetailsFragment) fragmentById).setTransitionName("4:3");
                }
            }
        }
    };

    /**
     * The tab position is passed unchanged as the view-model mode, so position 0 is the All tab
     * and position n is categories[n-1] when updateTabs built the tabs.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewModel.setMode(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * The left button marks the selected pin as planned and the right button marks it as done.
     */
    View.OnClickListener firstClickListener = this::onNavigateClick;
    View.OnClickListener secondClickListener = this::onRemovePin;
    View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offers the current categories as choices; the picked value comes back through
            // onValueChanged, which hands it to moveToDay.
            ChoiceDialog.newInstance(getString(R.string.details_move_to_proposal), new ArrayList<>(viewModel.viewState.getValue().categories)).show(getChildFragmentManager(), "DayDialog");
        }
    };

    private void onNavigateClick(View view) {
        viewModel.markPlanned();
    }

    private void onRemovePin(View view) {
        viewModel.markDone();
    }

    @Override
    public void onValueChanged(int value) {
        viewModel.moveToDay(value);
    }

    /**
     * Runs alongside the base observeViewModel. needsRefresh is reset on the state object only
     * after updateTabs has read it, so a later emission of the same object does not rebuild the
     * tabs.
     */
    private void observeViewModel2() {
        viewModel.viewState.observe(getViewLifecycleOwner(), new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                handleSheetAction(pinMapState.getSelectionType(), pinMapState.getSelectedFeature(), pinMapState.consumeChanged(), pinMapState.placeId, pinMapState.mode);
                updateLineState(pinMapState.overviewResults);
                onLocationPermissionChanged(pinMapState.overviewShown);
                updateTabs(pinMapState.needsRefresh, pinMapState.categories, pinMapState.mode);
                renderRouteState(pinMapState.routeResult, pinMapState.routeLoading);
                pinMapState.needsRefresh = false;
            }
        });
    }

    /**
     * Copies each launch extra into the arguments under the same key. Absent booleans become false
     * and Key becomes 0, while absent parcelables and the profile string are stored as null.
     */
    public static CityMapFragment newInstance(Intent intent) {
        CityMapFragment cityMapFragment = new CityMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("ParentPin", intent.getParcelableExtra("ParentPin"));
        args.putInt("Key", intent.getIntExtra("Key", 0));
        args.putParcelable("SelectedPin", intent.getParcelableExtra("SelectedPin"));
        args.putBoolean("DeactivateBottomsheet", intent.getBooleanExtra("DeactivateBottomsheet", false));
        args.putBoolean("IsMain", intent.getBooleanExtra("IsMain", false));
        args.putBoolean("IsNavigation", intent.getBooleanExtra("IsNavigation", false));
        args.putParcelable("NavigationStart", intent.getParcelableExtra("NavigationStart"));
        args.putParcelable("NavigationEnd", intent.getParcelableExtra("NavigationEnd"));
        args.putString("NavigationProfile", intent.getStringExtra("NavigationProfile"));
        cityMapFragment.setArguments(args);
        return cityMapFragment;
    }

    /**
     * Detaches the listener first so that rebuilding the tabs and selecting the mode tab do not
     * echo back into setMode. With needsRefresh, the tabs become All plus one per category, but
     * the bar is shown only for two or more categories. For example, [Food, Museums] gives three
     * visible tabs, while a single category gives only All and a hidden bar.
     */
    private void updateTabs(boolean needsRefresh, List<String> categories, int mode) {
        binding.mapsTabLayout.removeOnTabSelectedListener(tabSelectedListener);
        if (needsRefresh) {
            binding.mapsTabLayout.removeAllTabs();
            binding.mapsTabLayout.addTab(binding.mapsTabLayout.newTab().setText("All"));
            if (categories.size() > 1) {
                for (String category : categories) {
                    binding.mapsTabLayout.addTab(binding.mapsTabLayout.newTab().setText(category));
                }
                binding.mapsTabLayout.setVisibility(View.VISIBLE);
            } else {
                binding.mapsTabLayout.setVisibility(View.GONE);
            }
        }
        // The listener is reattached only when mode names an existing tab; with an out-of-range
        // mode the tabs stay without a listener until a later call succeeds.
        if (binding.mapsTabLayout.getTabAt(mode) != null) {
            binding.mapsTabLayout.getTabAt(mode).select();
            binding.mapsTabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
    }

    // States: 1 loading, 2 route found, 3 no route, 4 error
    private void renderRouteState(State<DirectionsRoute> routeResult, boolean routeLoading) {
        // Only the state code chooses the branch and routeLoading is not read; unknown codes leave
        // the views unchanged.
        switch (routeResult.getState()) {
            case 1:
                binding.loadingProgressBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                binding.loadingProgressBar.setVisibility(View.GONE);
                snackbarHelper.showMessage(routeResult.getErrorMessage());
                break;
            case 2:
                binding.loadingProgressBar.setVisibility(View.GONE);
                DirectionsRoute route = routeResult.getResult();
                double distance = route.distance();
                // Mapbox gives the distance in metres, and it is shown in kilometres: 12345 m
                // becomes formatDistance(12.345) inside the km string. The duration in seconds is
                // truncated to a whole number for formatDuration.
                binding.navigationTravelDistance.setText(getString(R.string.first_second_separated, getString(R.string.unit_km, StringUtils.formatDistance(distance/1000))));
                long time = route.duration().longValue();
                binding.navigationTravelTime.setText(StringUtils.formatDuration(time));
                binding.navigationBottomsheet.setVisibility(View.VISIBLE);
                // The listener captures this emission's time and metre distance, returns them to
                // the calling activity with RESULT_OK, and finishes that activity.
                binding.navigationSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PinYourTrip.trackScreen("details_take_navigation_params");
                        Intent result = new Intent();
                        result.putExtra("Time",time);
                        result.putExtra("Distance",distance);
                        requireActivity().setResult(Activity.RESULT_OK, result);
                        requireActivity().finish();
                    }
                });
                drawNavigationRoute(route);
                break;
            case 3:
                binding.loadingProgressBar.setVisibility(View.GONE);
                snackbarHelper.showMessage(getString(R.string.no_data));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the sheet content from selectionType: types 3 and 1 show place details, type 2 shows
     * transport details, and type 0 hides the sheet. Type 3 hides the pin action buttons through
     * collapseSheet, while type 1 may show them through onDeleteSelected. The child fragment is
     * replaced only when needsChange is true, so repeated emissions keep the current fragment, and
     * step is passed on as the day to add to.
     */
    protected void handleSheetAction(int selectionType, Feature selectedFeature, boolean needsChange, int placeId, int step) {

        switch (selectionType) {
            case 3:
                collapseSheet();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (needsChange) {
                    // Builds the details without map, pin or toolbar controls, starting at the 7:2
                    // ratio that the sheet callback uses for the collapsed state.
                    PlaceDetailsFragment placeDetailsFragment = PlaceDetailsFragment.newInstance(new PlaceDetailsActivity.PlaceDetailsIntentBuilder(parentPin, new Pin(selectedFeature), placeId)
                            .hideToMap()
                            .hidePin()
                            .hideToolbar()
                            .setImageRatio("7:2")
                            .setAddToDay(step)
                            .build());
                    getChildFragmentManager().beginTransaction().replace(binding.bottomsheetFragment.getId(), placeDetailsFragment, "BottomSheet").commit();
                }
                break;
            case 2:
                collapseSheet();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if(needsChange) {
                    // The feature must carry a numeric id property; its long value keys the
                    // transport details, with citytransport as the kind.
                    DetailsFragment detailsFragment = DetailsFragment.create(selectedFeature.getNumberProperty("id").longValue(),
                            "citytransport");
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
                    PlaceDetailsFragment placeDetailsFragment = PlaceDetailsFragment.newInstance(new PlaceDetailsActivity.PlaceDetailsIntentBuilder(parentPin, new Pin(selectedFeature), placeId)
                            .hideToMap()
                            .hidePin()
                            .hideToolbar()
                            .setImageRatio("7:2")
                            .setAddToDay(step)
                            .build());
                    getChildFragmentManager().beginTransaction().replace(binding.bottomsheetFragment.getId(), placeDetailsFragment, "BottomSheet").commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search started from onOptionsItemSelected. The chosen place is
        // zoomed to and shown as a temporary selection, and a cancelled search does nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                SearchPin pin = data.getParcelableExtra("Pin");

                moveToZoomedLocation(pin.position);
                viewModel.selectTemporaryPin(pin);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IsMain is stored in the base field isFromNavigation, which onCreateView later uses to
        // choose the snackbar setup.
        parentPin = requireArguments().getParcelable("ParentPin");
        isNavigation = requireArguments().getBoolean("IsNavigation");
        isFromNavigation = requireArguments().getBoolean("IsMain");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding.loadingMessage.setVisibility(View.GONE);
        binding.loadingScreen.setVisibility(View.GONE);
        binding.loadingRetry.setVisibility(View.GONE);
        // Relies on the base onCreateView, called above, having created binding and sheetBehavior.
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        binding.moveLeft.setOnClickListener(firstClickListener);
        binding.moveRight.setOnClickListener(secondClickListener);
        binding.moveDay.setOnClickListener(dayClickListener);
        // The snackbar gets binding.snackbarStub as a second argument whenever isFromNavigation is
        // set or getParentFragment() is non-null.
        if(!isFromNavigation && getParentFragment() == null) {
            snackbarHelper = new SnackbarHelper(binding.coordinator);
        } else {
            snackbarHelper = new SnackbarHelper(binding.coordinator, binding.snackbarStub);
        }
        return view;
    }

    @Override
    protected void updateLineState(State<FeatureCollection> overviewResults) {
        super.updateLineState(overviewResults);
        // State 3 shows the no-transport message once; blockSameStateUpdates suppresses it until
        // hasStateChangedSinceLastBlock reports a change again.
        if (overviewResults.getState() == 3 && overviewResults.hasStateChangedSinceLastBlock()) {
            snackbarHelper.showMessage(PinYourTrip.getString2(R.string.no_transport_found));
            overviewResults.blockSameStateUpdates();
        }
    }

    @Override
    public void onMapReady(MapboxMap map) {
        super.onMapReady(map);
        // All further setup waits for this style callback, because the location component and map
        // images are set up against the loaded style.
        map.setStyle("mapbox://styles/mapbox/streets-v11", style -> {
            onMapStyleLoaded(style);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            PinYourTrip.trackScreen("search_map_city");
            // Searches points of interest for the parent pin and current place id; the result
            // returns to onActivityResult under request code 1.
            Intent intent = new SearchActivity.SearchIntentBuilder(parentPin, viewModel.viewState.getValue().placeId).withoutDetails().withMode(SearchActivity.SearchMode.POI).build();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 0 is left to the base class. Any other code, such as the 1 used in
        // onMapStyleLoaded, retries routing only when fine location is confirmed granted and
        // otherwise reports the denial to the view model.
        if (requestCode == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                requestLocationAndRoute();
            } else {
                viewModel.onLocationPermissionDenied();
            }
        } else {
            viewModel.onLocationPermissionDenied();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the device location on every resume, before the screen is tracked.
        viewModel.updateLocation();
        // Standalone use is tracked as MapSingleCity; nested use chooses between the navigation
        // and city names and titles the toolbar with the parent pin.
        if(getParentFragment() == null) {
            PinYourTrip.trackActivity(requireActivity(), "MapSingleCity");
        } else {
            if (isNavigation) {
                PinYourTrip.trackActivity(requireActivity(), "MapCityNavigation");
            } else {
                PinYourTrip.trackActivity(requireActivity(), "MapCity");
            }
            // parentPin must be non-null whenever getParentFragment() is non-null, because its name is used here.
            setupToolbar(binding.toolbar, parentPin.name);
        }
    }

    /**
     * Shows the pin action buttons only when the view state is not fitting the camera; otherwise
     * they keep their current visibility.
     */
    @Override
    protected void onDeleteSelected() {
        if (!viewModel.viewState.getValue().fitCamera) {
            binding.moveLeft.setVisibility(View.VISIBLE);
            binding.moveDay.setVisibility(View.VISIBLE);
            binding.moveRight.setVisibility(View.VISIBLE);
            binding.colorButton.setVisibility(View.VISIBLE);
            binding.pinRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the floating button menu once, because the flag stops a second call from rotating the
     * menu button again. The route button moves twice as far as the places button, so a 60 px
     * margin offsets them by 120 px and 60 px.
     */
    @Override
    void showSheet() {
        if (!isSheetExpanded) {
            isSheetExpanded = true;
            binding.fabLayoutRoute.setVisibility(View.VISIBLE);
            binding.fabLayoutPlaces.setVisibility(View.VISIBLE);
            rotateFab(binding.fabMenu);
            double translationY = getResources().getDimension(R.dimen.fab_animation_margin);
            binding.fabLayoutRoute.animate().translationY(2 * (float) translationY);
            binding.fabLayoutPlaces.animate().translationY((float) translationY);
        }
    }

    /**
     * On the first run the camera goes, in priority order, to a selected feature (which is also
     * re-selected as a temporary pin), the stored bounds, the parent pin, or the stored centre and
     * zoom. ready is then set on the state, so later runs only animate to the centre and zoom.
     */
    private void applyCameraPosition() {
        PinMapState viewState = viewModel.viewState.getValue();
        if (!viewState.ready) {
            if (viewState.getSelectedFeature() != null) {
                viewModel.selectTemporaryPin(new Pin(viewState.getSelectedFeature()));
                moveToZoomedLocation(new Pin(viewState.getSelectedFeature()).position);
            } else {
                if (viewState.bounds != null) {
                    fitBounds(viewState.bounds);
                } else if (parentPin != null) {
                    moveToLocation(parentPin.position);
                } else {
                    animateTo(viewState.center, viewState.zoom);
                }
            }
            viewState.ready = true;
        } else {
            animateTo(viewState.center, viewState.zoom);
        }
    }

    private void updateMapPadding() {
        // Applies when fromBounds is set or getParentFragment() is non-null. mapboxMap.getUiSettings() receives a 56dp bottom
        // inset, and the location button is lifted to 64dp, 8dp above it.
        if (viewModel.viewState.getValue().fromBounds | getParentFragment() != null) {
            mapboxMap.getUiSettings().setLogoMargins(0, 0,
                    0, DimensionUtils.dpToPx(56f));
            mapboxMap.getUiSettings().setAttributionMargins(mapboxMap.getUiSettings().getAttributionMarginLeft(),0,
                    0, DimensionUtils.dpToPx(56f));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.fabLocation.getLayoutParams();
            layoutParams.setMargins(0, 0,
                    DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(64f));
            // requestLayout makes the changed margins take effect.
            binding.fabLocation.requestLayout();
        }
    }

    /**
     * Marks the route as loading, then asks the location engine for its last fix. With a fix, it
     * frames the device and the destination together and requests a route using the argument
     * profile. Without a fix, it calls itself again until the engine has one, and a failure only
     * shows a message. NavigationEnd must be present.
     */
    private void requestLocationAndRoute() {
        LatLng destination = requireArguments().getParcelable("NavigationEnd");
        viewModel.startRouteLoading();
        locationComponent.getLocationEngine().getLastLocation(new LocationEngineCallback<LocationEngineResult>() {
            @Override
            public void onSuccess(LocationEngineResult result) {
                if (result.getLastLocation() != null) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder()
                            .include(new LatLng(result.getLastLocation().getLatitude(), result.getLastLocation().getLongitude()))
                            .include(destination);
                    fitBounds(builder.build());
                    // Route from the device position to the destination
                    MapboxDirections request = MapboxDirections.builder()
                            .accessToken(getString(R.string.mapboxToken))
                            .profile(requireArguments().getString("NavigationProfile"))
                            .origin(Point.fromLngLat(result.getLastLocation().getLongitude(), result.getLastLocation().getLatitude()))
                            .destination(Point.fromLngLat(destination.getLongitude(), destination.getLatitude()))
                            .build();
                    viewModel.requestRoute(request);
                } else {
                    requestLocationAndRoute();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                snackbarHelper.showMessage(getString(R.string.no_directions_found));
            }
        });
    }

    /**
     * Has three opening paths. Navigation opens the route endpoints and routes either from the
     * given start or, with no start, from the device location once the permission is held or
     * requested with code 1. Otherwise the parent pin is opened on its own or with a temporary
     * selected pin. Padding and camera read the view state, so they come after the open call, and
     * the observers and map click listener are attached last.
     */
    private void onMapStyleLoaded(Style style) {
        mapStyle = style;
        onLocationComponentReady(mapboxMap.getLocationComponent());
        addMapImages();
        Pin selectedPin = requireArguments().getParcelable("SelectedPin");
        if (isNavigation) {
            LatLng start = requireArguments().getParcelable("NavigationStart");
            LatLng destination = requireArguments().getParcelable("NavigationEnd");
            viewModel.openLocation(parentPin, requireArguments().getInt("Key"), start, destination);
            if (start == null) {
                if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    requestLocationAndRoute();
                } else {
                    requestLocationPermission(1);
                }
            } else {
                MapboxDirections request = MapboxDirections.builder()
                        .accessToken(getString(R.string.mapboxToken))
                        .profile(requireArguments().getString("NavigationProfile"))
                        .origin(Point.fromLngLat(start.getLongitude(), start.getLatitude()))
                        .destination(Point.fromLngLat(destination.getLongitude(), destination.getLatitude()))
                        .build();
                viewModel.requestRoute(request);
            }
        } else if (selectedPin == null) {
            viewModel.openPin(parentPin, requireArguments().getInt("Key"), isFromNavigation, requireArguments().getBoolean("DeactivateBottomsheet"));
        } else {
            viewModel.openPinWithTemporary(parentPin, selectedPin, requireArguments().getInt("Key"), requireArguments().getBoolean("DeactivateBottomsheet"));
        }
        updateMapPadding();
        applyCameraPosition();
        binding.toolbar.invalidate();
        binding.fabMenu.setEnabled(true);
        observeViewModel();
        observeViewModel2();
        mapboxMap.addOnMapClickListener(this);
    }

}
