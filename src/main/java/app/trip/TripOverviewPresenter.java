/*
 * Presenter for one trip held in a TripStore. Each public edit method changes the CountryData or
 * CityData models, calls saveTrip to persist the whole trip, and returns a freshly built view
 * state (OverviewState, SlotSchedule, TransportDetailsState, map FeatureCollections and similar).
 * Onboarding progress lives in AppSettings; after each step it is turned into TripState tip flags
 * and pushed through a BehaviorSubject, so new subscribers get the latest flags at once. Move
 * operations rely on an item being selected first: the Pin-based helpers select the item, run an
 * ItemMover method, then deselect. saveTrip serializes on the calling thread and writes on the io
 * scheduler, keeping at most one write queued behind the running one.
 */
package app.trip;

import app.map.PinMapState;

import app.overview.OverviewState;

import app.overview3.SlotSchedule;

import app.pintype.EditablePin;

import app.transport.details.TransportDetailsState;

import app.destination.PlaceBoundsRepository;

import app.itinerary.ItineraryOptimizer;

import accommodation.HotelSearchState;
import accommodation.StatusMessage;

import analytics.EventLogger;

import app.storage.TripStorage;

import app.trip.store.TripStore;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.ItemMover;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;
import com.welvono.pinyourtrip.view.guide.GuideViewState;
import com.welvono.pinyourtrip.view.places.PlacesViewModel;

import preferences.PinPreferences;

import cache.GeoCache;

import scheduling.Scheduler;

import network.ImageLoader;

import settings.AppSettings;

import placedetails.PlaceDetailsState;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import onboarding.TripState;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;
import timber.log.Timber;

import util.Pair;
import util.DimensionUtils;
import util.StringUtils;

public class TripOverviewPresenter {
    private TripStore tripRepository;
    private TripStorage tripStorage;
    private Scheduler schedulers;
    private ImageLoader remoteSource;
    private PinPreferences pinStorage;
    private AppSettings tipsManager;
    private GeoCache resources;
    private EventLogger analytics;
    /**
     * The one save waiting behind the running save. A newer saveTrip call overwrites it, so only
     * the latest snapshot is kept. Guarded by synchronized(this).
     */
    private Completable disposable;
    /**
     * True from the moment a save is started until doFinally finds nothing queued. Read and
     * written only under synchronized(this).
     */
    private boolean saving;
    /**
     * BehaviorSubject, so getState subscribers immediately receive the last tip flags pushed by
     * any edit method.
     */
    private BehaviorSubject<TripState> stateSubject = BehaviorSubject.create();


    /**
     * Only stores the collaborators. No model access or work happens until a method is called.
     */
    public TripOverviewPresenter(TripStore repository, ImageLoader photoApiService, PinPreferences resourcesLocalSource, TripStorage storageSource,
                                 Scheduler schedulersFactory, GeoCache resources, EventLogger analytics, AppSettings tipsManager) {

        this.tripRepository = repository;
        this.remoteSource = photoApiService;
        this.analytics = analytics;
        this.resources = resources;
        this.schedulers = schedulersFactory;
        this.tripStorage = storageSource;
        this.pinStorage = resourcesLocalSource;
        this.tipsManager = tipsManager;
    }

    /**
     * Runs moveDownInCountry on the whole country timeline for whichever item is currently
     * selected (moveCountryPinDown selects it first). The returned index is copied into
     * selectedIndex so the view can keep the moved item highlighted.
     */
    public OverviewState moveCountryItemsUp() {
        ItemMover itemMover = new ItemMover(tripRepository.getCountryData());
        int index = itemMover.moveDownInCountry();
        saveTrip();

        OverviewState state = buildTripState();
        state.selectedIndex = index;

        return state;
    }

    /**
     * The pin is passed as both parent and city pin, so it is added as a city pin inside cityKey
     * with source "None". The country entry is removed afterwards. Adding first lets addCityPin
     * find the still-existing parent through findPinByLocation; addCityPin only creates a country
     * pin when that lookup returns null.
     */
    public OverviewState setCountryPinCity(OverviewItemPin pin, int cityKey) {
        addCityPinDefault(cityKey, pin, pin, "None");
        removeCountryPin(pin);

        return buildTripState();
    }

    /**
     * Clears the times of the item at dayIndex/itemIndex. It then re-runs linkCityTransports for
     * the city before saving, the same sequence setItemDuration and setItemTime use. The returned
     * state keeps that item selected.
     */
    public OverviewState setItemBudget(int dayIndex, int cityKey, int itemIndex) {
        getCity(cityKey).clearItemTimes(dayIndex, itemIndex);
        getCountryData().linkCityTransports(cityKey);
        saveTrip();
        return buildItemState(cityKey, dayIndex, itemIndex);
    }

    public OverviewState setItemDuration(int dayIndex, int cityKey, int itemIndex, Duration duration) {
        getCity(cityKey).setItemDurationAt(dayIndex, itemIndex, duration);
        getCountryData().linkCityTransports(cityKey);
        saveTrip();
        return buildItemState(cityKey, dayIndex, itemIndex);
    }

    /**
     * Marks onboarding complete in settings, then publishes recomputed flags, so buildTipFlags
     * reads the updated counters.
     */
    public void refreshTipState() {
        tipsManager.completeOnboarding();
        stateSubject.onNext(buildTipFlags());
    }

    public OverviewState setItemTime(int dayIndex, int cityKey, int itemIndex, LocalTime startTime) {
        getCity(cityKey).setItemStartTimeAt(dayIndex, itemIndex, startTime);
        getCountryData().linkCityTransports(cityKey);
        saveTrip();
        return buildItemState(cityKey, dayIndex, itemIndex);
    }

    /**
     * Only switches the city's time mode. No saveTrip call here, so the change is persisted by the
     * next save from any other edit.
     */
    public OverviewState unlockCity(int cityKey) {
        getCity(cityKey).setTimeMode(false);
        return buildCityState(cityKey);
    }

    /**
     * Only pins whose duration still equals the old default (in minutes) follow the new default;
     * customised durations stay. For example, with old default 60 and new 90, a 60-minute pin
     * becomes 90 and a 45-minute pin stays 45. The loop must compare before defaultTimeAtSites is
     * overwritten below.
     */
    public SlotSchedule setDefaultTimeAtSites(int cityKey, int defaultTimeAtSites) {
        CityData data = tripRepository.getCity(cityKey);
        for (OverviewItemCityPin pin : data.getNonAccommodationPins()) {
            if (pin.getDuration().equals(Duration.ofMinutes(data.defaultTimeAtSites)))
                pin.setDuration(Duration.ofMinutes(defaultTimeAtSites));
        }
        data.defaultTimeAtSites = defaultTimeAtSites;
        saveTrip();

        return buildPlanState(cityKey);
    }

    /**
     * Removes the city's sleep location. The empty message matches what getCityName returns when
     * no accommodation name is set, which addCityPinToCity treats as "no sleep location yet".
     */
    public StatusMessage clearCityItems(OverviewItemPin parentPin) {
        getCity(parentPin.key).clearAccommodation();
        saveTrip();

        return new StatusMessage("");
    }

    /**
     * Passes itemIndex as the second day index to swapDays. Headers are refreshed because
     * reordering days changes the city's day titles.
     */
    public OverviewState setItemRange(int cityKey, int dayIndex, int itemIndex) {
        getCity(cityKey).swapDays(dayIndex, itemIndex);
        refreshHeaders(cityKey);
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Besides switching the time mode, this advances both onboarding counters (country step 3,
     * city step 2) and publishes the new flags. Like unlockCity, it does not save.
     */
    public OverviewState lockCity(int cityKey) {
        getCity(cityKey).setTimeMode(true);

        tipsManager.advanceOnboardingCountry(3);
        tipsManager.advanceOnboardingCity(2);
        stateSubject.onNext(buildTipFlags());

        return buildCityState(cityKey);
    }

    /**
     * Changing the trip start date shifts every day, so the country timeline headers (key 0) are
     * rebuilt before saving.
     */
    public OverviewState setStartDate(LocalDate startDate) {
        getTrip().startDate = startDate;
        refreshHeaders(0);
        saveTrip();

        return buildTripState();

    }

    /**
     * Same update as setStartDate, but the returned state is the view of cityKey.
     */
    public OverviewState setStartDateForCity(int cityKey, LocalDate startDate) {
        getTrip().startDate = startDate;
        refreshHeaders(0);
        saveTrip();

        return buildCityState(cityKey);

    }

    /**
     * Pushes freshly computed flags before handing out the subject, so even the first subscriber
     * sees current values.
     */
    public Subject<TripState> getState() {
        stateSubject.onNext(buildTipFlags());

        return stateSubject;
    }

    /**
     * Country and region trips use the country counter and always show tip 0; each higher step
     * unlocks one more tip, and step 4 or above shows tips 4 and 5 together. City trips use the
     * city counter shifted by two: step 1 shows tip 2, step 2 adds tip 3, step 3 adds tips 4 and
     * 5. For example, country step 3 gives tips 0 to 3, and city step 2 gives tips 2 and 3.
     */
    private TripState buildTipFlags() {
        int countryStep = tipsManager.getOnboardingCountry();
        int cityStep = tipsManager.getOnboardingCity();

        TripState state = new TripState();

        if (tripRepository.getTripHeader().isCountryOrRegion()) {
            state.showTip0 = true;
            if (countryStep > 0) {
                state.showTip1 = true;
            }

            if (countryStep > 1) {
                state.showTip2 = true;
            }

            if (countryStep > 2) {
                state.showTip3 = true;
            }

            if (countryStep > 3) {
                state.showTip4 = true;
                state.showTip5 = true;
            }
        } else {
            if (cityStep > 0) {
                state.showTip2 = true;
            }

            if (cityStep > 1) {
                state.showTip3 = true;
            }

            if (cityStep > 2) {
                state.showTip4 = true;
                state.showTip5 = true;
            }
        }

        return state;
    }

    /**
     * An empty list is ignored: the stored times are not replaced and nothing is saved. The
     * returned plan still reflects the current defaults.
     */
    public SlotSchedule setDefaultStartAndEndTimes(int cityKey, List<Pair<Double, Double>> startAndEndTime) {
        if (!startAndEndTime.isEmpty()) {
            tripRepository.getCity(cityKey).defaultStartAndEndTime = startAndEndTime;
            saveTrip();
        }

        return buildPlanState(cityKey);
    }

    /**
     * The base state covers the trip's destination and bounds. Only single-city trips also get day
     * labels, read from city key 1.
     */
    public PinMapState getPlacesViewState() {
        PinMapState state = new PinMapState(getTrip().destination, getTrip().bounds,
                tripRepository.getTripHeader().isCountryOrRegion());

        if (!tripRepository.getTripHeader().isCountryOrRegion()) {
            state.configure(getTrip().destination, getDayLabels(1), 1);
        }

        return state;
    }

    /**
     * The argument is used as a city key. The optimizer runs on that city within bounds around its
     * parent pin. On each emission the trip is saved, the matching onboarding counter advances,
     * and the city view state is emitted.
     */
    public Observable<OverviewState> generateCityItinerary(int selectedDay) {
        ItineraryOptimizer optimizer = new ItineraryOptimizer(remoteSource);
        CityData data = tripRepository.getCity(selectedDay);

        return optimizer.optimizeCity(data, PlaceBoundsRepository.boundsAround(data.parentPin.position))
                .map(niceItems -> {
                    saveTrip();
                    if (getTrip().isCountryOrRegion()) {
                        tipsManager.advanceOnboardingCountry(2);
                    } else {
                        tipsManager.advanceOnboardingCity(1);
                    }
                    stateSubject.onNext(buildTipFlags());

                    return buildCityState(selectedDay);
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        analytics.logException(throwable);
                    }
                })
                .subscribeOn(schedulers.mainThread());
    }

    /**
     * Mirror of moveCountryItemsUp, using moveUpInCountry on the selected country item and
     * returning its new index as selectedIndex.
     */
    public OverviewState moveCountryItemsDown() {
        ItemMover itemMover = new ItemMover(tripRepository.getCountryData());
        int index = itemMover.moveUpInCountry();
        saveTrip();

        OverviewState state = buildTripState();
        state.selectedIndex = index;

        return state;

    }

    /**
     * Observable.create defers the work until subscription, and that work runs on the main-thread
     * scheduler.
     */
    public Observable<OverviewState> swapPins(String name, String swappedName) {
        return Observable.<OverviewState>create(emitter -> {
            swapPinsByTitle(name, swappedName, emitter);
        }).subscribeOn(schedulers.mainThread());

    }

    /**
     * Finds both pins by exact title match over all country pins. If several share a title, the
     * last one wins; if none matches, null is passed to optimizeCountry. The new state is emitted
     * before saveTrip serializes the trip, and completion follows the save call.
     */
    private void swapPinsByTitle(String name, String swappedName, ObservableEmitter<OverviewState> emitter) {
        OverviewItemPin checkPin = null;
        OverviewItemPin swappedPin = null;

        for (OverviewItemPin pinItem : tripRepository.getPinItems()) {
            if (pinItem.getTitle().equals(name)) {
                checkPin = pinItem;
            }
            if (pinItem.getTitle().equals(swappedName)) {
                swappedPin = pinItem;
            }
        }

        new ItineraryOptimizer(remoteSource).optimizeCountry(tripRepository.getCountryData(), checkPin, swappedPin);

        emitter.onNext(buildTripState());

        saveTrip();
        emitter.onComplete();
    }

    /**
     * Epoch day 0 is the "no start date" marker, and that same value is returned. Otherwise the
     * result is the city's start date plus the item's day index within that city; an item on day
     * index 2 gets the city start date plus two days.
     */
    public LocalDate getItemStartDate(OverviewItem item) {
        LocalDate defaultDate = LocalDate.ofEpochDay(0);

        CityData city;
        if (getTrip().startDate.toEpochDay() != 0) {
            city = getCity(item.getKey());
            int index = city.getDayIndex(item);

            return city.startDate.plusDays(index);
        }

        return defaultDate;
    }

    /**
     * Inserts the parent pin into the country timeline using the given number of nights.
     */
    public OverviewState setPinDays(OverviewItemPin parentPin, int nights) {
        getCountryData().insertPinAt(parentPin, nights);

        saveTrip();

        return buildTripState();
    }

    /**
     * The empty accommodation name from getCityName decides the branch. Creating a new sleep pin
     * consumes one item id and one pin id from the trip header.
     */
    public StatusMessage addCityPinToCity(Pin newPin, OverviewItemPin countryPin) {
        if (getCityName(countryPin).message.isEmpty()) {
            // no sleep location yet, add one
            OverviewItemCityPin cityPin = new OverviewItemCityPin(getTrip().nextItemId(), newPin.name, getTrip().nextPinId(),
                    countryPin.key, newPin.position, "Q0", Pin.PLACE_TYPE.SLEEP);

            getCity(countryPin.key).setAccommodation(cityPin);
        } else {
            // rename and move the existing sleep location
            getCity(countryPin.key).renameCityPins(newPin.name, newPin.position);
        }

        // Returns the new accommodation name so the view can show it, whichever branch ran.
        saveTrip();
        return new StatusMessage(newPin.name);
    }

    /**
     * If no city pin matches the parent/city pair, getCityPinByPins returns null and the field
     * assignment throws a NullPointerException.
     */
    public void setCityPinColor(Pin parentPin, Pin cityPin, String color) {
        OverviewItemCityPin cityItem = getCityPinByPins(parentPin, cityPin);
        cityItem.color = color;

        saveTrip();
    }

    public void setCountryPinColor(Pin countryPin, String color) {
        getCountryPinByPin(countryPin).color = color;

        saveTrip();
    }

    /**
     * Id 0 stands for a new item: an empty edit state for itemKey in the trip currency is returned
     * without any lookup. For existing city pins, isAddedToDays becomes true when any pin from
     * getDays shares the item's wikidata.
     */
    public TransportDetailsState getItemEditState(long id, int itemKey) {
        if (id == 0) return new TransportDetailsState(itemKey, tripRepository.getCurrency());

        OverviewItem item = getOverviewItem(id);
        boolean isAddedToDays = false;

        if (item instanceof OverviewItemCityPin) {
            for (EditablePin dayPin : tripRepository.getDays()) {
                if (((OverviewItemCityPin) item).wikidata.equals(dayPin.wikidata)) {
                    isAddedToDays = true;
                    break;
                }
            }
        }

        return new TransportDetailsState(item, tripRepository.getCurrency(), tripRepository.getStartDate(), isAddedToDays);
    }

    /**
     * The three plan setters below share one pattern: update the item with that id in the city,
     * save, and return the rebuilt plan.
     */
    public SlotSchedule setActivityDate(int cityKey, long id, LocalDate activityDate) {
        tripRepository.getCity(cityKey).setDate(id, activityDate);

        saveTrip();

        return buildPlanState(cityKey);
    }

    public SlotSchedule setActivityDuration(int cityKey, long id, Duration duration) {
        tripRepository.getCity(cityKey).setItemDuration(id, duration);

        saveTrip();

        return buildPlanState(cityKey);
    }

    /**
     * Day key 0 makes addCityPin append to the city's first day.
     */
    public OverviewItemCityPin addCityPinDefault(int cityKey, Pin countryPin, Pin cityPin, String source) {
        return addCityPin(cityKey, 0, countryPin, cityPin, source);
    }

    /**
     * ItemMover acts on the city's selected item, so a caller must select one first, as
     * moveCityPinToIndex does.
     */
    public OverviewState moveItemUp(int cityKey) {
        new ItemMover(getCity(cityKey)).moveSelectedToNextDay();
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Reads the name of the city's accommodation pin. An empty name is the "no sleep location"
     * case used elsewhere.
     */
    public StatusMessage getCityName(OverviewItemPin parentPin) {

        String sleepLocation = getCity(parentPin.key).getAccommodationPin().name;

        return new StatusMessage(sleepLocation);
    }

    /**
     * Selection marks which item ItemMover moves. Deselecting afterwards keeps later moves from
     * acting on this pin again.
     */
    public void moveCityPinToIndex(Pin parentPin, Pin cityPin, int cityKey, int pinIndex) {
        OverviewItemCityPin item = getCityPinByPins(parentPin, cityPin);
        item.select();

        moveItemToIndex(cityKey, pinIndex);
        item.deselect();
    }

    /**
     * markPinsAsSet sets the pin's isSet flag in place, so the guide state is built from the
     * updated pin.
     */
    public GuideViewState getPinDetails(Pin pin) {
        markPinsAsSet(Collections.singletonList(pin));

        return new GuideViewState(pin, tripRepository.getTripHeader().isSingleCity());
    }

    /**
     * Headers for the city are refreshed before its dates are read below.
     */
    public HotelSearchState getHotelSearchState(OverviewItemPin parentPin) {
        refreshHeaders(parentPin.getKey());
        List<Integer> childSlots = new ArrayList<>();
        List<Integer> children = getTrip().children;

        // always four entries, missing ones are filled with 9
        for (int i = 0; i < 4; i++) {
            try {
                childSlots.add(children.get(i));
            } catch (IndexOutOfBoundsException e) {
                childSlots.add(9);
            }
        }

        // childSlots always has four entries, while the children count passes the full list size.
        // With children [5, 7], the slots are [5, 7, 9, 9] and the count is 2; a fifth child would
        // count but get no slot.
        CityData city = tripRepository.getCity(parentPin.getKey());
        return new HotelSearchState(city.startDate, city.endDate, city.hasMultiDayActivity, getTrip().adultsCount,
                children.size(), childSlots, tripRepository.getCurrency());
    }

    /**
     * Reverses the order of items within one day; headers are refreshed because the day's content
     * changed.
     */
    public OverviewState setItemLocation(int cityKey, int dayIndex) {
        getCity(cityKey).reverseDay(dayIndex);
        refreshHeaders(cityKey);
        saveTrip();

        return buildCityState(cityKey);
    }

    public SlotSchedule setActivityTimes(int cityKey, long id, LocalTime startTime, LocalTime endTime) {
        tripRepository.getCity(cityKey).setTimeWindow(id, startTime, endTime);

        saveTrip();

        return buildPlanState(cityKey);
    }

    /**
     * Runs moveDownInDay on the selected item and reports its new position as selectedIndex.
     */
    public OverviewState moveItemToStart(int cityKey) {
        ItemMover itemMover = new ItemMover(getCity(cityKey));
        int index = itemMover.moveDownInDay();
        saveTrip();

        OverviewState state = buildCityState(cityKey);
        state.selectedIndex = index;

        return state;
    }

    /**
     * Field codes map to the label used in the event name; code 4 and unknown codes log nothing.
     * For example, field 1 on an activity logs "details_activity_set_budget". Items of other
     * classes also log nothing.
     */
    private void trackFieldSet(int field, OverviewItem item) {
        String trackValue = "";
        switch (field) {
            case 0: {
                trackValue = "title";
                break;
            }
            case 1: {
                trackValue = "budget";
                break;
            }
            case 2: {
                trackValue = "time";
                break;
            }
            case 3: {
                trackValue = "days";
                break;
            }
            case 5: {
                trackValue = "note";
                break;
            }
            case 6: {
                trackValue = "location";
                break;
            }
            case 7: {
                trackValue = "category";
                break;
            }
            case 8: {
                trackValue = "distance";
                break;
            }
            default:
                return;
        }

        if (item instanceof OverviewItemActivity) {
            analytics.logAction("details_activity_set_" + trackValue);
        } else if (item instanceof OverviewItemCityPin) {
            analytics.logAction("details_citypin_set_" + trackValue);
        } else if (item instanceof OverviewItemTransport) {
            analytics.logAction("details_transport_set_" + trackValue);
        } else if (item instanceof OverviewItemTransportCity) {
            analytics.logAction("details_citytransport_set_" + trackValue);
        }
    }

    /**
     * Runs moveUpInDay on the selected item and reports its new position as selectedIndex.
     */
    public OverviewState moveItemToEnd(int cityKey) {
        ItemMover itemMover = new ItemMover(getCity(cityKey));
        int index = itemMover.moveUpInDay();

        saveTrip();

        OverviewState state = buildCityState(cityKey);
        state.selectedIndex = index;

        return state;
    }

    /**
     * The cast assumes the id belongs to a city pin; any other item type throws
     * ClassCastException. Copies of the same place share a pinId. Removal is recorded in pin
     * storage only when this is the last copy in the city, so a place added twice stays marked
     * until both are gone.
     */
    private void removeCityPinItem(long id, int cityKey) {
        OverviewItemCityPin pinItem = (OverviewItemCityPin) getOverviewItem(id);
        int count = 0;

        for (OverviewItem item : getCity(pinItem.key).getAllCityPins()) {
            if (item instanceof OverviewItemCityPin) {
                if (((OverviewItemCityPin) item).pinId == pinItem.pinId) {
                    count++;
                }
            }
        }

        if (count == 1) {
            pinStorage.saveCityPinRemoved(getTrip().countryCode, getCountryPinByKey(cityKey), pinItem);
        }

        // The city is found through the pin's own key, while cityKey above only picks the country
        // pin passed to storage.
        getCountryData().setCityPin(pinItem.getKey(), pinItem);
    }

    /**
     * Removes a single city pin, then logs the source and saves once.
     */
    public void removeCityPinById(long id, int cityKey, String source) {
        removeCityPinItem(id, cityKey);

        analytics.logStringParam("pin_remove_city", source);
        saveTrip();
    }

    /**
     * Collecting the pins also mutates them: any pin with zero duration gets the city default
     * through applyDefaultTime, and this is persisted by the next save. The city must have at
     * least two transports from getFirstTwoTransports, both OverviewItemTransport, or the get or
     * the cast throws.
     */
    public SlotSchedule buildPlanState(int cityKey) {
        final SlotSchedule state = new SlotSchedule();
        final CityData city = tripRepository.getCity(cityKey);

        state.accommodationPin = city.getAccommodationPin();
        state.pins.addAll(city.getNonAccommodationPins().stream().peek(pin -> {
            applyDefaultTime(city, pin);
        }).collect(Collectors.toCollection(ArrayList::new)));
        state.firstTransportEnd = ((OverviewItemTransport) city.getFirstTwoTransports().get(0)).endTime;
        state.secondTransportStart = ((OverviewItemTransport) city.getFirstTwoTransports().get(1)).startTime;
        state.startDate = city.startDate;
        state.endDate = city.endDate;
        state.pinDuration = city.parentPin.getPinDuration();
        state.defaultTimeAtSites = city.defaultTimeAtSites;

        // An empty default list is filled in the city data itself, not only in the returned state,
        // so later reads see this pair too.
        if (city.defaultStartAndEndTime.isEmpty())
            city.defaultStartAndEndTime.add(new Pair(32400d, 64800d));
        state.defaultStartAndEndTime = city.defaultStartAndEndTime;

        return state;
    }

    /**
     * Only zero durations are replaced; any duration the user set is kept.
     */
    private static void applyDefaultTime(CityData data, OverviewItemCityPin pin) {
        if (pin.getDuration().equals(Duration.ZERO)) {
            pin.setDuration(Duration.ofMinutes(data.defaultTimeAtSites));
        }
    }

    /**
     * Headers are rebuilt first so labels match the current days. Shortening only happens when a
     * trip start date is set (epoch day 0 means unset). A header "Foobar x Bazqux" becomes "Foo x
     * Baz". A first or last word shorter than three characters would make substring throw.
     */
    private List<String> getDayLabels(int cityKey) {
        refreshHeaders(cityKey);
        List<String> dayHeaders = getCity(cityKey).getDayHeaders();

        if (getTrip().startDate.toEpochDay() != 0) {
            List<String> newHeaders = new ArrayList<>();
            for (String header : dayHeaders) {
                List<String> split = StringUtils.split(header, ' ');

                // three-word headers get their first and last word cut to three letters
                if (split.size() == 3) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(split.get(0).substring(0, 3)).append(" ")
                            .append(split.get(1)).append(" ")
                            .append(split.get(2).substring(0, 3));

                    newHeaders.add(sb.toString());
                } else {
                    newHeaders.add(header);
                }
            }
            dayHeaders = newHeaders;
        }

        return dayHeaders;
    }

    /**
     * Replaces the whole item list in the store with the given order, then saves.
     */
    public void reorderItems(List<OverviewItem> listOfItems) {
        tripRepository.setOverviewItems(listOfItems);
        saveTrip();
    }

    /**
     * Moves the selected item to the previous day through ItemMover; a selection must exist.
     */
    public OverviewState moveItemDown(int cityKey) {
        ItemMover itemMover = new ItemMover(getCity(cityKey));
        itemMover.moveSelectedToPreviousDay();
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * A null list never conflicts. With a city key, only the first pin is checked, because the
     * loop either returns or breaks on its first pass. With key 0, every pin is checked against
     * every city that the parent's location maps to, and any hit is a conflict.
     */
    private boolean hasPinConflict(Pin parentPin, int cityKey, List<? extends Pin> newPins) {
        if (newPins == null) {
            return false;
        }

        if (cityKey != 0) {
            for (Pin pin : newPins) {
                if (getCountryData().getCityItem(pin, cityKey) != null) {
                    return true;
                }

                break;
            }
        } else {
            List<Integer> cityKeys = getPinKeys(parentPin);

            if (cityKeys.isEmpty()) {
                return false;
            } else {
                for (Pin pin : newPins) {
                    for (Integer key : cityKeys) {
                        if (getCountryData().getCityItem(pin, key) != null) {
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * Updates each pin in place: isSet tells whether it already appears in the city or cities. Its
     * position is replaced by the stored city pin's position, so the map shows where the user
     * placed it. With key 0, the search stops at the first city containing the pin. A null list
     * gives a new empty list.
     */
    public List<? extends Pin> markPinsSet(Pin parentPin, int cityKey, List<? extends Pin> pins) {
        if (pins == null) {
            return new ArrayList<>();
        }

        if (cityKey != 0) {
            for (Pin pin : pins) {
                OverviewItem item = getCountryData().getCityItem(pin, cityKey);
                if (item != null) {
                    pin.isSet = true;
                } else {
                    pin.isSet = false;
                }

                if (item instanceof OverviewItemCityPin) {
                    pin.position = ((OverviewItemCityPin) item).position;
                }
            }
        } else {
            List<Integer> cityKeys = getPinKeys(parentPin);

            if (cityKeys.isEmpty()) {
                for (Pin pin : pins) {
                    pin.isSet = false;
                }
            } else {
                for (Pin pin : pins) {
                    pin.isSet = false;
                    for (Integer key : cityKeys) {
                        OverviewItem item = getCountryData().getCityItem(pin, key);
                        if (item != null) {
                            pin.isSet = true;
                            if (item instanceof OverviewItemCityPin) {
                                pin.position = ((OverviewItemCityPin) item).position;
                            }
                            break;
                        }
                    }
                }
            }
        }

        return pins;
    }

    /**
     * A pin counts as set when it matches a country-level pin by location. The flag is written
     * onto the given objects, and the same list is returned.
     */
    public List<? extends Pin> markPinsAsSet(List<? extends Pin> pins) {
        if (pins == null) {
            return new ArrayList<>();
        }

        for (Pin pin : pins) {
            pin.isSet = getCountryData().findPinByLocation(pin) != null;
        }

        return pins;
    }

    /**
     * Builds a two-point GeoJSON LineString from the transport's start to its end, in
     * longitude/latitude order. An item that is neither transport type keeps both ends at (0, 0)
     * and the type property "transport_". The id and selected properties let the map layer match
     * and highlight the line.
     */
    private Feature toTransportFeature(OverviewItem transportItem, String color) {
        List<Point> transportPoints = new ArrayList<>();
        LatLng start = new LatLng(0, 0);
        LatLng end = new LatLng(0, 0);
        long id = transportItem.getId();
        String category = "";

        if (transportItem instanceof OverviewItemTransport) {
            OverviewItemTransport countryTransportItem = (OverviewItemTransport) transportItem;

            start = countryTransportItem.start.position;
            end = countryTransportItem.destination.position;
            category = countryTransportItem.getCategoryName();
        } else if (transportItem instanceof OverviewItemTransportCity) {
            OverviewItemTransportCity cityTransportItem = (OverviewItemTransportCity) transportItem;

            start = cityTransportItem.start.position;
            end = cityTransportItem.end.position;
            category = cityTransportItem.getCategoryName();
        }

        Point departurePoint = Point.fromLngLat(start.getLongitude(), start.getLatitude());
        transportPoints.add(departurePoint);

        Point destinationPoint = Point.fromLngLat(end.getLongitude(), end.getLatitude());
        transportPoints.add(destinationPoint);

        Feature transportFeature = Feature.fromGeometry(LineString.fromLngLats(transportPoints));
        transportFeature.addStringProperty("color", color);
        transportFeature.addStringProperty("type", "transport_" + category);
        transportFeature.addNumberProperty("id", id);
        transportFeature.addStringProperty("selected", "false");

        return transportFeature;
    }

    /**
     * Every country transport is drawn in the same fixed colour.
     */
    private List<Feature> transportFeatures(List<OverviewItemTransport> transports) {
        List<Feature> features = new ArrayList<>();
        for (int i = 0; i < transports.size(); ++i) {
            Feature feature = toTransportFeature(transports.get(i), "#4169E1");
            features.add(feature);
        }

        return features;
    }

    /**
     * Selected lines take the app theme colour, and all others the fixed default.
     */
    private List<Feature> cityTransportFeatures(List<OverviewItemTransportCity> transports, boolean selected) {
        List<Feature> features = new ArrayList<>();
        String color = selected ? DimensionUtils.getThemeColor() : "#4169e1";
        for (int i = 0; i < transports.size(); ++i) {
            Feature feature = toTransportFeature(transports.get(i), color);
            features.add(feature);
        }

        return features;
    }

    /**
     * A missing parent is created through addCountryPin, which saves and logs on its own. Key 0
     * puts the new pin in the parent's city, otherwise in cityKey. On a conflict nothing is added
     * or saved, and an empty OverviewItemCityPin is returned instead of null.
     */
    public OverviewItemCityPin addCityPin(int cityKey, int dayKey, Pin countryPin, Pin cityPin, String source) {
        OverviewItemCityPin pin;
        OverviewItemPin parentPin = getCountryData().findPinByLocation(countryPin);

        if (parentPin == null) {
            parentPin = addCountryPin(countryPin, source);
        }

        if (cityKey == 0) {
            pin = new OverviewItemCityPin(getTrip().nextItemId(), cityPin.name, getTrip().nextPinId(), parentPin.key, cityPin.position, cityPin.wikidata, cityPin.getType());
        } else {
            pin = new OverviewItemCityPin(getTrip().nextItemId(), cityPin.name, getTrip().nextPinId(), cityKey, cityPin.position, cityPin.wikidata, cityPin.getType());
        }

        if (!hasPinConflict(parentPin, cityKey, Collections.singletonList(cityPin))) {
            CityData city = getCity(pin.key);
            if (dayKey == 0) {
                city.addPinToFirstDay(pin);
            } else {
                city.addItemToDay(pin, dayKey);
            }
            saveTrip();

            // Onboarding advances once the city holds three or more pins, on the country or the
            // city counter depending on the trip type.
            if (getTrip().isCountryOrRegion()) {
                if (city.getAllCityPins().size() >= 3) {
                    tipsManager.advanceOnboardingCountry(1);
                }
            } else {
                if (city.getAllCityPins().size() >= 3) {
                    tipsManager.advanceOnboardingCity(0);
                }
            }
            stateSubject.onNext(buildTipFlags());
            analytics.logStringParam("pin_add_city", source);

            return pin;
        }

        return new OverviewItemCityPin();
    }

    /**
     * Only CITY-type places are added; any other type returns without change. Pin storage is told
     * the country code and the country's name from the resource map. Headers are rebuilt before
     * saving because the timeline grew.
     */
    public void addCountryPinForCity(Pin countryPin) {
        if (countryPin.getType().equals(Pin.PLACE_TYPE.CITY)) {
            int pinId = getTrip().nextPinId();

            OverviewItemPin pin = new OverviewItemPin(getTrip().nextItemId(), countryPin.name, countryPin.position, pinId, countryPin.wikidata,
                    countryPin.getType(), getTrip().getRunningItemID());
            pin.sitelink = countryPin.sitelink;
            getCountryData().addPin(pin);

            pinStorage.saveCountryPinAdded(getTrip().countryCode, resources.getCountryNames().get(getTrip().countryCode), countryPin);
            refreshHeaders(0);
            saveTrip();
        }
    }

    /**
     * An unknown location is only logged, and nothing is saved. Otherwise all city pins under that
     * pinId are removed and the removal is recorded.
     */
    public void removeCountryPinFor(Pin countryPin, String source) {
        OverviewItemPin pinItem = getCountryData().findPinByLocation(countryPin);

        if (pinItem == null) {
            Timber.e("Cant find pin for %s", countryPin.name);
            return;
        }

        getCountryData().removeCityPins(pinItem.pinId);
        pinStorage.saveCountryPinRemoved(getTrip().countryCode, countryPin);

        analytics.logStringParam("pin_remove_country", source);
        saveTrip();
    }

    /**
     * Copies of a country place share a pinId. Storage records the removal only when the last copy
     * goes, while the given entry is always removed from the timeline.
     */
    public void removeCountryPin(OverviewItemPin countryPin) {
        int count = 0;
        for (OverviewItemPin item : tripRepository.getPinItems()) {
            if (item.pinId == countryPin.pinId) {
                count++;
            }
        }

        if (count == 1) {
            pinStorage.saveCountryPinRemoved(getTrip().countryCode, countryPin);
        }

        getCountryData().removePin(countryPin);
        analytics.logStringParam("pin_remove_country", "Overview");
        saveTrip();
    }

    /**
     * A day index of 0 or less shows pins of all days; otherwise it is one-based, so 1 means
     * getCityPinsOfDay(0).
     */
    public FeatureCollection buildCityPinFeatures(int cityKey, int dayIndex) {
        CityData city = getCity(cityKey);
        List<OverviewItemCityPin> list = new ArrayList<>();
        List<Feature> features = new ArrayList<>();

        if (dayIndex <= 0) {
            list = city.getDayCityPins();
        } else {
            list = city.getCityPinsOfDay(dayIndex - 1);
        }

        // build pin labels listing every position of the same pin, e.g. "1, 3"
        for (int i = 0; i < list.size(); ++i) {
            OverviewItemCityPin pin = list.get(i);
            List<Integer> pinIndexList = new ArrayList<>();
            pinIndexList.add(i + 1);
            for (int k = i + 1; k < list.size(); ++k) {
                if (list.get(k).pinId == pin.pinId) {
                    pinIndexList.add(k + 1);
                }
            }

            StringBuilder sb = new StringBuilder();
            for (Integer index : pinIndexList) {
                sb.append(index).append(", ");
            }

            // The label lists every later position of the same pin. For [A, B, A], the first A
            // gets "1, 3", B gets "2", and the second A gets "3". Trimming two characters drops
            // the trailing ", ".
            features.add(pin.toFeature("CityPin", sb.substring(0, sb.length() - 2)));
        }

        // remove feature if pin added to more than one location
        for (int z = 0; z < features.size(); ++z) {
            Feature feature = features.get(z);
            // Later features with the same pinId are dropped, so only the first copy, with the
            // full label, stays. k is stepped back because removal shifts the next element into
            // slot k.
            for (int k = z + 1; k < features.size(); ++k) {
                Feature feature2 = features.get(k);
                if (feature2.getNumberProperty("pinId").longValue() == feature.getNumberProperty("pinId").longValue()) {
                    features.remove(feature2);
                    k--;
                }
            }
        }

        return FeatureCollection.fromFeatures(features);
    }

    /**
     * The first argument is used as the city key. Day index 0 draws every day's city transports in
     * the theme colour; any other value draws only that one-based day in the default colour.
     */
    public FeatureCollection buildCityTransportFeatures(int day, int dayIndex) {
        refreshHeaders(day);
        List<List<OverviewItemTransportCity>> cityTransportLists = getCity(day).getTransportCitiesByDay();
        List<Feature> transportFeatures = new ArrayList<>();

        if (dayIndex == 0) {
            for (List<OverviewItemTransportCity> transportCityList : cityTransportLists) {
                transportFeatures.addAll(cityTransportFeatures(transportCityList, true));
            }
        } else {
            transportFeatures.addAll(cityTransportFeatures(cityTransportLists.get(dayIndex - 1), false));
        }

        return FeatureCollection.fromFeatures(transportFeatures);
    }

    public FeatureCollection buildCountryPinFeatures() {
        List<Feature> featuresList = new ArrayList<>();
        List<OverviewItemPin> pins = getCountryData().getPins();

        // build pin labels listing every position of the same pin, e.g. "1, 3"
        for (int i = 0; i < pins.size(); ++i) {
            OverviewItemPin pin = pins.get(i);
            List<Integer> pinIndexList = new ArrayList<>();
            pinIndexList.add(i + 1);
            for (int k = i + 1; k < pins.size(); ++k) {
                if (pins.get(k).pinId == pin.pinId) {
                    pinIndexList.add(k + 1);
                }
            }

            StringBuilder sb = new StringBuilder();
            for (Integer index : pinIndexList) {
                sb.append(index).append(", ");
            }

            featuresList.add(pin.toFeature("CountryPin", sb.substring(0, sb.length() - 2)));
        }

        // remove feature if pin added to more than one location
        for (int z = 0; z < featuresList.size(); ++z) {
            Feature feature = featuresList.get(z);
            for (int k = z + 1; k < featuresList.size(); ++k) {
                Feature feature2 = featuresList.get(k);
                if (feature2.getNumberProperty("pinId").longValue() == feature.getNumberProperty("pinId").longValue()) {
                    featuresList.remove(feature2);
                    k--;
                }
            }
        }

        return FeatureCollection.fromFeatures(featuresList);
    }

    /**
     * Country headers are rebuilt first. The first and last transports are left out of the map;
     * with 5 transports, indices 1 to 3 are drawn, and with two or fewer, nothing is drawn.
     */
    public FeatureCollection buildCountryTransportFeatures() {
        refreshCountryHeaders();

        List<OverviewItemTransport> transportItems = getCountryData().getTransports();
        if (transportItems.size() <= 2) {
            return FeatureCollection.fromFeatures(new ArrayList<>());
        }

        return FeatureCollection.fromFeatures(transportFeatures(transportItems.subList(1, transportItems.size() - 1)));
    }

    /**
     * Moves the selected item to pinIndex within the city through ItemMover and saves.
     */
    public OverviewState moveItemToIndex(int cityKey, int pinIndex) {
        new ItemMover(getCity(cityKey)).moveSelectedToDayIndex(pinIndex);
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * With key 0, the city is found through the country pin at this location. If there is none,
     * the state only sets fitCamera and gets no day labels.
     */
    public PinMapState createCityPinDetails(Pin cityPin, int cityKey) {
        PinMapState state = new PinMapState(cityPin.name);

        if (cityKey == 0) {
            OverviewItemPin parentPin = getCountryPinByPin(cityPin);

            if (parentPin != null) {
                int key = parentPin.getKey();

                state.configure(cityPin.name, getDayLabels(key), key);
            } else {
                state.fitCamera = true;
            }
        } else {
            state.configure(cityPin.name, getDayLabels(cityKey), cityKey);
        }

        return state;
    }

    /**
     * The index argument is passed to moveItemToEnd, where it is used as the city key.
     */
    public void moveCityPinToPosition(Pin parentPin, Pin cityPin, int index) {
        OverviewItemCityPin item = getCityPinByPins(parentPin, cityPin);
        item.select();

        moveItemToEnd(index);
        item.deselect();
    }

    /**
     * Removes each id in turn, then logs and saves once for the whole batch.
     */
    public void removeCityPins(List<Long> pins, int cityKey, String source) {
        for (Long pin : pins) {
            removeCityPinItem(pin, cityKey);
        }

        analytics.logStringParam("pin_remove_city", source);
        saveTrip();
    }

    /**
     * moveCountryItemsDown runs moveUpInCountry on the selected item, which is why the pin is
     * selected around the call.
     */
    public void moveCountryPinUp(Pin countryPin) {
        OverviewItemPin parentPin = getCountryPinByPin(countryPin);
        parentPin.select();

        moveCountryItemsDown();
        parentPin.deselect();

    }

    /**
     * Passes the flag and the trip currency to CountryData, then saves.
     */
    public void setTripVisibility(boolean display) {
        getCountryData().setCurrencyDisplay(display, getCurrency());

        saveTrip();
    }

    /**
     * With key 0, the pin is dropped from every city sharing its pinId and the removal is always
     * recorded. With a city key, only that city changes, and storage is told only when this was
     * the city's last copy.
     */
    public void removeCityPin(Pin parentPin, Pin cityPin, int cityKey, String source) {
        OverviewItemCityPin cityPinItem = getCountryData().findCityPin(parentPin, cityPin);
        if (cityPinItem == null) {
            Timber.e("Cant find pin for %s", parentPin.name);
            return;
        }

        if (cityKey == 0) {
            getCountryData().applyToPinCities(cityPinItem.pinId, cityPin);

            pinStorage.saveCityPinRemoved(getTrip().countryCode, cityPin, cityPinItem);
        } else {
            int count = 0;
            for (OverviewItem item : getCity(cityKey).getAllCityPins()) {
                if (item instanceof OverviewItemCityPin) {
                    if (((OverviewItemCityPin) item).pinId == cityPinItem.pinId) {
                        count++;
                    }
                }
            }

            if (count == 1) {
                pinStorage.saveCityPinRemoved(getTrip().countryCode, cityPin, cityPinItem);
            }

            getCountryData().applyCityOption(cityPinItem.pinId, cityKey);
        }
        analytics.logStringParam("pin_remove_city", source);

        saveTrip();
    }

    /**
     * cityKey is overwritten by each activity's key, so the returned state shows the city of the
     * last activity. An empty list leaves the given key. Each activity is looked up through its
     * parentKey.
     */
    public OverviewState removeActivities(List<OverviewItemActivity> activities, int cityKey) {
        for (OverviewItemActivity activity : activities) {
            cityKey = activity.getKey();

            getCity(activity.parentKey).repositionActivity(activity);
        }

        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Same pattern as removeActivities: the returned view belongs to the last pin's city, and one
     * save covers the batch.
     */
    public OverviewState removeCityPins(List<OverviewItemCityPin> pins, int cityKey) {
        for (OverviewItemCityPin pin : pins) {
            cityKey = pin.getKey();

            getCountryData().addCityPin(pin);
        }

        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Reads the "TotalBudget" entry from the summary; this is null if that key is missing.
     */
    private BigDecimal getTotalBudget() {
        HashMap<String, BigDecimal> budgets = getBudgetTotals();
        return budgets.get("TotalBudget");
    }

    /**
     * markPinsSet updates pin.isSet in place, which is why it is read right after the call.
     */
    public PlaceDetailsState getPinAdded(Pin pin, Pin parentPin, int cityKey) {
        markPinsSet(parentPin, cityKey, Collections.singletonList(pin));

        return new PlaceDetailsState(getPinKeys(parentPin), pin.isSet);
    }

    /**
     * The edit is tracked for analytics first, even when it is not applied. While the state is
     * enabled, it is returned unchanged and the model is left alone.
     */
    public TransportDetailsState applyItemEdit(long itemId, TransportDetailsState currentState, int field) {
        OverviewItem item = getOverviewItem(itemId);

        trackFieldSet(field, item);

        if (currentState.enabled) {
            return currentState;
        }

        if (item != null) {
            item.setTitle(currentState.title);
            item.setBudget(currentState.price);
            item.setNote(currentState.description);

            // Transports also copy times, duration, category and location; a chosen location
            // renames the item. A non-zero key marks a city-bound transport: a header transport
            // sets the city's first transport times, any other its last.
            if (item instanceof OverviewItemTransport) {
                item.setStartTime(currentState.startTime);
                item.setEndTime(currentState.endTime);
                item.setDuration(currentState.duration);
                ((OverviewItemTransport) item).category = currentState.category;
                ((OverviewItemTransport) item).location = currentState.location;
                if (currentState.location != null) {
                    item.setTitle(currentState.location.name);
                }

                if (item.getKey() != 0) {
                    getCountryData().linkCityTransports(item.getKey());
                    CityData city = getCity(item.getKey());
                    if (((OverviewItemTransport) item).isHeader) {
                        city.setFirstTransportTimes(item.getStartTime(), item.getEndTime());
                    } else {
                        city.setLastTransportTimes(item.getStartTime(), item.getEndTime());
                    }
                } else {
                    // country transport: update the city it leaves and the city it enters
                    OverviewItemTransport transportItem = (OverviewItemTransport) item;
                    OverviewItemPin startPin = getCountryPinByPin(transportItem.start);
                    OverviewItemPin endPin = getCountryPinByPin(transportItem.destination);
                    getCity(startPin.getKey()).setLastTransportTimes(item.getStartTime(), item.getEndTime());
                    getCity(endPin.getKey()).setFirstTransportTimes(item.getStartTime(), item.getEndTime());
                }
            } else if (item instanceof OverviewItemActivity) {
                item.setDuration(currentState.duration);
                ((OverviewItemActivity) item).category = currentState.category;
            } else if (item instanceof OverviewItemTransportCity) {
                ((OverviewItemTransportCity) item).category = currentState.category;
                ((OverviewItemTransportCity) item).customTitle = currentState.customTitle;
                // A route taken from the map (setDistance)
                item.setDuration(currentState.duration);
                ((OverviewItemTransportCity) item).distance = currentState.distance;
            }

            saveTrip();
        }

        // Returns a fresh edit state rebuilt from the stored item, or the incoming state when the
        // id matched nothing.
        return item != null ? getItemEditState(itemId, item.getKey()) : currentState;
    }

    /**
     * Missing times become -1; otherwise times are stored as seconds of the day, so 09:30 becomes
     * 34200. Duration is stored in milliseconds and the price as text, so both must be non-null.
     */
    public OverviewState createActivity(TransportDetailsState currentState, int selectedDayIndex) {
        analytics.logAction("details_activity_created");

        long startTime = -1;
        long endTime = -1;
        if (currentState.startTime != null) {
            startTime = currentState.startTime.toSecondOfDay();
        }
        if (currentState.endTime != null) {
            endTime = currentState.endTime.toSecondOfDay();
        }

        OverviewItemActivity refreshActivity = new OverviewItemActivity(getTrip().nextItemId(), currentState.title,
                currentState.key, currentState.price.toString(), currentState.duration.toMillis(), startTime, endTime, currentState.description, currentState.category);

        getCity(refreshActivity.parentKey).addItemToDay(refreshActivity, selectedDayIndex);
        saveTrip();

        return buildCityState(currentState.key);
    }

    /**
     * Nights become a duration of that many days on the parent pin. The note is taken from
     * state.parentPinName.
     */
    public OverviewState applyItemState(int cityKey, OverviewState state) {
        OverviewItemPin parentPin = getCountryPinByKey(cityKey);
        parentPin.setPinDuration(Duration.ofDays(state.nights));
        parentPin.setBudget(state.budget);
        parentPin.setNote(state.parentPinName);
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Each country pin gets the total through distributeBudget; the boolean is true exactly when
     * the total is zero. The other-costs figure is stored on the trip header.
     */
    public OverviewState setBudgets(BigDecimal totalBudget, BigDecimal otherTotal) {
        for (OverviewItem item : getOverviewItemList()) {
            if (item instanceof OverviewItemPin) {
                if (totalBudget.compareTo(BigDecimal.ZERO) == 0) {
                    ((OverviewItemPin) item).distributeBudget(totalBudget, true);
                } else {
                    ((OverviewItemPin) item).distributeBudget(totalBudget, false);
                }
            }
        }
        getTrip().otherBudget = otherTotal;
        saveTrip();

        return buildTripState();
    }

    /**
     * An index of -1 means no activity is selected, and only the base city state with the selected
     * item fields is returned. Otherwise dayStartTime is filled from getItemEndTime and dayEndTime
     * from getItemStartTime, and the list scrolls to the day.
     */
    public OverviewState buildItemState(int cityKey, int dayIndex, int selectedActivityIndex) {
        CityData cityData = getCity(cityKey);
        OverviewState state = buildCityState(cityKey);
        state.selectedItem = cityData.selectItem(dayIndex, selectedActivityIndex);
        state.selectedPosition = selectedActivityIndex;

        if (selectedActivityIndex != -1) {
            state.scrollPosition = dayIndex;
            state.dayStartTime = cityData.getItemEndTime(dayIndex, selectedActivityIndex);
            state.dayEndTime = cityData.getItemStartTime(dayIndex, selectedActivityIndex);
            state.timeFilter = cityData.getItemTime(dayIndex, selectedActivityIndex);
        }

        return state;
    }

    /**
     * Country and region trips title the view with the parent pin's name and its own budget.
     * Single-city trips use the trip destination and the pin's total budget.
     */
    public OverviewState buildCityState(int cityKey) {
        CityData city = getCity(cityKey);
        OverviewItemPin parentPin = city.parentPin;

        refreshHeaders(cityKey);

        OverviewState state;
        ItemMover itemMover = new ItemMover(city);

        if (getTrip().isCountryOrRegion()) {
            state = new OverviewState(parentPin.name, city, true, parentPin.getBudget(), getCurrency(), itemMover.getAvailableActions());
        } else {
            state = new OverviewState(getTrip().destination, city, false, parentPin.getTotalBudget(), getCurrency(), itemMover.getAvailableActions());
        }

        return state;
    }

    /**
     * The first transport's end is the arrival time, and the second's start is the departure time.
     * If the arrival transport starts after the new end, its start is cleared and its duration
     * zeroed; otherwise its duration is recomputed, so a start of 10:00 with a new end of 12:30
     * gives 2h30. Null clears the time. The departure transport follows the mirrored rules.
     */
    public OverviewState setTransportTimes(int cityKey, LocalTime firstTime, LocalTime lastTime) {
        CityData city = tripRepository.getCity(cityKey);

        OverviewItemTransport firstTransport = (OverviewItemTransport) city.getFirstTwoTransports().get(0);
        OverviewItemTransport secondTransport = (OverviewItemTransport) city.getFirstTwoTransports().get(1);

        if (firstTime == null) {
            firstTransport.setEndTime(null);
        } else if (firstTransport.getStartTime() != null && firstTransport.getStartTime().isAfter(firstTime)) {
            firstTransport.setEndTime(firstTime);
            firstTransport.setStartTime(null);
            firstTransport.setDuration(Duration.ZERO);
        } else if (firstTransport.getStartTime() != null) {
            firstTransport.setEndTime(firstTime);
            firstTransport.setDuration(Duration.between(firstTransport.startTime, firstTransport.endTime));
        } else {
            firstTransport.setEndTime(firstTime);
        }

        if (lastTime == null) {
            secondTransport.setStartTime(null);
        } else if (secondTransport.getEndTime() != null && secondTransport.getEndTime().isBefore(lastTime)) {
            secondTransport.setStartTime(lastTime);
            secondTransport.setEndTime(null);
            secondTransport.setDuration(Duration.ZERO);
        } else if (secondTransport.getEndTime() != null) {
            secondTransport.setStartTime(lastTime);
            secondTransport.setDuration(Duration.between(secondTransport.startTime, secondTransport.endTime));
        } else {
            secondTransport.setStartTime(lastTime);
        }
        getCountryData().linkCityTransports(cityKey);
        saveTrip();

        return buildCityState(cityKey);
    }

    /**
     * Country headers are rebuilt first so the item list and dates read below are current.
     */
    public OverviewState buildTripState() {
        refreshHeaders(0);
        OverviewState state;
        ItemMover itemMover = new ItemMover(tripRepository.getCountryData());

        state = new OverviewState(getTrip().destination, tripRepository.getOverviewItems(), getTotalBudget(),
                tripRepository.getStartDate(), tripRepository.getEndDate(), getCurrency(), itemMover.getAvailableActions());

        return state;
    }

    /**
     * Key 0 rebuilds the country timeline, but only when there are items. Any other key attaches
     * that city to the timeline. Both paths use the same two localized header strings built from
     * the destination.
     */
    private void refreshHeaders(int cityKey) {
        if (cityKey == 0) {
            String countryHeader = resources.getString(R.string.timeline_travel_to, getTrip().destination);
            String cityHeader = resources.getString(R.string.timeline_travel_home, getTrip().destination);
            if (!tripRepository.getOverviewItems().isEmpty()) {
                getCountryData().rebuildTimeline(countryHeader, cityHeader);
            }
        } else {
            String countryHeader = resources.getString(R.string.timeline_travel_to, getTrip().destination);
            String cityHeader = resources.getString(R.string.timeline_travel_home, getTrip().destination);
            getCountryData().attachCity(getCity(cityKey), countryHeader, cityHeader);
        }
    }

    /**
     * Public entry to rebuild the country-level headers, for example before reading transports.
     */
    public void refreshCountryHeaders() {
        refreshHeaders(0);
    }

    /**
     * Selects the pin so moveItemToStart's moveDownInDay acts on it, then clears the selection.
     */
    public void moveCityPin(Pin parentPin, Pin cityPin, int cityKey) {
        OverviewItemCityPin item = getCityPinByPins(parentPin, cityPin);
        item.select();

        moveItemToStart(cityKey);
        item.deselect();
    }

    /**
     * Uses the next item and pin ids, saves, advances country onboarding to step 0 and logs the
     * source.
     */
    public OverviewItemPin addCountryPin(Pin location, String source) {
        OverviewItemPin pin = new OverviewItemPin(getTrip().nextItemId(), location.name, location.position,
                getTrip().nextPinId(), location.wikidata, location.getType(), getTrip().getRunningItemID());

        getCountryData().addPin(pin);
        saveTrip();

        tipsManager.advanceOnboardingCountry(0);

        stateSubject.onNext(buildTipFlags());
        analytics.logStringParam("pin_add_country", source);

        return pin;
    }

    /**
     * Writes total days and display budget into the header before serializing. With local currency
     * display and a non-zero rate, the total is divided by the rate, rounded half-up to 2
     * decimals; a total of 100 at rate 4 becomes 25.00. A zero rate leaves the total undivided.
     */
    public void saveTrip() {
        TripHeader header = getTrip();
        HashMap<String, BigDecimal> budgetMap = getCountryData().getBudgetSummary();

        BigDecimal totalBudget = budgetMap.get("TotalBudget");
        BigDecimal displayTotal = totalBudget;

        Currency currency = getTrip().currency;
        if (currency.isLocalCurrencyDisplayed) {
            if (header.currency.currencyRate.compareTo(BigDecimal.ZERO) != 0) {
                displayTotal = totalBudget.divide(header.currency.currencyRate, 2, BigDecimal.ROUND_HALF_UP);
            }
        }

        header.totalDays = Long.parseLong(budgetMap.get("TotalDays").toString());
        header.totalBudget = displayTotal;

        // Serialized on the calling thread, so the write stores the trip exactly as it is at this
        // call, even if the write starts later.
        String trip = tripRepository.toJson();
        // the save runs on the io scheduler; when it ends, a pending save is started
        Completable completable = Completable.create(emitter -> {
            tripStorage.saveTripPhoto(header, trip, resources.getPhotoSize());

            emitter.onComplete();
        }).doFinally(() -> {
            // Takes the queued save under the lock and keeps saving true if there is one, so no
            // new call can start a second write in between. The queued save is subscribed outside
            // the lock.
            Completable next;
            synchronized (this) {
                next = disposable;
                disposable = null;
                saving = next != null;
            }
            if (next != null) {
                next.subscribe();
            }
        }).subscribeOn(schedulers.io());

        // The first call starts its write now. Calls made while a write is running only queue
        // theirs, replacing any earlier queued one.
        boolean startNow;
        synchronized (this) {
            startNow = !saving;
            if (startNow) {
                saving = true;
            } else {
                disposable = completable;
            }
        }
        if (startNow) {
            completable.subscribe();
        }
    }

    /**
     * Returns copies made by copy(), so callers can edit the list and items without touching the
     * store's list.
     */
    public List<OverviewItem> getOverviewItems() {
        List<OverviewItem> items = tripRepository.getOverviewItems();
        List<OverviewItem> clonedItems = new ArrayList<>();
        for (OverviewItem item : items) {
            clonedItems.add(item.copy());
        }

        return clonedItems;
    }

    /**
     * Selects the country pin so moveCountryItemsUp's moveDownInCountry moves it, then clears the
     * selection.
     */
    public void moveCountryPinDown(Pin countryPin) {
        OverviewItemPin parentPin = getCountryPinByPin(countryPin);
        parentPin.select();
        moveCountryItemsUp();

        parentPin.deselect();

    }

    /**
     * The lookups below delegate to CountryData and can return null when nothing matches.
     */
    public OverviewItem getOverviewItem(long itemId) {
        return getCountryData().findItemById(itemId);
    }

    public OverviewItemCityPin getCityPinByPins(Pin parentPin, Pin pin) {
        return getCountryData().findCityPin(parentPin, pin);
    }

    public OverviewItemPin getCountryPinByKey(int cityKey) {
        return getCountryData().findPinByKey(cityKey);
    }

    public OverviewItemPin getCountryPinByPin(Pin countryPin) {

        return getCountryData().findPinByLocation(countryPin);
    }

    public ArrayList<Integer> getCityPinKeys(int position) {

        return getCountryData().getPinIdsByKey(position);
    }

    public ArrayList<Integer> getPinKeys(Pin cityPin) {

        return getCountryData().getPinIdsForLocation(cityPin);
    }

    public CityData getCity(int key) {
        return tripRepository.getCity(key);
    }

    public HashMap<String, BigDecimal> getBudgetTotals() {
        return getCountryData().getBudgetSummary();
    }

    public List<OverviewItem> getOverviewItemList() {
        return tripRepository.getOverviewItems();
    }

    /**
     * A new list, so callers can add or remove entries without changing the store's own list.
     */
    public List<Pin> getCountryPinList() {
        return new ArrayList<>(tripRepository.getPinItems());
    }

    public List<Pin> getCityPinList(int position) {
        return new ArrayList<>(tripRepository.getCity(position).getAllCityPins());
    }

    public TripHeader getTrip() {
        return tripRepository.getTripHeader();
    }

    public CountryData getCountryData() {
        return tripRepository.getCountryData();
    }

    /**
     * The first flag is true when the given wikidata equals the trip's own wikidata.
     */
    public PlacesViewModel getPlacesScreen(int pinKey, String wikidata) {
        return new PlacesViewModel(getTrip().tripWikidata.equals(wikidata), getCityPinKeys(pinKey));
    }

    /**
     * Resets the state's filters against the trip destination and hands back the same object.
     */
    public PinMapState setDestinationSheetTitle(PinMapState mapState) {
        mapState.clearFilters(getTrip().destination);

        return mapState;
    }

    private Currency getCurrency() {
        return getTrip().currency;
    }

    /**
     * Country and region trips get a new Pin built from header fields, typed REGION or COUNTRY.
     * Single-city trips return the stored single city pin.
     */
    public Pin getTripPin() {
        if (getTrip().isCountryOrRegion()) {
            Pin pin;
            if (getTrip().isRegion()) {
                pin = new Pin(getTrip().destination, getTrip().location, getTrip().tripWikidata, Pin.PLACE_TYPE.REGION);
            } else {
                pin = new Pin(getTrip().destination, getTrip().location, getTrip().tripWikidata, Pin.PLACE_TYPE.COUNTRY);
            }

            pin.sitelink = getTrip().sitelink;
            return pin;

        } else {
            return getCountryData().getSingleCityPin();
        }
    }
}
