/*
 * Binds a layout whose only content is an included loading layout, and keeps that nested binding
 * in step. mapBindings fills two slots, the root ConstraintLayout and the included binding, and
 * the private constructor casts them, links the nested binding and marks everything pending.
 * executeBindings clears dirtyFlags and then runs the included binding. hasPendingBindings also
 * reports work the included binding still has.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ContentLoadingBindingImpl extends ContentLoadingBinding  {

    
    /**
     * Two slots: slot 0 is the root, which contains layout_loading, and that include's binding
     * goes into slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(
        2);
    
    
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        INCLUDES.setIncludes(0, new String[]{"layout_loading"}, new int[]{1}, new int[]{com.welvono.pinyourtrip.R.layout.layout_loading});
        // No view is looked up by id; both slots come from the root and from INCLUDES.
        VIEWS_WITH_IDS = null;
    }
    
    
    /**
     * All bits set, so a new binding reports pending work until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    
    
    private final ConstraintLayout rootLayout;

    public ContentLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2,
                INCLUDES, VIEWS_WITH_IDS));
    }
    
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        
        // Runs after the flags are cleared, so a change that arrives during the nested pass marks
        // this binding dirty again.
        ViewDataBinding.executeBindingsOn(this.loadingLayout);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (loadingLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single nonzero bit, enough for hasPendingBindings() to return true. The loading binding is reset
            // through its own invalidateAll() before requestRebind().
            this.dirtyFlags = 2;
        }
        this.loadingLayout.invalidateAll();
        requestRebind();
    }
    
    /**
     * There are no variables, and onFieldChange below ignores every field, so the only way this
     * binding becomes dirty is through invalidateAll.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    
    private ContentLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (app.databinding.LoadingBaseBinding) bindings[1]
            );
        // The loading binding is linked as a child before invalidateAll calls its own
        // invalidateAll, so its rebind requests are routed to this binding.
        setContainedBinding(this.loadingLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's mapping tag before setRootTag stores this binding on that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
