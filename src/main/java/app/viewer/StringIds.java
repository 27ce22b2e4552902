/*
 * Holds the string resource id that ImageViewer resolves for its empty-list log.
 */
package app.viewer;

public final class StringIds {

    public static final int emptyListMessage = 2131952159;
}
