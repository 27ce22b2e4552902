/*
 * Binds a wiki-section row layout: mapBindings places the root and three id-tagged views into a
 * four-slot array. The private constructor hands three of them to ItemRowBinding and keeps the
 * root. The flag methods track only whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class WikiSectionBinding extends ItemRowBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.wiki_section_name, 1);
    sViewsWithIds.put(R.id.wiki_section_divider, 2);
    sViewsWithIds.put(R.id.wiki_section_icon, 3);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  private final ConstraintLayout mboundView0;

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  public WikiSectionBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WikiSectionBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in order of id name: wiki_section_divider (2), wiki_section_icon (3), then
    // wiki_section_name (1).
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // The root's tag is cleared first, then setRootTag stores this binding on the root so it can
    // be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
