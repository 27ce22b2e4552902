/*
 * Final class holding one int constant, resId, for use elsewhere.
 */
package app.ids.theme;

public final class ThemeIds {

    public static final int resId = 2130968842;

}
