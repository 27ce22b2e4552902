/*
 * Holds the overview screen's state in two LiveData streams: stateLiveData from OverviewPresenter,
 * holding an OverviewState, and overviewState, holding a SlotSchedule. Most updates ask the
 * interactor for a fresh state for pinKey and merge it into the current one with copyStateTo or
 * copyScheduleTo. setPin must run first: it sets pinKey and, on first use, the initial state that
 * the other methods read without a null check. Pin image loads run through RxJava with results
 * observed on the main thread, and each affected pin is reported through pendingUpdates as a day
 * index and a wikidata.
 */
package app.overview2;

import androidx.lifecycle.MutableLiveData;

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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

public class OverviewViewModel extends OverviewPresenter {

    /**
     * Key of the pin whose overview is shown. It is 0 until setPin runs and is passed to nearly
     * every interactor call.
     */
    private int pinKey;
    /**
     * Methods that update this stream read its current value first. One of setTripDuration,
     * setDate or clearSelectedDate must have set it before toggleExpanded, setSlotKey, the slot
     * setters, setTimeRange, setDuration or setRoute are used.
     */
    public MutableLiveData<SlotSchedule> overviewState = new MutableLiveData<>();
    /**
     * Posted once for each city pin when fetchPinStates reaches it, and again when a load starts,
     * succeeds or fails.
     */
    MutableLiveData<Pair<Integer, String>> pendingUpdates = new MutableLiveData<>(); // index, wikidata

    public OverviewViewModel(DetailsModule module) {
        super(module);
    }

    /**
     * Walks every day of the current overview and, for each city pin, either starts a load of its
     * image state or only posts its position. A load starts only when pinStates already holds an
     * entry for the pin with state code 0 or 4. A pin with no entry, or with any other code, is
     * only posted.
     */
    private void fetchPinStates() {

        OverviewState overview = stateLiveData.getValue();

        for (CityDayData cdd: overview.cityData.getDays()) {

            // The day's position is captured here, so the callbacks below, which run later, post
            // the index the day had when the load began.
            int index = overview.cityData.getDays().indexOf(cdd);

            for (OverviewItem i: cdd.getSchedule()) {

                if (i instanceof OverviewItemCityPin) {
                    OverviewItemCityPin pin = (OverviewItemCityPin)i;
                    State<PinImage> state = overview.pinStates.get(pin.wikidata);

                    if ((state != null) && (state.getState() == 0 || state.getState() == 4)) {

                        // observeOn moves the results to the main thread, where LiveData.setValue
                        // must be called.
                        addDisposable(repository.loadVoyageState(pin, interactor.getPin(pinKey))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) {
                                        // Stores state code 1 for the pin and posts it before
                                        // loading begins, so observers see a change before any
                                        // result arrives.
                                        overview.pinStates.put(pin.wikidata, new State<>(1));
                                        pendingUpdates.setValue(new Pair<>(index, pin.wikidata));
                                    }
                                }).subscribe(new Consumer<State<PinImage>>() {
                                    @Override
                                    public void accept(State<PinImage> pinImageState) {
                                        overview.pinStates.put(pin.wikidata, pinImageState);
                                        pendingUpdates.setValue(new Pair<>(index, pin.wikidata));
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) {
                                        // An error is stored as a State carrying the throwable and
                                        // posted, so the pin's row still gets an update.
                                        State<PinImage> state = new State<>();
                                        state.setError(t);
                                        overview.pinStates.put(pin.wikidata, state);
                                        pendingUpdates.setValue(new Pair<>(index, pin.wikidata));
                                    }
                                })
                        );
                    } else {
                        pendingUpdates.setValue(new Pair<>(index, pin.wikidata));
                    }
                }

            }
        }

    }

    /**
     * Flips expanded on the current schedule and sets the same object back. LiveData notifies
     * observers even though the reference is unchanged.
     */
    public void toggleExpanded() {
        SlotSchedule s = overviewState.getValue();
        s.expanded = !s.expanded;
        overviewState.setValue(s);
    }


    /**
     * Moves the selected item earlier by minutes. A time item moves its start time, and LocalTime
     * wraps past midnight: 00:10 minus 15 gives 23:55. With no start time it counts back from
     * LocalTime.MAX, so 15 gives 23:44:59.999999999. Any other item has its duration shortened,
     * and Duration can go below zero here: 10 minutes minus 15 gives -5 minutes.
     */
    public void moveTimeBack(int minutes) {
        OverviewState state = stateLiveData.getValue();
        OverviewItem visit = stateLiveData.getValue().selectedItem;
        if (visit instanceof OverviewItemTime) {
            if (visit.getStartTime() != null) {
                stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeDetail(state.scrollPosition, pinKey, state.selectedPosition, visit.getStartTime().minusMinutes(minutes))));
            } else  {
                stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeDetail(state.scrollPosition, pinKey, state.selectedPosition, LocalTime.MAX.minusMinutes(minutes))));
            }
        } else {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDurationDetail(state.scrollPosition, pinKey, state.selectedPosition, visit.getDuration().minusMinutes(minutes))));
        }
    }


    /**
     * Splits the picked items by class. City pins are saved through updateItems with their ids
     * converted to Long, and activities go into an activity summary. updateItems is skipped when
     * no city pins were picked, but the summary is always requested, even for an empty activity
     * list. Items of any other class are ignored.
     */
    void saveSelectedPins(List<OverviewItem> pins) {
        List<OverviewItemCityPin> picked;
        picked = pins.stream().filter(e -> isCityPin(e)).map(e -> toCityPin(e)).collect(Collectors.toList());

        List<OverviewItemActivity> activities;
        activities = pins.stream().filter(e -> isActivity(e)).map(e -> toActivity(e)).collect(Collectors.toList());

        if (!picked.isEmpty()) {

            List<Long> dbids = new ArrayList<>();
            for (OverviewItemCityPin p : picked) {
                dbids.add(Long.valueOf(p.getId()));
            }

            interactor.updateItems(dbids, pinKey, "Overview");
        }
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getActivitySummary(activities, pinKey)));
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
        OverviewState state = stateLiveData.getValue();
        stateLiveData.setValue(state.copyStateTo(interactor.getDayPlan(pinKey, startDay, endDay)));
    }

    /**
     * The budget is written into the current state first, because getBudget receives that same
     * state to build the new one.
     */
    void setTripBudget(BigDecimal budget) {
        stateLiveData.getValue().budget = budget;
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getBudget(pinKey, stateLiveData.getValue())));
    }

    /**
     * toDays truncates, so 2 days 20 hours gives 2 nights. The budget is recomputed with the new
     * night count, and then the schedule is replaced outright rather than merged.
     */
    public void setTripDuration(Duration duration) {
        stateLiveData.getValue().nights = (int) duration.toDays();

        OverviewState state = interactor.getBudget(pinKey, stateLiveData.getValue());
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(state));

        overviewState.setValue(interactor.getPlanState(pinKey));
    }

    /**
     * The slot setters use the current schedule's slotKey, so setSlotKey must have set it. Each
     * one merges the interactor's slot result into the current schedule.
     */
    public void setSlotDate(LocalDate d) {
        SlotSchedule s = overviewState.getValue();
        overviewState.setValue(s.copyScheduleTo(interactor.getDateSlot(pinKey, s.slotKey, d)));
    }

    public void setSlotDuration(Duration d) {
        SlotSchedule s = overviewState.getValue();
        overviewState.setValue(s.copyScheduleTo(interactor.getDurationSlot(pinKey, s.slotKey, d)));
    }

    public void setSlotTimes(LocalTime start, LocalTime end) {
        SlotSchedule s = overviewState.getValue();
        overviewState.setValue(s.copyScheduleTo(interactor.getTimeSlot(pinKey, s.slotKey, start, end)));
    }


    public void setSelectedDuration(Duration d) {
        OverviewState state = stateLiveData.getValue();
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDurationDetail(state.scrollPosition, pinKey, state.selectedPosition, d)));
    }

    /**
     * Same order as setTripBudget: the name is stored on the current state before getBudget reads
     * that state.
     */
    protected void setTripName(String name) {
        stateLiveData.getValue().parentPinName = name;
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getBudget(pinKey, stateLiveData.getValue())));
    }


    /**
     * Changes the key in place without setValue, so observers are not notified. Only later slot
     * calls see the new key.
     */
    public void setSlotKey(long info) { overviewState.getValue().slotKey = info; }

    /**
     * Flips readOnly on the current state before merging. Switching to read-only loads getDayCost;
     * switching back loads getItemSummary.
     */
    public void toggleShowTimes() {
        OverviewState state = stateLiveData.getValue();

        if (!stateLiveData.getValue().readOnly) {
            state.readOnly = true;
            OverviewState newState = interactor.getDayCost(pinKey);
            stateLiveData.setValue(state.copyStateTo(newState));
        } else {
            state.readOnly = false;
            OverviewState newState = interactor.getItemSummary(pinKey);
            stateLiveData.setValue(state.copyStateTo(newState));
        }
    }

    /**
     * After the day info is merged, the schedule is replaced by getPlanState rather than merged
     * with copyScheduleTo, as setTimeRange does.
     */
    public void setDate(LocalDate date) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDayInfo(pinKey, date)));
        overviewState.setValue(interactor.getPlanState(pinKey));
    }

    public void setStartTime(LocalTime pickedTime) {
        OverviewState state = stateLiveData.getValue();
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeDetail(state.scrollPosition, pinKey, state.selectedPosition, pickedTime)));
    }

    public void setTimeRange(LocalTime start, LocalTime end) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeRange(pinKey, start, end)));
        overviewState.setValue(overviewState.getValue().copyScheduleTo(interactor.getPlanState(pinKey)));
    }

    /**
     * Reloads the plan asynchronously. loading is set on subscribe, cleared on success before the
     * result is merged, and cleared on error without any merge.
     */
    public void refreshPins() {
        addDisposable(interactor.loadPlan(pinKey)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        OverviewState state = stateLiveData.getValue();
                        state.loading = true;
                        stateLiveData.setValue(state);
                    }
                }).subscribe(new Consumer<OverviewState>() {
                    @Override
                    public void accept(OverviewState state) {
                        OverviewState localState = stateLiveData.getValue();
                        localState.loading = false;
                        stateLiveData.setValue(localState.copyStateTo(state));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        OverviewState localState = stateLiveData.getValue();
                        localState.loading = false;
                        // setValue dispatches to active observers immediately on the main thread,
                        // so they see saving true during that call. The flag is then reset on the
                        // same object, so later reads of the state see false.
                        localState.saving = true;
                        stateLiveData.setValue(localState);
                        localState.saving = false;
                    }
                })
        );
    }

    /**
     * Sets pinKey for every later call. When no state exists yet, the week plan is installed
     * directly, since there is nothing to merge into.
     */
    public void setPin(OverviewItemPin pin) {
        this.pinKey = pin.getKey();
        if (stateLiveData.getValue() == null) {
            stateLiveData.setValue(interactor.getWeekPlan(pin.getKey()));
        } else {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getWeekPlan(pin.getKey())));
        }
    }

    /**
     * One-way form of toggleShowTimes: it only switches to read-only with day costs, and does
     * nothing if the state is already read-only.
     */
    public void enableTimes() {
        OverviewState state = stateLiveData.getValue();
        if (!state.readOnly) {
            state.readOnly = true;
            OverviewState newState = interactor.getDayCost(pinKey);
            stateLiveData.setValue(state.copyStateTo(newState));
        }
    }

    /**
     * hasChanged is set on the merged result, after copyStateTo, so the merge cannot overwrite it.
     */
    public void markReady() {
        OverviewState state = stateLiveData.getValue().copyStateTo(interactor.getWeekPlan(pinKey));
        state.hasChanged = true;
        stateLiveData.setValue(state);
    }

    /**
     * The week plan is installed before fetchPinStates runs, because fetchPinStates reads the days
     * and pinStates from the new state.
     */
    void reloadOverview() {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getWeekPlan(pinKey)));
        fetchPinStates();
    }

    /**
     * Mirror of moveTimeBack. 23:50 plus 15 wraps to 00:05, and a missing start time counts up
     * from LocalTime.MIN, so 15 gives 00:15.
     */
    public void moveTimeForward(int minutes) {
        OverviewState state = stateLiveData.getValue();
        OverviewItem visit = stateLiveData.getValue().selectedItem;
        if (visit instanceof OverviewItemTime) {
            if (visit.getStartTime() != null) {
                stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeDetail(state.scrollPosition, pinKey, state.selectedPosition, visit.getStartTime().plusMinutes(minutes))));
            } else  {
                stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTimeDetail(state.scrollPosition, pinKey, state.selectedPosition, LocalTime.MIN.plusMinutes(minutes))));
            }
        } else {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDurationDetail(state.scrollPosition, pinKey, state.selectedPosition, visit.getDuration().plusMinutes(minutes))));
        }
    }

    /**
     * Time items get the interactor's getCount result; any other item gets a zero duration.
     */
    public void resetTime() {
        OverviewState state = stateLiveData.getValue();
        if (stateLiveData.getValue().selectedItem instanceof OverviewItemTime) {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getCount(state.scrollPosition, pinKey, state.selectedPosition)));
        } else {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDurationDetail(state.scrollPosition, pinKey, state.selectedPosition, Duration.ZERO)));
        }

    }


    /**
     * Passes the items to interactor.saveItems and then merges a freshly loaded week plan.
     */
    void deleteItems(List<OverviewItem> selectedItems) {
        interactor.saveItems(selectedItems);
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getWeekPlan(pinKey)));
    }

    void setDayCount(int nrDays) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getRange(pinKey, nrDays)));
    }

    void clearItems() {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getSlotDuration(pinKey)));
    }

    void clearPrices() {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getSlot(pinKey)));
    }

    void clearTimes() {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getSlotTime(pinKey)));
    }

    void resetTripDays() {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getSlotCost(pinKey)));
    }

    /**
     * setDuration and setRoute merge into the current schedule, so overviewState must already hold
     * one.
     */
    public void setDuration(int durationInMinutes) {
        overviewState.setValue(overviewState.getValue().copyScheduleTo(interactor.getIndexSlot(pinKey, durationInMinutes)));
    }

    public void setRoute(List<Pair<Double, Double>> route) {
        overviewState.setValue(overviewState.getValue().copyScheduleTo(interactor.getRoute(pinKey, route)));
    }

    public void clearSelectedDate() {
        overviewState.setValue(interactor.getPlanState(pinKey));
    }

    /**
     * Same shape as applyRange, but merges getDayDetail instead of getDayPlan.
     */
    void setRange(int startDay, int endDay) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDayDetail(pinKey, startDay, endDay)));
    }

    void addCityPins(List<OverviewItemCityPin> cityPins) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getCityPins(cityPins, pinKey)));
    }

    public int getPinKey() {
        return pinKey;
    }

    /**
     * Looks up the pin through the interactor on every call instead of keeping a reference.
     */
    OverviewItemPin getPin() {
        return interactor.getPin(pinKey);
    }

    /**
     * perNight goes straight to getDurations together with pinKey, and the result is merged into
     * the current state.
     */
    void setPrice(int perNight) {
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDurations(pinKey, perNight)));
    }
}
