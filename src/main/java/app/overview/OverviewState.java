/*
 * Holds the screen state of a trip overview, built either from a flat item list or from a city's
 * CityData. Each constructor seeds a fresh State<PinImage> per pin, keyed by its wikidata, and
 * sets ready only when nothing needs loading. copyStateTo carries flags and image states from an
 * older state into a newly built one.
 */
package app.overview;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.details.PinImage;

public class OverviewState {
    public enum SwipeAction {
        ACTION_UP, ACTION_DOWN, ACTION_RIGHT, ACTION_LEFT, ACTION_DAYS
    }

    public boolean saving;
    public String tripName;
    public int scrollPosition;
    public boolean hasChanged;

    public List<OverviewItem> items;
    public boolean editable;
    public boolean readOnly;
    public Currency currency;


    public CityData cityData;

    public OverviewItem selectedItem;
    public List<String> cityNames;
    public int selectedIndex;
    public boolean ready;
    public int itemCount;
    public BigDecimal budget;
    public LocalDate startDate, endDate;
    public boolean loading;

    public int days, nights;
    public String parentPinName;
    public LocalTime timeFilter;
    public LocalTime dayStartTime, dayEndTime;
    /**
     * selectedPosition is set to -1 only by the CityData constructor and stays 0 otherwise.
     */
    public int selectedPosition;
    public List<SwipeAction> binders;
    /**
     * Keyed by wikidata, so two pins with the same id share one entry and the later put replaces
     * the earlier State.
     */
    public Map<String, State<PinImage>> pinStates;

    public OverviewState(String tripName, List<OverviewItem> items, BigDecimal budget, LocalDate startDate,
                         LocalDate endDate, Currency currency, List<SwipeAction> binders) {
        this.tripName = tripName;
        this.editable = true;
        // The copy is wrapped read-only: later changes to the caller's list don't show here, and
        // add or remove on items throws UnsupportedOperationException.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));

        //Set to no selected item
        this.selectedIndex = -1;

        this.budget = budget;
        this.startDate = startDate;
        this.endDate = endDate;
        this.currency = currency;

        this.loading = false;
        this.readOnly = false;
        this.saving = false;
        this.binders = binders;
        pinStates = new HashMap<>();

        for (OverviewItem item : this.items) {
            if (item instanceof OverviewItemPin) {
                OverviewItemPin pin = (OverviewItemPin) item;
                pinStates.put(pin.wikidata, new State<>());
            }
        }

        // Ready only when the list holds no pin.
        for (OverviewItem item : this.items) {
            if(item instanceof Pin) {
                return;
            }
        }
        this.ready = true;
    }

    /**
     * Copies the flags and, for each pin already in the target, this state's image state. Pins new
     * to the target keep their fresh State, and pins found only here are dropped. ready and the
     * other fields stay as the target's constructor set them.
     */
    public OverviewState copyStateTo(OverviewState to) {
        to.hasChanged = this.hasChanged;
        to.readOnly = this.readOnly;
        to.loading = this.loading;

        for (String pinId : to.pinStates.keySet()) {
            if (this.pinStates.containsKey(pinId))
                to.pinStates.put(pinId, this.pinStates.get(pinId));
        }
        return to;
    }

    /**
     * Leaves items null and fills cityNames, itemCount and the day counts from cityData. For
     * example, 10 city pins with 3 accommodation pins give itemCount 7.
     */
    public OverviewState(String tripName, CityData cityData, boolean editable, BigDecimal budget, Currency currency, List<SwipeAction> binders) {
        this.tripName = tripName;
        this.editable = editable;
        this.cityData = cityData;
        this.cityNames = cityData.getDayHeaders();
        // Count of city pins without the accommodation pins.
        this.itemCount = cityData.getAllCityPins().size() - cityData.getAccommodationPins().size();
        this.selectedIndex = -1;
        this.budget = budget;
        this.startDate = cityData.startDate;
        this.endDate = cityData.endDate;
        // Both counts use toDays, which truncates, so a 60-hour pin duration gives 2 nights.
        this.nights = (int) cityData.parentPin.getPinDuration().toDays();
        this.days = (int) cityData.parentPin.getTransAndActivityDuration().toDays();
        this.currency = currency;
        this.readOnly = false;
        this.parentPinName = cityData.parentPin.getNote();
        this.loading = false;
        this.saving = false;

        // Day bounds default to the whole day, 00:00 to 23:59.
        this.dayStartTime = LocalTime.of(0, 0);
        this.dayEndTime = LocalTime.of(23, 59);
        this.selectedPosition = -1;
        this.binders = binders;
        pinStates = new HashMap<>();

        for (OverviewItemCityPin item : cityData.getAllCityPins()) {
            pinStates.put(item.wikidata, new State<>());
        }

        // Ready only when there is no pin and no activity.
        for (OverviewItem item : cityData.getAllItems()) {
            if ((item instanceof Pin) || (item instanceof OverviewItemActivity)) {
                return;
            }
        }
        this.ready = true;
    }
}
