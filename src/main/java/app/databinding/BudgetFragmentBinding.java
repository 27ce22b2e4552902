/*
 * Binds the budget fragment layout to the view fields declared by TripFormBinding and keeps the
 * layout_budget_switch include in step with it. The static tables tell mapBindings where each view
 * goes in a 39-slot array. The private constructor casts each slot into the superclass, keeps the
 * root ConstraintLayout, and then marks everything dirty. invalidateAll, hasPendingBindings and
 * executeBindings each also forward to includedForm, so the fragment and its included form are
 * invalidated, checked and rebound together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class BudgetFragmentBinding extends TripFormBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout3;

  static {
    // Sized to 39 to match the array size passed to mapBindings; adding a view means raising both
    // numbers.
    sIncludes = new ViewDataBinding.IncludedLayouts(39);
    // The include sits inside the view at slot 1, and its binding is stored at slot 2.
    sIncludes.setIncludes(1, 
        new String[] {"layout_budget_switch"},
        new int[] {2},
        new int[] {R.layout.layout_budget_switch});
    // Ids map to slots 3 to 38; slots 0 to 2 are not in this table.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.scroll_view, 4);
    sViewsWithIds.put(R.id.top_total, 5);
    sViewsWithIds.put(R.id.top_days, 6);
    sViewsWithIds.put(R.id.top_daily, 7);
    sViewsWithIds.put(R.id.text_sleep, 8);
    sViewsWithIds.put(R.id.text_food, 9);
    sViewsWithIds.put(R.id.text_trans, 10);
    sViewsWithIds.put(R.id.text_other, 11);
    sViewsWithIds.put(R.id.text_total, 12);
    sViewsWithIds.put(R.id.budgetdialog_acc_daily, 13);
    sViewsWithIds.put(R.id.budgetdialog_acc_days, 14);
    sViewsWithIds.put(R.id.budgetdialog_acc_total, 15);
    sViewsWithIds.put(R.id.budgetdialog_food_daily, 16);
    sViewsWithIds.put(R.id.budgetdialog_food_days, 17);
    sViewsWithIds.put(R.id.budgetdialog_food_total, 18);
    sViewsWithIds.put(R.id.budgetdialog_transport_daily, 19);
    sViewsWithIds.put(R.id.budgetdialog_transport_days, 20);
    sViewsWithIds.put(R.id.budgetdialog_transport_total, 21);
    sViewsWithIds.put(R.id.budgetdialog_other_daily, 22);
    sViewsWithIds.put(R.id.budgetdialog_other_days, 23);
    sViewsWithIds.put(R.id.budgetdialog_other_total, 24);
    sViewsWithIds.put(R.id.budgetdialog_total_daily, 25);
    sViewsWithIds.put(R.id.budgetdialog_total_days, 26);
    sViewsWithIds.put(R.id.budgetdialog_total_total, 27);
    sViewsWithIds.put(R.id.line1, 28);
    sViewsWithIds.put(R.id.line2, 29);
    sViewsWithIds.put(R.id.text_sights, 30);
    sViewsWithIds.put(R.id.budgetdialog_budget_sight, 31);
    sViewsWithIds.put(R.id.text_activities, 32);
    sViewsWithIds.put(R.id.budgetdialog_budget_activities, 33);
    sViewsWithIds.put(R.id.text_transport, 34);
    sViewsWithIds.put(R.id.budgetdialog_budget_transport, 35);
    sViewsWithIds.put(R.id.text_total_total, 36);
    sViewsWithIds.put(R.id.budgetdialog_budget_total, 37);
    sViewsWithIds.put(R.id.barrier_bottom, 38);
  }

  /**
   * mapBindings walks the view tree once and returns the array that the private constructor
   * unpacks by fixed index.
   */
  public BudgetFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
  }

  private BudgetFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observed local fields. The casts pass each of slots 1 to 38 exactly
    // once, in the superclass's parameter order, and a cast throws ClassCastException if the view
    // type at that slot changes in the layout.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.Barrier) bindings[38]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (app.databinding.CurrencyConverterBaseBinding) bindings[2]
        , (android.widget.EditText) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.EditText) bindings[15]
        , (android.widget.TextView) bindings[33]
        , (android.widget.TextView) bindings[31]
        , (android.widget.TextView) bindings[37]
        , (android.widget.TextView) bindings[35]
        , (android.widget.EditText) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.EditText) bindings[18]
        , (android.widget.EditText) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.EditText) bindings[24]
        , (android.widget.EditText) bindings[25]
        , (android.widget.TextView) bindings[26]
        , (android.widget.EditText) bindings[27]
        , (android.widget.EditText) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.EditText) bindings[21]
        , (android.view.View) bindings[28]
        , (android.view.View) bindings[29]
        , (android.widget.ScrollView) bindings[4]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[36]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[34]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        );
    this.rootLayout.setTag(null);
    // Makes this binding the container of includedForm, so a rebind request from the form is
    // routed through this binding.
    setContainedBinding(this.includedForm);
    this.rootLayout3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout3.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, because it touches includedForm and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value makes hasPendingBindings true; the flag is only compared with zero
        // and cleared here, so which bit is set has no further effect.
        mDirtyFlags = 0x2L;
    }
    // The included form is invalidated too, so one call refreshes both.
    includedForm.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reached only when this binding's own flag is clear, so a dirty form alone still reports
    // pending work.
    if (includedForm.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared under the lock before the nested pass, so an invalidation that arrives during it
      // keeps the flag set for the next pass.
      mDirtyFlags = 0;
    }
    // This binding has nothing else to update, so its pass only clears the flag and rebinds the
    // included form.
    executeBindingsOn(includedForm);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
