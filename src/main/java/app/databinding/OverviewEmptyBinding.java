/*
 * Gives callers direct, final references to the views of the empty overview layout: four images,
 * five text views and the root constraint layout. A subclass looks the views up and passes them to
 * the constructor, which forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view as given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class OverviewEmptyBinding extends ViewDataBinding {

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final TextView firstText;

    public final TextView secondText;

    public final ImageView thirdImage;

    public final TextView thirdText;

    public final ImageView fourthImage;

    public final TextView fourthText;

    public final TextView fifthText;

    public final ConstraintLayout rootLayout;

    /**
     * Images and texts are interleaved in the parameter list. Because the arguments share the
     * ImageView and TextView types, a swapped pair would still compile, so callers must match this
     * exact order.
     */
    protected OverviewEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView firstImage, ImageView secondImage, TextView firstText, TextView secondText,
        ImageView thirdImage, TextView thirdText, ImageView fourthImage, TextView fourthText,
        TextView fifthText, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdImage = thirdImage;
        this.thirdText = thirdText;
        this.fourthImage = fourthImage;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.rootLayout = rootLayout;
    }
}
