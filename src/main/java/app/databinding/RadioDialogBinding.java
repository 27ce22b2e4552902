/*
 * Gives typed fields, through RadioButtonsBinding, to a dialog layout with a title, a radio group
 * and two buttons, with no variables or observed fields. Creation maps five slots, passes four of
 * them up and takes slot 0 as the root layout. It then tags the root with the binding and
 * schedules a rebind that only clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welvono.pinyourtrip.R;

public class RadioDialogBinding extends RadioButtonsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.title, 1);
    viewsWithIds.put(R.id.radio_button_container, 2);
    viewsWithIds.put(R.id.ok, 3);
    viewsWithIds.put(R.id.cancel, 4);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1;

  public RadioDialogBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private RadioDialogBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    // Arguments follow the base parameter order: slot 4 (cancel id), 3 (ok), 2
    // (radio_button_container), 1 (title); the two buttons share a type, so swapping them compiles
    // yet crosses them.
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[4]
        , (MaterialButton) bindings[3]
        , (RadioGroup) bindings[2]
        , (TextView) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 no observable field is registered, so returning false here
    // never marks the binding dirty.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, telling callers no variable was accepted.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
