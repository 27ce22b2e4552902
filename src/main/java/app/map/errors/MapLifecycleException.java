/*
 * An unchecked error stating that the map view's Activity lifecycle methods were not called.
 */
package app.map.errors;

public class MapLifecycleException extends RuntimeException {

  public MapLifecycleException() {
    super("MapView requires calling the correct Activity lifecycle methods: onCreate, onStart,"
        + " onStop and onDestroy.");
  }
}
