/*
 * Binds a search screen whose CoordinatorLayout root contains an app bar, a toolbar, a search
 * button, a results RecyclerView, a ConstraintLayout holding an included autocomplete input, and a
 * separate container holding an included loading layout. The public constructor resolves nine
 * slots in one mapBindings pass; the private one passes them to SearchFragmentBinding, links both
 * nested bindings, clears lookup tags and schedules the first rebind. executeBindings,
 * hasPendingBindings and invalidateAll each forward to the autocomplete binding first and the
 * loading binding second.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class SearchActivityBinding extends SearchFragmentBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Two include groups: under slot 1 the autocomplete layout fills slot 3, and under slot 2 the
    // loading layout fills slot 4; slots 5 to 8 come from the ID table.
    sIncludes = new IncludedLayouts(9);
    sIncludes.setIncludes(1, 
            new String[] {"layout_autocomplete_search"},
            new int[] {3},
            new int[] {R.layout.layout_autocomplete_search});
    sIncludes.setIncludes(2, 
            new String[] {"layout_loading"},
            new int[] {4},
            new int[] {R.layout.layout_loading});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_appbar, 5);
    sViewsWithIds.put(R.id.toolbar, 6);
    sViewsWithIds.put(R.id.search_button, 7);
    sViewsWithIds.put(R.id.search_recyclerview, 8);
  }

  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout loadingContainer;
  // dirty flags
  private long mDirtyFlags = -1L;
  public SearchActivityBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private SearchActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2
        , (app.databinding.LoadingBaseBinding) bindings[4]
        , (com.google.android.material.appbar.AppBarLayout) bindings[5]
        , (app.databinding.DropdownInputBinding) bindings[3]
        , (com.google.android.material.button.MaterialButton) bindings[7]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[6]
        );
    setContainedBinding(loading);
    // Slot 2 is held only in this class, because the base declares no field for the loading
    // container.
    this.loadingContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
    this.loadingContainer.setTag(null);
    setContainedBinding(autocompleteSearch);
    // coordinatorLayout and rootLayout are base fields already set by super, so only their lookup
    // tags are cleared here.
    this.coordinatorLayout.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags before running the nested bindings means a change arriving mid-pass marks
    // this binding dirty again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
    executeBindingsOn(autocompleteSearch);
    executeBindingsOn(loading);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (autocompleteSearch.hasPendingBindings()) {
        return true;
    }
    if (loading.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4 is the bit just past the two local field bits and marks a full rebind.
        mDirtyFlags = 4;
    }
    autocompleteSearch.invalidateAll();
    loading.invalidateAll();
    requestRebind();
  }
}
