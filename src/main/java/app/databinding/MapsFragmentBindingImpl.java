/*
 * Fills MapsFragmentBinding with the 32 views of the map screen and tracks whether a rebind is
 * pending. The public constructor lets mapBindings collect the root and 31 views found by id into
 * an array. The private constructor casts each slot into the parent's fields, clears the root tag,
 * registers the binding on the root and invalidates it. There are no included layouts and no
 * observed fields, so dirtyFlags is the only state: invalidateAll sets it, executeBindings clears
 * it and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class MapsFragmentBindingImpl extends MapsFragmentBinding  {

    
    /**
     * The layout includes no other layouts, so there are no nested bindings to execute, check or
     * invalidate.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    
    /**
     * Assigns slots 1 to 31 by view id. Slot 0 is the root, which mapBindings fills without an
     * entry here, giving the 32 slots it is asked for. For example, fab_menu maps to slot 5, which
     * the private constructor passes as fabMenu.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.map, 1);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.toolbar, 2);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.maps_tab_layout, 3);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.guideline, 4);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_menu, 5);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.place_type_filter, 6);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.place_type_filter_group, 7);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.place_subcategory_filter, 8);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.place_subcategory_filter_group, 9);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_layout_route, 10);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_route, 11);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_layout_places, 12);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_places, 13);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.loading_screen, 14);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.loading_message, 15);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.loading_retry, 16);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.loading_progress_bar, 17);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.snackbar_stub, 18);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_location, 19);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_pin, 20);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.navigation_bottomsheet, 21);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.navigation_travel_time, 22);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.navigation_travel_distance, 23);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.navigation_schedule, 24);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.bottomsheet, 25);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.move_left, 26);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.move_day, 27);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.move_right, 28);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.color, 29);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.pin_remove, 30);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.bottomsheet_fragment, 31);
    }
    
    
    /**
     * All bits set, so a new binding reports pending work until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings runs as an argument to this(...), because nothing can run before a delegated
     * constructor call. It walks the view tree once and returns the filled slot array.
     */
    public MapsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 32,
                INCLUDES, VIEWS_WITH_IDS));
    }
    
    
    /**
     * There are no expressions and no nested bindings, so clearing the flags is the whole pass.
     * The lock is the same one that invalidateAll and hasPendingBindings use.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        
    }
    
    /**
     * Only this binding's flags count; there are no nested bindings to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true until the next executeBindings().
            this.dirtyFlags = 1;
        }
        // Asks the data binding runtime to schedule a pass, which ends in executeBindings.
        requestRebind();
    }
    
    
    /**
     * Passes 0 observed local fields. The arguments follow the parent constructor's order, not
     * slot order: bottomsheet comes from slot 25 and coordinator from slot 0. Adding a view
     * therefore means changing VIEWS_WITH_IDS, the slot count of 32 and this list together.
     */
    private MapsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[31]
            , (com.google.android.material.button.MaterialButton) bindings[29]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[19]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[17]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.view.View) bindings[14]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[27]
            , (com.google.android.material.button.MaterialButton) bindings[26]
            , (com.google.android.material.button.MaterialButton) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (com.google.android.material.button.MaterialButton) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (com.google.android.material.button.MaterialButton) bindings[30]
            , (android.widget.HorizontalScrollView) bindings[8]
            , (com.google.android.material.chip.ChipGroup) bindings[9]
            , (android.widget.HorizontalScrollView) bindings[6]
            , (com.google.android.material.chip.ChipGroup) bindings[7]
            , (android.view.View) bindings[18]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            );
        // Clears the root view's mapping tag before setRootTag stores this binding on it, so the
        // binding can later be found from the root view.
        this.coordinator.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
