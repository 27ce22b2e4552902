/*
 * Binds an item layout with a LinearLayout root and one text view. mapBindings fills two slots: 0
 * is the root and 1 is the wikivoyageitem_content view. There are no variables or observable
 * fields, so setVariable and onFieldChange reject everything and a binding pass only clears the
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class WikivoyageItemBinding extends WikivoyageItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes 
      = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wikivoyageitem_content, 1);
  }
  // views
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;
  public WikivoyageItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returning false tells the caller that this layout does not declare the variable id.
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0x0L;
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
      this.mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private WikivoyageItemBinding(DataBindingComponent bindingComponent, View root
      , Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    // Slot 0 is the root LinearLayout. Its tag is cleared, and setRootTag then attaches this
    // binding to the root view.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
