/*
 * Exposes the views of an accommodation selection panel as final public fields. These are the
 * accommodation block with its name label and remove button, a currently-selected label, and a
 * separator view. There are also three containers, each with a header, for booking a hotel,
 * searching hotels and searching an address.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class HotelSelectionBaseBinding extends ViewDataBinding {
    public final ConstraintLayout accommodation;

    public final TextView accommodationName;

    public final MaterialButton accommodationRemove;

    public final ConstraintLayout bookHotelContainer;

    public final TextView bookHotelHeader;

    public final View containerLine;

    public final TextView currentlySelected;

    public final ConstraintLayout searchAddressContainer;

    public final TextView searchAddressHeader;

    public final ConstraintLayout searchHotelContainer;

    public final TextView searchHotelHeader;

    /**
     * Stores each argument unchanged into the field of the same name. A subclass must pass its
     * cast slots in exactly this parameter order, which is why the subclass casts do not run in
     * ascending slot order.
     */
    protected HotelSelectionBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ConstraintLayout accommodation, TextView accommodationName,
            MaterialButton accommodationRemove, ConstraintLayout bookHotelContainer,
            TextView bookHotelHeader, View containerLine, TextView currentlySelected,
            ConstraintLayout searchAddressContainer, TextView searchAddressHeader,
            ConstraintLayout searchHotelContainer, TextView searchHotelHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accommodation = accommodation;
        this.accommodationName = accommodationName;
        this.accommodationRemove = accommodationRemove;
        this.bookHotelContainer = bookHotelContainer;
        this.bookHotelHeader = bookHotelHeader;
        this.containerLine = containerLine;
        this.currentlySelected = currentlySelected;
        this.searchAddressContainer = searchAddressContainer;
        this.searchAddressHeader = searchAddressHeader;
        this.searchHotelContainer = searchHotelContainer;
        this.searchHotelHeader = searchHotelHeader;
    }
}
