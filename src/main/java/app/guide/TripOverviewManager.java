/*
 * Coordinates edits to a trip overview: almost every method is one call to the
 * TripOverviewPresenter whose result comes back unchanged, and many method names here differ from
 * the presenter call they make. The four create methods are the exception. Each one adds a pin
 * through the presenter, subscribes to a place lookup on the WikidataEnricher and returns the new
 * pin without waiting. When the lookup emits, city pins are passed to the pintype repository's
 * replacePin, and a country pin has its guide prefetched and is then saved through the
 * GuidePinRepository.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;

import accommodation.StatusMessage;

import app.guide2.WikivoyageRepository;

import app.hotels.WikidataEnricher;

import app.overview.OverviewState;

import app.overview3.SlotSchedule;

import app.pintype.GuidePinRepository;

import io.reactivex.rxjava3.subjects.Subject;

import app.trip.TripManager;
import app.trip.TripOverviewPresenter;

import app.transport.details.TransportDetailsState;

import com.welvono.pinyourtrip.view.guide.GuideViewState;
import com.welvono.pinyourtrip.view.places.PlacesViewModel;

import onboarding.TripState;

import placedetails.PlaceDetailsState;

import io.reactivex.rxjava3.core.Observable;

import util.Pair;

import io.reactivex.rxjava3.functions.Consumer;

public class TripOverviewManager {
    TripManager tripStore;
    TripOverviewPresenter pinDao;
    WikidataEnricher syncService;
    WikivoyageRepository wikivoyageRepository;
    /**
     * Fully qualified because app.guide2.WikivoyageRepository is already imported under the same
     * simple name.
     */
    app.pintype.WikivoyageRepository cityPinUpdater;

    GuidePinRepository itemUpdater;
    public TripOverviewManager(TripManager tripStore,
                               TripOverviewPresenter pinDao,
                               WikidataEnricher syncService,
                               WikivoyageRepository wikivoyageRepository,
                                app.pintype.WikivoyageRepository cityPinUpdater,
                               GuidePinRepository itemUpdater){
        this.tripStore = tripStore;
        this.pinDao = pinDao;
        this.syncService = syncService;
        this.wikivoyageRepository = wikivoyageRepository;
        this.cityPinUpdater = cityPinUpdater;
        this.itemUpdater=itemUpdater;
    }

    /**
     * The presenter takes order and dayNumber first and city before parentCountry, so the argument
     * order differs from this method's parameters.
     */
    public OverviewItemCityPin createCityPin(Pin parentCountry, Pin city, int order, int dayNumber, String currency) {
        OverviewItemCityPin cityPin= pinDao.addCityPin( order, dayNumber, city, parentCountry, currency);
        // once the place lookup emits, update the stored city pin
        syncService.resolvePlace(cityPin, city).subscribe(
                new Consumer<Pin>() {
                    @Override
                    public void accept(Pin pin) {
                        // The emitted pin is ignored; replacePin gets the cityPin and city
                        // captured from the enclosing call.
                        cityPinUpdater.replacePin(cityPin, city);
                    }
                });

        // Returned without waiting for the lookup; whether the callback has already run depends on
        // how the Observable is scheduled.
        return cityPin;
    }

    /**
     * Same flow as createCityPin, but addCityPinDefault is used, so no order is passed.
     */
    public OverviewItemCityPin createCityPinAt(Pin parentCountry, Pin city, int dayNumber, String currency) {
        OverviewItemCityPin cityPin=pinDao.addCityPinDefault(  dayNumber, city,  parentCountry,  currency) ;
        syncService.resolvePlace(cityPin, city).subscribe(
                new Consumer<Pin>() {
                    @Override
                    public void accept(Pin pin) {
                        cityPinUpdater.replacePin(cityPin, city);
                    }
                });
        return cityPin;
    }

    public OverviewItemCityPin createDefaultCityPin(Pin parentCountry, Pin city,   String currency) {
        // Passes day 0 to addCityPinDefault; the lookup callback is the same as in the other city
        // variants.
        OverviewItemCityPin cityPin=pinDao.addCityPinDefault( 0, city,  parentCountry,  currency) ;
        syncService.resolvePlace(cityPin, city).subscribe(
                new Consumer<Pin>() {
                    @Override
                    public void accept(Pin pin) {
                        cityPinUpdater.replacePin(cityPin, city);
                    }
                });
        return cityPin;
    }
    public OverviewItemPin createPin(  Pin country, String tripCurrency) {
        OverviewItemPin itemPin= pinDao.addCountryPin(country,   tripCurrency);
        // once the place lookup emits, prefetch the guide and save the country pin
        syncService
                .resolvePlaceOrFallback(itemPin)
                .subscribe(
                        new Consumer<Pin>() {
                            @Override
                            public void accept(Pin pin) {
                                // The guide prefetch is started before the pin is saved; the
                                // emitted pin itself is not used.
                                wikivoyageRepository.prefetchGuide(itemPin);
                                itemUpdater.savePin(itemPin);
                            }
                        });
        return itemPin;
    }

    public PlaceDetailsState getVisitSchedule(Pin city, Pin place, int days) {
        return pinDao.getPinAdded(city, place, days);
    }

    public PlacesViewModel getPlaces(int cityNode, String tripCurrency) {
       return pinDao.getPlacesScreen(cityNode,   tripCurrency);
    }

    public SlotSchedule getPlanState(int itemId) {
        return pinDao.buildPlanState(itemId);
    }

    /**
     * Forwards to setItemLocation, passing the int settings value through unchanged.
     */
    public OverviewState getDurations(int itemId, int settings) {
        return pinDao.setItemLocation(itemId, settings);
    }

    public boolean isEnabled() {
        // The result of getTrip is dereferenced with no null check.
        return pinDao.getTrip().isCountryOrRegion();
    }

    public void moveItem(Pin place, Pin countryPinId, int index) {
         pinDao.moveCityPin(place, countryPinId, index);
    }

    /**
     * Forwards to moveItemToIndex with the unscheduled index first and the scheduled index second.
     */
    public OverviewState getRange(int unscheduledItemIndex, int scheduledItemIndex) {
        return pinDao.moveItemToIndex(unscheduledItemIndex, scheduledItemIndex);
    }

    public void updateRange(Pin place, Pin pinId, int unscheduledItemIndex, int scheduledItemIndex) {
        pinDao.moveCityPinToIndex(place, pinId, unscheduledItemIndex, scheduledItemIndex);
    }

    /**
     * getSlot calls moveItemUp, and getSlotTime below calls moveItemDown.
     */
    public OverviewState getSlot(int itemNode) {
        return pinDao.moveItemUp(itemNode);
    }

    public OverviewState getSlotTime(int itemNode) {
        return pinDao.moveItemDown(itemNode);
    }

    public void updateSlot(Pin place, Pin pinId, int index) {
         pinDao.moveCityPinToPosition(place, pinId, index);

    }

    /**
     * getSlotDuration calls moveItemToStart, and getSlotCost below calls moveItemToEnd.
     */
    public OverviewState getSlotDuration(int parentId) {
        return pinDao.moveItemToStart(parentId);
    }

    public OverviewState getSlotCost(int parentId) {
        return pinDao.moveItemToEnd(parentId);
    }

    /**
     * deletePin calls moveCountryPinUp, and removePin below calls moveCountryPinDown.
     */
    public void deletePin(Pin pin) {
        pinDao.moveCountryPinUp(pin);
    }
    public void removePin(Pin pin) {
        pinDao.moveCountryPinDown(pin);
    }

    /**
     * getTotal calls moveCountryItemsUp, and getSummary below calls moveCountryItemsDown.
     */
    public OverviewState getTotal(){
        return pinDao.moveCountryItemsUp();
    }

    public OverviewState getSummary() {
        return pinDao.moveCountryItemsDown();
    }

    public OverviewState setCountryPinCity(OverviewItemPin pin, int nights) {
        return pinDao.setCountryPinCity(pin, nights);
    }

    /**
     * Forwards to clearCityItems and returns its StatusMessage.
     */
    public StatusMessage getPinDetail(OverviewItemPin pin) {
        return pinDao.clearCityItems(pin);
    }

    public OverviewState getActivitySummary(List<OverviewItemActivity> activeActivities, int id) {
        return pinDao.removeActivities(activeActivities, id);
    }

    /**
     * Forwards to removeCityPin, passing offset and imageMap through unchanged.
     */
    public void updatePinName(Pin towns, Pin placeIdentifier, int offset, String imageMap) {
          pinDao.removeCityPin(towns, placeIdentifier, offset, imageMap);
    }

    /**
     * Single-id form; updateItems below passes a whole list of ids to removeCityPins.
     */
    public void updateItem(long itemId, int placeIdentifier, String imageMap) {
        pinDao.removeCityPinById(itemId, placeIdentifier, imageMap);
    }


    public void updateItems(List<Long> countryPinId, int placeIdentifier, String imageMap) {
         pinDao.removeCityPins(countryPinId, placeIdentifier, imageMap);
    }

    /**
     * Forwards to removeCountryPinFor with the generated image URI.
     */
    public void getGuideForPin(Pin pin, String generatedImageUri) {
         pinDao.removeCountryPinFor(pin,  generatedImageUri);
    }

    public void removePinItem(OverviewItemPin parent) {
        pinDao.removeCountryPin(parent);
    }
    /**
     * Forwards to setItemBudget with the arguments in the order city, day, index.
     */
    public OverviewState getCount(int cityId, int day, int index) {
        return pinDao.setItemBudget(cityId, day, index);
    }


    /**
     * Creates an activity from the transport details state for the given city.
     */
    public OverviewState getTimeline(TransportDetailsState detailsState, int cityId) {
        return pinDao.createActivity(detailsState, cityId);
    }

    public StatusMessage getPinDetailFor(Pin countryPin, OverviewItemPin countryNode) {
        return pinDao.addCityPinToCity(countryPin, countryNode);
    }

    /**
     * getDateSlot, getDurationSlot and getTimeSlot each set one activity field through the
     * presenter and return the resulting SlotSchedule.
     */
    public SlotSchedule getDateSlot(int cityId, long itemId, LocalDate activityDate) {
        return pinDao.setActivityDate( cityId,  itemId,   activityDate);
    }

    public SlotSchedule getDurationSlot(int cityId, long itemId, Duration duration) {
        return pinDao.setActivityDuration(cityId, itemId, duration);
    }

    /**
     * Both LocalTime values go through unchanged, startTime first.
     */
    public SlotSchedule getTimeSlot(int cityId, long itemId, LocalTime startTime, LocalTime duration) {
        return pinDao.setActivityTimes(cityId, itemId, startTime, duration);
    }

    /**
     * The low value is passed first, then the current cost.
     */
    public OverviewState getCostRange(BigDecimal currentLow, BigDecimal currentCost) {
        return pinDao.setBudgets(currentLow, currentCost);
    }

    /**
     * Forwards to setTripVisibility with the flag unchanged.
     */
    public void setEnabled(boolean isFocused) {
         pinDao.setTripVisibility(isFocused);
    }

    public SlotSchedule getIndexSlot(int cityId, int index) {
        return pinDao.setDefaultTimeAtSites(cityId, index);
    }
    /**
     * Despite the getter name, this forwards to removeCityPins.
     */
    public OverviewState getCityPins(List<OverviewItemCityPin> places, int position) {
        // Passes the city pin list and the position to the presenter's removeCityPins overload.
        return pinDao.removeCityPins(places, position);
    }

    public OverviewState getDateInfo(LocalDate startDate) {
        return pinDao.setStartDate(startDate);
    }

    /**
     * Forwards to setPinDays, passing itemNode as the second argument.
     */
    public OverviewState getPinInfo(OverviewItemPin countryPinId, int itemNode) {
        return pinDao.setPinDays(countryPinId, itemNode);
    }

    public OverviewState getDayInfo(int cityId, LocalDate startDate) {
         return pinDao.setStartDateForCity(cityId, startDate);
    }
    public void saveItems(List<OverviewItem> items){
        // The list goes to reorderItems as given.
        pinDao.reorderItems(items);
    }

    public SlotSchedule getRoute(int duration, List<Pair<Double, Double>> cities) {
        // Each city is a pair of doubles; the list and duration go through unchanged.
        return pinDao.setDefaultStartAndEndTimes(duration, cities);
    }

    public OverviewState getItemSummary(int cityId) {
        // getItemSummary calls unlockCity, and getDayCost further down calls lockCity.
        return pinDao.unlockCity(cityId);
    }

    public OverviewState getTimeRange(int cityId, LocalTime sightStart, LocalTime sightEnd) {
        // Forwards to setTransportTimes with the start time first and the end time second.
        return pinDao.setTransportTimes(cityId, sightStart, sightEnd);
    }


    public void refresh() {
        pinDao.refreshTipState();
    }

    /**
     * loadPlan and loadPlanBetween return the presenter's Observable result as is; this class registers
     * no callback on it.
     */
    public Observable<OverviewState> loadPlan(int pinId) {
        return pinDao.generateCityItinerary(pinId);
    }

    public StatusMessage getPinDetails(OverviewItemPin parent) {
        return pinDao.getCityName(parent);
    }
    public Observable<OverviewState> loadPlanBetween(String cityA, String cityB) {
        // Both city strings go to swapPins in the order given.
        return pinDao.swapPins(cityA, cityB);
    }

    public List<Pin> getPins(int nodeId) {
        return pinDao.getCityPinList( nodeId);
    }

    public OverviewState getDayCost(int pinId) {
       return pinDao.lockCity(pinId);
    }

    public HashMap<String, BigDecimal> getCosts() {
        // Returns the presenter's budget totals map as it comes.
        return pinDao.getBudgetTotals();
    }
    public OverviewState getDayDetail(int cityId, int timestamp, int distanceMeters) {
        // Forwards to setItemRange with the int timestamp and distance in metres.
        return pinDao.setItemRange(cityId, timestamp, distanceMeters);
    }

    public List<Pin> getAllPins() {
        return  pinDao.getCountryPinList();
    }

    public void reorderPins(Pin pin, int position , List<? extends Pin> pins) {
         // Calls markPinsSet with a pin and a position, whereas reorder below calls markPinsAsSet
         // with the list alone.
         pinDao.markPinsSet(pin,position, pins);
    }


    public List<OverviewItem> getItems() {
       return pinDao.getOverviewItems();
    }

    public void reorder(List<? extends Pin> pins) {
        pinDao.markPinsAsSet(pins);
    }

    public GuideViewState getGuide(Pin pin) {
        return pinDao.getPinDetails(pin);
    }

    public OverviewState getDurationDetail(int cityId, int itemId, int durationMinutes, Duration interval) {
        // Passes both the int minutes and the Duration interval to setItemDuration.
        return pinDao.setItemDuration(cityId, itemId, durationMinutes, interval);
    }

    public OverviewItem getItem(long itemId) {
        return pinDao.getOverviewItem(itemId);
    }

    public TransportDetailsState getTimelineItem(long sightId, TransportDetailsState detailsState, int cityId) {
        // Applies an edit for the given sight id through applyItemEdit; getTimelineFor below reads
        // the edit state for the same kind of key.
        return pinDao.applyItemEdit(sightId,detailsState,cityId);
    }

    public List<Integer> getPinIds(Pin pin) {
        return pinDao.getPinKeys(pin);
    }

    public OverviewState getBudget(int nodeId, OverviewState cityId) {
        // The second argument is an OverviewState even though it is named cityId.
        return pinDao.applyItemState( nodeId, cityId);
    }

    public Pin getCurrentPin() {
          return   pinDao.getTripPin();
    }

    public OverviewState getTimeDetail(int cityId, int itemId, int timestamp, LocalTime interval) {
        // Forwards to setItemTime with the arguments in the order city, item, timestamp, time.
        return pinDao.setItemTime(  cityId,  itemId,  timestamp,  interval);
    }

    public TransportDetailsState getTimelineFor(long sightId, int cityId) {
        return pinDao.getItemEditState(sightId, cityId);
    }

    /**
     * Returns the presenter's state stream from getState for callers to observe.
     */
    public Subject<TripState> getObservable() {
        return pinDao.getState();
    }

    public OverviewState getDayPlan(int cityId, int dayIndex, int dayNumber) {
        // getDayPlan, getWeekPlan and getMonthPlan build item, city and trip state respectively.
        return pinDao.buildItemState( cityId, dayIndex, dayNumber);
    }

    public OverviewState getWeekPlan(int transportItemId) {
        return pinDao.buildCityState( transportItemId);
    }

    public OverviewState getMonthPlan() {
        return pinDao.buildTripState();
    }

    public OverviewItemPin getPin(int idx) {
        // Looks up the country pin through getCountryPinByKey using the int key.
        return pinDao.getCountryPinByKey(idx);
    }
}
