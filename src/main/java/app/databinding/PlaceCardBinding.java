/*
 * Binds a place-card layout whose root is a MaterialCardView. mapBindings collects the root and
 * nine id-tagged views into a ten-slot array, and those views become ReviewBinding's fields. The
 * flag methods only report whether a rebind is pending, because executeBindings sets no view
 * values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.welvono.pinyourtrip.R;

public class PlaceCardBinding extends ReviewBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Id-to-slot table read by mapBindings. A new id needs a new slot number and a larger array size
   * at construction.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.image, 1);
    sViewsWithIds.put(R.id.name, 2);
    sViewsWithIds.put(R.id.stars, 3);
    sViewsWithIds.put(R.id.rating, 4);
    sViewsWithIds.put(R.id.distance_centre, 5);
    sViewsWithIds.put(R.id.distance_pins, 6);
    sViewsWithIds.put(R.id.price, 7);
    sViewsWithIds.put(R.id.button_schedule, 8);
    sViewsWithIds.put(R.id.button_rooms, 9);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  private final MaterialCardView mboundView0;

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

  public PlaceCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private PlaceCardBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Views are passed in alphabetical order of their ids, for example button_rooms (slot 9)
    // before button_schedule (slot 8).
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[9]
        , (com.google.android.material.button.MaterialButton) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.RatingBar) bindings[3]
        );
    this.mboundView0 = (MaterialCardView) bindings[0];
    // The card's tag is cleared before setRootTag attaches this binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the new binding dirty and asks the base class to schedule a pass that calls
    // executeBindings.
    invalidateAll();
  }

}
