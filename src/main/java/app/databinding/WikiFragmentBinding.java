/*
 * Binds a layout with a title, a fragment container, an error text and an included wiki_image
 * layout, and passes them to BottomSheetBinding. The include's binding is registered as contained,
 * and every invalidate, pending check and rebind here is forwarded to it, so both stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class WikiFragmentBinding extends BottomSheetBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  static {
    // Five slots, as passed to mapBindings; the include sits directly in the root at slot 0 and
    // its binding goes to slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] {"wiki_image"},
        new int[] {1},
        new int[] {R.layout.wiki_image});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.fragment_container, 3);
    sViewsWithIds.put(R.id.error_text, 4);
  }

  public WikiFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private WikiFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is observed, and slot 1 is cast to WikiImageBinding2, so the included layout
    // must produce that binding type.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[4]
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (app.databinding.WikiImageBinding2) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setContainedBinding(this.wikiImageLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // The included image binding is invalidated too, so one call refreshes both.
    wikiImageLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (wikiImageLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared before the nested pass, so an invalidation made during it is kept for the next
      // pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(wikiImageLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
