/*
 * Exposes the views of a four-step progress screen as final public fields. Each step has a
 * divider, a check image and a label, numbered 1 to 4. The remaining fields are a toolbar, a
 * linear progress indicator, a progress count label, an image, a step description and a constraint
 * layout stored as mRootLayout. Subclasses resolve these views and pass them to the protected
 * constructor in its parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class StepProgressBaseBinding extends ViewDataBinding {
    public final ImageView check1;

    public final ImageView check2;

    public final ImageView check3;

    public final ImageView check4;

    public final View divider1;

    public final View divider2;

    public final View divider3;

    public final View divider4;

    public final ImageView image;

    public final ConstraintLayout mRootLayout;

    public final TextView progressCount;

    public final LinearProgressIndicator progressIndicator;

    public final TextView stepDescription;

    public final TextView text1;

    public final TextView text2;

    public final TextView text3;

    public final TextView text4;

    public final Toolbar toolbar;

    /**
     * Parameters are grouped by kind (checks, dividers, image, layout, count, indicator,
     * description, texts, toolbar), not by step. A subclass casting slots must therefore follow
     * this order rather than the layout's slot order.
     */
    protected StepProgressBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView check1, ImageView check2, ImageView check3,
            ImageView check4, View divider1, View divider2, View divider3, View divider4,
            ImageView image, ConstraintLayout mRootLayout, TextView progressCount,
            LinearProgressIndicator progressIndicator, TextView stepDescription, TextView text1,
            TextView text2, TextView text3, TextView text4, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.check1 = check1;
        this.check2 = check2;
        this.check3 = check3;
        this.check4 = check4;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.image = image;
        this.mRootLayout = mRootLayout;
        this.progressCount = progressCount;
        this.progressIndicator = progressIndicator;
        this.stepDescription = stepDescription;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.toolbar = toolbar;
    }
}
