package app.budget;

import com.welvono.pinyourtrip.data.models.Pin;

/**
 * Told which of the trip's pins (by key) the place was given to in SplitPinDialog.
 */
public interface PlaceClickListener {
    void onPlaceClick(int key, Pin pin);
}
