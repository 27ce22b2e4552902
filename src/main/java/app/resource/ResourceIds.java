/*
 * Holds one int constant, which callers inline at compile time.
 */
package app.resource;

public final class ResourceIds {
    public static final int ID = 2131623943;
}
