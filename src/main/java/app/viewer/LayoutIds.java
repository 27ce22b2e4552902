/*
 * Holds a fixed layout resource id as a compile-time constant.
 */
package app.viewer;

public final class LayoutIds {

    public static final int layoutId = 2131558651;
}
