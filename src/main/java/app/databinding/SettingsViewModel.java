/*
 * Holds final public references to the views of a room card layout, all assigned once by the
 * protected constructor. These are text views for the description, extras, payment terms and
 * price, two constraint barriers, and a book button. The class adds no binding logic;
 * AccommodationItemRoomBinding supplies the views and the dirty-flag handling.
 */
package app.databinding;

import android.view.View;

public abstract class SettingsViewModel extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView breakfast;
    public final com.google.android.material.button.MaterialButton buttonBook;
    public final android.widget.TextView cardText;
    public final android.widget.TextView deposit;
    public final android.widget.TextView description;
    public final androidx.constraintlayout.widget.Barrier paymentOptionsBarrier;
    public final android.widget.TextView price;
    public final android.widget.TextView refundable;
    public final androidx.constraintlayout.widget.Barrier extrasBarrier;
    public final android.widget.TextView smoking;
    public final android.widget.TextView wifi;

    /**
     * The parameter order is fixed by its callers. AccommodationItemRoomBinding passes slots 2,
     * 11, 7, 8, 1, 9, 10, 6, 5, 4 and 3 in this order, so reordering the TextView parameters would
     * assign the wrong views without a compile error.
     */
    protected SettingsViewModel(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.TextView breakfast,
        com.google.android.material.button.MaterialButton buttonBook,
        android.widget.TextView cardText,
        android.widget.TextView deposit,
        android.widget.TextView description,
        androidx.constraintlayout.widget.Barrier paymentOptionsBarrier,
        android.widget.TextView price,
        android.widget.TextView refundable,
        androidx.constraintlayout.widget.Barrier extrasBarrier,
        android.widget.TextView smoking,
        android.widget.TextView wifi) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breakfast = breakfast;
        this.buttonBook = buttonBook;
        this.cardText = cardText;
        this.deposit = deposit;
        this.description = description;
        this.paymentOptionsBarrier = paymentOptionsBarrier;
        this.price = price;
        this.refundable = refundable;
        this.extrasBarrier = extrasBarrier;
        this.smoking = smoking;
        this.wifi = wifi;
    }
}
