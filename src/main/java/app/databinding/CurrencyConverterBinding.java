/*
 * Binds the currency converter layout. The public constructor collects eight view slots from the
 * root with mapBindings, and the private constructor casts slots 1 to 7 into the base fields and
 * slot 0 into the root ConstraintLayout. The layout declares no data expressions, so
 * executeBindings only clears the dirty flags. hasPendingBindings reports true until that happens,
 * and invalidateAll sets a flag and calls requestRebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class CurrencyConverterBinding extends CurrencyConverterBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not listed because it holds
     * the root layout. The slot numbers must agree with the indices cast in the private
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.displayed_currency_text, 1);
        sViewsWithIds.put(R.id.displayed_currency, 2);
        sViewsWithIds.put(R.id.home_currency, 3);
        sViewsWithIds.put(R.id.local_currency, 4);
        sViewsWithIds.put(R.id.rate_text_home, 5);
        sViewsWithIds.put(R.id.currency_rate, 6);
        sViewsWithIds.put(R.id.rate_text_local, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings returns true before any binding pass.
     * invalidateAll narrows it to 0x1, and executeBindings resets it to zero.
     */
    private long mDirtyFlags = -1L;
    public CurrencyConverterBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private CurrencyConverterBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[6]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
