/*
 * Declares typed references for the guide bottom sheet layout (a title, a subtitle, a FrameLayout
 * container and a nested image binding) and inflates that layout. The three-argument inflate fills
 * in the default binding component and delegates to the four-argument form, which passes
 * R.layout.guide_fragment_bottomsheet to ViewDataBinding.inflateInternal. Since the class is
 * abstract, the returned object is a concrete subclass that supplied the fields through the
 * protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public abstract class BottomSheetBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final FrameLayout container;

  @androidx.annotation.NonNull
  public final TextView subtitle;

  @androidx.annotation.NonNull
  public final WikiImageBinding2 wikiImageLayout;

  protected BottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, FrameLayout container, TextView subtitle,
      WikiImageBinding2 wikiImageLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.container = container;
    this.subtitle = subtitle;
    this.wikiImageLayout = wikiImageLayout;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with an explicit binding component.
   */
  @Deprecated
  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed on unchanged together with the bottom sheet layout ID.
    return inflateInternal(inflater, R.layout.guide_fragment_bottomsheet, root, attachToRoot, component);
  }
}
