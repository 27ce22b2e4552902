/*
 * An unchecked error raised when no further Icon can be created.
 */
package app.map.errors;

public class IconLimitException extends RuntimeException {

  public IconLimitException() {
    super("Cannot create an Icon because there are already too many. Try reusing Icon"
        + " objects whenever possible.");
  }
}
