package app.annotations;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Defines common attributes and methods for Annotation objects.
 */
@Deprecated
public abstract class Annotation implements Comparable<Annotation> {


  private long id;
  protected MapboxMap map;
  protected MapView mapView;

  protected Annotation() {
    // -1 marks an annotation that has no id yet, so all such annotations compare, hash and test
    // equal to each other.
    this.id = (long) -1;
  }

  @Override
  public int compareTo(Annotation annotation) {
    // The order is descending by id: for ids 5 and 3, the annotation with id 5 sorts first.
    if (id < annotation.getId()) return 1;
    if (id > annotation.getId()) return -1;
    return 0;
  }

  /**
   * Annotations are considered equal when they have the same id
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    return !(o == null || !(o instanceof Annotation)) && !(this.id != ((Annotation) o).getId());
  }

  /**
   * Returns the id of the annotation
   * @return  the id of the annotation
   */
  public long getId() {
    return id;
  }

  protected MapboxMap getMap() {
    return map;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits as Long.hashCode does, so equal ids always give equal
    // hashes, consistent with equals.
    return (int) (getId() ^ (getId() >>> 32));
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setMap( MapboxMap m) {
    this.map = m;
  }

  public void setMapView(MapView mapView) {
    this.mapView = mapView;
  }
}
