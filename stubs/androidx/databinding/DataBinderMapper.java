// Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime is not served):
// turns an inflated layout into its binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

  /** Mappers of the libraries this one relies on; they are consulted too. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
