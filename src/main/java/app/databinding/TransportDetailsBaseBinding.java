/*
 * Holds final references to eighteen items: plain views such as a toolbar, spinner, buttons, a
 * toggle group, a progress bar and a list, plus two nested bindings, DetailsSettingsBinding and
 * LayoutNoteBinding. A subclass finds them and passes them in. The constructor forwards the
 * component, root and local field count to ViewDataBinding, then stores each argument as given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public abstract class TransportDetailsBaseBinding extends ViewDataBinding {

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final TextView distance;

  /**
   * A nested binding rather than a view; TransportDetailsBinding registers it as a contained
   * binding and drives its invalidation and execution.
   */
  @NonNull
  public final DetailsSettingsBinding detailsSettings;

  @NonNull
  public final MaterialButton findTransportButton;

  @NonNull
  public final MaterialButton startNavigationButton;

  @NonNull
  public final LayoutNoteBinding layoutNote;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton transportDepartureNow;

  @NonNull
  public final MaterialButton transportDepartureSchedule;

  @NonNull
  public final MaterialButtonToggleGroup transportDepartureSettings;

  @NonNull
  public final TextView transportDepartureSettingsText;

  @NonNull
  public final TextView transportErrorText;

  @NonNull
  public final ImageView transportGoogleAnnotation;

  @NonNull
  public final ImageView transportImage;

  @NonNull
  public final ContentLoadingProgressBar transportProgressBar;

  @NonNull
  public final RecyclerView transportSchedule;

  @NonNull
  public final TextView transportText;

  /**
   * Parameters run in a different order from the field declarations, for example detailsSettings
   * comes before distance and startNavigationButton after layoutNote, so a subclass must follow
   * this list; four MaterialButtons and four TextViews share types, and a swap among them compiles
   * but stores the wrong view.
   */
  protected TransportDetailsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, Spinner categorySpinner, DetailsSettingsBinding detailsSettings,
      TextView distance, MaterialButton findTransportButton, LayoutNoteBinding layoutNote,
      MaterialButton startNavigationButton, MaterialToolbar toolbar,
      MaterialButton transportDepartureNow, MaterialButton transportDepartureSchedule,
      MaterialButtonToggleGroup transportDepartureSettings,
      TextView transportDepartureSettingsText, TextView transportErrorText,
      ImageView transportGoogleAnnotation, ImageView transportImage,
      ContentLoadingProgressBar transportProgressBar, RecyclerView transportSchedule,
      TextView transportText) {
    // ViewDataBinding sizes its table of field listeners from _localFieldCount;
    // TransportDetailsBinding passes 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.categorySpinner = categorySpinner;
    this.detailsSettings = detailsSettings;
    this.distance = distance;
    this.findTransportButton = findTransportButton;
    this.layoutNote = layoutNote;
    this.startNavigationButton = startNavigationButton;
    this.toolbar = toolbar;
    this.transportDepartureNow = transportDepartureNow;
    this.transportDepartureSchedule = transportDepartureSchedule;
    this.transportDepartureSettings = transportDepartureSettings;
    this.transportDepartureSettingsText = transportDepartureSettingsText;
    this.transportErrorText = transportErrorText;
    this.transportGoogleAnnotation = transportGoogleAnnotation;
    this.transportImage = transportImage;
    this.transportProgressBar = transportProgressBar;
    this.transportSchedule = transportSchedule;
    this.transportText = transportText;
  }
}
