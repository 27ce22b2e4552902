/*
 * A clickable text span bound to one pin: each tap logs the "guide_internalLink" screen through
 * the application class, then passes the pin to the listener.
 */
package ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

public class PinLinkSpan extends ClickableSpan {
    private Pin pin;
    private PinClickListener listener;

    public interface PinClickListener {
        void onPinClicked(Pin pin);
    }

    public PinLinkSpan(Pin pin, PinClickListener listener) {
        super();
        this.pin = pin;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        PinYourTrip.trackScreen("guide_internalLink");
        listener.onPinClicked(pin);
    }
}
