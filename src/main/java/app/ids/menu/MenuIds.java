/*
 * Final class holding one int constant, resId, for use elsewhere.
 */
package app.ids.menu;

public final class MenuIds {

    public static final int resId = 2131230842;

}
