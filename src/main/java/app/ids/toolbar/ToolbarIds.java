/*
 * Final class holding three int constants, resIdOne through resIdThree, for use elsewhere.
 */
package app.ids.toolbar;

public final class ToolbarIds {

    public static final int resIdOne = 2131427330;

    public static final int resIdTwo = 2131427360;

    public static final int resIdThree = 2131427372;

}
