/*
 * Exposes the views of the map screen layout as 32 public final fields and provides static inflate
 * methods that build the concrete binding through the data binding runtime. The protected
 * constructor receives every view from a subclass, passes the first three arguments to
 * ViewDataBinding and stores the rest in declaration order. inflate resolves the layout resource
 * and casts the result to this type, so callers can work with this abstract class alone.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.maps.MapView;

public abstract class MapsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomsheet;

  @NonNull
  public final FrameLayout bottomsheetFragment;

  @NonNull
  public final MaterialButton colorButton;

  /**
   * MapsFragmentBindingImpl takes this view from slot 0, the layout's root.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout fabLayoutPlaces;

  @NonNull
  public final ConstraintLayout fabLayoutRoute;

  @NonNull
  public final FloatingActionButton fabLocation;

  @NonNull
  public final FloatingActionButton fabMenu;

  @NonNull
  public final FloatingActionButton fabPin;

  @NonNull
  public final FloatingActionButton fabPlaces;

  @NonNull
  public final FloatingActionButton fabRoute;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final LinearProgressIndicator loadingProgressBar;

  @NonNull
  public final MaterialButton loadingRetry;

  @NonNull
  public final View loadingScreen;

  /**
   * The binding only stores the map view and forwards none of its lifecycle calls, so those calls
   * have to come from the binding's owner.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final TabLayout mapsTabLayout;

  @NonNull
  public final MaterialButton moveDay;

  @NonNull
  public final MaterialButton moveLeft;

  @NonNull
  public final MaterialButton moveRight;

  @NonNull
  public final ConstraintLayout navigationBottomsheet;

  @NonNull
  public final MaterialButton navigationSchedule;

  @NonNull
  public final TextView navigationTravelDistance;

  @NonNull
  public final TextView navigationTravelTime;

  @NonNull
  public final MaterialButton pinRemove;

  @NonNull
  public final HorizontalScrollView placeSubcategoryFilter;

  @NonNull
  public final ChipGroup placeSubcategoryFilterGroup;

  @NonNull
  public final HorizontalScrollView placeTypeFilter;

  @NonNull
  public final ChipGroup placeTypeFilterGroup;

  @NonNull
  public final View snackbarStub;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Views are matched by position only. Runs of the same type, such as the five
   * FloatingActionButton or the seven MaterialButton parameters, would still compile if swapped,
   * so the argument list in MapsFragmentBindingImpl has to follow this order exactly.
   */
  protected MapsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomsheet, FrameLayout bottomsheetFragment, MaterialButton colorButton,
      CoordinatorLayout coordinator, ConstraintLayout fabLayoutPlaces,
      ConstraintLayout fabLayoutRoute, FloatingActionButton fabLocation,
      FloatingActionButton fabMenu, FloatingActionButton fabPin, FloatingActionButton fabPlaces,
      FloatingActionButton fabRoute, Guideline guideline, TextView loadingMessage,
      LinearProgressIndicator loadingProgressBar, MaterialButton loadingRetry, View loadingScreen,
      MapView map, TabLayout mapsTabLayout, MaterialButton moveDay, MaterialButton moveLeft,
      MaterialButton moveRight, ConstraintLayout navigationBottomsheet,
      MaterialButton navigationSchedule, TextView navigationTravelDistance,
      TextView navigationTravelTime, MaterialButton pinRemove,
      HorizontalScrollView placeSubcategoryFilter, ChipGroup placeSubcategoryFilterGroup,
      HorizontalScrollView placeTypeFilter, ChipGroup placeTypeFilterGroup, View snackbarStub,
      MaterialToolbar toolbar) {
    // The base class receives the binding component, the root view and the number of observed
    // local fields; MapsFragmentBindingImpl passes 0 for that number.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomsheet = bottomsheet;
    this.bottomsheetFragment = bottomsheetFragment;
    this.colorButton = colorButton;
    this.coordinator = coordinator;
    this.fabLayoutPlaces = fabLayoutPlaces;
    this.fabLayoutRoute = fabLayoutRoute;
    this.fabLocation = fabLocation;
    this.fabMenu = fabMenu;
    this.fabPin = fabPin;
    this.fabPlaces = fabPlaces;
    this.fabRoute = fabRoute;
    this.guideline = guideline;
    this.loadingMessage = loadingMessage;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingRetry = loadingRetry;
    this.loadingScreen = loadingScreen;
    this.map = map;
    this.mapsTabLayout = mapsTabLayout;
    this.moveDay = moveDay;
    this.moveLeft = moveLeft;
    this.moveRight = moveRight;
    this.navigationBottomsheet = navigationBottomsheet;
    this.navigationSchedule = navigationSchedule;
    this.navigationTravelDistance = navigationTravelDistance;
    this.navigationTravelTime = navigationTravelTime;
    this.pinRemove = pinRemove;
    this.placeSubcategoryFilter = placeSubcategoryFilter;
    this.placeSubcategoryFilterGroup = placeSubcategoryFilterGroup;
    this.placeTypeFilter = placeTypeFilter;
    this.placeTypeFilterGroup = placeTypeFilterGroup;
    this.snackbarStub = snackbarStub;
    this.toolbar = toolbar;
  }

  /**
   * Returns a binding for a newly inflated maps_fragment layout. As with LayoutInflater,
   * attachToRoot true adds the inflated views to root, and false uses root only for layout
   * parameters.
   */
  @NonNull
  public static MapsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, passing what DataBindingUtil.getDefaultComponent() returns as the
    // component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the maps_fragment resource and returns the binding mapped to it.
    // The cast assumes that binding is this class or a subclass such as MapsFragmentBindingImpl.
    return (MapsFragmentBinding) ViewDataBinding.inflateInternal(inflater, com.welvono.pinyourtrip.R.layout.maps_fragment, root, attachToRoot, component);
  }
}
