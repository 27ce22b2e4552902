/*
 * Holds final references to a RecyclerView, two ContentLoadingProgressBars and two TextViews for a
 * subclass that looks them up and passes them in; the constructor forwards the first three
 * arguments to ViewDataBinding and stores the rest as given.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProgressListBaseBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView overviewList;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final ContentLoadingProgressBar nearbyProgressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView nearbyProgressText;

  /**
   * Both progress bars and both text views share a type, so arguments swapped within a pair
   * compile but store the other view.
   */
  protected ProgressListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView overviewList, ContentLoadingProgressBar progressBar,
      ContentLoadingProgressBar nearbyProgressBar, TextView progressText, TextView nearbyProgressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewList = overviewList;
    this.progressBar = progressBar;
    this.nearbyProgressBar = nearbyProgressBar;
    this.progressText = progressText;
    this.nearbyProgressText = nearbyProgressText;
  }
}
