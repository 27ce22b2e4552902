package app.annotations;

import android.os.Parcelable;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * The {@code AnnotationBuilder} is used to generically build {@code Marker} objects
 *
 */
@Deprecated
public abstract class AnnotationBuilder<U extends Marker, T extends AnnotationBuilder<U,T>> implements Parcelable {

  /**
   * These fields are read by the subclass in build(); any field never set stays null.
   */
  protected LatLng position;
  protected Icon icon;
  protected String title;
  protected String snippet;

  /**
   * Sets the icon and returns the {@code AnnotationBuilder} for this annotation.
   *
   * @param icon the icon for this annotation
   * @return this
   */
  public T icon(Icon icon) {
    this.icon = icon;
    // Returning self() rather than this keeps the concrete builder type T, so chained calls can
    // reach subclass setters without a cast.
    return self();
  }

  /**
   * Sets the position for this annotation.
   *
   * @param position the position for this annotation
   * @return this
   */
  public T position(LatLng position) {
    this.position = position;
    return self();
  }

  /**
   * Sets the title for this annotation.
   *
   * @param title the title for this annotation
   * @return this
   */
  public T title(String title) {
    this.title = title;
    return self();
  }

  /**
   * Sets the snippet for this annotation.
   *
   * @param snippet the snippet for this annotation
   * @return this
   */
  public T snippet(String snippet) {
    this.snippet = snippet;
    return self();
  }

  /**
   * Each subclass turns the collected position, icon, title and snippet into its own Marker type
   * U.
   */
  public abstract U build();

  /**
   * Subclasses should return their builder instance.
   *
   * @return this.
   */
  public abstract T self();

}
