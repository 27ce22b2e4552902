/*
 * Builds typed references for a scroll view holding a constraint layout, sixteen id-mapped views
 * and two included layouts, which are inflated at slots 2 and 3. The constructor passes all slots
 * up, links both includes as contained bindings and tags the root. invalidateAll,
 * hasPendingBindings and executeBindings each act on this binding's own flag and then on both
 * includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welvono.pinyourtrip.R;

public class TransportDetailsBinding extends TransportDetailsBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    // both included layouts sit inside the constraint layout at index 1
    includes = new ViewDataBinding.IncludedLayouts(20);
    // Parent slot 1 gets two includes: details_settings lands in slot 2 and layout_note in slot 3,
    // each inflated from its layout resource.
    includes.setIncludes(1, new String[] {"details_settings", "layout_note"}, new int[] {2, 3}, new int[] {R.layout.details_settings, R.layout.layout_note});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.toolbar, 4);
    viewsWithIds.put(R.id.transport_image, 5);
    viewsWithIds.put(R.id.category_spinner, 6);
    viewsWithIds.put(R.id.distance, 7);
    viewsWithIds.put(R.id.start_navigation_button, 8);
    viewsWithIds.put(R.id.transport_text, 9);
    viewsWithIds.put(R.id.find_transport_button, 10);
    viewsWithIds.put(R.id.transport_google_annotation, 11);
    viewsWithIds.put(R.id.transport_departure_settings_text, 12);
    viewsWithIds.put(R.id.transport_departure_settings, 13);
    viewsWithIds.put(R.id.transport_departure_schedule, 14);
    viewsWithIds.put(R.id.transport_departure_now, 15);
    viewsWithIds.put(R.id.transport_progressbar, 16);
    viewsWithIds.put(R.id.transport_error_text, 17);
    viewsWithIds.put(R.id.transport_schedule, 18);
    viewsWithIds.put(R.id.barrier, 19);
  }

  @NonNull
  private final ScrollView scrollView;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1;

  public TransportDetailsBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    // Twenty slots: 0 the scroll view, 1 the constraint layout, 2 and 3 the includes, 4 to 19 the
    // ids; IncludedLayouts was sized to the same 20.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
  }

  private TransportDetailsBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    // Local field count is 2 here, unlike 0 in the single-layout bindings; slot order follows the
    // base parameter list, not viewsWithIds order, so slot 19 (barrier) comes first.
    super(bindingComponent, root, 2
        , (Barrier) bindings[19]
        , (Spinner) bindings[6]
        , (DetailsSettingsBinding) bindings[2]
        , (TextView) bindings[7]
        , (MaterialButton) bindings[10]
        , (LayoutNoteBinding) bindings[3]
        , (MaterialButton) bindings[8]
        , (MaterialToolbar) bindings[4]
        , (MaterialButton) bindings[15]
        , (MaterialButton) bindings[14]
        , (MaterialButtonToggleGroup) bindings[13]
        , (TextView) bindings[12]
        , (TextView) bindings[17]
        , (ImageView) bindings[11]
        , (ImageView) bindings[5]
        , (ContentLoadingProgressBar) bindings[16]
        , (RecyclerView) bindings[18]
        , (TextView) bindings[9]
    );
    // Marks detailsSettings as contained by this binding, so its rebind requests are routed
    // through this one.
    setContainedBinding(this.detailsSettings);
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[1];
    this.rootLayout.setTag(null);
    setContainedBinding(this.layoutNote);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Values 1 and 2 stay for the two local fields, so 4 is the first free bit and means a full
      // rebind; nothing shown sets 1 or 2, since onFieldChange returns false.
      dirtyFlags = 4;
    }
    detailsSettings.invalidateAll();
    layoutNote.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Own flags are checked first under the lock, then each include in turn; either include
    // pending makes this binding pending.
    if (detailsSettings.hasPendingBindings()) {
      return true;
    }
    if (layoutNote.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
    // After clearing its own flags, runs each include's pending bindings in place, detailsSettings
    // before layoutNote.
    executeBindingsOn(detailsSettings);
    executeBindingsOn(layoutNote);
  }
}
