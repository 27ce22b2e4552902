/*
 * A full-screen dialog that narrows the places list held in the shared view model, either to one
 * place category or to a radius around the device's current position. onCreate reads the IsCity
 * argument and checks the fine-location permission. onCreateView then starts a one-shot
 * high-accuracy location request, or shows an empty state whose button asks for that permission.
 * The first non-empty location fix reveals the slider, installs the reset and filter menu, stores
 * the position and asks the view model to load places there. A state observer sets the slider's
 * range and step and, outside city mode, builds one category button per PlaceCategory.
 */
package com.welvono.pinyourtrip.view.places;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.Collections;

import app.pintype.PlaceCategory;
import app.databinding.FilterBaseBinding;
import app.budget.FullScreenDialogFragment;
import util.DimensionUtils;

public class PlacesFilterFragment extends FullScreenDialogFragment {

    /**
     * Obtained with the activity as owner, so this dialog and PlacesFragment share one instance,
     * and filters set here change that fragment's list.
     */
    private ExplorePlacesViewModel viewModel;

    /**
     * Comes from the "IsCity" argument written by newInstance. When true, the category buttons are
     * hidden and the slider step is forced to 1.
     */
    private boolean isCity;
    /**
     * Set only in onCreate and read once in onCreateView to choose between starting location
     * updates and showing the empty state.
     */
    private boolean hasLocationPermission;
    /**
     * Stays null until the first location fix arrives. The filter menu that reads it is installed
     * in that same callback, so the action only appears once a position exists.
     */
    private LatLng lastLocation;
    private FusedLocationProviderClient locationClient;

    private FilterBaseBinding binding;

    /**
     * The button's tag holds the category type set in the state observer. The filter is replaced
     * by a one-element list holding that type, and the dialog closes.
     */
    View.OnClickListener placeTypeClickListener = view -> {
        viewModel.setPlaceTypes(Collections.singletonList((Pin.PLACE_TYPE) view.getTag()));
        dismiss();
    };

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // A result with no locations is ignored, and updates keep running until a real fix
            // arrives.
            if (!locationResult.getLocations().isEmpty()) {
                setupToolbarMenu();

                binding.slider.setVisibility(View.VISIBLE);
                binding.loading.setVisibility(View.GONE);
                lastLocation = new LatLng(locationResult.getLastLocation().getLatitude(),
                        locationResult.getLastLocation().getLongitude());
                viewModel.loadPlacesAtLocation(lastLocation);
                // Updates are removed after the first usable fix, so the location is read once per
                // request.
                locationClient.removeLocationUpdates(locationCallback);
            }
        }
    };

    /**
     * The outcome is delivered to onRequestPermissionsResult, which starts updates or falls back
     * to the empty state.
     */
    View.OnClickListener permissionClickListener = v -> requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);

    /**
     * Clearing the toolbar menu removes the reset and filter actions, so no radius filter can be
     * applied without a location. Only the permission button stays visible.
     */
    private void showEmptyState() {
        binding.toggle2dButton.setVisibility(View.VISIBLE);
        binding.slider.setVisibility(View.GONE);
        binding.loading.setVisibility(View.GONE);
        binding.toolbar.getMenu().clear();
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     */
    public static PlacesFilterFragment newInstance(boolean isCity) {
        PlacesFilterFragment fragment = new PlacesFilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("IsCity", isCity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading indicator in place of the slider until locationCallback gets a fix.
     * Callbacks are posted on the main looper, so they may touch the binding views directly.
     */
    private void startLocationUpdates() {
        binding.toggle2dButton.setVisibility(View.GONE);
        binding.loading.setVisibility(View.VISIBLE);
        binding.slider.setVisibility(View.GONE);

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.getMainLooper());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every state emission and reconfigures the slider and category buttons from
        // scratch each time.
        viewModel.state.observe(getViewLifecycleOwner(), new Observer<PlacesViewModel>() {
            @Override
            public void onChanged(PlacesViewModel placesViewModel) {
                LayoutInflater inflater = LayoutInflater.from(requireContext());
                binding.slider.setValueFrom(placesViewModel.minSheetOffset);
                binding.slider.setValueTo(placesViewModel.maxSheetOffset);

                // A sheetOffset of 0 counts as "not chosen yet", so the slider starts at the
                // maximum. For example, with min 1, max 50 and offset 0 the slider shows 50, and
                // with offset 20 it shows 20.
                if (placesViewModel.sheetOffset == 0) {
                    binding.slider.setValue(placesViewModel.maxSheetOffset);
                } else {
                    binding.slider.setValue(placesViewModel.sheetOffset);
                }

                // The step is 1 in city mode or when the maximum is 1, and 10 otherwise. For
                // example, with max 50 outside city mode the slider moves from 0 to 10 to 20.
                if (isCity | placesViewModel.maxSheetOffset == 1) {
                    binding.slider.setStepSize(1);
                } else {
                    binding.slider.setStepSize(10);
                }
                // The label rounds to whole numbers, so a value of 12.6 is shown as "13 km".
                binding.slider.setLabelFormatter(value ->
                        String.format("%.0f km", value));

                if (isCity) {
                    // hide the category filters for cities
                    binding.value.setVisibility(View.GONE);
                    binding.filter.setVisibility(View.GONE);
                    binding.verificationLoading.setVisibility(View.GONE);
                } else if (placesViewModel.cityState.getState() == 2) {
                    // Old buttons are removed first because this observer runs on every emission,
                    // and re-adding would duplicate the categories.
                    binding.filter.removeAllViews();
                    for (PlaceCategory count : placesViewModel.cityState.getResult().categories) {
                        MaterialButton button = (MaterialButton) inflater
                                .inflate(R.layout.layout_button, binding.filter, false);

                        button.setTag(count.type);
                        button.setIcon(DimensionUtils.getCategoryIcon(requireContext(), count.type));

                        // Each known type gets its own string formatted with the count, and TOP
                        // shows a fixed label with no count. Any other type falls back to the
                        // "unknown" string with its count.
                        switch (count.type) {
                            case ISLAND:
                                button.setText(getString(R.string.activity_title_island,
                                        count.count));
                                break;
                            case SIGHT:
                                button.setText(getString(R.string.activity_title_sight,
                                        count.count));
                                break;
                            case NP:
                                button.setText(getString(R.string.activity_title_national_park,
                                        count.count));
                                break;
                            case CITY:
                                button.setText(getString(R.string.activity_title_city,
                                        count.count));
                                break;
                            case OTHER:
                                button.setText(getString(R.string.activity_title_other,
                                        count.count));
                                break;
                            case TOP:
                                button.setText(getString(R.string.top_poi));
                                break;
                            default:
                                button.setText(getString(R.string.activity_title_unknown,
                                        count.count));
                                break;
                        }
                        button.setOnClickListener(placeTypeClickListener);
                        binding.filter.addView(button);
                    }

                    binding.verificationLoading.setVisibility(View.GONE);
                    binding.filter.setVisibility(View.VISIBLE);
                } else {
                    binding.verificationLoading.setVisibility(View.VISIBLE);
                    binding.filter.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, so the dialog must be created through
        // newInstance.
        isCity = requireArguments().getBoolean("IsCity");

        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(ExplorePlacesViewModel.class);

        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        // Only a granted permission sets the flag. Any other result leaves it false, and
        // onCreateView shows the permission button.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.places_filter_fragment, container,
                false);

        binding.toggle2dButton.setOnClickListener(permissionClickListener);

        if (hasLocationPermission) {
            startLocationUpdates();
        } else {
            showEmptyState();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates when the view goes away before any fix arrived. After this,
        // locationCallback is null.
        locationClient.removeLocationUpdates(locationCallback);
        locationCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array is treated as a denial. The permission is checked again
        // before starting updates.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // with permission get location information
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showEmptyState();
            }
        } else {
            // without permission
            showEmptyState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.setTitle(getString(R.string.places_filter_title));
        binding.toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    /**
     * The reset action clears the filter through resetPlaces. The filter action loads places near
     * lastLocation using the slider value shown in km. Both close the dialog, and every menu click
     * is reported as handled.
     */
    private void setupToolbarMenu() {
        super.setupToolbar(binding.toolbar, R.menu.dialog_filter_menu,
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final int itemId = item.getItemId();
                        if (itemId == R.id.action_reset) {
                            viewModel.resetPlaces();
                            dismiss();
                        } else if (itemId == R.id.action_filter) {
                            viewModel.loadPlacesNear(
                                    lastLocation, binding.slider.getValue());
                            dismiss();
                        }
                        return true;
                    }
                });
    }

    private void onNavigationClick(View v) {
        dismiss();
    }
}
