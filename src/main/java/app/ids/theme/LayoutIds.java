/*
 * Final class holding one int constant, resId, for use elsewhere.
 */
package app.ids.theme;

public final class LayoutIds {

    public static final int resId = 2131558535;

}
