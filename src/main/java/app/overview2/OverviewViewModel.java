package app.overview2;

import androidx.lifecycle.s_2;

import app.details.DetailsModule;
import app.model.details.PinImage;
import app.overview.OverviewPresenter;
import app.overview.OverviewState;
import app.overview3.SlotSchedule;

import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityDayData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTime;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import util.Pair;

import ve.a_2;

import app.rx.types.b_2;

import ye.e_2;

public class OverviewViewModel extends OverviewPresenter {

    private int pinKey;
    public s_2<SlotSchedule> overviewState = new s_2<>();
    /**
     * The Integer is the day's position in cityData's day list, not a row position.
     */
    s_2<Pair<Integer, String>> pendingUpdates = new s_2<>(); // index, wikidata

    public OverviewViewModel(DetailsModule module) {
        super(module);
    }

    /**
     * For each city pin on every day, this loads the image when the pin's stored State is 0 or 4,
     * and otherwise only posts an update. Every branch posts a (day index, wikidata) pair to
     * pendingUpdates, so each city pin gets at least one update.
     */
    private void fetchPinStates() {

        OverviewState overview = stateLiveData.e();

        for (CityDayData cdd: overview.cityData.getDays()) {

            // indexOf gives the first equal day, so two equal days both report the first one's
            // index.
            int index = overview.cityData.getDays().indexOf(cdd);

            for (OverviewItem i: cdd.getItems()) {

                if (i instanceof OverviewItemCityPin) {
                    OverviewItemCityPin pin = (OverviewItemCityPin)i;
                    State<PinImage> state = overview.pinStates.get(pin.wikidata);

                    // A missing or null entry in pinStates skips loading and only posts the
                    // update.
                    if ((state != null) && (state.getState() == 0 || state.getState() == 4)) {

                        addDisposable(repository.loadPinImage(pin, interactor.findPin(pinKey))
                                .C(a_2.a())
                                .p(new e_2<b_2>() {
                                    @Override
                                    public void accept(b_2 disposable) {
                                        // Sets state 1 for the pin and posts an update. The two
                                        // callbacks passed to J replace this entry with the loaded
                                        // state or with a State that holds the error.
                                        overview.pinStates.put(pin.wikidata, new State<>(1));
                                        pendingUpdates.n(new Pair<>(index, pin.wikidata));
                                    }
                                }).J(new e_2<State<PinImage>>() {
                                    @Override
                                    public void accept(State<PinImage> pinImageState) {
                                        overview.pinStates.put(pin.wikidata, pinImageState);
                                        pendingUpdates.n(new Pair<>(index, pin.wikidata));
                                    }
                                }, new e_2<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) {
                                        // A failure still stores a State for the pin, carrying the
                                        // error, so this path never leaves the entry at 1.
                                        State<PinImage> state = new State<>();
                                        state.setError(t);
                                        overview.pinStates.put(pin.wikidata, state);
                                        pendingUpdates.n(new Pair<>(index, pin.wikidata));
                                    }
                                })
                        );
                    } else {
                        pendingUpdates.n(new Pair<>(index, pin.wikidata));
                    }
                }

            }
        }

    }

    public void toggleExpanded() {
        SlotSchedule s = overviewState.e();
        // The same schedule object is changed in place and passed back to n.
        s.expanded = !s.expanded;
        overviewState.n(s);
    }


    public void moveTimeBack(int minutes) {
        OverviewState state = stateLiveData.e();
        // Any selected item that is not an OverviewItemTime has its duration changed instead of
        // its start time.
        OverviewItem visit = stateLiveData.e().selectedItem;
        if (visit instanceof OverviewItemTime) {
            if (visit.getStartTime() != null) {
                stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartTime(state.scrollPosition, pinKey, state.selectedPosition, visit.getStartTime().minusMinutes(minutes))));
            } else  {
                // With no start time the step counts back from LocalTime.MAX, so 30 minutes gives
                // 23:29:59.999999999.
                stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartTime(state.scrollPosition, pinKey, state.selectedPosition, LocalTime.MAX.minusMinutes(minutes))));
            }
        } else {
            // Duration.minusMinutes does not stop at zero: 10 minutes minus 15 gives minus 5
            // minutes.
            stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDuration(state.scrollPosition, pinKey, state.selectedPosition, visit.getDuration().minusMinutes(minutes))));
        }
    }


    /**
     * Only city pins and activities are kept. Any other item type in pins is ignored.
     */
    void saveSelectedPins(List<OverviewItem> pins) {
        List<OverviewItemCityPin> picked;
        picked = pins.stream().filter(e -> isCityPin(e)).map(e -> toCityPin(e)).collect(Collectors.toList());

        List<OverviewItemActivity> activities;
        activities = pins.stream().filter(e -> isActivity(e)).map(e -> toActivity(e)).collect(Collectors.toList());

        // City pin ids are saved only when there is at least one city pin. saveActivities runs
        // every time, even with an empty list, and its result replaces the state.
        if (!picked.isEmpty()) {

            List<Long> dbids = new ArrayList<>();
            for (OverviewItemCityPin p : picked) {
                dbids.add(Long.valueOf(p.getId()));
            }

            interactor.saveCityPinIds(dbids, pinKey, "Overview");
        }
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.saveActivities(activities, pinKey)));
    }

    private static boolean isCityPin(OverviewItem item) {
        return item instanceof OverviewItemCityPin;
    }

    private static OverviewItemCityPin toCityPin(OverviewItem item) {
        return (OverviewItemCityPin) item;
    }

    private static boolean isActivity(OverviewItem item) {
        return item instanceof OverviewItemActivity;
    }

    private static OverviewItemActivity toActivity(OverviewItem item) {
        return (OverviewItemActivity) item;
    }

    public void applyRange(int startDay, int endDay) {
        OverviewState state = stateLiveData.e();
        stateLiveData.n(state.copyStateTo(interactor.updateRange(pinKey, startDay, endDay)));
    }

    void setTripBudget(BigDecimal budget) {
        // The budget is written onto the current state before that state is handed to
        // saveTripDetails.
        stateLiveData.e().budget = budget;
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.saveTripDetails(pinKey, stateLiveData.e())));
    }

    public void setTripDuration(Duration duration) {
        // toDays drops the remainder, so 36 hours gives 1 night.
        stateLiveData.e().nights = (int) duration.toDays();

        OverviewState state = interactor.saveTripDetails(pinKey, stateLiveData.e());
        stateLiveData.n(stateLiveData.e().copyStateTo(state));

        // The schedule is read back after saveTripDetails, so it reflects the saved nights.
        overviewState.n(interactor.loadSchedule(pinKey));
    }

    public void setSlotDate(LocalDate d) {
        SlotSchedule s = overviewState.e();
        overviewState.n(s.copyScheduleTo(interactor.updateScheduleDate(pinKey, s.slotKey, d)));
    }

    public void setSlotDuration(Duration d) {
        SlotSchedule s = overviewState.e();
        overviewState.n(s.copyScheduleTo(interactor.updateScheduleDuration(pinKey, s.slotKey, d)));
    }

    public void setSlotTimes(LocalTime start, LocalTime end) {
        SlotSchedule s = overviewState.e();
        overviewState.n(s.copyScheduleTo(interactor.updateScheduleTimes(pinKey, s.slotKey, start, end)));
    }


    public void setSelectedDuration(Duration d) {
        OverviewState state = stateLiveData.e();
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDuration(state.scrollPosition, pinKey, state.selectedPosition, d)));
    }

    protected void setTripName(String name) {
        // The name is written onto the current state before that state is handed to
        // saveTripDetails.
        stateLiveData.e().tripName = name;
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.saveTripDetails(pinKey, stateLiveData.e())));
    }


    /**
     * Changes the key used by later setSlot calls without calling overviewState.n.
     */
    public void setSlotKey(long info) { overviewState.e().slotKey = info; }

    public void toggleShowTimes() {
        OverviewState state = stateLiveData.e();

        if (!stateLiveData.e().readOnly) {
            // readOnly true goes with showTimes and readOnly false goes with hideTimes. Each call
            // flips it.
            state.readOnly = true;
            OverviewState newState = interactor.showTimes(pinKey);
            stateLiveData.n(state.copyStateTo(newState));
        } else {
            state.readOnly = false;
            OverviewState newState = interactor.hideTimes(pinKey);
            stateLiveData.n(state.copyStateTo(newState));
        }
    }

    public void setDate(LocalDate date) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartDate(pinKey, date)));
        overviewState.n(interactor.loadSchedule(pinKey));
    }

    public void setStartTime(LocalTime pickedTime) {
        OverviewState state = stateLiveData.e();
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartTime(state.scrollPosition, pinKey, state.selectedPosition, pickedTime)));
    }

    public void setTimeRange(LocalTime start, LocalTime end) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateTimeRange(pinKey, start, end)));
        // Unlike setDate, the reloaded schedule is merged into the current one through
        // copyScheduleTo rather than replacing it.
        overviewState.n(overviewState.e().copyScheduleTo(interactor.loadSchedule(pinKey)));
    }

    public void refreshPins() {
        addDisposable(interactor.refreshOverview(pinKey)
                .C(a_2.a())
                .p(new e_2<b_2>() {
                    @Override
                    public void accept(b_2 disposable) {
                        OverviewState state = stateLiveData.e();
                        state.loading = true;
                        stateLiveData.n(state);
                    }
                }).J(new e_2<OverviewState>() {
                    @Override
                    public void accept(OverviewState state) {
                        // The current state's loading flag is cleared before it is combined with
                        // the refreshed state through copyStateTo.
                        OverviewState localState = stateLiveData.e();
                        localState.loading = false;
                        stateLiveData.n(localState.copyStateTo(state));
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // saving is set true for the n call and reset right after it. The stored
                        // object therefore ends with both saving and loading false.
                        OverviewState localState = stateLiveData.e();
                        localState.loading = false;
                        localState.saving = true;
                        stateLiveData.n(localState);
                        localState.saving = false;
                    }
                })
        );
    }

    public void setPin(OverviewItemPin pin) {
        // pinKey is stored first because every later interactor call in this class uses it.
        this.pinKey = pin.getKey();
        // With nothing in stateLiveData there is no state to copy into, so the loaded overview is
        // passed as is.
        if (stateLiveData.e() == null) {
            stateLiveData.n(interactor.loadOverview(pin.getKey()));
        } else {
            stateLiveData.n(stateLiveData.e().copyStateTo(interactor.loadOverview(pin.getKey())));
        }
    }

    public void enableTimes() {
        OverviewState state = stateLiveData.e();
        // Unlike toggleShowTimes, this only switches on. When readOnly is already true, nothing
        // happens.
        if (!state.readOnly) {
            state.readOnly = true;
            OverviewState newState = interactor.showTimes(pinKey);
            stateLiveData.n(state.copyStateTo(newState));
        }
    }

    public void markReady() {
        OverviewState state = stateLiveData.e().copyStateTo(interactor.loadOverview(pinKey));
        // Set after copyStateTo, so it is true whatever the loaded overview carried.
        state.hasChanged = true;
        stateLiveData.n(state);
    }

    void reloadOverview() {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.loadOverview(pinKey)));
        // Pin images are fetched only after the reloaded overview is in place, because
        // fetchPinStates reads its days and pinStates.
        fetchPinStates();
    }

    public void moveTimeForward(int minutes) {
        OverviewState state = stateLiveData.e();
        OverviewItem visit = stateLiveData.e().selectedItem;
        if (visit instanceof OverviewItemTime) {
            if (visit.getStartTime() != null) {
                stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartTime(state.scrollPosition, pinKey, state.selectedPosition, visit.getStartTime().plusMinutes(minutes))));
            } else  {
                // With no start time the step counts forward from midnight, so 30 minutes gives
                // 00:30. LocalTime wraps around midnight: 23:50 plus 20 minutes gives 00:10.
                stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateStartTime(state.scrollPosition, pinKey, state.selectedPosition, LocalTime.MIN.plusMinutes(minutes))));
            }
        } else {
            stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDuration(state.scrollPosition, pinKey, state.selectedPosition, visit.getDuration().plusMinutes(minutes))));
        }
    }

    public void resetTime() {
        OverviewState state = stateLiveData.e();
        if (stateLiveData.e().selectedItem instanceof OverviewItemTime) {
            // For a time row the start time is cleared. Any other row has its duration set to
            // zero.
            stateLiveData.n(stateLiveData.e().copyStateTo(interactor.clearStartTime(state.scrollPosition, pinKey, state.selectedPosition)));
        } else {
            stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDuration(state.scrollPosition, pinKey, state.selectedPosition, Duration.ZERO)));
        }

    }


    void deleteItems(List<OverviewItem> selectedItems) {
        interactor.removeItems(selectedItems);
        // The overview is reloaded after removal rather than edited locally.
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.loadOverview(pinKey)));
    }

    void setDayCount(int nrDays) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDayCount(pinKey, nrDays)));
    }

    void clearItems() {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.removeAllItems(pinKey)));
    }

    void clearPrices() {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.removePrices(pinKey)));
    }

    void clearTimes() {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.removeTimes(pinKey)));
    }

    void resetTripDays() {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.resetDays(pinKey)));
    }

    public void setDuration(int durationInMinutes) {
        overviewState.n(overviewState.e().copyScheduleTo(interactor.updateScheduleMinutes(pinKey, durationInMinutes)));
    }

    public void setRoute(List<Pair<Double, Double>> route) {
        overviewState.n(overviewState.e().copyScheduleTo(interactor.updateRoute(pinKey, route)));
    }

    public void clearSelectedDate() {
        overviewState.n(interactor.loadSchedule(pinKey));
    }

    void setRange(int startDay, int endDay) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updateDayRange(pinKey, startDay, endDay)));
    }

    void addCityPins(List<OverviewItemCityPin> cityPins) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.insertCityPins(cityPins, pinKey)));
    }

    public int getPinKey() {
        return pinKey;
    }

    OverviewItemPin getPin() {
        return interactor.findPin(pinKey);
    }

    void setPrice(int perNight) {
        stateLiveData.n(stateLiveData.e().copyStateTo(interactor.updatePrice(pinKey, perNight)));
    }
}
