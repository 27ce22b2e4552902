/*
 * Binds a details layout that embeds a map layout through an include. The static block registers
 * the include at slot 1 under slot 0 and twenty-two ids at slots 2 to 23. mapBindings then yields
 * a 24-slot array whose entries the private constructor casts into the superclass. The binding
 * tracks one observed local field (id 0) and mirrors each rebind, pending check and invalidation
 * onto the embedded binding. dirtyFlags uses bit 0 for a change reported by that field and bit 1
 * for invalidateAll.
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

public class PlaceDetailsBinding2 extends PlaceDetailsBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    static {
        // 24 is the number of binding slots and matches the size passed to mapBindings.
        final var includedLayouts = new ViewDataBinding.IncludedLayouts(24);
        includes = includedLayouts;
        // Declares that the view at slot 0 holds one include of layout_map_embedded, whose binding
        // goes into slot 1; that slot is later cast to MapBinding.
        includedLayouts.setIncludes(
                0,
                new String[] {"layout_map_embedded"},
                new int[] {1},
                new int[] { R.layout.layout_map_embedded});
        viewsWithIds = new SparseIntArray();
        // Slots 2 to 23 follow this order; together with slots 0 and 1 they account for all 24.
        viewsWithIds.put(R.id.guide_text, 2);
        viewsWithIds.put(R.id.guide_progress, 3);
        viewsWithIds.put(R.id.opening_hours_icon, 4);
        viewsWithIds.put(R.id.opening_hours_text, 5);
        viewsWithIds.put(R.id.price_icon, 6);
        viewsWithIds.put(R.id.price_text, 7);
        viewsWithIds.put(R.id.address_icon, 8);
        viewsWithIds.put(R.id.address_text, 9);
        viewsWithIds.put(R.id.search_container, 10);
        viewsWithIds.put(R.id.search_hint_text, 11);
        viewsWithIds.put(R.id.search_button, 12);
        viewsWithIds.put(R.id.search_fragment_container, 13);
        viewsWithIds.put(R.id.map_search_barrier, 14);
        viewsWithIds.put(R.id.contact_text, 15);
        viewsWithIds.put(R.id.website, 16);
        viewsWithIds.put(R.id.call, 17);
        viewsWithIds.put(R.id.mail, 18);
        viewsWithIds.put(R.id.navigate, 19);
        viewsWithIds.put(R.id.barrier, 20);
        viewsWithIds.put(R.id.links, 21);
        viewsWithIds.put(R.id.link_wikivoyage, 22);
        viewsWithIds.put(R.id.link_wikipedia, 23);
    }

    public PlaceDetailsBinding2(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 24 is the root slot 0, the include slot 1 and the 22 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // Runs the embedded binding's pending work right after this one clears its flags, so a
        // rebind of the parent also refreshes the map layout.
        ViewDataBinding.executeBindingsOn(this.mapEmbeddedLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending while the embedded binding is, even when its own flags are
        // clear.
        if (this.mapEmbeddedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value 2 is bit 1, just above bit 0 used by the single local field, so a full
            // invalidation stays apart from field changes.
            this.dirtyFlags = 2;
        }
        // The child is invalidated too, so both are rebound on the next pass.
        this.mapEmbeddedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // There are no layout variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only local field 0 exists (localFieldCount 1). A change sets bit 0, so flags of 0 become
        // 1, and returning true tells ViewDataBinding to request a rebind. Any other id returns
        // false.
        if (localFieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private PlaceDetailsBinding2(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // Passes 1 as localFieldCount. Casts follow superclass parameter order: address_icon at
        // slot 8 comes first, and the map include at slot 1 is the thirteenth argument.
        super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (androidx.constraintlayout.widget.Barrier) bindings[20]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[15]
        , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
        , (com.welvono.pinyourtrip.view.ui.ExpandableTextView) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[23]
        , (com.google.android.material.button.MaterialButton) bindings[22]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[18]
        , (androidx.constraintlayout.widget.Barrier) bindings[14]
        , (app.databinding.MapBinding) bindings[1]
        , (android.widget.TextView) bindings[19]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (com.google.android.material.button.MaterialButton) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.fragment.app.FragmentContainerView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[16]
        );
        // Links the embedded binding to this one as its container; this must follow super, which
        // assigns mapEmbeddedLayout.
        this.setContainedBinding(this.mapEmbeddedLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Slot 0 is not passed to the superclass, so it is kept here and its tag is cleared.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Runs last, once every field is set: it sets bit 1, invalidates the embedded binding and
        // requests a rebind.
        invalidateAll();
    }
}
