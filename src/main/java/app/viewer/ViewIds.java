/*
 * Holds two fixed view ids as compile-time integer constants.
 */
package app.viewer;

public final class ViewIds {

    public static final int closeButtonId = 2132017441;
    public static final int toolbarId = 2132017442;
}
