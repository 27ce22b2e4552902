/*
 * Holds three int constants, each inlined into callers at compile time.
 */
package app.resource;

public final class StringIds {
    public static final int ID_A = 2132017152;

    public static final int ID_B = 2132017776;

    public static final int ID_C = 2132017805;
}
