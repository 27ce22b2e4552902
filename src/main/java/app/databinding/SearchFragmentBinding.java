/*
 * Declares typed references for the search screen: app bar, toolbar, search button, results
 * RecyclerView, the coordinator and constraint layouts, and nested bindings for an autocomplete
 * input and a loading indicator. Every field is final and assigned once in the protected
 * constructor, so a subclass must resolve each view and nested binding before calling super.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public abstract class SearchFragmentBinding extends ViewDataBinding {
  /**
   * A nested binding; the loading layout's views are reached through it.
   */
  @androidx.annotation.NonNull
  public final LoadingBaseBinding loading;

  @androidx.annotation.NonNull
  public final AppBarLayout searchAppBar;

  /**
   * Nested binding for the dropdown search input, refreshed by the subclass together with loading.
   */
  @androidx.annotation.NonNull
  public final DropdownInputBinding autocompleteSearch;

  @androidx.annotation.NonNull
  public final MaterialButton searchButton;

  @androidx.annotation.NonNull
  public final CoordinatorLayout coordinatorLayout;

  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final RecyclerView searchRecyclerView;

  @androidx.annotation.NonNull
  public final MaterialToolbar toolbar;

  /**
   * This parameter order is what subclasses must follow, and it differs from their slot numbers:
   * SearchActivityBinding passes slot 4 first and slot 0 fifth.
   */
  protected SearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingBaseBinding loading, AppBarLayout searchAppBar,
      DropdownInputBinding autocompleteSearch, MaterialButton searchButton,
      CoordinatorLayout coordinatorLayout, ConstraintLayout rootLayout,
      RecyclerView searchRecyclerView, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loading = loading;
    this.searchAppBar = searchAppBar;
    this.autocompleteSearch = autocompleteSearch;
    this.searchButton = searchButton;
    this.coordinatorLayout = coordinatorLayout;
    this.rootLayout = rootLayout;
    this.searchRecyclerView = searchRecyclerView;
    this.toolbar = toolbar;
  }
}
