/*
 * An unchecked error whose message reports the item count that bounds could not be built from.
 */
package app.map.errors;

public class BoundsItemCountException extends RuntimeException {

  public BoundsItemCountException(int itemCount) {
    super("Cannot create a LatLngBounds from " + itemCount + " items");
  }
}
