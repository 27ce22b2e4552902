/*
 * Declares a toolbar reference and a nested binding for the accommodation content, assigned once
 * by the protected constructor; AccommodationFragmentBinding supplies both and refreshes the
 * nested binding along with itself.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ToolbarFragmentBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final HotelSelectionBaseBinding accommodationLayout;

  @androidx.annotation.NonNull
  public final MaterialToolbar toolbar;

  protected ToolbarFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HotelSelectionBaseBinding accommodationLayout, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accommodationLayout = accommodationLayout;
    this.toolbar = toolbar;
  }
}
