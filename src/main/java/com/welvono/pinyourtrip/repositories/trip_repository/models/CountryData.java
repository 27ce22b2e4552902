/*
 * Keeps a trip's country-level timeline as one flat list of overview items in which transports and
 * pins alternate, with date items placed between them. Each pin carries its own CityData. Edits
 * such as addPin, insertPinAt and removePin keep a transport beside every pin. rebuildTimeline
 * then renames transports from their neighbouring pins, reinserts date items and refreshes the
 * cities. Transports pass both ways: the country transports around a pin are copied into that
 * city's first two transports, the city's schedule is rebuilt, and the city's transports are
 * copied back. The trip header supplies item ids, the single-city flag, the start date and the
 * extra budget.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CountryData {
    /**
     * Supplies fresh item ids through nextItemId, the start date for date items, the other budget
     * for the summary, and the single-city flag checked before removals.
     */
    private TripHeader mTripHeader;
    /**
     * Holds copies of transports taken out by updateTransportTitles, stored under their name. A
     * later transport whose new title equals a stored key gets that copy back, so its details
     * survive a reordering of pins. clearItems does not empty this map.
     */
    private Map<String, OverviewItemTransport> mRemovedTransportItems;

    /**
     * The timeline itself, visible to the package. A list passed in through the constructor or
     * setCountryData is stored as is, so the caller and this object edit the same list.
     */
    List<OverviewItem> mCountryData;

    public CountryData() {
        mTripHeader = new TripHeader();
        mCountryData = new ArrayList<>();
        mRemovedTransportItems = new HashMap<>();
    }

    public CountryData(TripHeader tripHeader, List<OverviewItem> countryData) {
        mTripHeader = tripHeader;
        mCountryData = countryData;
        mRemovedTransportItems = new HashMap<>();
    }

    /**
     * Delegates to the city of the pin whose key equals parentPinId. An unknown key edits a
     * detached CityData, so it has no effect here.
     */
    public void applyCityOption(int daySelected, int parentPinId) {
        getCityData(parentPinId).removeCityPin(daySelected);
    }

    public void setCityPin(int key, OverviewItemCityPin cityPin) {
        getCityData(key).removeItemFromAllDays(cityPin);
    }

    /**
     * Removes every pin sharing this pinId, each through removePin so that its following transport
     * goes too.
     */
    public void removeCityPins(int pinId) {
        if (mTripHeader.isSingleCity() && pinId == 1) {
            throw new IllegalStateException("Try to remove countryPin in singele city mode");
        }
        ArrayList<OverviewItemPin> pins = getPinsById(pinId);
        for (OverviewItemPin pin : pins) {
            removePin(pin);
        }
    }

    /**
     * For each pin, keeps the first pin in list order that shares its pinId or has exactly the
     * same latitude and longitude, and removes every later such match. The outer list is one
     * snapshot, while the inner list is rebuilt on each pass, so pins already removed are not
     * matched again.
     */
    public void removeDuplicatePins() {
        List<Integer> pinIdList = new ArrayList<>();
        for (OverviewItemPin pin : getPinsView()) {
            pinIdList.add(pin.pinId);
        }
        for (OverviewItemPin pin1 : getPinsView()) {
            boolean itemReached = false;
            for (OverviewItemPin pin2 : getPinsView()) {
                // The first match in list order only sets the flag and is kept.
                if ((pin1.pinId == pin2.pinId |
                        (pin1.position.getLatitude() == pin2.position.getLatitude() && pin1.position.getLongitude() == pin2.position.getLongitude())) &&
                        itemReached == false) {
                    itemReached = true;
                    continue;
                }
                if ((pin1.pinId == pin2.pinId |
                        (pin1.position.getLatitude() == pin2.position.getLatitude() && pin1.position.getLongitude() == pin2.position.getLongitude())) &&
                        itemReached == true) {
                    removePin(pin2);
                }
            }
        }
    }

    /**
     * Removes the pin and the first transport found at or after its index, so removing P1 from
     * [T0, P1, T1, P2, T2] gives [T0, P2, T2]. When only one pin is left, the whole list is
     * cleared instead, transports and date items included.
     */
    public void removePin(OverviewItemPin pin) {
        // In single-city mode the pin with key 1 must stay; the call throws.
        if (mTripHeader.isSingleCity() && pin.key == 1) {
            throw new IllegalStateException("Try to remove countryPin in singele city mode");
        }
        int pinCount = 0;
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                pinCount++;
            }
        }
        if (pinCount == 1) {
            mCountryData.clear();
            return;
        }
        int pinIndex = mCountryData.indexOf(pin);
        int index = pinIndex;
        while (index < mCountryData.size()) {
            if (mCountryData.get(index) instanceof OverviewItemTransport) {
                mCountryData.remove(index);
                break;
            }
            index++;
        }
        mCountryData.remove(pin);
    }

    /**
     * The order matters. Titles are set first, which also drops date items. Date items are then
     * rebuilt from the renamed transports and pins, relinking each city on the way. Activity
     * categories are refreshed only after that.
     */
    public void rebuildTimeline(String homeStart, String homeEnd) {
        updateTransportTitles(homeStart, homeEnd);
        insertDateItems();
        updateCities();
    }

    /**
     * Finds the pin near the given location, then applies the option to the city of every pin
     * sharing its pinId. If no pin is near the location, nothing happens.
     */
    public void applyToPinCities(int optionSelected, Pin pin) {
        ArrayList<Integer> pinIds = getPinIdsForLocation(pin);
        for (int pinId : pinIds) {
            getCityData(pinId).removeCityPin(optionSelected);
        }
    }

    /**
     * Pushes the country transports before and after the city's parent pin into the city. The
     * city's first two transports are reused, or created with a fresh id where a slot is null. The
     * first becomes the header and the second does not. Both take the parent key and copy the
     * country fields. Each takes its title from its location name, or else from the country
     * transport.
     */
    void setupCityTransports(CityData cityData) {
        List<OverviewItemTransport> cityTransports = cityData.getFirstTwoTransports();
        OverviewItemTransport startTransport = cityTransports.get(0);
        OverviewItemTransport endTransport = cityTransports.get(1);
        if (startTransport == null) {
            startTransport = new OverviewItemTransport(mTripHeader.nextItemId());
        }
        if (endTransport == null) {
            endTransport = new OverviewItemTransport(mTripHeader.nextItemId());
        }
        startTransport.isHeader = true;
        endTransport.isHeader = false;
        startTransport.parentKey = cityData.getParentKey();
        endTransport.parentKey = cityData.getParentKey();

        // Index 0 is the nearest transport at or before the pin, and index 1 the nearest at or
        // after it.
        List<OverviewItemTransport> transportsTemplate = getTransportsAroundPin(cityData.getParentKey());
        startTransport.copyFrom(transportsTemplate.get(0));
        endTransport.copyFrom(transportsTemplate.get(1));
        if (startTransport.location != null) {
            startTransport.setTitle(startTransport.location.name);
        } else {
            startTransport.setTitle(transportsTemplate.get(0).getTitle());
        }
        if (endTransport.location != null) {
            endTransport.setTitle(endTransport.location.name);
        } else {
            endTransport.setTitle(transportsTemplate.get(1).getTitle());
        }

        cityData.replaceTransports(startTransport, endTransport);
    }

    /**
     * Works the other way from setupCityTransports: copies the city's first two transports back
     * onto the transports around the parent pin.
     */
    public void linkCityTransports(int parentKey) {
        List<OverviewItemTransport> countryTransports = getTransportsAroundPin(parentKey);
        List<OverviewItemTransport> cityTransports = getCityData(parentKey).getFirstTwoTransports();
        OverviewItemTransport transportStart = countryTransports.get(0);
        OverviewItemTransport transportEnd = countryTransports.get(1);
        transportStart.copyFrom(cityTransports.get(0));
        transportEnd.copyFrom(cityTransports.get(1));
    }

    /**
     * Switches every country pin, every transport and every city between the two currencies. With
     * false, the display flag is cleared, pins run convertBudgets and transport budgets are
     * divided by the rate. With true, the flag is set, pins run reverseConvertBudgets and
     * transport budgets are multiplied. With rate 2, a transport budget of 10 becomes 5 and then
     * 10 again. Nothing compares newValue with the current flag, so each call converts again.
     */
    public void setCurrencyDisplay(boolean newValue, Currency currency) {
        List<CityData> cityDataList = getCityDataList();
        if (newValue == false) {
            currency.isLocalCurrencyDisplayed = false;
            for (OverviewItem item : mCountryData) {
                if (item instanceof OverviewItemPin) {
                    ((OverviewItemPin) item).convertBudgets(currency.currencyRate);
                } else if (item instanceof OverviewItemTransport) {
                    item.setBudget(currency.convertToLocal(item.getBudget()));
                }
            }
            for (CityData cityData : cityDataList) {
                cityData.applyCurrency(newValue, currency);
            }
        } else {
            currency.isLocalCurrencyDisplayed = true;
            for (OverviewItem item : mCountryData) {
                if (item instanceof OverviewItemPin) {
                    ((OverviewItemPin) item).reverseConvertBudgets(currency.currencyRate);
                } else if (item instanceof OverviewItemTransport) {
                    item.setBudget(currency.convertToHome(item.getBudget()));
                }
            }
            for (CityData cityData : cityDataList) {
                cityData.applyCurrency(newValue, currency);
            }
        }
    }

    /**
     * Setup copies the country transports in, the rebuild works on them, and the link copies the
     * result back. Swapping the last two steps would copy the transports out before the schedule
     * is rebuilt.
     */
    private void linkCityData(CityData cityData) {
        setupCityTransports(cityData);
        cityData.rebuildSchedule();
        linkCityTransports(cityData.getParentKey());
    }

    /**
     * Returns the smallest positive key not held by a pin. Keys {1, 2, 4} give 3, and a list with
     * no pins gives 1.
     */
    private int nextPinKey() {
        Set<Integer> takenPins = new HashSet<>();
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                takenPins.add(item.getKey());
            }
        }
        int pinIndex = 1;
        while (takenPins.contains(pinIndex)) {
            pinIndex++;
        }
        return pinIndex;
    }

    /**
     * Collects the keys, not the pin ids, of all pins with this pinId.
     */
    private ArrayList<Integer> getPinIds(int pinId) {
        ArrayList<OverviewItemPin> pins = getPinsById(pinId);
        ArrayList<Integer> pinIds = new ArrayList<>();
        for (OverviewItemPin pin : pins) {
            pinIds.add(pin.key);
        }
        return pinIds;
    }

    private void updateCities() {
        List<CityData> cityDataList = getCityDataList();
        for (CityData cityData : cityDataList) {
            cityData.updateActivityCategories();
        }
    }

    /**
     * If no pin has this key, both scans start from index 0. The result holds fewer than two
     * transports when none lies on one side.
     */
    private List<OverviewItemTransport> getTransportsAroundPin(int parentKey) {
        List<OverviewItemTransport> list = new ArrayList<>();
        int currentPinIndex = 0;
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin && ((OverviewItemPin) item).key == parentKey) {
                currentPinIndex = mCountryData.indexOf(item);
                break;
            }
        }
        int pinIndex = currentPinIndex;
        while (pinIndex >= 0) {
            OverviewItem item = mCountryData.get(pinIndex);
            if (item instanceof OverviewItemTransport) {
                list.add((OverviewItemTransport) item);
                break;
            }
            pinIndex--;
        }
        pinIndex = currentPinIndex;
        while (pinIndex < mCountryData.size()) {
            OverviewItem item = mCountryData.get(pinIndex);
            if (item instanceof OverviewItemTransport) {
                list.add((OverviewItemTransport) item);
                break;
            }
            pinIndex++;
        }
        return list;
    }

    /**
     * Removes generated date items but keeps section dividers. Removing through the iterator
     * avoids index shifts during the walk.
     */
    private void clearDateItems() {
        Iterator<OverviewItem> i = mCountryData.iterator();
        while (i.hasNext()) {
            OverviewItem item = i.next();
            if (item instanceof OverviewItemDate) {
                boolean isStatic = ((OverviewItemDate) item).isSectionDivider;
                if (isStatic) {
                    continue;
                }
                i.remove();
            }
        }
    }

    /**
     * Recomputes the title, start and destination of each transport from its neighbouring pins.
     * Date items are cleared first, so only pins, transports and dividers sit between them.
     */
    void updateTransportTitles(String homeStart, String homeEnd) {
        clearDateItems();
        OverviewItemPin prevPin;
        OverviewItemPin nextPin;
        for (int i = 0; i < mCountryData.size(); i++) {
            if (mCountryData.get(i) instanceof OverviewItemTransport) {
                OverviewItemTransport transportItem = (OverviewItemTransport) mCountryData.get(i);
                nextPin = null;
                for (int n = i + 1; n < mCountryData.size(); n++) {
                    if (mCountryData.get(n) instanceof OverviewItemPin) {
                        nextPin = (OverviewItemPin) mCountryData.get(n);
                        break;
                    }
                }
                prevPin = null;
                // The backward scan stops before index 0.
                for (int p = i - 1; p > 0; p--) {
                    if (mCountryData.get(p) instanceof OverviewItemPin) {
                        prevPin = (OverviewItemPin) mCountryData.get(p);
                        break;
                    }
                }
                String title = "";

                // The first item gets homeStart and the last gets homeEnd. Any other transport
                // between pins A and B gets "A - B". With a pin missing on one side, the title is
                // empty.
                if (i == 0) {
                    title = homeStart;
                } else if (i == mCountryData.size() - 1) {
                    title = homeEnd;
                } else if (prevPin != null && nextPin != null) {
                    title = prevPin.name + " - " + nextPin.name;
                }
                // When the title changes, a transport stored under the new title is restored as a
                // copy. Otherwise, a transport with a real title (not "Transport") is stored under
                // its name and replaced by a fresh one. A transport still titled "Transport" is
                // simply renamed.
                if (!transportItem.getTitle().equals(title)) {
                    if (mRemovedTransportItems.containsKey(title)) {
                        OverviewItemTransport copy = mRemovedTransportItems.get(title).copy();
                        transportItem = copy;
                        mRemovedTransportItems.remove(title);
                    } else {
                        if (!transportItem.getTitle().equals("Transport")) {
                            mRemovedTransportItems.put(transportItem.name, transportItem.copy());
                            transportItem = new OverviewItemTransport(mTripHeader.nextItemId());
                        }
                    }
                }
                transportItem.setTitle(title);

                // With no pin on one side, start and destination both fall back to the pin on the
                // other side.
                if (nextPin != null) {
                    transportItem.destination = nextPin;
                } else {
                    transportItem.destination = prevPin;
                }
                if (prevPin != null) {
                    transportItem.start = prevPin;
                } else {
                    transportItem.start = nextPin;
                }
                // The list slot is overwritten because transportItem may now be a restored or new
                // object.
                mCountryData.set(i, transportItem);
            }
        }
    }

    /**
     * Rebuilds date items with one DateBuilder that starts at the trip start date. It advances by
     * each transport's duration and by each pin's whole days. Once date items are cleared, index 0
     * must hold a transport, since it is cast.
     */
    private void insertDateItems(){
        OverviewItemDate.DateBuilder dateBuilder = new OverviewItemDate.DateBuilder(mTripHeader.startDate);
        clearDateItems();

        OverviewItemTransport startTransport = (OverviewItemTransport) mCountryData.get(0);
        if (startTransport.getStartTime() != null && startTransport.getEndTime() != null) {
            // With both times, a dated start item goes before the transport. After the duration is
            // added, a time item goes after the transport at index 2.
            mCountryData.add(0, dateBuilder.setTimeOfDay(startTransport.getStartTime()).buildDate());
            dateBuilder.addSeconds(startTransport.getDuration().getSeconds());
            mCountryData.add(2, dateBuilder.buildTime());
        } else if (startTransport.getStartTime() != null) {
            mCountryData.add(0, dateBuilder.setTimeOfDay(startTransport.getStartTime()).buildDate());
        } else if (startTransport.getEndTime() != null) {
            mCountryData.add(0, dateBuilder.buildDate());
            mCountryData.add(2, dateBuilder.setTimeOfDay(startTransport.getEndTime()).buildTime());
        } else {
            mCountryData.add(0, dateBuilder.buildDate());
        }
        CityData city = null;
        // Indexes 0 and 1 now hold the leading date item and the first transport, already handled.
        // Inserted date items match neither branch, so the loop passes over them.
        for (int i = 2; i < mCountryData.size(); i++) {
            OverviewItem item = mCountryData.get(i);
            if (item instanceof OverviewItemTransport) {
                OverviewItemTransport transport = (OverviewItemTransport) item;
                // A start time puts an item before the transport: a date item when there is no end
                // time, a time item otherwise. i is then moved past it, back onto the transport.
                if (transport.startTime != null) {
                    if (transport.endTime == null) {
                        mCountryData.add(i, dateBuilder.setTimeOfDay(transport.getStartTime()).buildDate());
                    } else {
                        mCountryData.add(i, dateBuilder.setTimeOfDay(transport.getStartTime()).buildTime());
                    }
                    i++;
                }
                dateBuilder.addSeconds(transport.getDuration().getSeconds());
                // An end time adds a dated item after the transport. Without one, a midnight date
                // item is added only when the last pin passed has a nonzero duration. It goes
                // before the transport if the transport has no start time, and after it otherwise.
                if (transport.endTime != null) {
                    mCountryData.add(i + 1, dateBuilder.withTime(transport.getEndTime()).buildDate());
                } else {
                    if (!city.parentPin.getDuration().isZero()) {
                        if (transport.startTime == null) {
                            mCountryData.add(i, dateBuilder.withTime(LocalTime.of(0, 0)).buildDate());
                            i++;
                        } else {
                            mCountryData.add(i + 1, dateBuilder.withTime(LocalTime.of(0, 0)).buildDate());
                        }
                    }
                }
            } else if (item instanceof OverviewItemPin) {
                // Each pin fixes its city's start date at the running date and links the city's
                // transports and schedule. It then moves the date forward by the pin's whole days.
                OverviewItemPin cityPin = (OverviewItemPin) item;
                city = getCityData(cityPin.key);
                city.startDate = dateBuilder.buildDate().getDate();
                linkCityData(city);
                if (!cityPin.getDuration().isZero()) {
                    dateBuilder.addDays(cityPin.getDuration().toDays());
                }
            }
        }
    }

    /**
     * Renames the country transports first, so the new city copies current titles. Unlike
     * linkCityData, nothing is copied back after the rebuild.
     */
    public void attachCity(CityData newCity, String startDate, String endDate) {
        updateTransportTitles(startDate, endDate);
        setupCityTransports(newCity);
        CityData city = newCity;
        city.rebuildSchedule();
    }

    /**
     * Places a new transport and then the clone after the item at index. When index is a pin, the
     * alternation holds. The clone gets a fresh item id and the smallest free key, and keeps the pin id.
     */
    public void insertPinAt(OverviewItemPin pin, int index) {
        int pinKey = nextPinKey();
        OverviewItemPin clonePin = pin.withKey(mTripHeader.nextItemId(), pinKey, mTripHeader.getRunningItemID());
        mCountryData.add(index + 1, new OverviewItemTransport(mTripHeader.nextItemId()));
        mCountryData.add(index + 2, clonePin);
    }

    /**
     * Keeps the list shaped as transport, pin, transport. An empty list first gains a leading
     * transport, and each pin is followed by a new one: [T, P1, T], then [T, P1, T, P2, T].
     */
    public void addPin(OverviewItemPin pin) {
        if (mCountryData.isEmpty()) {
            mCountryData.add(new OverviewItemTransport(mTripHeader.nextItemId()));
        }
        mCountryData.add(pin);
        mCountryData.add(new OverviewItemTransport(mTripHeader.nextItemId()));
    }

    /**
     * The city is looked up by the city pin's key.
     */
    public void addCityPin(OverviewItemCityPin cityPin) {
        CityData cityData = getCityData(cityPin.key);
        cityData.duplicatePin(cityPin);
    }

    /**
     * Searches the cities of all pins that share the pinId of the pin near parentPin. Returns the
     * first item found that is an OverviewItemCityPin, or null.
     */
    public OverviewItemCityPin findCityPin(Pin pin, Pin parentPin) {
        ArrayList<Integer> pinIds = getPinIdsForLocation(parentPin);
        for (int pinId : pinIds) {
            CityData cityData = getCityData(pinId);
            OverviewItem item = cityData.findItemByPin(pin);
            if (item instanceof OverviewItemCityPin) {
                return (OverviewItemCityPin) item;
            }
        }
        return null;
    }

    public OverviewItem getCityItem(Pin pin, int parentPinId) {
        CityData cityPins = getCityData(parentPinId);
        return cityPins.findItemByPin(pin);
    }

    /**
     * Country items are searched before city items, so an id found in both returns the country
     * item.
     */
    public OverviewItem findItemById(long itemId) {
        for (OverviewItem item : mCountryData) {
            if (item.getId() == itemId) {
                return item;
            }
        }
        List<CityData> cityDataList = getCityDataList();
        for (CityData cityData : cityDataList) {
            OverviewItem item = cityData.findItem(itemId);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    public OverviewItemPin findPinByKey(int key) {
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                OverviewItemPin pin = (OverviewItemPin) item;
                if (pin.key == key) {
                    return pin;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first pin, in list order, that Pin.isEquals accepts with the tolerance passed
     * here.
     */
    public OverviewItemPin findPinByLocation(Pin pin) {
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                OverviewItemPin pinItem = (OverviewItemPin) item;
                if (pin.isEquals(pinItem, 25000f)) {
                    return pinItem;
                }
            }
        }
        return null; // Pin not found
    }

    public ArrayList<OverviewItemPin> getPinsById(int pinId) {
        ArrayList<OverviewItemPin> list = new ArrayList<>();
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                OverviewItemPin pin = (OverviewItemPin) item;
                if (pin.pinId == pinId) {
                    list.add(pin);
                }
            }
        }
        return list;
    }

    /**
     * Returns the keys of every pin sharing the pinId of the pin with this key, or an empty list
     * when no pin has the key.
     */
    public ArrayList<Integer> getPinIdsByKey(int key) {
        ArrayList<Integer> pinIds;
        OverviewItemPin pin = findPinByKey(key);
        if (pin == null) {
            return new ArrayList<>();
        } else {
            pinIds = getPinIds(pin.pinId);
            return pinIds;
        }
    }

    /**
     * Like getPinIdsByKey, but starts from the pin matched by location instead of by key.
     */
    public ArrayList<Integer> getPinIdsForLocation(Pin pin) {
        ArrayList<Integer> pinIds;
        OverviewItemPin parentPin = (OverviewItemPin) findPinByLocation(pin);
        if (parentPin == null) {
            return new ArrayList<>();
        } else {
            pinIds = getPinIds(parentPin.pinId);
            return pinIds;
        }
    }

    /**
     * Refreshes each city's budget, then sums pins and transports. Pins with zero whole days are
     * left out of both money and days. For each other pin, the city part is the budget minus
     * activities and pins, so 100 - 30 - 20 = 50, and the activity part is 30 + 20 = 50. Every
     * transport adds its budget and its days. Total days start at 1, and TotalBudget also adds the
     * header's other budget.
     */
    public HashMap<String, BigDecimal> getBudgetSummary() {
        BigDecimal cityBudget  = BigDecimal.ZERO;
        BigDecimal transportBudget  = BigDecimal.ZERO;
        BigDecimal activityBudget = BigDecimal.ZERO;
        long totalDays = 1;
        long cityDays = 0;

        List<CityData> cityDataList = getCityDataList();
        for (CityData cityData : cityDataList){
            cityData.updateBudget();
        }
        for (OverviewItem item : mCountryData){
            if (item instanceof OverviewItemPin){
                if (item.getDuration().toDays()!=0) {
                    OverviewItemPin pinItem = (OverviewItemPin) item;
                    totalDays += ((OverviewItemPin) item).getDuration().toDays();
                    cityDays += ((OverviewItemPin) item).getPinDuration().toDays();
                    cityBudget = cityBudget.add(pinItem.getBudget().subtract(pinItem.budgetActivities).subtract(pinItem.budgetPins));
                    activityBudget = activityBudget.add(pinItem.budgetActivities.add(pinItem.budgetPins));
                }
            }else if(item instanceof OverviewItemTransport){
                transportBudget = transportBudget.add(item.getBudget());
                totalDays += item.getDuration().toDays();
            }
        }
        HashMap<String, BigDecimal> summaryMap = new HashMap<>();
        summaryMap.put("CityBudget",cityBudget);
        summaryMap.put("TransportBudget",transportBudget);
        summaryMap.put("ActivityBudget",activityBudget);
        summaryMap.put("OtherBudget",mTripHeader.otherBudget);
        summaryMap.put("CityDays",BigDecimal.valueOf(cityDays));
        summaryMap.put("TotalDays",BigDecimal.valueOf(totalDays));
        summaryMap.put("TotalBudget",cityBudget.add(transportBudget).add(activityBudget).add(mTripHeader.otherBudget));
        return summaryMap;
    }

    /**
     * Matches on the pin key. With no match, a new empty CityData is returned, and edits to it are
     * not kept anywhere.
     */
    public CityData getCityData(int parentPinId) {
        List<OverviewItemPin> pinItemList = getPinsView();
        for (OverviewItemPin pin : pinItemList) {
            if (pin.key == parentPinId) {
                return pin.cityData;
            }
        }
        return new CityData();
    }

    /**
     * Returns the first pin in the list, or throws when there is none.
     */
    public OverviewItemPin getSingleCityPin() {
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                return (OverviewItemPin) item;
            }
        }
        throw new IllegalStateException("No single city pin");
    }

    /**
     * The list is read-only, but the CityData objects in it are the live ones held by the pins.
     */
    public List<CityData> getCityDataList() {
        List<CityData> cityDataList = new ArrayList<>();
        for (OverviewItemPin pin : getPinsView()) {
            cityDataList.add(pin.cityData);
        }
        return Collections.unmodifiableList(cityDataList);
    }

    public List<OverviewItemTransport> getTransports() {
        List<OverviewItemTransport> list = new ArrayList<>();
        for (OverviewItem item : getItemsCopy()) {
            if (item instanceof OverviewItemTransport) {
                list.add((OverviewItemTransport) item);
            }
        }
        return list;
    }

    /**
     * Returns a copy of ArrayList<OverviewItem>
     */
    public List<OverviewItem> getItemsCopy() {
        return new ArrayList<>(mCountryData);
    }

    /**
     * Returns a modifiable copy of the pin list.
     */
    public List<OverviewItemPin> getPins() {
        List<OverviewItemPin> list = new ArrayList<>();
        for (OverviewItem item : mCountryData) {
            if (item instanceof OverviewItemPin) {
                list.add((OverviewItemPin) item);
            }
        }
        return list;
    }

    /**
     * Returns a read-only snapshot: later changes to the timeline don't show in it. Callers can
     * therefore remove pins while iterating it, as removeDuplicatePins does.
     */
    public List<OverviewItemPin> getPinsView() {
        List<OverviewItemPin> list = new ArrayList<>();
        for (OverviewItem item : getItemsCopy()) {
            if (item instanceof OverviewItemPin) {
                list.add((OverviewItemPin) item);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public TripHeader getTripHeader() {
        return mTripHeader;
    }

    public void setTripHeader(TripHeader tripHeader) {
        mTripHeader = tripHeader;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setCountryData(List<OverviewItem> countryData) {
        mCountryData = countryData;
    }

    public void clearItems() {
        mCountryData.clear();
    }


}
