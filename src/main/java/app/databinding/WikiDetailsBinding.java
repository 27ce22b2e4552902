/*
 * Binds a details layout that pulls in three included layouts, wiki_image, details_settings and
 * layout_note, under the view at slot 1. mapBindings fills a twelve-slot array. The private
 * constructor casts the includes at slots 2 to 4 and the ids at slots 5 to 11 into the superclass,
 * and links each included binding as contained. Each rebind, pending check and invalidation is
 * passed on to the three included bindings held in footerInclude, appBarInclude and drawerInclude.
 * localFieldCount is 3, and invalidateAll uses bit 3 of dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class WikiDetailsBinding extends MainScreenBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    static {
        // There are 12 slots: the root at 0, the ConstraintLayout at 1, the includes at 2 to 4 and
        // the ids at 5 to 11.
        final var includedLayouts = new ViewDataBinding.IncludedLayouts(12);
        // The includes sit inside slot 1. Each name's binding goes into the matching slot 2, 3 or
        // 4, which is later cast to WikiImageBinding2, DetailsSettingsBinding and
        // LayoutNoteBinding.
        includedLayouts.setIncludes(
                1,
                new String[] {"wiki_image", "details_settings", "layout_note"},
                new int[] {2,3,4},
                new int[] {R.layout.wiki_image, R.layout.details_settings, R.layout.layout_note});
        includes = includedLayouts;
        final var sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Slots 5 to 11 follow this order and fill the array up to its size of 12.
        sparseIntArray.put(R.id.scroll_view, 5);
        sparseIntArray.put(R.id.title, 6);
        sparseIntArray.put(R.id.toolbar, 7);
        sparseIntArray.put(R.id.read_guide, 8);
        sparseIntArray.put(R.id.layout_peltero, 9);
        sparseIntArray.put(R.id.pin, 10);
        sparseIntArray.put(R.id.navigation_options_bottomsheet, 11);
    }

    public WikiDetailsBinding(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // The three included bindings run right after this one's flags are cleared, in footer, app
        // bar, drawer order.
        ViewDataBinding.executeBindingsOn(this.footerInclude);
        ViewDataBinding.executeBindingsOn(this.appBarInclude);
        ViewDataBinding.executeBindingsOn(this.drawerInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The binding is pending if it or any of the three includes is; the checks stop at the
        // first true.
        if (this.footerInclude.hasPendingBindings()) {
            return true;
        }
        if (this.appBarInclude.hasPendingBindings()) {
            return true;
        }
        if (this.drawerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 8 is bit 3, the first bit above bits 0 to 2, which localFieldCount 3 reserves for
            // local fields.
            this.dirtyFlags = 8;
        }
        // Each include is invalidated too, so all three are rebound on the next pass.
        this.footerInclude.invalidateAll();
        this.appBarInclude.invalidateAll();
        this.drawerInclude.invalidateAll();
        requestRebind();
    }

    private WikiDetailsBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // Passes 3 as localFieldCount. Casts follow superclass parameter order; slot 11
        // (navigation_options_bottomsheet) and slot 9 are both FrameLayouts and would compile if
        // swapped.
        super(bindingComponent, root, 3
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (app.databinding.DetailsSettingsBinding) bindings[3]
        , (android.widget.FrameLayout) bindings[11]
        , (android.widget.FrameLayout) bindings[9]
        , (app.databinding.LayoutNoteBinding) bindings[4]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
        , (com.google.android.material.button.MaterialButton) bindings[8]
        , (android.widget.ScrollView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[7]
        , (app.databinding.WikiImageBinding2) bindings[2]
        );

        // this.root names the superclass field, not the View parameter used by setRootTag below;
        // only its tag is cleared here.
        this.root.setTag(null);

        // Each included binding is linked to this one as its container; these calls must come
        // after super, which assigns the include fields.
        this.setContainedBinding(this.appBarInclude);

        // Slot 1 is the ConstraintLayout holding the includes; it is not passed to the superclass,
        // so it is kept here.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);

        this.setContainedBinding(this.drawerInclude);

        this.setContainedBinding(this.footerInclude);

        this.setRootTag(root);

        // Runs once every field is set, since invalidateAll calls into all three includes.
        invalidateAll();
    }
}
