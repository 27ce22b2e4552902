/*
 * Drives an abstract Mapbox map screen that shows the user's pins, Wikivoyage places in clusters,
 * route lines, a navigation route and a temporary marker, together with a bottom sheet, floating
 * buttons and filter chips. Data flows one way: PinMapViewModel publishes PinMapState through
 * viewState, and observeViewModel passes each emission to renderers that create a GeoJSON source
 * and its layers on first use and afterwards only replace the source's data. Clicks, chip changes,
 * the back button, sheet state changes and the toolbar GPS switch go back to the view model, which
 * emits a new state. Lifecycle calls are forwarded to the embedded MapView. mapStyle must be set,
 * and addMapImages must have run, before any layer is drawn, because pin icons are looked up by
 * image keys that it registers. Subclasses supply collapseSheet and onDeleteSelected.
 */
package app.map;

import static com.welvono.pinyourtrip.data.models.Pin.PLACE_TYPE.*;

import android.Manifest;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.MapsFragmentBinding;
import util.DimensionUtils;
import util.Pair;
import util.StringUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.sdsmdg.harjot.vectormaster.models.PathModel;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import petrov.kristiyan.colorpicker.ColorPicker;
import ui.SnackbarHelper;

public abstract class MapFragment extends ToolbarFragment implements OnMapReadyCallback, MapboxMap.OnMapClickListener {

    /**
     * Inflated in onCreateView; every view this class touches is reached through it.
     */
    protected MapsFragmentBinding binding;
    /**
     * True while the floating action menu is open; collapseDetails clears it, and its animation
     * listener reads it again so that a menu reopened during the closing animation keeps its
     * sub-buttons.
     */
    boolean isSheetExpanded;
    /**
     * Read only by onRouteClick, which logs the route event only while this is false.
     */
    boolean isRouteMode;
    /**
     * Read only by onWikivoyageClick, which logs the Wikivoyage event only while this is false.
     */
    boolean isWikivoyageMode;
    /**
     * Decides what back does once the sheet is hidden: navigate up after a connection check, or
     * finish the activity.
     */
    boolean isFromNavigation;
    /**
     * Set to true once updatePins has created the pins source and layer.
     */
    boolean pinsLayerAdded;
    /**
     * Style that every source, layer and image call in this class uses; onResume and onStop test
     * it for null before touching location or selection.
     */
    Style mapStyle;
    /**
     * Null until onLocationComponentReady runs; onLocateClick and stopLocationTracking check for
     * null, and enableLocation expects it to be set once permission is granted.
     */
    LocationComponent locationComponent;
    /**
     * Set in onMapReady; onStop checks it for null, while the camera helpers and onMapClick expect
     * it to be set.
     */
    MapboxMap mapboxMap;

    /**
     * Built from the bottom sheet view in onCreateView and started hidden; sheetCallback reacts to
     * its state changes.
     */
    BottomSheetBehavior sheetBehavior;
    /**
     * Obtained from the activity-scoped provider in onCreate, so fragments of the same activity
     * share one instance.
     */
    PinMapViewModel viewModel;
    /**
     * Shows every user-facing message in this class and the undo prompt in onRemovePin.
     */
    SnackbarHelper snackbarHelper;

    /**
     * Toolbar GPS switch handler: turning it on logs an event and asks the view model to show the
     * overview, turning it off hides it. The menu observer detaches this listener while it syncs
     * the switch, so those programmatic changes do not reach the view model.
     */
    private CompoundButton.OnCheckedChangeListener gpsSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                PinYourTrip.logEvent("map_enable_gps");
                viewModel.showOverview();
            } else {
                viewModel.hideOverview();
            }
        }
    };

    /**
     * Created disabled; onResume enables it and onPause disables it, so it handles back only while
     * the fragment is resumed.
     */
    OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // Any sheet state other than hidden counts as open, and back first clears the
            // selection, which is expected to hide the sheet, instead of leaving the screen.
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                viewModel.clearSelection();
            } else {
                if (isFromNavigation) {
                    // Navigates up only when checkConnection reports success; otherwise back does
                    // nothing and is still consumed.
                    if (checkConnection(snackbarHelper)) {
                        requireActivity().onNavigateUp();
                    }
                } else {
                    requireActivity().finish();
                }
            }
        }
    };

    /**
     * Toggles the floating action menu: opening delegates to showSheet, closing runs the collapse
     * animation.
     */
    private View.OnClickListener onExpandClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isSheetExpanded) {
                showSheet();
            } else {
                collapseDetails();
            }
        }
    };

    private View.OnClickListener onRouteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs only when switching route mode on; the toggle itself always goes to the view
            // model.
            if (!isRouteMode) {
                buildEventName("map_route");
            }

            viewModel.toggleOverview();
        }
    };

    private View.OnClickListener onWikivoyageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs only when Wikivoyage mode is off, then hands the click to the view model.
            if (!isWikivoyageMode) {
                buildEventName("map_wikivoyage");
            }
            viewModel.refreshAfterState();
        }
    };

    /**
     * Logs the add event with the "Map" label, then lets the view model act on the current
     * selection.
     */
    private View.OnClickListener onAddPinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackEvent("pin_add", "Map");
            viewModel.activateSelected();
        }
    };

    /**
     * Delegates to onRemovePin, which logs, shows the undo snackbar and then lets the view model
     * act on the selection.
     */
    private View.OnClickListener onRemovePinClick = v -> onRemovePin(v);

    /**
     * Keeps the selection, the floating pin button and an onboarding banner in step with the
     * bottom sheet. Hiding the sheet clears the selection; expanding is turned straight back into
     * collapseSheet; every other state reapplies the current view state's fitCamera and action.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                viewModel.clearSelection();
                // Restores the banner only if this callback hid it earlier, so a banner hidden by
                // other code stays hidden.
                if (requireActivity().findViewById(R.id.onboarding_banner) != null && bannerHidden) {
                    requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.VISIBLE);
                    bannerHidden = false;
                }
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                collapseSheet();
            } else {
                // Reads viewState's current value directly, so a state must already be published
                // before the sheet moves.
                onSheetStateChanged(viewModel.viewState.getValue().fitCamera, viewModel.viewState.getValue().action);

                // Hides the banner while the sheet is showing and remembers that, so the
                // hidden-state branch above can bring it back.
                if (requireActivity().findViewById(R.id.onboarding_banner) != null &&
                        requireActivity().findViewById(R.id.onboarding_banner).getVisibility() == View.VISIBLE) {
                    requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.GONE);
                    bannerHidden = true;
                }
            }
        }

        // Belongs to this callback alone; true only between hiding the banner and restoring it.
        private boolean bannerHidden = false;

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Reverses hideFab: anchors the button to the bottom sheet again and restores wrap-content
     * size before showing it, so it sits on the sheet's edge.
     */
    private void showFab(FloatingActionButton fab) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        lp.setAnchorId(R.id.bottomsheet);
        lp.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        lp.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;

        fab.setLayoutParams(lp);
        fab.show();
    }

    /**
     * Pin colors offered by the color picker and used as image keys in addMapImages; a pin
     * feature's "color" property must be one of these keys for its icon to resolve.
     */
    ArrayList<String> colors = new ArrayList<>(Arrays.asList("#D80027", "#4CAF50", "#FFCA2A", "#4500D8", "#FF00AF"));

    private View.OnClickListener onLocateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until the location component exists; with no last known fix it shows
            // the permission error instead of moving.
            if (locationComponent != null) {
                Location lastLocation = locationComponent.getLastKnownLocation();
                if (lastLocation != null) {
                    // Jumps without animation to zoom 14, the same zoom moveToZoomedLocation
                    // animates to.
                    moveCamera(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14);
                } else {
                    snackbarHelper.showMessage(getString(R.string.generic_permission_error));
                }
            }
        }
    };

    private View.OnClickListener onColorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offers the five colors from the colors list; a cancel leaves the pin's note
            // untouched.
            ColorPicker d = new ColorPicker(requireActivity());
            d.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onChooseColor(int id, int color) {
                    // Drops the alpha byte and formats the rest as six uppercase hex digits; for
                    // example opaque 0xFFD80027 becomes "#D80027", matching the picker's own
                    // entries and the image keys.
                    viewModel.changeNote(String.format("#%06X", (0xFFFFFF & color)));

                }
            }).setColors(colors).show();
        }
    };

    /**
     * Called from onSheetStateChanged when the view state's action is "Delete", after the pin
     * button is hidden.
     */
    protected abstract void onDeleteSelected();

    /**
     * Reads the whole state of both chip groups on every click rather than only the clicked chip,
     * and sends both filters to the view model together.
     */
    View.OnClickListener onChipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty strings mean no chip is checked in that group.
            String placeType = "";
            String placeSubcategory = "";

            // If several chips were checked the last one in layout order wins; the groups are
            // expected to allow a single choice.
            for (int i = 0; i < binding.placeTypeFilterGroup.getChildCount(); i++) {
                Chip tempView = (Chip) binding.placeTypeFilterGroup.getChildAt(i);
                if (tempView.isChecked()) {
                    placeType = (String) tempView.getTag();
                }
            }

            for (int i = 0; i < binding.placeSubcategoryFilterGroup.getChildCount(); i++) {
                Chip tempView = (Chip) binding.placeSubcategoryFilterGroup.getChildAt(i);
                if (tempView.isChecked()) {
                    placeSubcategory = (String) tempView.getTag();
                }
            }

            viewModel.setFilters(placeType, placeSubcategory);
        }
    };

    /**
     * Layers go before their source because Mapbox does not remove a source that a layer still
     * uses; the layer IDs match the three created in drawLineLayers.
     */
    private void clearLineLayers() {
        mapStyle.removeLayer("line-layer");
        mapStyle.removeLayer("linearrow");
        mapStyle.removeLayer("linesymbol");
        mapStyle.removeSource("line-source");
    }

    /**
     * Does nothing when the menu is already closed, so repeated calls do not rotate the button
     * twice.
     */
    private void collapseDetails() {
        if (isSheetExpanded) {
            isSheetExpanded = false;
            // Rotates back by the 180 degrees that rotateFab added and slides both sub-menus back
            // to their resting place.
            binding.fabMenu.animate().rotationBy(-180f);
            binding.fabLayoutPlaces.animate().translationY(0);
            binding.fabLayoutRoute.animate().translationY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checks the flag again at the end because the menu may have been reopened
                    // while the animation ran; only a still-closed menu gets its marker icon back
                    // and its sub-buttons hidden.
                    if (!isSheetExpanded) {
                        binding.fabMenu.setImageResource(R.drawable.ic_marker);
                        binding.fabLayoutRoute.setVisibility(View.GONE);
                        binding.fabLayoutPlaces.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Called when the sheet reaches the expanded state, when fitCamera is set, and for the "Add"
     * action.
     */
    protected abstract void collapseSheet();

    /**
     * Empty in this class; onExpandClick, onPinsStateChanged and updateLineState call it when the
     * sheet should be shown.
     */
    void showSheet() {
    }

    /**
     * Appends a suffix from the current view state's country mode and logs the resulting name; for
     * example "map_route" becomes "map_route_city" outside country mode. The name is returned for
     * trackEvent.
     */
    private String buildEventName(String name) {
        String addition = (viewModel.viewState.getValue().countryMode) ? "_country" : "_city";
        PinYourTrip.logEvent(name + addition);
        return name + addition;
    }

    /**
     * Turns off the location puck only; the component stays activated, so enableLocation can
     * switch it back on.
     */
    private void stopLocationTracking() {
        if (locationComponent != null) {
            locationComponent.setLocationComponentEnabled(false);
        }
    }

    /**
     * On first call creates the "pins-source" source and its symbol layer; later calls only
     * replace the source's GeoJSON, so layer properties are set once.
     */
    private void updatePins(FeatureCollection collection) {
        if (mapStyle.getSource("pins-source") == null) {
            mapStyle.addSource(new GeoJsonSource("pins-source", collection));

            Expression.FormatEntry secondLevel = Expression.formatEntry(Expression.get("name"), Expression.FormatOption.formatFontScale(0.9));
            Expression.FormatEntry divider = Expression.formatEntry("\n", Expression.FormatOption.formatFontScale(0.5));
            // Two-line label: the feature's "number" at 0.9 scale, a newline shrunk to 0.5 scale
            // to tighten the gap, then its "name" at 0.9.
            Expression pinLabel = Expression.format(Expression.formatEntry(Expression.get("number"), Expression.FormatOption.formatFontScale(0.9)), divider, secondLevel);

            SymbolLayer pins = new SymbolLayer("pins-layer", "pins-source");
            // Match with the feature's "color" as default: a "selected" property equal to the
            // string "true" picks the highlight image registered in addMapImages, and any other
            // value falls back to the pin's color image.
            pins.withProperties(
                    PropertyFactory.iconImage(
                            Expression.match(
                                    Expression.get("selected"),
                                    Expression.get("color"),
                                    Expression.stop("false", Expression.get("color")),
                                    Expression.stop("true", "#2196F3")
                            )
                    ),
                    PropertyFactory.iconAllowOverlap(Boolean.TRUE),
                    PropertyFactory.iconAnchor("bottom"),
                    PropertyFactory.textField(pinLabel),
                    PropertyFactory.textOptional(Boolean.TRUE),
                    PropertyFactory.textAnchor("bottom"),
                    PropertyFactory.textOffset(new Float[]{0f, -2f}));
            mapStyle.addLayer(pins);
            pinsLayerAdded = true;
        } else {
            ((GeoJsonSource) mapStyle.getSource("pins-source")).setGeoJson(collection);
            mapStyle.getLayer("pins-layer");
        }
    }

    /**
     * Creates the temporary source and layer once and then only swaps the single feature; the
     * marker always uses the highlight image, and its label may overlap other symbols.
     */
    private void updateTemporaryMarker(Feature feature) {
        if (mapStyle.getSource("temporary-source") == null) {
            mapStyle.addSource(new GeoJsonSource("temporary-source", feature));

            SymbolLayer pins = new SymbolLayer("temporary-layer", "temporary-source");
            pins.withProperties(
                    PropertyFactory.iconImage("#2196F3"),
                    PropertyFactory.iconAllowOverlap(Boolean.TRUE),
                    PropertyFactory.textField(Expression.toString(Expression.get("name"))),
                    PropertyFactory.textSize((float) 14),
                    PropertyFactory.textColor(Color.BLACK),
                    PropertyFactory.textAllowOverlap(Boolean.TRUE),
                    PropertyFactory.textAnchor("bottom"),
                    PropertyFactory.textOffset(new Float[]{0f, -2.35f})
            );
            mapStyle.addLayer(pins);
        } else {
            ((GeoJsonSource) mapStyle.getSource("temporary-source")).setGeoJson(feature);
        }
    }

    /**
     * A fitCamera request takes priority over the action and always collapses the sheet and hides
     * the pin button. Otherwise the action string decides: "" hides the button, "Add" collapses
     * the sheet and shows it, "Delete" hides it and calls onDeleteSelected, and any other string
     * changes nothing. A switch on a String throws on null, so action must not be null.
     */
    private void onSheetStateChanged(boolean fitCamera, String action) {
        if (fitCamera) {
            collapseSheet();
            hideFab(binding.fabPin);
        } else {
            switch (action) {
                case "":
                    hideFab(binding.fabPin);
                    break;

                case "Add":
                    collapseSheet();
                    showFab(binding.fabPin);
                    break;

                case "Delete":
                    hideFab(binding.fabPin);
                    onDeleteSelected();
                    break;
            }
        }
    }

    private void updateFilterVisibility(List<Pin.PLACE_TYPE> placeTypes) {
        // With no type filter both chip groups are unchecked and the price filter row is hidden.
        if (placeTypes.isEmpty()) {
            binding.placeTypeFilterGroup.clearCheck();
            binding.placeSubcategoryFilterGroup.clearCheck();
            binding.placeSubcategoryFilter.setVisibility(View.GONE);
        } else {
            Pin.PLACE_TYPE placeType = placeTypes.get(0);
            // Only the first selected type counts; the budget, mid-range and splurge row applies
            // to eat, drink and sleep places, so for example a first type of MUSEUM hides it.
            boolean visible = (placeType == EAT | placeType == DRINK | placeType == SLEEP);

            if (visible) {
                binding.placeSubcategoryFilter.setVisibility(View.VISIBLE);
            } else {
                binding.placeSubcategoryFilter.setVisibility(View.GONE);
            }
        }
    }

    // State 1 means a request is still running
    private void updateLoadingVisibility(PinMapState pinMapState) {
        // Shows the bar while any of the three requests runs or a reload is pending; for example a
        // running route request alone is enough, and it hides only when all four conditions are
        // clear.
        if (pinMapState.wikivoyageResults.getState() == 1
                | pinMapState.overviewResults.getState() == 1
                | pinMapState.routeResult.getState() == 1
                | pinMapState.pendingReload) {
            binding.loadingProgressBar.setVisibility(View.VISIBLE);
        } else if (pinMapState.wikivoyageResults.getState() != 1
                && pinMapState.overviewResults.getState() != 1
                && pinMapState.routeResult.getState() != 1
                && !pinMapState.pendingReload) {
            binding.loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A null pending feature removes the temporary marker's layer and source; otherwise the marker
     * is created or moved.
     */
    private void updateTemporaryPin(Feature pendingFeature) {
        if (pendingFeature != null) {
            updateTemporaryMarker(pendingFeature);
        } else {
            removeTemporaryLayers();
        }
    }

    private void onPinsStateChanged(State<FeatureCollection> wikivoyageResults, List<Pin.PLACE_TYPE> placeTypes) {
        // Only states 4, 2, 3 and 0 change the map; state 1 leaves everything as it is while the
        // loading bar covers it.
        switch (wikivoyageResults.getState()) {
            case 4:
                // State 4 shows the result's error message and hides both filter rows without
                // removing pins already drawn.
                snackbarHelper.showMessage(wikivoyageResults.getErrorMessage());
                hideFilterButtons();
                binding.placeSubcategoryFilter.setVisibility(View.GONE);
                break;

            case 2:
                // State 2 tints the places button as active, draws the result, shows the sheet and
                // filter buttons, and builds the filter chips, which setupFilterChips does only
                // once.
                binding.fabPlaces.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.primary_color)));
                binding.fabPlaces.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                drawWikivoyagePins(wikivoyageResults.getResult());
                showSheet();
                showFilterButtons();
                setupFilterChips(wikivoyageResults.getResult());
                break;

            case 3:
                // State 3 with no active filter shows the no-results message only when the state
                // changed since the last block, so repeated emissions of the same empty result
                // stay silent.
                if (placeTypes.isEmpty() && wikivoyageResults.hasStateChangedSinceLastBlock()) {
                    onHideWikivoyagePins(); // drops the last result, e.g. when its last place was just added
                    snackbarHelper.showMessage(getString(R.string.map_wikivoyage_no_results));
                    hideFilterButtons();
                    // Marks this state as seen, so hasStateChangedSinceLastBlock stays false until
                    // a different state arrives.
                    wikivoyageResults.blockSameStateUpdates();
                } else if (!placeTypes.isEmpty()) {
                    onHideWikivoyagePins();
                    showFilterButtons();
                    snackbarHelper.showMessage(getString(R.string.map_wikivoyage_no_results_with_filter));
                }
                break;

            case 0:
                // State 0 removes the layers and resets the places button to its inactive white
                // and black look.
                onHideWikivoyagePins();
                binding.fabPlaces.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.fabPlaces.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                hideFilterButtons();
                break;
        }
    }

    private void showFilterButtons() {
        binding.placeTypeFilter.setVisibility(View.VISIBLE);
    }

    private void hideFilterButtons() {
        binding.placeTypeFilter.setVisibility(View.GONE);
    }

    /**
     * Clears the anchor and shrinks the layout size to zero as well as hiding it, so the button no
     * longer sits on the bottom sheet or takes up layout space.
     */
    private void hideFab(FloatingActionButton fab) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        lp.setAnchorId(View.NO_ID);
        lp.width = 0;
        lp.height = 0;

        fab.setLayoutParams(lp);
        fab.hide();
    }

    private void onRemovePin(View v) {
        trackEvent("pin_remove", "Map");
        // Builds a Pin from the selected feature only to read its name for the message, so a
        // feature must be selected.
        Pin pin = new Pin(viewModel.viewState.getValue().getSelectedFeature());

        // The undo prompt gets the overview items as they are now; undo passes them to
        // onPlaceTypesSelected, which hands them back to the view model.
        snackbarHelper.showUndoMessage(PinYourTrip.getString2(R.string.pin_removed, pin.name), viewModel.getOverviewItems(), (list) -> onPlaceTypesSelected(list));
        viewModel.activateSelected();
    }

    private void onPinsChanged(FeatureCollection collection) {
        updatePins(collection);
    }

    private void onLoadError(Integer integer) {
        // Only a value of 0 shows the load error; null and every other index are ignored.
        if (integer != null && integer == 0) {
            snackbarHelper.showMessage(PinYourTrip.getString2(R.string.generic_load_error));
        }
    }

    /**
     * Layer before source, as in clearLineLayers; safe to call when the marker was never drawn.
     */
    private void removeTemporaryLayers() {
        mapStyle.removeLayer("temporary-layer");
        mapStyle.removeSource("temporary-source");
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Rendered features are queried at screen coordinates, so the tapped geographic point is
        // projected first.
        PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);

        // Pins have priority: a hit on the user's pins or on Wikivoyage pins selects the topmost
        // one, and route lines are tested only when no pin was hit.
        List<Feature> itemFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "pins-layer", "wikivoyage-pins");
        List<Feature> lineFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "line-layer", "linesymbol", "linearrow");

        if (!itemFeatures.isEmpty()) {
            viewModel.selectFeature(itemFeatures.get(0));
        } else if (!lineFeatures.isEmpty()) {
            viewModel.selectOverviewPin(lineFeatures.get(0));
        } else {
            // With no pin or line under the tap, every rendered feature there, including base-map
            // features, goes to the view model along with the tapped point.
            List<Feature> featureList = mapboxMap.queryRenderedFeatures(screenPoint);
            viewModel.selectFromFeatures(featureList, point);
        }
        // Always consumes the click, so no other map click listener runs after this one.
        return true;
    }

    /**
     * Registers every image that the layer expressions look up by name: the route arrow, one pin
     * image per color key, and one round badge per place type and transport mode. Must run after
     * mapStyle is set and before any layer that references these names is drawn.
     */
    protected void addMapImages() {
        mapStyle.addImage("arrow", BitmapFactory.decodeResource(requireContext().getResources(), R.drawable.route_arrow));

        Map<String, Pair<Drawable, Integer>> placeImages = new HashMap<>();

        // Added for the loop only, so the highlight color gets a pin image; it is removed again
        // below so the color picker still offers just the five pin colors.
        colors.add("#2196F3");

        for (String color : colors) {
            VectorMasterDrawable svg = new VectorMasterDrawable(requireContext(), R.drawable.ic_map_pin);
            PathModel path1 = svg.getPathModelByName("path1");
            path1.setFillColor(Color.parseColor(color));
            // The outline is the fill color scaled by -10 percent, i.e. darkened; "#4CAF50" gets
            // an outline of "#449d48".
            path1.setStrokeColor(Color.parseColor(darkenColor(color, -10)));

            int padding = 10;

            // The bitmap is 40 px larger than the vector in each dimension; for a 48 by 48
            // drawable that gives 88 by 88 px.
            Bitmap svgBitmap = Bitmap.createBitmap(svg.getIntrinsicWidth() + padding * 4,
                    svg.getIntrinsicHeight() + padding * 4, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(svgBitmap);
            // Bounds start at 10 px from the left and top and reach the far edges, so the drawable
            // is drawn offset by 10 px and stretched over the rest of the canvas.
            svg.setBounds(padding, padding, canvas.getWidth(), canvas.getHeight());
            svg.draw(canvas);
            mapStyle.addImage(color, svgBitmap);
        }

        colors.remove("#2196F3");

        // Keys are the place type enum names; each maps an icon to the color resource of its badge
        // circle, with most sight-like types sharing the same color.
        placeImages.put(HERITAGE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), HERITAGE), R.color.map_see));
        placeImages.put(THEATRE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), THEATRE), R.color.map_see));
        placeImages.put(MUSEUM.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), MUSEUM), R.color.map_see));
        placeImages.put(LANDSCAPE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), LANDSCAPE), R.color.map_see));
        placeImages.put(TOURIST_ATTRACTION.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), TOURIST_ATTRACTION), R.color.map_see));
        placeImages.put(ARCHAEOLOGICAL_SITE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), ARCHAEOLOGICAL_SITE), R.color.map_see));
        placeImages.put(AREA.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), AREA), R.color.map_see));
        placeImages.put(RESIDENCE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), RESIDENCE), R.color.map_see));
        placeImages.put(EAT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), EAT), R.color.map_eat));
        placeImages.put(DRINK.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), DRINK), R.color.map_drink));
        placeImages.put(SLEEP.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), SLEEP), R.color.map_sleep));
        placeImages.put(THOROUGHFARE.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), THOROUGHFARE), R.color.map_see));
        placeImages.put(BUILDING.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), BUILDING), R.color.map_see));
        placeImages.put(FORTIFICATION.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), FORTIFICATION), R.color.map_see));
        placeImages.put(EDUCATIONAL.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), EDUCATIONAL), R.color.map_see));
        placeImages.put(BUY.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), BUY), R.color.map_buy));
        placeImages.put(RELIGION.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), RELIGION), R.color.map_see));
        placeImages.put(SPORTS.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), SPORTS), R.color.map_see));
        placeImages.put(MONUMENT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), MONUMENT), R.color.map_see));
        placeImages.put(CIVIC.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), CIVIC), R.color.map_see));
        placeImages.put(ANIMALS.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), ANIMALS), R.color.map_see));
        // Mutated so tinting this icon white below gives it its own drawable state and does not
        // change other drawables loaded from the same resource.
        placeImages.put(TRANSPORT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), TRANSPORT).mutate(), R.color.map_transport));
        placeImages.put(REGION.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), REGION), R.color.map_sleep));
        placeImages.put(CITY.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), CITY), R.color.map_see));
        placeImages.put(NP.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), NP), R.color.map_eat));
        placeImages.put(ISLAND.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), ISLAND), R.color.map_drink));
        placeImages.put(SIGHT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), SIGHT), R.color.map_see));
        placeImages.put(OTHER.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), OTHER), R.color.map_see));

        // Transport badges keyed by the names that route line features carry in their "type"
        // property; they get a white circle and keep the icon's own colors.
        placeImages.put("transport_airplane", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_airplane), R.color.white));
        placeImages.put("transport_bus", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_bus).mutate(), R.color.white));
        placeImages.put("transport_bike", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_bike), R.color.white));
        placeImages.put("transport_cable_car", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_cable_car), R.color.white));
        placeImages.put("transport_car", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_car), R.color.white));
        placeImages.put("transport_ferry", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_ferry), R.color.white));
        placeImages.put("transport_hitchhike", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_hitchhike), R.color.white));
        placeImages.put("transport_motorbike", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_motorbike), R.color.white));
        placeImages.put("transport_public", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_public), R.color.white));
        placeImages.put("transport_train", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_train), R.color.white));
        placeImages.put("transport_walk", new Pair<>(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_walk), R.color.white));

        for (Map.Entry<String, Pair<Drawable, Integer>> entry : placeImages.entrySet()) {
            // A fresh mutated copy of the badge for each entry; without mutate every badge would
            // share one drawable state and all would end up with the last circle color.
            LayerDrawable pin = (LayerDrawable) ContextCompat.getDrawable(requireContext(), R.drawable.map_place).mutate();
            ((GradientDrawable) pin.findDrawableByLayerId(R.id.map_place_circle)).setColor(
                    ContextCompat.getColor(requireContext(), entry.getValue().second));

            // Icons are tinted white only on colored circles, since a white icon on a white circle
            // would not show.
            if (entry.getValue().second != R.color.white) {
                entry.getValue().first.setTint(Color.WHITE);
            }

            pin.setDrawableByLayerId(R.id.map_place_icon, entry.getValue().first);
            // The layered drawable is added under the map key, and the map renders it to an image
            // when added.
            mapStyle.addImage(entry.getKey(), pin);
        }
    }

    // Scales each RGB channel of a "#rrggbb" color by the given percentage, capped at 255
    String darkenColor(String hex, int percent) {
        // Expects a "#rrggbb" string; for example "#4CAF50" gives r=76, g=175, b=80.
        int r = Integer.parseInt(hex.substring(1, 3), 16);
        int g = Integer.parseInt(hex.substring(3, 5), 16);
        int b = Integer.parseInt(hex.substring(5, 7), 16);

        // Integer arithmetic truncates: with percent -10, 175 * 90 / 100 gives 157 and 76 gives
        // 68.
        r = r * (100 + percent) / 100;
        g = g * (100 + percent) / 100;
        b = b * (100 + percent) / 100;

        r = Math.min(r, 255);
        g = Math.min(g, 255);
        b = Math.min(b, 255);

        // Lowercase hex of the scaled channels, so "#4CAF50" with -10 becomes "#449d48".
        return String.format("#%02x%02x%02x", r, g, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the repository from the application as the factory, scoped to the activity.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PinMapViewModel.class);

        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed; onResume and onPause switch it on and off.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * Builds the place type chips from the first successful Wikivoyage result and the three price
     * chips for the subcategory row. The child-count check makes this a one-time setup, so later
     * results with other types keep the chips already built.
     */
    void setupFilterChips(FeatureCollection wikivoyageCollection) {
        if (binding.placeTypeFilterGroup.getChildCount() == 0) {
            List<Feature> features = wikivoyageCollection.features();
            Set<String> mainTypes = new HashSet<>();

            for (Feature f : features) {
                // Each feature's "type" is lowercased and split on semicolons; the listed types
                // keep their names and every other type folds into "see". For example "Eat;Museum"
                // adds "eat" and "see". A feature without a "type" property is not expected here.
                for (String type : StringUtils.split(f.getStringProperty("type").toLowerCase(), ';')) {
                    switch (type) {
                        case "eat":
                        case "buy":
                        case "drink":
                        case "sleep":
                        case "transport":
                        case "city":
                        case "np":
                        case "island":
                            mainTypes.add(type);
                            break;

                        default:
                            mainTypes.add("see");
                            break;
                    }
                }
            }

            List<String> types = new ArrayList<>();

            // "top" is always the first chip; the rest follow a fixed order no matter how the
            // types appeared in the data.
            types.add("top");

            if (mainTypes.contains("city")) {
                types.add("city");
            }

            if (mainTypes.contains("np")) {
                types.add("np");
            }

            if (mainTypes.contains("island")) {
                types.add("island");
            }

            if (mainTypes.contains("see")) {
                types.add("see");
            }

            if (mainTypes.contains("eat")) {
                types.add("eat");
            }

            if (mainTypes.contains("drink")) {
                types.add("drink");
            }

            if (mainTypes.contains("buy")) {
                types.add("buy");
            }

            if (mainTypes.contains("sleep")) {
                types.add("sleep");
            }

            if (mainTypes.contains("transport")) {
                types.add("transport");
            }

            for (String type : types) {
                int color = 0;

                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.layout_chip_choice, binding.placeTypeFilterGroup, false);
                // Each chip gets a newly generated view ID so the chip group can tell the checked
                // chips apart.
                chip.setId(CheckBox.generateViewId());
                chip.setClickable(true);
                ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                // The tag is the filter value that onChipClick reads and sends to the view model.
                chip.setTag(type);

                switch (type) {
                    case "top":
                        chip.setText(getString(R.string.generic_top_places));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_star));
                        color = getResources().getColor(R.color.map_recommendation, null);
                        break;

                    case "city":
                        chip.setText(getString(R.string.generic_city));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_city));
                        color = getResources().getColor(R.color.map_see, null);
                        break;

                    case "np":
                        chip.setText(getString(R.string.generic_np));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_national_park));
                        color = getResources().getColor(R.color.map_eat, null);
                        break;

                    case "island":
                        chip.setText(getString(R.string.generic_island));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_island));
                        color = getResources().getColor(R.color.map_drink, null);
                        break;

                    case "see":
                        chip.setText(getString(R.string.generic_see));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_sight));
                        color = getResources().getColor(R.color.map_see, null);
                        break;

                    case "eat":
                        chip.setText(getString(R.string.generic_eat));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_eat));
                        color = getResources().getColor(R.color.map_eat, null);
                        break;

                    case "drink":
                        chip.setText(getString(R.string.generic_drink));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_drink));
                        color = getResources().getColor(R.color.map_drink, null);
                        break;

                    case "buy":
                        chip.setText(getString(R.string.generic_buy));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_buy));
                        color = getResources().getColor(R.color.map_buy, null);
                        break;

                    case "sleep":
                        chip.setText(getString(R.string.generic_sleep));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_hotel));
                        color = getResources().getColor(R.color.map_sleep, null);
                        break;

                    case "transport":
                        chip.setText(getString(R.string.generic_transport));
                        chip.setChipIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_transport_bus));
                        color = getResources().getColor(R.color.map_transport, null);
                        break;
                }

                // Checked chips take their category color and unchecked chips show white.
                drawable.setChipBackgroundColor(new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{},
                        },
                        new int[]{
                                color,
                                getResources().getColor(R.color.white, null)
                        }
                ));

                chip.setOnClickListener(onChipClick);

                binding.placeTypeFilterGroup.addView(chip);
            }

            // The price chips go into the subcategory group with tags "budget", "mid-range" and
            // "splurge", which onChipClick sends as the subcategory filter.
            Chip budgetChip = (Chip) getLayoutInflater().inflate(R.layout.layout_chip_choice, binding.placeTypeFilterGroup, false);
            budgetChip.setId(CheckBox.generateViewId());
            budgetChip.setText(getString(R.string.generic_budget));
            budgetChip.setTag("budget");
            budgetChip.setOnClickListener(onChipClick);
            binding.placeSubcategoryFilterGroup.addView(budgetChip);

            Chip midRangeChip = (Chip) getLayoutInflater().inflate(R.layout.layout_chip_choice, binding.placeTypeFilterGroup, false);
            midRangeChip.setId(CheckBox.generateViewId());
            midRangeChip.setText(getString(R.string.generic_mid_range));
            midRangeChip.setTag("mid-range");
            midRangeChip.setOnClickListener(onChipClick);
            binding.placeSubcategoryFilterGroup.addView(midRangeChip);

            Chip splurgeChip = (Chip) getLayoutInflater().inflate(R.layout.layout_chip_choice, binding.placeTypeFilterGroup, false);
            splurgeChip.setId(CheckBox.generateViewId());
            splurgeChip.setText(getString(R.string.generic_splurge));
            splurgeChip.setTag("splurge");
            splurgeChip.setOnClickListener(onChipClick);
            binding.placeSubcategoryFilterGroup.addView(splurgeChip);
        }
    }

    /**
     * Decodes the route geometry and creates the navigation source and both line layers on first
     * call; later calls only replace the route feature.
     */
    void drawNavigationRoute(DirectionsRoute route) {
        // The geometry is a polyline encoded with six decimal places of precision, and the
        // decoding precision must match it.
        LineString lineString = LineString.fromPolyline(route.geometry(), 6);
        Feature routeFeature = Feature.fromGeometry(lineString);

        if (mapStyle.getSource("navigation-source") == null) {
            mapStyle.addSource(new GeoJsonSource("navigation-source", routeFeature));

            LineLayer navigation = new LineLayer("navigation-fill-layer", "navigation-source");
            LineLayer navigationStroke = new LineLayer("navigation-stroke-layer", "navigation-source");

            navigation.withProperties(
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineWidth(5f),
                    PropertyFactory.lineColor("#427AB3"));

            navigationStroke.withProperties(
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineWidth(8f),
                    PropertyFactory.lineColor("#34618e"));

            // The wider, darker stroke layer is added first so the 5 px fill draws on top of it,
            // leaving a 1.5 px border on each side.
            mapStyle.addLayer(navigationStroke);
            mapStyle.addLayer(navigation);
        } else {
            ((GeoJsonSource) mapStyle.getSource("navigation-source")).setGeoJson(routeFeature);
        }
    }

    /**
     * Kept so that each new menu can remove the observer registered for the previous one.
     */
    private Observer<PinMapState> menuStateObserver;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Shows the search item and binds the GPS switch held in the GPS item's action view to the
        // shared listener.
        menu.findItem(R.id.action_search).setVisible(true);

        MenuItem gpsItem = menu.findItem(R.id.action_gps);

        SwitchCompat gpsSwitch = gpsItem.getActionView().findViewById(R.id.switchForActionBar);
        gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener);

        // Each menu creation replaces the previous menu observer on the view state.
        if (menuStateObserver != null) {
            viewModel.viewState.removeObserver(menuStateObserver);
        }
        menuStateObserver = new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                if (pinMapState != null) {
                    gpsItem.setVisible(true);
                    // The listener is detached while the switch is synced from state, so
                    // setChecked does not send showOverview or hideOverview back to the view
                    // model, and is attached again afterwards.
                    gpsSwitch.setOnCheckedChangeListener(null);
                    gpsSwitch.setChecked(pinMapState.overviewShown);

                    // The locate button is shown only while the overview is shown.
                    if (pinMapState.overviewShown) {
                        binding.fabLocation.setVisibility(View.VISIBLE);
                    } else {
                        binding.fabLocation.setVisibility(View.GONE);
                    }

                    gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener);
                }
            }
        };
        // Observed with the fragment as owner rather than its view, so it survives view recreation
        // until it is replaced or the fragment is destroyed.
        viewModel.viewState.observe(this, menuStateObserver);
    }

    /**
     * Creates the line source with one line layer and two symbol layers on first call; later calls
     * only replace the collection.
     */
    void drawLineLayers(FeatureCollection lineCollection) {
        if (mapStyle.getSource("line-source") == null) {
            mapStyle.addSource(new GeoJsonSource("line-source", lineCollection));

            LineLayer lineLayer = new LineLayer("line-layer", "line-source");
            // Selected lines, those with "selected" equal to "true", are drawn 8 px wide in a
            // fixed color, and the rest are 5 px in their own "color" property.
            lineLayer.withProperties(
                    PropertyFactory.lineWidth(Expression.match(Expression.get("selected"),
                            Expression.literal(5f),
                            Expression.stop("false", 5f),
                            Expression.stop("true", 8f))),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineColor(Expression.match(
                            Expression.get("selected"),
                            Expression.get("color"),
                            Expression.stop("false", Expression.get("color")),
                            Expression.stop("true", "#427AB3")
                    ))
            );

            // Repeats the "arrow" image, registered in addMapImages, along each line.
            SymbolLayer route_arrow = new SymbolLayer("linearrow", "line-source");
            route_arrow.withProperties(
                    PropertyFactory.symbolPlacement("line"),
                    PropertyFactory.iconImage("arrow"),
                    PropertyFactory.iconColor(Color.parseColor("#e55e5e")));

            // Places one icon at each line's center, named by the feature's "type" property, for
            // example "transport_bus"; it is drawn at 0.8 size, or 1.0 when selected, ignores
            // placement collisions and keeps to the screen orientation.
            SymbolLayer route_location = new SymbolLayer("linesymbol", "line-source");
            route_location.withProperties(
                    PropertyFactory.symbolPlacement("line-center"),
                    PropertyFactory.iconImage(
                            Expression.get("type")),
                    PropertyFactory.iconRotationAlignment("viewport"),
                    PropertyFactory.iconIgnorePlacement(Boolean.TRUE),
                    PropertyFactory.iconSize(
                            Expression.match(Expression.get("selected"),
                                    Expression.literal(0.8f),
                                    Expression.stop("false", 0.8f),
                                    Expression.stop("true", 1.0f)))
            );

            // Lines go below the pins layer so pins draw over them; the arrow and center icon go
            // above the line itself.
            mapStyle.addLayerBelow(lineLayer, "pins-layer");
            mapStyle.addLayerAbove(route_arrow, "line-layer");
            mapStyle.addLayerAbove(route_location, "line-layer");
        } else {
            ((GeoJsonSource) mapStyle.getSource("line-source")).setGeoJson(lineCollection);
        }
    }

    /**
     * Inflates the layout, forwards onCreate to the MapView and starts loading the map
     * asynchronously, which later calls onMapReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = MapsFragmentBinding.inflate(inflater, container, false);
        binding.map.onCreate(savedInstanceState);
        binding.map.getMapAsync(this);
        sheetBehavior = BottomSheetBehavior.from(binding.bottomsheet);
        // The sheet starts hidden, and its callback is attached only after that, so this initial
        // state does not trigger the callback.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.addBottomSheetCallback(sheetCallback);

        binding.colorButton.setOnClickListener(onColorClick);

        // The add-pin button starts hidden and unanchored until an "Add" action shows it.
        hideFab(binding.fabPin);

        // The menu button starts disabled; this class never enables it again.
        binding.fabMenu.setEnabled(false);
        binding.fabMenu.setOnClickListener(onExpandClick);
        binding.fabPin.setOnClickListener(onAddPinClick);
        binding.pinRemove.setOnClickListener(onRemovePinClick);
        binding.fabLocation.setVisibility(View.GONE);
        binding.fabLocation.setOnClickListener(onLocateClick);
        binding.fabPlaces.setOnClickListener(onWikivoyageClick);
        binding.fabRoute.setOnClickListener(onRouteClick);
        binding.placeSubcategoryFilter.setVisibility(View.GONE);

        return binding.getRoot();
    }

    /**
     * Draws Wikivoyage places with client-side clustering: single points as icons and clusters as
     * three color bands of circles with a count label. Created on first call, and later calls only
     * replace the data.
     */
    void drawWikivoyagePins(FeatureCollection wikivoyageCollection) {
        if (mapboxMap.getStyle().getSource("wikivoyage-source") == null) {
            // Points within a 30 px radius are merged into clusters up to zoom 14; above that
            // every point is drawn on its own.
            mapStyle.addSource(new GeoJsonSource(
                    "wikivoyage-source", wikivoyageCollection, new GeoJsonOptions()
                    .withCluster(true)
                    .withClusterMaxZoom(14)
                    .withClusterRadius(30)));

            SymbolLayer wikivoyagePinsLayer = new SymbolLayer("wikivoyage-pins", "wikivoyage-source");

            // Icons come from the feature's "mainType" property, and the highlight image replaces
            // it when selected; selected icons are drawn larger and their labels are raised to
            // clear them.
            wikivoyagePinsLayer.withProperties(
                    PropertyFactory.iconSize(Expression.match(
                            Expression.get("selected"),
                            Expression.literal(0.85f),
                            Expression.stop("false", 0.85f),
                            Expression.stop("true", 1.0f)
                    )),
                    PropertyFactory.iconImage(Expression.match(
                            Expression.get("selected"),
                            Expression.get("mainType"),
                            Expression.stop("false", Expression.get("mainType")),
                            Expression.stop("true", "#2196F3")
                    )),
                    PropertyFactory.textField(Expression.toString(Expression.get("name"))),
                    PropertyFactory.textSize((float) 14),
                    PropertyFactory.textColor(Color.BLACK),
                    PropertyFactory.textAnchor("bottom"),
                    PropertyFactory.textOptional(Boolean.TRUE),
                    PropertyFactory.iconAllowOverlap(Boolean.TRUE),
                    PropertyFactory.textOffset(Expression.match(Expression.get("selected"),
                            Expression.literal(new Float[]{0f, -1.35f}),
                            Expression.stop("false", new Float[]{0f, -1.35f}),
                            Expression.stop("true", new Float[]{0f, -2.35f}))));

            // Only unclustered points go into this layer; clustered features carry "point_count"
            // and are drawn by the circle layers.
            wikivoyagePinsLayer.withFilter(
                    Expression.not(Expression.has("point_count")));

            mapStyle.addLayer(wikivoyagePinsLayer);

            // Pairs of minimum cluster size and color, ordered from the largest threshold down;
            // each band ends below the threshold of the band before it.
            int[][] layers = new int[][]{
                    new int[]{150, ContextCompat.getColor(requireContext(), R.color.errorRed)},
                    new int[]{20, ContextCompat.getColor(requireContext(), R.color.green)},
                    new int[]{0, ContextCompat.getColor(requireContext(), R.color.primary_color)}
            };

            for (int i = 0; i < layers.length; i++) {
                CircleLayer cluster1 = new CircleLayer("cluster-" + i, "wikivoyage-source");
                cluster1.withProperties(
                        PropertyFactory.circleColor(layers[i][1]),
                        PropertyFactory.circleRadius(18f)
                );

                Expression scale = Expression.toNumber(Expression.get("point_count"));
                // Band 0 has no upper limit; the others are bounded above by the previous
                // threshold. A cluster of 35 points is not at least 150 but is at least 20, so
                // only "cluster-1" draws it; one of 7 points falls to "cluster-2".
                cluster1.withFilter((i == 0)
                        ? Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(scale, Expression.literal(Integer.valueOf(layers[i][0]))))
                        : Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(scale, Expression.literal(Integer.valueOf(layers[i][0]))),
                        Expression.lt(scale, Expression.literal(Integer.valueOf(layers[i - 1][0])))
                ));

                mapStyle.addLayer(cluster1);

            }

            // White point counts drawn over the cluster circles, ignoring collisions so every
            // cluster keeps its number.
            SymbolLayer count = new SymbolLayer("count", "wikivoyage-source");
            count.withProperties(
                    PropertyFactory.textField(Expression.toString(Expression.get("point_count"))),
                    PropertyFactory.textSize((float) 12),
                    PropertyFactory.textColor(Color.WHITE),
                    PropertyFactory.textIgnorePlacement(Boolean.TRUE),
                    PropertyFactory.textAllowOverlap(Boolean.TRUE)
            );

            mapStyle.addLayer(count);
        } else {
            ((GeoJsonSource) mapStyle.getSource("wikivoyage-source")).setGeoJson(wikivoyageCollection);
        }
    }

    protected void enableLocation() {
        // With permission the location puck is switched on at once; without it the permission
        // request goes out with request code 0, and the answer arrives in
        // onRequestPermissionsResult.
        if (PermissionsManager.areLocationPermissionsGranted(requireContext())) {
            locationComponent.setLocationComponentEnabled(true);
        } else {
            requestLocationPermission(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the superclass tears the view down, while the binding
        // still refers to it.
        binding.map.onDestroy();
        super.onDestroyView();
    }

    /**
     * Enables location when permission was granted and otherwise only switches the puck off.
     */
    void onLocationPermissionChanged(boolean locationPermissionReceived) {
        if (locationPermissionReceived) {
            enableLocation();
        } else {
            stopLocationTracking();
        }
    }

    /**
     * Only states 3, 2 and 0 change the map. States 3 and 0 both reset the route button and remove
     * the line layers, while 2 marks the button active, draws the lines and shows the sheet.
     */
    protected void updateLineState(State<FeatureCollection> lineResults) {
        switch (lineResults.getState()) {
            case 3:
                binding.fabRoute.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.fabRoute.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                clearLineLayers();
                break;

            case 2:
                binding.fabRoute.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.primary_color)));
                binding.fabRoute.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                drawLineLayers(lineResults.getResult());
                showSheet();

                break;

            case 0:
                binding.fabRoute.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.fabRoute.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                clearLineLayers();
                break;
        }
    }


    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Stores the map and allows only panning and zooming: rotation, compass and tilt are
        // turned off.
        this.mapboxMap = mapboxMap;
        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        mapboxMap.getUiSettings().setCompassEnabled(false);
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        // Hides the loading bar shown while the map was loading; later state updates control it
        // again.
        binding.loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map is paused after the superclass, and back handling is disabled so the activity's
        // default back behavior applies while this fragment is not resumed.
        binding.map.onPause();
        backPressCallback.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, for example from a cancelled request, counts as a refusal and hides the
        // overview.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checks fine location itself again before showing the overview, rather than relying
            // only on the first result.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                viewModel.showOverview();
            } else {
                viewModel.hideOverview();
            }
        } else {
            viewModel.hideOverview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.map.onResume();

        // With no style yet the map is not ready, so location is not touched; once ready, location
        // is switched back on if the view state still shows the overview.
        if (mapStyle != null) {
            if (viewModel.viewState.getValue().overviewShown) {
                enableLocation();
            }
        }
        // Back handling is active only between onResume and onPause.
        backPressCallback.setEnabled(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.map.onLowMemory();
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.map.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.map.onStop();

        // Saves the camera target and zoom into the view model and switches off the location puck,
        // only when the map and its style exist.
        if (mapboxMap != null && mapStyle != null) {
            viewModel.setCamera(mapboxMap.getCameraPosition().target, mapboxMap.getCameraPosition().zoom);
            stopLocationTracking();
        }

        if (mapStyle != null) {
            // Clears the selection on stop, so a selected pin is not restored when the user
            // returns.
            viewModel.clearSelection();
        }
    }

    /**
     * Binds the view state to the renderers for the view's lifetime, so it must be called after
     * the view exists and once the style is loaded, since the renderers use mapStyle directly.
     */
    protected void observeViewModel() {
        viewModel.viewState.observe(getViewLifecycleOwner(), new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                // Every emission runs all renderers in this order, so each must cope with an
                // unchanged part of the state; the pins source, for example, is simply rewritten.
                updateLoadingVisibility(pinMapState);
                onPinsChanged(pinMapState.pins);
                onPinsStateChanged(pinMapState.wikivoyageResults, pinMapState.placeTypes);
                updateTemporaryPin(pinMapState.pendingFeature);
                onSheetStateChanged(pinMapState.fitCamera, pinMapState.action);
                showTitle(pinMapState.name);
                updateFilterVisibility(pinMapState.placeTypes);
            }
        });

        // Load errors arrive through the overview index, where only 0 triggers a message.
        viewModel.overviewIndex.observe(getViewLifecycleOwner(), (index) -> onLoadError(index));
    }

    /**
     * Removes the pin layer, the three cluster bands and the count layer before their source; it
     * is also called when nothing is drawn, for example in state 0.
     */
    void onHideWikivoyagePins() {
        mapStyle.removeLayer("wikivoyage-pins");
        mapStyle.removeLayer("cluster-0");
        mapStyle.removeLayer("cluster-1");
        mapStyle.removeLayer("cluster-2");
        mapStyle.removeLayer("count");
        mapStyle.removeSource("wikivoyage-source");
    }

    private void showTitle(String pinName) {
        // Redraws the toolbar with the current state's name on every state emission.
        setupToolbar(binding.toolbar, pinName);
    }

    /**
     * Undo callback for onRemovePin: hands the saved overview items back to the view model.
     */
    private void onPlaceTypesSelected(List placeTypes) {
        viewModel.showOverviewItems(placeTypes);
    }

    /**
     * Jumps without animation; animateTo is the animated counterpart.
     */
    void moveCamera(LatLng latLng, double zoom) {
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    void onLocationComponentReady(LocationComponent locationComponent) {
        // Activation options use mapStyle, so the style must be loaded before this runs.
        this.locationComponent = locationComponent;
        LocationComponentActivationOptions options = LocationComponentActivationOptions.builder(requireContext(), mapStyle).build();
        this.locationComponent.activateLocationComponent(options);
        this.locationComponent.setRenderMode(4);
        // Pushes the last known fix to the component right away so the puck can appear without
        // waiting for a new location update.
        this.locationComponent.forceLocationUpdate(this.locationComponent.getLastKnownLocation());
    }

    protected void rotateFab(FloatingActionButton fab) {
        // Turns the button 180 degrees and swaps in the close icon when the turn ends;
        // collapseDetails turns it back by the same amount and restores the marker icon.
        fab.animate().rotationBy(180.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setImageResource(R.drawable.ic_close_black);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    protected void requestLocationPermission(int locationPermission) {
        // Asks only for fine location; the request code comes back in onRequestPermissionsResult,
        // which ignores it.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermission);
    }

    public void trackEvent(String action, String label) {
        // buildEventName already logs the suffixed name, so each call here also produces that log
        // entry next to the tracked event.
        PinYourTrip.trackEvent(buildEventName(action), label);
    }

    void fitBounds(LatLngBounds latLngBounds) {
        // Pads 16 dp on the left and right and a third of the first screen size value at top and
        // bottom; if that value is 1080, the top and bottom padding is 360 px each.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                latLngBounds,
                DimensionUtils.dpToPx(16.0F),
                (int) (PinYourTrip.getScreenSize()[0] / 3.0F),
                DimensionUtils.dpToPx(16.0F),
                (int) (PinYourTrip.getScreenSize()[0] / 3.0F)));
    }

    /**
     * Animated move at zoom 12, a wider view than moveToZoomedLocation's zoom 14.
     */
    void moveToLocation(LatLng latLng) {
        animateTo(latLng, 12);
    }

    void moveToZoomedLocation(LatLng latLng) {
        animateTo(latLng, 14);
    }

    /**
     * Animated counterpart of moveCamera, with the same target and zoom.
     */
    void animateTo(LatLng latLng, double zoom) {
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }
}
