/*
 * Binds a multi-step solver screen. Its root CoordinatorLayout contains two ConstraintLayouts
 * (slots 1 and 2) that host seven included text-input-with-button layouts: five in the first and
 * two in the second. The constructor maps 55 slots, passes 52 of them to FilterSheetBinding,
 * registers the seven included bindings as contained, and then invalidates everything.
 * executeBindings sets each included field's start icon and hint from resources when the
 * full-rebind bit is set, then runs every included binding at once. invalidateAll and
 * hasPendingBindings fan out to the same seven children, so a pending change in any child counts
 * as pending for this screen.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

public class OverviewSolverCityBinding extends FilterSheetBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // IncludedLayouts is sized to the same 55 slots as the bindings array. Each setIncludes
        // call names the parent slot, the slots the included bindings fill, and the layout
        // resource each included binding is for.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(55);
        // Slot 1 hosts five includes of the same layout, filling slots 3 to 7. All five end up
        // typed as TextFieldBinding in the superclass call below.
        sIncludes.setIncludes(1, 
            new String[] {"layout_textinputlayoutbutton", "layout_textinputlayoutbutton", "layout_textinputlayoutbutton", "layout_textinputlayoutbutton", "layout_textinputlayoutbutton"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton, com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton,
                com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton, com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton,
                com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton});
        // Slot 2 hosts the remaining two includes in slots 8 and 9. That gives seven included
        // bindings in total, the same number as the local field count of 7 passed to the
        // superclass.
        sIncludes.setIncludes(2, 
            new String[] {"layout_textinputlayoutbutton", "layout_textinputlayoutbutton"},
            new int[] {8, 9},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton, com.welvono.pinyourtrip.R.layout.layout_textinputlayoutbutton});
        // Plain views start at slot 10, after the root, the two host layouts and the seven include
        // slots. The last id takes slot 54, so the array needs 55 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.toolbar, 10);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.error_text, 11);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step2_container, 12);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step2_header, 13);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.dates_question, 14);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.dates_known, 15);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.dates_unknown, 16);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.barrier, 17);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.times_question, 18);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.times_known, 19);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.times_unknown, 20);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step3_container, 21);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step3_header, 22);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step3_info_text, 23);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.accommodation_container, 24);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.currently_selected, 25);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.accommodation_name, 26);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.barrier_accommodation, 27);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.set_accommodation_button, 28);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step4_container, 29);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step4_header, 30);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.start_question, 31);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.start_same, 32);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.start_different, 33);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.times_container, 34);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step5_container, 35);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step5_header, 36);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.sightseeing_duration_info_text, 37);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.sightseeing_duration_slider, 38);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.list_chevron, 39);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.step5_pin_list, 40);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.pin_container, 41);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.solve_button_container, 42);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.solve_button, 43);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.bottomsheet, 44);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.title, 45);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tab_layout, 46);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tab_duration, 47);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tab_time, 48);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.duration_content, 49);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.duration, 50);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.time, 51);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.time_content, 52);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.custom_time_hint, 53);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.date, 54);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    public OverviewSolverCityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // This must use the same 55 as IncludedLayouts, because a slot index of 55 or more would
        // not fit the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    private OverviewSolverCityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. Adding or moving a view
        // therefore means changing both this list and the FilterSheetBinding constructor together.
        // The seven TextFieldBinding casts come from slots 3 to 9, which mapBindings fills with
        // the included bindings rather than with views.
        super(bindingComponent, root, 7
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (TextFieldBinding) bindings[3]
            , (TextFieldBinding) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[17]
            , (androidx.constraintlayout.widget.Barrier) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[44]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[53]
            , (com.google.android.material.button.MaterialButton) bindings[54]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.RadioButton) bindings[16]
            , (TextFieldBinding) bindings[5]
            , (TextFieldBinding) bindings[4]
            , (TextFieldBinding) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[50]
            , (androidx.constraintlayout.widget.Group) bindings[49]
            , (TextFieldBinding) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.LinearLayout) bindings[41]
            , (com.google.android.material.button.MaterialButton) bindings[28]
            , (android.widget.TextView) bindings[37]
            , (com.google.android.material.slider.Slider) bindings[38]
            , (com.google.android.material.button.MaterialButton) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (TextFieldBinding) bindings[8]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RadioGroup) bindings[31]
            , (android.widget.RadioButton) bindings[32]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (com.google.android.material.card.MaterialCardView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (com.google.android.material.card.MaterialCardView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[40]
            , (com.google.android.material.tabs.TabItem) bindings[47]
            , (com.google.android.material.tabs.TabLayout) bindings[46]
            , (com.google.android.material.tabs.TabItem) bindings[48]
            , (com.google.android.material.button.MaterialButton) bindings[51]
            , (androidx.constraintlayout.widget.Group) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioGroup) bindings[18]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.TextView) bindings[45]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[10]
            );
        // Registering each included binding as contained lets the child hand its rebind requests
        // to this binding. These calls rely on the superclass fields already being assigned by the
        // super call above.
        setContainedBinding(this.headerSection);
        setContainedBinding(this.footerSection);
        setContainedBinding(this.sectionOne);
        setContainedBinding(this.sectionTwo);
        setContainedBinding(this.sectionThree);
        setContainedBinding(this.sectionFour);
        // The root and the two host layouts stay private here because the superclass takes none of
        // them. Their tags are cleared once mapping is done.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        // All seven children are registered before invalidateAll below, which then also
        // invalidates each of them.
        setContainedBinding(this.sectionFive);
        setRootTag(root);
        // Leaves bit 0x80 set and every child dirty, so the first executeBindings applies all the
        // icons and hints.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80L is 1 shifted left by 7. It is the single bit that executeBindings checks
                // before applying icons and hints, so any other bit being set would not trigger
                // them.
                mDirtyFlags = 0x80L;
        }
        // Each child is invalidated as well, so its own views rebind when the pending bindings
        // run.
        headerSection.invalidateAll();
        sectionTwo.invalidateAll();
        sectionOne.invalidateAll();
        footerSection.invalidateAll();
        sectionThree.invalidateAll();
        sectionFive.invalidateAll();
        sectionFour.invalidateAll();
        // requestRebind schedules executeBindings rather than running it immediately, so repeated
        // calls before it runs lead to a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that executeBindings and invalidateAll use, so a
        // concurrent set or clear is seen whole.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are asked in turn, and the first one with pending work returns true. The
        // method returns false only when this binding and all seven children are clean.
        if (headerSection.hasPendingBindings()) {
            return true;
        }
        if (sectionTwo.hasPendingBindings()) {
            return true;
        }
        if (sectionOne.hasPendingBindings()) {
            return true;
        }
        if (footerSection.hasPendingBindings()) {
            return true;
        }
        if (sectionThree.hasPendingBindings()) {
            return true;
        }
        if (sectionFive.hasPendingBindings()) {
            return true;
        }
        if (sectionFour.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        // Copying the flags and zeroing them in one locked step means a change that arrives while
        // the icons are being set marks a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // icons and hints of the included fields are only set on a full rebind
        if ((dirtyFlags & 0x80L) != 0) {
                // For example, after invalidateAll dirtyFlags is 0x80, and 0x80 & 0x80 is nonzero,
                // so all seven fields get an icon and a hint. A later pass with dirtyFlags 0 skips
                // this block. Each drawable and string is loaded from the root view's context and
                // resources.
                this.headerSection.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_check_in));
                this.headerSection.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_check_in));
                this.footerSection.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_clock));
                this.footerSection.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_start_time));
                this.sectionOne.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_night));
                this.sectionOne.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_nights));
                this.sectionTwo.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_check_out));
                this.sectionTwo.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_check_out));
                this.sectionThree.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_clock));
                this.sectionThree.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_end_time));
                this.sectionFour.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_clock));
                this.sectionFour.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_daily_start));
                this.sectionFive.setStartIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), com.welvono.pinyourtrip.R.drawable.ic_clock));
                this.sectionFive.setHintText(getRoot().getResources().getString(com.welvono.pinyourtrip.R.string.solver_hint_daily_end));
        }
        // The children are bound after the block above, so each child's pass sees the icon and
        // hint just given to it.
        executeBindingsOn(headerSection);
        executeBindingsOn(sectionTwo);
        executeBindingsOn(sectionOne);
        executeBindingsOn(footerSection);
        executeBindingsOn(sectionThree);
        executeBindingsOn(sectionFive);
        executeBindingsOn(sectionFour);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
