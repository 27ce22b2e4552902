/*
 * Binds a time card layout whose root is a MaterialCardView holding one text view, with no
 * variables or observed fields. The public constructor maps two slots, the card at 0 and the text
 * at 1, and the private one passes them to TimeCardBase, clears the card's tag, attaches itself to
 * the root and requests the first rebind. setVariable and onFieldChange return false, and
 * executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class TimeCardBinding extends TimeCardBase {
  private static final IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.time, 1);
  }

  // dirty flags
  private long mDirtyFlags = -1L;
  public TimeCardBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private TimeCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    // timeCard is the root view, so this clears the root's lookup tag before setRootTag attaches
    // this binding to the same view.
    this.timeCard.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    // This layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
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
        // One flag bit, value 1, since there are no local fields.
        mDirtyFlags = 1;
    }
    requestRebind();
  }
}
