/*
 * Binds a details screen whose CoordinatorLayout root holds a ConstraintLayout content area with
 * two included layouts, details_settings and layout_note, plus a toolbar, transport image,
 * category spinner, location text and a FrameLayout found by the wikivoyage_fragment ID. The
 * public constructor resolves all nine slots in one mapBindings pass; the private one passes them
 * to DetailsFragmentBase, links both nested bindings, clears lookup tags and forces a first
 * rebind. Refresh calls fan out to the nested bindings in a fixed order, settings before note.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class DetailsFragmentBinding extends DetailsFragmentBase {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot map: 0 root, 1 content layout, 2 and 3 the two includes found under slot 1, and 4 to 8
    // the views located by ID below.
    sIncludes = new IncludedLayouts(9);
    sIncludes.setIncludes(1, 
            new String[] {"details_settings", "layout_note"},
            new int[] {2, 3},
            new int[] {R.layout.details_settings,
                R.layout.layout_note});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.transport_image, 5);
    sViewsWithIds.put(R.id.category_spinner, 6);
    sViewsWithIds.put(R.id.location, 7);
    sViewsWithIds.put(R.id.wikivoyage_fragment, 8);
  }

  // views
  @androidx.annotation.NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
  // dirty flags
  private long mDirtyFlags = -1L;
  public DetailsFragmentBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private DetailsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows the base constructor, not slot order, so each cast picks its slot by
    // index: the spinner is slot 6 yet the first view argument.
    super(bindingComponent, root, 2
        , (android.widget.Spinner) bindings[6]
        , (app.databinding.DetailsSettingsBinding) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (app.databinding.LayoutNoteBinding) bindings[3]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.FrameLayout) bindings[8]
        );
    setContainedBinding(detailsSettings);
    this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.contentLayout.setTag(null);
    setContainedBinding(layoutNote);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the nested bindings directly within this pass, settings first, then note.
    executeBindingsOn(detailsSettings);
    executeBindingsOn(layoutNote);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Returns true at the first dirty level; the note binding is checked only when this binding
    // and the settings binding are both clean.
    if (detailsSettings.hasPendingBindings()) {
        return true;
    }
    if (layoutNote.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4 is bit 2, the bit after the two local field bits, and marks a full rebind.
        mDirtyFlags = 4;
    }
    detailsSettings.invalidateAll();
    layoutNote.invalidateAll();
    requestRebind();
  }
}
