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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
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

import ui.SnackbarHelper;

/**
 * Base map screen. Subclasses supply collapseSheet and onDeleteSelected, and must call
 * observeViewModel only once mapStyle is set, because every view-state update touches the style.
 */
public abstract class MapFragment extends ToolbarFragment implements OnMapReadyCallback, MapboxMap.OnMapClickListener {

    protected MapsFragmentBinding binding;
    boolean isSheetExpanded;
    boolean isRouteMode;
    boolean isWikivoyageMode;
    boolean isFromNavigation;
    /**
     * Becomes true the first time updatePins creates pins-layer, and is never cleared in this
     * class.
     */
    boolean pinsLayerAdded;
    Style mapStyle;
    LocationComponent locationComponent;
    MapboxMap mapboxMap;

    BottomSheetBehavior sheetBehavior;
    PinMapViewModel viewModel;
    SnackbarHelper messenger;

    /**
     * GPS switch in the toolbar. Checking it asks the view model to show the overview, and
     * unchecking hides it. The view-state observer detaches this listener while it syncs the
     * switch.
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
     * Created disabled. onResume enables it and onPause disables it, so the dispatcher only routes
     * back presses here while the fragment is resumed.
     */
    OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // Any sheet state other than hidden counts as open, so back first clears the selection
            // and the sheet.
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                viewModel.clearSelection();
            } else {
                // With the sheet hidden, a screen reached through navigation goes up only when
                // checkConnection passes. Otherwise the whole activity finishes.
                if (isFromNavigation) {
                    if (checkConnection(messenger)) {
                        requireActivity().onNavigateUp();
                    }
                } else {
                    requireActivity().finish();
                }
            }
        }
    };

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
            // The event is logged only when route mode is being turned on, not when it is turned
            // off.
            if (!isRouteMode) {
                buildEventName("map_route");
            }

            viewModel.toggleOverview();
        }
    };

    private View.OnClickListener onWikivoyageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isWikivoyageMode) {
                buildEventName("map_wikivoyage");
            }
            viewModel.refreshAfterState();
        }
    };

    private View.OnClickListener onAddPinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackEvent("pin_add", "Map");
            viewModel.activateSelected();
        }
    };

    private View.OnClickListener onRemovePinClick = v -> onRemovePin(v);

    /**
     * Keeps the onboarding banner and add-pin button in step with the sheet. The view model's
     * state value must be non-null while the sheet moves.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                viewModel.clearSelection();
                // The banner is shown again only if this callback hid it earlier.
                if (requireActivity().findViewById(R.id.onboarding_banner) != null && bannerHidden) {
                    requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.VISIBLE);
                }
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // The sheet is not allowed to stay expanded. An expanded sheet is handed straight
                // to collapseSheet.
                collapseSheet();
            } else {
                // Collapsed, dragging and settling all re-run the action handling with the current
                // fitCamera and action.
                onSheetStateChanged(viewModel.viewState.getValue().fitCamera, viewModel.viewState.getValue().action);

                if (requireActivity().findViewById(R.id.onboarding_banner) != null &&
                        requireActivity().findViewById(R.id.onboarding_banner).getVisibility() == View.VISIBLE) {
                    requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.GONE);
                    bannerHidden = true;
                }
            }
        }

        // Records that this callback hid the banner, so the hidden branch does not show a banner
        // that was hidden elsewhere.
        private boolean bannerHidden = false;

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Counterpart of hideFab: it re-anchors the button to the bottom sheet and restores
     * wrap-content size before showing it.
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
     * The five colors offered by the color picker. The same strings are also the keys for the pin
     * bitmaps built in addMapImages.
     */
    ArrayList<String> colors = new ArrayList<>(Arrays.asList("#D80027", "#4CAF50", "#FFCA2A", "#4500D8", "#FF00AF"));

    private View.OnClickListener onLocateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (locationComponent != null) {
                Location lastLocation = locationComponent.x();
                if (lastLocation != null) {
                    // Zoom 14 is the same level moveToZoomedLocation uses.
                    moveCamera(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14);
                } else {
                    // A null last location is reported with the permission message, since no fix
                    // is available.
                    messenger.showMessage(getString(R.string.generic_permission_error));
                }
            }
        }
    };

    private View.OnClickListener onColorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sh.b_2 d = new sh.b_2(requireActivity());
            d.j(new sh.b_2.d_2() {

                @Override
                public void a() {

                }

                @Override
                public void b(int id, int color) {
                    // The mask drops the alpha byte so the note matches the "#RRGGBB" form of the
                    // colors list. For example, 0xFFD80027 becomes "#D80027".
                    viewModel.changeNote(String.format("#%06X", (0xFFFFFF & color)));

                }
            }).i(colors).k();
        }
    };

    protected abstract void onDeleteSelected();

    /**
     * Sends the tag of the checked chip in each group. An empty string stands for "none checked".
     * If several chips are checked, the last one in child order wins.
     */
    View.OnClickListener onChipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String placeType = "";
            String placeSubcategory = "";

            for (int i = 0; i < binding.placeTypeFilterGroup.getChildCount(); i++) {
                Chip tempView = (Chip) binding.placeTypeFilterGroup.getChildAt(i);
                if (tempView.isChecked()) {
                    // Tags are always strings set in setupFilterChips, such as "eat" or "budget".
                    placeType = (String) tempView.getTag();
                }
            }

            for (int i = 0; i < binding.placeSubcategoryFilterGroup.getChildCount(); i++) {
                Chip tempView = (Chip) binding.placeSubcategoryFilterGroup.getChildAt(i);
                if (tempView.isChecked()) {
                    placeSubcategory = (String) tempView.getTag();
                }
            }

            viewModel.setPlaceTypes(placeType, placeSubcategory);
        }
    };

    /**
     * These ids are exactly the ones drawLineLayers creates over line-source. Keep the two lists
     * in step.
     */
    private void clearLineLayers() {
        mapStyle.s("line-layer");
        mapStyle.s("linearrow");
        mapStyle.s("linesymbol");
        mapStyle.t("line-source");
    }

    /**
     * Does nothing unless the options are expanded. The layouts are hidden only once the
     * slide-back animation ends.
     */
    private void collapseDetails() {
        if (isSheetExpanded) {
            isSheetExpanded = false;
            binding.expandFab.animate().rotationBy(-180f);
            binding.secondaryOptionsLayout.animate().translationY(0);
            binding.primaryOptionsLayout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again at the end because the user may have expanded the options
                    // while the animation ran. In that case the layouts must stay visible.
                    if (!isSheetExpanded) {
                        binding.expandFab.setImageResource(R.drawable.ic_marker);
                        binding.primaryOptionsLayout.setVisibility(View.GONE);
                        binding.secondaryOptionsLayout.setVisibility(View.GONE);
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

    protected abstract void collapseSheet();

    void showSheet() {
    }

    /**
     * Requires a non-null view state. It appends the mode and logs the result itself. For example,
     * "map_route" in city mode logs and returns "map_route_city".
     */
    private String buildEventName(String name) {
        String addition = (viewModel.viewState.getValue().countryMode) ? "_country" : "_city";
        PinYourTrip.logEvent(name + addition);
        return name + addition;
    }

    private void stopLocationTracking() {
        if (locationComponent != null) {
            locationComponent.P(false);
        }
    }

    /**
     * The first call creates pins-source and pins-layer. Later calls reuse the existing source
     * with the new collection, so the layer is built only once per style.
     */
    private void updatePins(FeatureCollection collection) {
        if (mapStyle.k("pins-source") == null) {
            mapStyle.h(new GeoJsonSource("pins-source", collection));

            // The label uses the feature properties number and name, with a "\n" divider between
            // them. The pin features must carry both.
            bb.a_2.d_2 secondLevel = bb.a_2.d(bb.a_2.g("name"), bb.a_2.e_2.a(0.9));
            bb.a_2.d_2 divider = bb.a_2.e("\n", bb.a_2.e_2.a(0.5));
            bb.a_2 pinLabel = bb.a_2.c(bb.a_2.d(bb.a_2.g("number"), bb.a_2.e_2.a(0.9)), divider, secondLevel);

            SymbolLayer pins = new SymbolLayer("pins-layer", "pins-source");
            // Selected features match the string "#2196F3", and others use their own color
            // property. Both strings must exist as keys from addMapImages.
            pins.g(
                    PropertyFactory.m(
                            bb.a_2.u(
                                    bb.a_2.g("selected"),
                                    bb.a_2.g("color"),
                                    bb.a_2.z("false", bb.a_2.g("color")),
                                    bb.a_2.z("true", "#2196F3")
                            )
                    ),
                    PropertyFactory.i(Boolean.TRUE),
                    PropertyFactory.j("bottom"),
                    PropertyFactory.D(pinLabel),
                    PropertyFactory.H(Boolean.TRUE),
                    PropertyFactory.B("bottom"),
                    PropertyFactory.G(new Float[]{0f, -2f}));
            mapStyle.d(pins);
            // Other layers refer to pins-layer by id, for example drawLineLayers, so this flag
            // marks when that id exists.
            pinsLayerAdded = true;
        } else {
            ((GeoJsonSource) mapStyle.k("pins-source")).b(collection);
            mapStyle.j("pins-layer");
        }
    }

    /**
     * Same create-once pattern as updatePins, keyed by temporary-source. Only a single feature is
     * held.
     */
    private void updateTemporaryMarker(Feature feature) {
        if (mapStyle.k("temporary-source") == null) {
            mapStyle.h(new GeoJsonSource("temporary-source", feature));

            SymbolLayer pins = new SymbolLayer("temporary-layer", "temporary-source");
            pins.g(
                    PropertyFactory.n("#2196F3"),
                    PropertyFactory.i(Boolean.TRUE),
                    PropertyFactory.D(bb.a_2.E(bb.a_2.g("name"))),
                    PropertyFactory.I((float) 14),
                    PropertyFactory.C(Color.BLACK),
                    PropertyFactory.A(Boolean.TRUE),
                    PropertyFactory.B("bottom"),
                    PropertyFactory.G(new Float[]{0f, -2.35f})
            );
            mapStyle.d(pins);
        } else {
            ((GeoJsonSource) mapStyle.k("temporary-source")).a(feature);
        }
    }

    /**
     * fitCamera takes precedence over any action. Otherwise "" hides the add button, "Add"
     * collapses the sheet and shows it, and "Delete" hands off to onDeleteSelected. Any other
     * action string changes nothing.
     */
    private void onSheetStateChanged(boolean fitCamera, String action) {
        if (fitCamera) {
            collapseSheet();
            hideFab(binding.addPinFab);
        } else {
            switch (action) {
                case "":
                    hideFab(binding.addPinFab);
                    break;

                case "Add":
                    collapseSheet();
                    showFab(binding.addPinFab);
                    break;

                case "Delete":
                    hideFab(binding.addPinFab);
                    onDeleteSelected();
                    break;
            }
        }
    }

    /**
     * Only the first selected place type decides visibility. Budget, mid-range and splurge are
     * offered only for EAT, DRINK and SLEEP.
     */
    private void updateFilterVisibility(List<Pin.PLACE_TYPE> placeTypes) {
        if (placeTypes.isEmpty()) {
            binding.placeTypeFilterGroup.g();
            binding.placeSubcategoryFilterGroup.g();
            binding.subcategoryFilterLayout.setVisibility(View.GONE);
        } else {
            Pin.PLACE_TYPE placeType = placeTypes.get(0);
            boolean visible = (placeType == EAT | placeType == DRINK | placeType == SLEEP);

            if (visible) {
                binding.subcategoryFilterLayout.setVisibility(View.VISIBLE);
            } else {
                binding.subcategoryFilterLayout.setVisibility(View.GONE);
            }
        }
    }

    // State 1 means a request is still running
    private void updateLoadingVisibility(PinMapState pinMapState) {
        // The bar stays visible while any of the three results is still running or a reload is
        // pending.
        if (pinMapState.wikivoyageResults.getState() == 1
                | pinMapState.overviewResults.getState() == 1
                | pinMapState.routeResult.getState() == 1
                | pinMapState.pendingReload) {
            binding.progressBar.setVisibility(View.VISIBLE);
        } else if (pinMapState.wikivoyageResults.getState() != 1
                && pinMapState.overviewResults.getState() != 1
                && pinMapState.routeResult.getState() != 1
                && !pinMapState.pendingReload) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    private void updateTemporaryPin(Feature pendingFeature) {
        if (pendingFeature != null) {
            updateTemporaryMarker(pendingFeature);
        } else {
            removeTemporaryLayers();
        }
    }

    /**
     * Handles states 4 (error), 2 (results), 3 (no results) and 0 (off). Any other state, such as
     * 1 while loading, leaves the map as it is.
     */
    private void onPinsStateChanged(State<FeatureCollection> wikivoyageResults, List<Pin.PLACE_TYPE> placeTypes) {
        switch (wikivoyageResults.getState()) {
            case 4:
                messenger.showMessage(wikivoyageResults.getErrorMessage());
                hideFilterButtons();
                binding.subcategoryFilterLayout.setVisibility(View.GONE);
                break;

            case 2:
                binding.wikivoyageFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.primary_color)));
                binding.wikivoyageFab.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                drawWikivoyagePins(wikivoyageResults.getResult());
                showSheet();
                showFilterButtons();
                setupFilterChips(wikivoyageResults.getResult());
                break;

            case 3:
                // With no filter, the no-results message is shown once per state change.
                // blockSameStateUpdates stops repeats until the state changes again.
                if (placeTypes.isEmpty() && wikivoyageResults.hasStateChangedSinceLastBlock()) {
                    messenger.showMessage(getString(R.string.map_wikivoyage_no_results));
                    hideFilterButtons();
                    wikivoyageResults.blockSameStateUpdates();
                } else if (!placeTypes.isEmpty()) {
                    onHideWikivoyagePins();
                    showFilterButtons();
                    messenger.showMessage(getString(R.string.map_wikivoyage_no_results_with_filter));
                }
                break;

            case 0:
                onHideWikivoyagePins();
                binding.wikivoyageFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.wikivoyageFab.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                hideFilterButtons();
                break;
        }
    }

    private void showFilterButtons() {
        binding.filterLayout.setVisibility(View.VISIBLE);
    }

    private void hideFilterButtons() {
        binding.filterLayout.setVisibility(View.GONE);
    }

    /**
     * Detaching the anchor and shrinking to 0×0 stops the hidden button from following the bottom
     * sheet. showFab restores both.
     */
    private void hideFab(FloatingActionButton fab) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        lp.setAnchorId(View.NO_ID);
        lp.width = 0;
        lp.height = 0;

        fab.setLayoutParams(lp);
        fab.hide();
    }

    /**
     * Tracks the removal, shows an undo message, then calls activateSelected.
     */
    private void onRemovePin(View v) {
        trackEvent("pin_remove", "Map");
        // Copied into a new Pin so the name in the message is read before activateSelected runs.
        Pin pin = new Pin(viewModel.viewState.getValue().getSelectedItem());

        // The overview list is taken before activateSelected, and undo passes that same list back
        // to showOverviewItems.
        messenger.showUndoMessage(PinYourTrip.getString2(R.string.pin_removed, pin.name), viewModel.getOverviewItems(), (list) -> onPlaceTypesSelected(list));
        viewModel.activateSelected();
    }

    private void onPinsChanged(FeatureCollection collection) {
        updatePins(collection);
    }

    /**
     * Only index 0 triggers the message. Null and every other index are ignored.
     */
    private void onLoadError(Integer integer) {
        if (integer != null && integer == 0) {
            messenger.showMessage(PinYourTrip.getString2(R.string.generic_load_error));
        }
    }

    private void removeTemporaryLayers() {
        mapStyle.s("temporary-layer");
        mapStyle.t("temporary-source");
    }

    /**
     * Hit order is pins and Wikivoyage pins first, then route lines and their symbols, then
     * anything under the point. The first feature in the first non-empty group wins.
     */
    @Override
    public boolean onMapClick(LatLng point) {
        PointF screenPoint = mapboxMap.z().f(point);

        // These layer ids must match those created in updatePins, drawWikivoyagePins and
        // drawLineLayers.
        List<Feature> itemFeatures = mapboxMap.W(screenPoint, "pins-layer", "wikivoyage-pins");
        List<Feature> lineFeatures = mapboxMap.W(screenPoint, "line-layer", "linesymbol", "linearrow");

        if (!itemFeatures.isEmpty()) {
            viewModel.selectFeature(itemFeatures.get(0));
        } else if (!lineFeatures.isEmpty()) {
            viewModel.selectOverviewPin(lineFeatures.get(0));
        } else {
            List<Feature> featureList = mapboxMap.W(screenPoint);
            viewModel.selectFromFeatures(featureList, point);
        }
        // Always reports the click as handled.
        return true;
    }

    /**
     * Registers the route arrow, one pin bitmap per color, and one circle icon per place type and
     * transport mode. Keys are the color strings, PLACE_TYPE names, or transport_* names.
     */
    protected void addMapImages() {
        mapStyle.a("arrow", BitmapFactory.decodeResource(requireContext().getResources(), R.drawable.route_arrow));

        Map<String, Pair<Drawable, Integer>> placeImages = new HashMap<>();

        // The selection color is added only for this loop and removed right after, so the picker
        // list keeps its five entries.
        colors.add("#2196F3");

        for (String color : colors) {
            nb.b_2 svg = new nb.b_2(requireContext(), R.drawable.ic_map_pin);
            pb.c_2 path1 = svg.d("path1");
            path1.k(Color.parseColor(color));
            // Stroke is the fill color darkened by 10%. For example, "#D80027" gives "#c20023".
            path1.p(Color.parseColor(darkenColor(color, -10)));

            int padding = 10;

            // Each side grows by 4 × 10 = 40 px. The drawable is then drawn from (10, 10) to the
            // canvas edge. For example, a 48 px wide icon gives an 88 px bitmap with the icon 78
            // px wide.
            Bitmap svgBitmap = Bitmap.createBitmap(svg.getIntrinsicWidth() + padding * 4,
                    svg.getIntrinsicHeight() + padding * 4, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(svgBitmap);
            svg.setBounds(padding, padding, canvas.getWidth(), canvas.getHeight());
            svg.draw(canvas);
            mapStyle.a(color, svgBitmap);
        }

        // remove(Object) drops only the first matching entry, the one added above.
        colors.remove("#2196F3");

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
        placeImages.put(TRANSPORT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), TRANSPORT).mutate(), R.color.map_transport));
        placeImages.put(REGION.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), REGION), R.color.map_sleep));
        placeImages.put(CITY.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), CITY), R.color.map_see));
        placeImages.put(NP.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), NP), R.color.map_eat));
        placeImages.put(ISLAND.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), ISLAND), R.color.map_drink));
        placeImages.put(SIGHT.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), SIGHT), R.color.map_see));
        placeImages.put(OTHER.name(), new Pair<>(DimensionUtils.getPlaceTypeIcon(requireContext(), OTHER), R.color.map_see));

        placeImages.put("transport_airplane", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_airplane), R.color.white));
        placeImages.put("transport_bus", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_bus).mutate(), R.color.white));
        placeImages.put("transport_bike", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_bike), R.color.white));
        placeImages.put("transport_cable_car", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_cable_car), R.color.white));
        placeImages.put("transport_car", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_car), R.color.white));
        placeImages.put("transport_ferry", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_ferry), R.color.white));
        placeImages.put("transport_hitchhike", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_hitchhike), R.color.white));
        placeImages.put("transport_motorbike", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_motorbike), R.color.white));
        placeImages.put("transport_public", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_public), R.color.white));
        placeImages.put("transport_train", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_train), R.color.white));
        placeImages.put("transport_walk", new Pair<>(f.a_2.b(requireContext(), R.drawable.ic_transport_walk), R.color.white));

        for (Map.Entry<String, Pair<Drawable, Integer>> entry : placeImages.entrySet()) {
            // mutate gives every entry its own copy of map_place, so each circle color stays
            // separate instead of being shared.
            LayerDrawable pin = (LayerDrawable) ContextCompat.getDrawable(requireContext(), R.drawable.map_place).mutate();
            ((GradientDrawable) pin.findDrawableByLayerId(R.id.map_place_circle)).setColor(
                    ContextCompat.getColor(requireContext(), entry.getValue().second));

            // Icons on a white circle keep their own colors. Every other icon is tinted white to
            // stand out on its colored circle.
            if (entry.getValue().second != R.color.white) {
                entry.getValue().first.setTint(Color.WHITE);
            }

            pin.setDrawableByLayerId(R.id.map_place_icon, entry.getValue().first);
            mapStyle.c(entry.getKey(), pin);
        }
    }

    // Scales each RGB channel of a "#rrggbb" color by the given percentage, capped at 255
    String darkenColor(String hex, int percent) {
        // For example, "#FFCA2A" at -10 gives r = 255·90/100 = 229, g = 202·90/100 = 181 and b =
        // 42·90/100 = 37, so the result is "#e5b525". Integer division truncates, and output is
        // lower-case.
        int r = Integer.parseInt(hex.substring(1, 3), 16);
        int g = Integer.parseInt(hex.substring(3, 5), 16);
        int b = Integer.parseInt(hex.substring(5, 7), 16);

        r = r * (100 + percent) / 100;
        g = g * (100 + percent) / 100;
        b = b * (100 + percent) / 100;

        r = Math.min(r, 255);
        g = Math.min(g, 255);
        b = Math.min(b, 255);

        return String.format("#%02x%02x%02x", r, g, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so it outlives this fragment's view and is
        // shared with the activity.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PinMapViewModel.class);

        // Tying the callback to this fragment removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * Builds chips only while the type group is empty, so later result updates never add
     * duplicates. Subcategory chips are added in the same pass.
     */
    void setupFilterChips(FeatureCollection wikivoyageCollection) {
        if (binding.placeTypeFilterGroup.getChildCount() == 0) {
            List<Feature> features = wikivoyageCollection.features();
            Set<String> mainTypes = new HashSet<>();

            for (Feature f : features) {
                // The type property may hold several ";"-separated values, compared in lower case.
                // Every value is counted, so one feature can add several categories.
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

                        // Any value not listed above is grouped under "see".
                        default:
                            mainTypes.add("see");
                            break;
                    }
                }
            }

            List<String> types = new ArrayList<>();

            // "top" is always the first chip. The others follow this fixed order no matter how
            // features are ordered.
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
                chip.setId(CheckBox.generateViewId());
                chip.setClickable(true);
                ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                chip.setTag(type);

                switch (type) {
                    case "top":
                        chip.setText(getString(R.string.generic_top_places));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_star));
                        color = getResources().getColor(R.color.map_recommendation, null);
                        break;

                    case "city":
                        chip.setText(getString(R.string.generic_city));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_city));
                        color = getResources().getColor(R.color.map_see, null);
                        break;

                    case "np":
                        chip.setText(getString(R.string.generic_np));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_national_park));
                        color = getResources().getColor(R.color.map_eat, null);
                        break;

                    case "island":
                        chip.setText(getString(R.string.generic_island));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_island));
                        color = getResources().getColor(R.color.map_drink, null);
                        break;

                    case "see":
                        chip.setText(getString(R.string.generic_see));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_sight));
                        color = getResources().getColor(R.color.map_see, null);
                        break;

                    case "eat":
                        chip.setText(getString(R.string.generic_eat));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_eat));
                        color = getResources().getColor(R.color.map_eat, null);
                        break;

                    case "drink":
                        chip.setText(getString(R.string.generic_drink));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_drink));
                        color = getResources().getColor(R.color.map_drink, null);
                        break;

                    case "buy":
                        chip.setText(getString(R.string.generic_buy));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_buy));
                        color = getResources().getColor(R.color.map_buy, null);
                        break;

                    case "sleep":
                        chip.setText(getString(R.string.generic_sleep));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_hotel));
                        color = getResources().getColor(R.color.map_sleep, null);
                        break;

                    case "transport":
                        chip.setText(getString(R.string.generic_transport));
                        chip.setChipIcon(f.a_2.b(requireContext(), R.drawable.ic_transport_bus));
                        color = getResources().getColor(R.color.map_transport, null);
                        break;
                }

                // Checked chips take the category color, and all other states fall back to white.
                // Every type in the list sets a color above, so 0 is never used.
                drawable.K1(new ColorStateList(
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

            // The type group is only the inflation parent for layout params, since attach is
            // false. The chip itself goes into the subcategory group.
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

    void drawNavigationRoute(ma.u1_2 route) {
        // The route string is decoded at precision 6, so it must be encoded with six decimal
        // digits.
        LineString lineString = LineString.fromPolyline(route.f(), 6);
        Feature routeFeature = Feature.fromGeometry(lineString);

        if (mapStyle.k("navigation-source") == null) {
            mapStyle.h(new GeoJsonSource("navigation-source", routeFeature));

            LineLayer navigation = new LineLayer("navigation-fill-layer", "navigation-source");
            LineLayer navigationStroke = new LineLayer("navigation-stroke-layer", "navigation-source");

            navigation.g(
                    PropertyFactory.t("round"),
                    PropertyFactory.w("round"),
                    PropertyFactory.y(5f),
                    PropertyFactory.v("#427AB3"));

            navigationStroke.g(
                    PropertyFactory.t("round"),
                    PropertyFactory.w("round"),
                    PropertyFactory.y(8f),
                    PropertyFactory.v("#34618e"));

            // The 8-wide stroke layer is added before the 5-wide fill, which leaves a 1.5-wide
            // edge on each side.
            mapStyle.d(navigationStroke);
            mapStyle.d(navigation);
        } else {
            ((GeoJsonSource) mapStyle.k("navigation-source")).a(routeFeature);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_search).setVisible(true);

        MenuItem gpsItem = menu.findItem(R.id.action_gps);

        SwitchCompat gpsSwitch = gpsItem.getActionView().findViewById(R.id.switchForActionBar);
        gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener);

        // Each menu creation registers one more observer on the view state.
        viewModel.viewState.observe(this, new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                if (pinMapState != null) {
                    gpsItem.setVisible(true);
                    // The listener is detached while the switch is synced from state, so
                    // setChecked does not log an event or call show/hide overview again.
                    gpsSwitch.setOnCheckedChangeListener(null);
                    gpsSwitch.setChecked(pinMapState.overviewShown);

                    if (pinMapState.overviewShown) {
                        binding.locationFab.setVisibility(View.VISIBLE);
                    } else {
                        binding.locationFab.setVisibility(View.GONE);
                    }

                    gpsSwitch.setOnCheckedChangeListener(gpsSwitchListener);
                }
            }
        });
    }

    /**
     * Line ids here must match clearLineLayers and onMapClick. The line layer is placed relative
     * to pins-layer, and both symbol layers relative to line-layer, so those must already exist.
     */
    void drawLineLayers(FeatureCollection lineCollection) {
        if (mapStyle.k("line-source") == null) {
            mapStyle.h(new GeoJsonSource("line-source", lineCollection));

            LineLayer lineLayer = new LineLayer("line-layer", "line-source");
            lineLayer.g(
                    PropertyFactory.x(bb.a_2.u(bb.a_2.g("selected"),
                            bb.a_2.p(5f),
                            bb.a_2.z("false", 5f),
                            bb.a_2.z("true", 8f))),
                    PropertyFactory.w("round"),
                    PropertyFactory.t("round"),
                    PropertyFactory.u(bb.a_2.u(
                            bb.a_2.g("selected"),
                            bb.a_2.g("color"),
                            bb.a_2.z("false", bb.a_2.g("color")),
                            bb.a_2.z("true", "#427AB3")
                    ))
            );

            SymbolLayer route_arrow = new SymbolLayer("linearrow", "line-source");
            route_arrow.g(
                    PropertyFactory.z("line"),
                    PropertyFactory.n("arrow"),
                    PropertyFactory.k(Color.parseColor("#e55e5e")));

            SymbolLayer route_location = new SymbolLayer("linesymbol", "line-source");
            route_location.g(
                    PropertyFactory.z("line-center"),
                    PropertyFactory.m(
                            bb.a_2.g("type")),
                    PropertyFactory.r("viewport"),
                    PropertyFactory.o(Boolean.TRUE),
                    PropertyFactory.s(
                            bb.a_2.u(bb.a_2.g("selected"),
                                    bb.a_2.p(0.8f),
                                    bb.a_2.z("false", 0.8f),
                                    bb.a_2.z("true", 1.0f)))
            );

            mapStyle.g(lineLayer, "pins-layer");
            mapStyle.e(route_arrow, "line-layer");
            mapStyle.e(route_location, "line-layer");
        } else {
            ((GeoJsonSource) mapStyle.k("line-source")).b(lineCollection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = MapsFragmentBinding.inflate(inflater, container, false);
        // The map view receives the fragment's lifecycle calls from here through onDestroyView.
        binding.map.onCreate(savedInstanceState);
        binding.map.getMapAsync(this);
        sheetBehavior = BottomSheetBehavior.from(binding.bottomsheet);
        // The sheet is hidden before its callback is attached, so this first hide does not clear
        // the selection or touch the banner.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.addBottomSheetCallback(sheetCallback);

        binding.colorButton.setOnClickListener(onColorClick);

        binding.detailsLayout.setVisibility(View.GONE);

        hideFab(binding.addPinFab);

        binding.addressLayout.setVisibility(View.GONE);
        binding.descriptionLayout.setVisibility(View.GONE);
        binding.linkLayout.setVisibility(View.GONE);

        // Stays disabled here. Whatever enables it decides when the options can be expanded.
        binding.expandFab.setEnabled(false);
        binding.expandFab.setOnClickListener(onExpandClick);
        binding.addPinFab.setOnClickListener(onAddPinClick);
        binding.removePinButton.setOnClickListener(onRemovePinClick);
        binding.locationFab.setVisibility(View.GONE);
        binding.locationFab.setOnClickListener(onLocateClick);
        binding.wikivoyageFab.setOnClickListener(onWikivoyageClick);
        binding.routeFab.setOnClickListener(onRouteClick);
        binding.subcategoryFilterLayout.setVisibility(View.GONE);

        return binding.getRoot();
    }

    /**
     * Creates the source, the pin layer, one circle layer per cluster bracket, and the count layer
     * on first call. Later calls only refresh the source.
     */
    void drawWikivoyagePins(FeatureCollection wikivoyageCollection) {
        if (mapboxMap.A().k("wikivoyage-source") == null) {
            mapStyle.h(new GeoJsonSource(
                    "wikivoyage-source", wikivoyageCollection, new GeoJsonOptions()
                    .a(true)
                    .b(14)
                    .c(30)));

            SymbolLayer onshore = new SymbolLayer("wikivoyage-pins", "wikivoyage-source");

            onshore.g(
                    PropertyFactory.s(bb.a_2.u(
                            bb.a_2.g("selected"),
                            bb.a_2.p(0.85f),
                            bb.a_2.z("false", 0.85f),
                            bb.a_2.z("true", 1.0f)
                    )),
                    PropertyFactory.m(bb.a_2.u(
                            bb.a_2.g("selected"),
                            bb.a_2.g("mainType"),
                            bb.a_2.z("false", bb.a_2.g("mainType")),
                            bb.a_2.z("true", "#2196F3")
                    )),
                    PropertyFactory.D(bb.a_2.E(bb.a_2.g("name"))),
                    PropertyFactory.I((float) 14),
                    PropertyFactory.C(Color.BLACK),
                    PropertyFactory.B("bottom"),
                    PropertyFactory.H(Boolean.TRUE),
                    PropertyFactory.i(Boolean.TRUE),
                    PropertyFactory.F(bb.a_2.u(bb.a_2.g("selected"),
                            bb.a_2.s(new Float[]{0f, -1.35f}),
                            bb.a_2.z("false", new Float[]{0f, -1.35f}),
                            bb.a_2.z("true", new Float[]{0f, -2.35f}))));

            onshore.h(
                    bb.a_2.w(bb.a_2.k("point_count")));

            mapStyle.d(onshore);

            // Each row holds a point_count threshold and a color. Rows must stay in descending
            // threshold order, because each later row is also bounded by the threshold of the row
            // before it.
            int[][] layers = new int[][]{
                    new int[]{150, ContextCompat.getColor(requireContext(), R.color.errorRed)},
                    new int[]{20, ContextCompat.getColor(requireContext(), R.color.green)},
                    new int[]{0, ContextCompat.getColor(requireContext(), R.color.primary_color)}
            };

            // Layer ids cluster-0, cluster-1 and cluster-2 follow the row index.
            // onHideWikivoyagePins lists them by hand, so a new row needs a new id there.
            for (int i = 0; i < layers.length; i++) {
                CircleLayer cluster1 = new CircleLayer("cluster-" + i, "wikivoyage-source");
                cluster1.g(
                        PropertyFactory.a(layers[i][1]),
                        PropertyFactory.f(18f)
                );

                bb.a_2 scale = bb.a_2.C(bb.a_2.g("point_count"));
                cluster1.h((i == 0)
                        ? bb.a_2.b(
                        bb.a_2.k("point_count"),
                        bb.a_2.i(scale, bb.a_2.p(Integer.valueOf(layers[i][0]))))
                        : bb.a_2.b(
                        bb.a_2.k("point_count"),
                        bb.a_2.h(scale, bb.a_2.p(Integer.valueOf(layers[i][0]))),
                        bb.a_2.t(scale, bb.a_2.p(Integer.valueOf(layers[i - 1][0])))
                ));

                mapStyle.d(cluster1);

            }

            SymbolLayer count = new SymbolLayer("count", "wikivoyage-source");
            count.g(
                    PropertyFactory.D(bb.a_2.E(bb.a_2.g("point_count"))),
                    PropertyFactory.I((float) 12),
                    PropertyFactory.C(Color.WHITE),
                    PropertyFactory.E(Boolean.TRUE),
                    PropertyFactory.A(Boolean.TRUE)
            );

            mapStyle.d(count);
        } else {
            ((GeoJsonSource) mapStyle.k("wikivoyage-source")).b(wikivoyageCollection);
        }
    }

    /**
     * Request code 0 is used when permission must be asked for.
     */
    protected void enableLocation() {
        if (ja.a_2.a(requireContext())) {
            locationComponent.P(true);
        } else {
            requestLocationPermission(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The map is torn down before the view hierarchy is released.
        binding.map.onDestroy();
        super.onDestroyView();
    }

    void onLocationPermissionChanged(boolean locationPermissionReceived) {
        if (locationPermissionReceived) {
            enableLocation();
        } else {
            stopLocationTracking();
        }
    }

    /**
     * States 3 and 0 both reset the route button and clear the lines. State 2 draws them. Other
     * states leave everything unchanged.
     */
    protected void updateLineState(State<FeatureCollection> lineResults) {
        switch (lineResults.getState()) {
            case 3:
                binding.routeFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.routeFab.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                clearLineLayers();
                break;

            case 2:
                binding.routeFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.primary_color)));
                binding.routeFab.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                drawLineLayers(lineResults.getResult());
                showSheet();

                break;

            case 0:
                binding.routeFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                binding.routeFab.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                clearLineLayers();
                break;
        }
    }


    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        mapboxMap.B().I0(false);
        mapboxMap.B().p0(false);
        mapboxMap.B().M0(false);

        // The loading bar shown during map setup is hidden once the map is ready.
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.map.onPause();
        backPressCallback.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array comes from a cancelled request and hides the overview.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Fine location is checked again, because the first granted entry alone does not tell
            // which permission it was.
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

        // Location is turned back on only once a style exists and the overview is shown. The view
        // state must be non-null here.
        if (mapStyle != null) {
            if (viewModel.viewState.getValue().overviewShown) {
                enableLocation();
            }
        }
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

        // The camera is saved and tracking stopped only once both map and style are loaded.
        if (mapboxMap != null && mapStyle != null) {
            viewModel.setCamera(mapboxMap.p().target, mapboxMap.p().zoom);
            stopLocationTracking();
        }

        // Stopping clears any selection, so the sheet starts hidden on return.
        if (mapStyle != null) {
            viewModel.clearSelection();
        }
    }

    /**
     * Every view-state update redraws the map, so mapStyle must be set before this is called.
     */
    protected void observeViewModel() {
        viewModel.viewState.observe(this, new Observer<PinMapState>() {
            @Override
            public void onChanged(PinMapState pinMapState) {
                // Pins are drawn before the Wikivoyage state is handled. Filter visibility runs
                // last, so it overrides the subcategory hiding done on error.
                updateLoadingVisibility(pinMapState);
                onPinsChanged(pinMapState.pins);
                onPinsStateChanged(pinMapState.wikivoyageResults, pinMapState.placeTypes);
                updateTemporaryPin(pinMapState.pendingFeature);
                onSheetStateChanged(pinMapState.fitCamera, pinMapState.action);
                showTitle(pinMapState.name);
                updateFilterVisibility(pinMapState.placeTypes);
            }
        });

        viewModel.overviewIndex.observe(this, (index) -> onLoadError(index));
    }

    /**
     * Ids must match those created in drawWikivoyagePins, including one cluster id per threshold
     * row.
     */
    void onHideWikivoyagePins() {
        mapStyle.s("wikivoyage-pins");
        mapStyle.s("cluster-0");
        mapStyle.s("cluster-1");
        mapStyle.s("cluster-2");
        mapStyle.s("count");
        mapStyle.t("wikivoyage-source");
    }

    private void showTitle(String pinName) {
        setupToolbar(binding.toolbar, pinName);
    }

    private void onPlaceTypesSelected(List placeTypes) {
        viewModel.showOverviewItems(placeTypes);
    }

    void moveCamera(LatLng latLng, double zoom) {
        mapboxMap.i(CameraUpdateFactory.e(latLng, zoom));
    }

    /**
     * mapStyle must already be set, since the activation options are built from it.
     */
    void onLocationComponentReady(LocationComponent locationComponent) {
        this.locationComponent = locationComponent;
        LocationComponentActivationOptions options = LocationComponentActivationOptions.a(requireContext(), mapStyle).a();
        this.locationComponent.q(options);
        this.locationComponent.S(4);
        this.locationComponent.v(this.locationComponent.x());
    }

    protected void rotateFab(FloatingActionButton fab) {
        // The close icon replaces the image only when the 180° turn finishes.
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
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermission);
    }

    /**
     * buildEventName logs the plain name itself as well, so each call records two events. For
     * example, "pin_add" gives "pin_add_city" plus the labelled version.
     */
    public void trackEvent(String action, String label) {
        PinYourTrip.logEventWithLabel(buildEventName(action), label);
    }

    void fitBounds(LatLngBounds latLngBounds) {
        // Horizontal and vertical padding values follow the screen size. For example, a value of
        // 1080 at index 0 gives 360 px, next to 16 dp on the other two sides.
        mapboxMap.H(CameraUpdateFactory.d(
                latLngBounds,
                DimensionUtils.dpToPx(16.0F),
                (int) (PinYourTrip.getScreenSize()[0] / 3.0F),
                DimensionUtils.dpToPx(16.0F),
                (int) (PinYourTrip.getScreenSize()[0] / 3.0F)));
    }

    /**
     * Zoom 12, compared with 14 for moveToZoomedLocation.
     */
    void moveToLocation(LatLng latLng) {
        animateTo(latLng, 12);
    }

    void moveToZoomedLocation(LatLng latLng) {
        animateTo(latLng, 14);
    }

    void animateTo(LatLng latLng, double zoom) {
        mapboxMap.H(CameraUpdateFactory.e(latLng, zoom));
    }
}
