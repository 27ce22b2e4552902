// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime is not served):
// inflates a layout, or binds an inflated one, into its binding class through the app's mapper.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private static final DataBinderMapper sMapper = loadMapper();
  private static DataBindingComponent sDefaultComponent = null;

  private DataBindingUtil() {
  }

  /** The app's mapper, androidx.databinding.DataBinderMapperImpl, which the app itself holds. */
  private static DataBinderMapper loadMapper() {
    try {
      return (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("The app has no data binding mapper", e);
    }
  }

  /**
   * This stub has no setter, so this always returns null, while the library's setDefaultComponent
   * changes what it returns.
   */
  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent, DataBindingComponent bindingComponent) {
    final boolean useChildren = parent != null && attachToParent;
    final int startChildren = useChildren ? parent.getChildCount() : 0;
    final View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
    }
    return bind(bindingComponent, view, layoutId);
  }

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bindToAddedViews(sDefaultComponent, contentView, 0, layoutId);
  }

  /** The binding already made for root, or a new one for the layout root's tag names. */
  public static <T extends ViewDataBinding> T bind(View root) {
    @SuppressWarnings("unchecked")
    T binding = (T) ViewDataBinding.getBinding(root);
    if (binding != null) {
      return binding;
    }
    Object tag = root.getTag();
    if (!(tag instanceof String)) {
      throw new IllegalArgumentException("View is not a binding layout");
    }
    String name = (String) tag;
    // The layout id comes from the tag text between its first slash and last underscore, looked up
    // as a layout resource, whereas the library asks the mapper's getLayoutId for the tag.
    int layoutId = root.getResources().getIdentifier(
        name.substring(name.indexOf('/') + 1, name.lastIndexOf('_')), "layout",
        root.getContext().getPackageName());
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
    return bind(sDefaultComponent, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
    return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent component, ViewGroup parent,
      int startChildren, int layoutId) {
    final int childrenAdded = parent.getChildCount() - startChildren;
    if (childrenAdded == 1) {
      return bind(component, parent.getChildAt(startChildren), layoutId);
    }
    final View[] children = new View[childrenAdded];
    for (int i = 0; i < childrenAdded; i++) {
      children[i] = parent.getChildAt(i + startChildren);
    }
    return (T) sMapper.getDataBinder(component, children, layoutId);
  }
}
