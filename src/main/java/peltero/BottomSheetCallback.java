/*
 * Contract a parent fragment implements so a child fragment can ask it to open the map.
 */
package peltero;

public interface BottomSheetCallback {
    void openMap();
}
