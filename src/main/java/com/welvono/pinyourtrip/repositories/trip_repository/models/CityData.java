/*
 * Keeps one city stop's itinerary as an ordered list of days, each day a list of schedule items
 * (transports, city pins, activities), and rebuilds that list whenever durations, transports or
 * accommodation change. rebuildSchedule is the central pass: it recomputes budgets, strips time
 * items and virtual continuation copies, sizes the day list from the parent pin's duration and its
 * multi-day activities, spills items after a multi-day activity onto the next day, and assigns
 * date headers. The first and last transports are kept at the start of day 0 and the end of the
 * last day. The parent pin and the shared running id counter must be set through the two-argument
 * constructor or initialize before most methods run.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import util.Pair;

public class CityData {
    /**
     * One entry per day in trip order; every dayIndex parameter in this class indexes this list,
     * and many methods read get(0) and get(size() - 1), so it must not be empty.
     */
    private List<CityDayData> citySchedules;
    /**
     * Zero means no accommodation is set: appendDays and setAccommodation's callers rely on that,
     * and clearAccommodation resets it to zero.
     */
    private int accommodationPinId;
    public int defaultTimeAtSites;
    /**
     * Pairs of minutes after midnight; the default pair 9 * 60 and 18 * 60 gives 540 and 1080,
     * which is 09:00 to 18:00.
     */
    public List<Pair<Double, Double>> defaultStartAndEndTime;

    /**
     * The fields marked transient are left out by Java serialization, so they hold their default
     * values on a restored instance until initialize or a rebuild sets them again.
     */
    public transient LocalDate startDate;
    public transient LocalDate endDate;
    public transient OverviewItemPin parentPin;
    /**
     * Set to true by rebuildSchedule when it finds a multi-day activity; that pass never sets it
     * back to false.
     */
    public transient boolean hasMultiDayActivity;
    public int key;

    private transient boolean mIsTimeMode;
    /**
     * Counter shared with the caller, from which new schedule items draw unique ids through the
     * CityDayData helpers and duplicatePin.
     */
    private transient AtomicLong mRunningItemId;

    /**
     * Starts with a single empty day so that index 0 is valid, and with epoch day 0 as the "no
     * date" value for both dates; parentPin and the id counter stay null here.
     */
    public CityData() {
        citySchedules = new ArrayList<>();
        citySchedules.add(new CityDayData());
        accommodationPinId = 0;
        startDate = LocalDate.ofEpochDay(0);
        endDate = LocalDate.ofEpochDay(0);
        defaultStartAndEndTime = new ArrayList<>();
        defaultStartAndEndTime.add(new Pair<>(9. * 60, 18. * 60)); // in Minutes
        defaultTimeAtSites = 30;
    }

    public CityData(OverviewItemPin parent, AtomicLong runningItemId) {
        this();
        parentPin = parent;
        mRunningItemId = runningItemId;
    }


    /**
     * Restores the transient parent and counter references, then stamps every item in every day
     * with the parent's key.
     */
    public void initialize(OverviewItemPin parent, AtomicLong runningItemId) {
        this.mRunningItemId = runningItemId;
        this.parentPin = parent;

        for (final OverviewItem item : getAllItems()) {
            item.setKey(parent.key);
        }
    }

    /**
     * Precondition: parentPin is set and the schedule holds at least two transport items, because
     * the day-count step and attachTransports read and copy both of them.
     */
    public void rebuildSchedule() {
        // The budget is summed first, and updateBudget skips virtual activities, so the copies
        // still present at this point are not counted twice.
        updateBudget();
        // Time items are stripped so that positions and day counts below see only real items; time
        // mode is applied again at the end if it is on.
        applyDurationMode();
        long multiDayActivityDuration = 0;
        // The builder starts at startDate and advances once per day in the header loop further
        // down.
        final OverviewItemDate.DateBuilder dateBuilder = new OverviewItemDate.DateBuilder(startDate);

        final List<OverviewItemTransport> firstTransports = getFirstTwoTransports();
        final OverviewItemTransport firstCityTransport = firstTransports.get(0);
        final OverviewItemTransport lastCityTransport = firstTransports.get(1);
        int numMultiDayActivities = 0;
        boolean overlapArrival = false;

        // Virtual continuation copies from the last rebuild are dropped here so the pagination
        // step can create them again without duplicates.
        for (int i = 0; i < citySchedules.size(); i++) {
            citySchedules.get(i).schedule.removeIf(item -> isVirtualItem(item));
        }

        // Each multi-day activity adds its whole days to the parent's multi-day duration and adds
        // one extra day to the required day count.
        for (final CityDayData day : citySchedules) {
            for (int j = 0; j < day.schedule.size(); j++) {
                final OverviewItem item = day.schedule.get(j);

                if (item instanceof OverviewItemActivity
                        && ((OverviewItemActivity) item).isMultiDay()) {
                    multiDayActivityDuration += item.getDuration().toDays();
                    numMultiDayActivities++;
                    hasMultiDayActivity = true;
                }
            }
        }

        // With no pin duration and no multi-day activity the stay is one day, or two when the
        // arrival ends after the departure starts (arrive 20:00, depart 08:00 gives 2). Otherwise
        // days = pin days + 1 + multi-day count, so a 2-day pin with one multi-day activity needs
        // 2 + 1 + 1 = 4 days.
        if (parentPin.getPinDuration().isZero() && numMultiDayActivities == 0) {
            if (firstCityTransport.endTime != null && lastCityTransport.startTime != null) {
                overlapArrival = firstCityTransport.endTime.isAfter(lastCityTransport.startTime)
                        && parentPin.getPinDuration().isZero();
                adjustDayCount(overlapArrival ? 2 : 1);
            } else {
                adjustDayCount(1);
            }
        } else {
            adjustDayCount((int) (parentPin.getPinDuration().toDays() + 1 + numMultiDayActivities));
        }

        // An arrival after the departure time adds one day to the stay
        if (overlapArrival) multiDayActivityDuration++;

        // A multi-day activity on the final day has no next day to continue into, so it is moved
        // to the end of the day before; i-- makes up for the removal so the next item is not
        // skipped.
        if (citySchedules.size() > 1) {
            final List<OverviewItem> lastSchedule = citySchedules.get(citySchedules.size() - 1).schedule;
            final List<OverviewItem> secondToLastSchedule = citySchedules.get(citySchedules.size() - 2).schedule;
            for (int i = 0; i < lastSchedule.size(); i++) {
                final OverviewItem item = lastSchedule.get(i);
                if (item instanceof OverviewItemActivity
                        && ((OverviewItemActivity) item).isMultiDay()) {
                    secondToLastSchedule.add(lastSchedule.remove(i--));
                }
            }
        }

        // Do some multi-day pagination
        for (int d = 0; d < citySchedules.size() - 1; d++) {
            // For each real activity of a day or more on a non-final day, every item after it
            // moves, in order, to the front of the next day, and a virtual copy is put ahead of
            // them. For example, day 0 [T, A, P1, P2] and day 1 [P3] become [T, A] and [A', P1,
            // P2, P3].
            final CityDayData dayData = citySchedules.get(d);
            for (int i = 0; i < dayData.schedule.size(); i++) {
                final OverviewItem item = dayData.schedule.get(i);

                if (item instanceof OverviewItemActivity
                        && item.getDuration().toDays() >= 1
                        && !(((OverviewItemActivity) item).isVirtual)) {
                    final List<OverviewItem> nextDaySchedule = citySchedules.get(d + 1).schedule;
                    int pinPosition = 0;
                    // m-- holds m at i + 1 while items are removed, so the loop drains the rest of
                    // the day; pinPosition keeps their original order on the next day.
                    for (int m = i + 1; m < dayData.schedule.size(); m++) {
                        final OverviewItem removed = dayData.schedule.remove(m--);
                        if (nextDaySchedule.isEmpty()) nextDaySchedule.add(removed);
                        else nextDaySchedule.add(pinPosition, removed);
                        pinPosition++;
                    }
                    // The copy is flagged virtual so the next rebuild strips it, budgets ignore
                    // it, and syncVirtualActivities can pair it with the original.
                    final OverviewItemActivity scheduleItem = ((OverviewItemActivity) item).copy();
                    scheduleItem.isVirtual = true;
                    citySchedules.get(d + 1).schedule.add(0, scheduleItem);
                }
            }
        }

        // A day ending in a real multi-day activity moves the date forward by that activity's full
        // length instead of one, so the next header skips the covered days; a 3-day activity
        // ending day 0 dates day 1 as start + 3.
        for (int i = 0; i < citySchedules.size(); i++) {
            final CityDayData day = citySchedules.get(i);
            final OverviewItemDate sectionHeader = dateBuilder.buildSectionDivider();
            day.header = sectionHeader.getTitle();

            OverviewItem lastItem = null;

            if (!day.schedule.isEmpty()) lastItem = day.schedule.get(day.schedule.size() - 1);

            if (lastItem instanceof OverviewItemActivity
                    && !(((OverviewItemActivity) lastItem).isVirtual)
                    && ((OverviewItemActivity) lastItem).isMultiDay()) {
                dateBuilder.addDays(lastItem.getDuration().toDays());
            } else {
                dateBuilder.addDays(1);
            }
        }

        // The multi-day total, plus one for an overlapping arrival, becomes the parent's first
        // duration, while its pin duration is passed back unchanged.
        parentPin.setDurations(Duration.ofDays(multiDayActivityDuration), parentPin.getPinDuration());
        // Epoch day 0 is the unset value from the constructor; in that case endDate is left as it
        // was.
        if (startDate.toEpochDay() != 0) {
            endDate = startDate.plusDays(parentPin.getDuration().toDays());
        }

        // Ids are handed out only once the day structure is final.
        assignRunningIds();
        if (mIsTimeMode) applyTimeMode();
    }

    /**
     * Grows or shrinks the day list to the required count, and in each case puts the first and
     * last transports back at the outer ends of the schedule.
     */
    private void adjustDayCount(int totalDaysRequired) {
        if (citySchedules.size() == totalDaysRequired) {
            attachTransports();

        } else if (citySchedules.size() > totalDaysRequired) { // Need to reduce count
            // Items from surplus days are gathered, accommodation pins among them are dropped, and
            // the rest are added to the end of the new last day; j-- keeps j on the first surplus
            // index while removing.
            final List<OverviewItem> backupSchedule = new ArrayList<>();
            for (int j = totalDaysRequired; j < citySchedules.size(); j++) {
                backupSchedule.addAll(citySchedules.get(j).schedule);
                citySchedules.remove(j--);
            }

            for (final Iterator<OverviewItem> iterator = backupSchedule.iterator(); iterator.hasNext(); ) {
                final OverviewItem item = iterator.next();
                if ((item instanceof OverviewItemCityPin && (((OverviewItemCityPin) item).pinId == accommodationPinId))) {
                    iterator.remove();
                }
            }

            // Relies on totalDaysRequired being at least 1, which every value passed by
            // rebuildSchedule is when the pin duration is not negative.
            citySchedules.get(totalDaysRequired - 1).schedule.addAll(backupSchedule);

            // Merging can leave a multi-day activity on the final day, so it is moved to the day
            // before, as in rebuildSchedule.
            if (citySchedules.size() > 1) {
                final List<OverviewItem> lastSchedule = citySchedules.get(citySchedules.size() - 1).schedule;
                final List<OverviewItem> secondToLastSchedule = citySchedules.get(citySchedules.size() - 2).schedule;
                for (int i = 0; i < lastSchedule.size(); i++) {
                    final OverviewItem item = lastSchedule.get(i);
                    if (item instanceof OverviewItemActivity
                            && ((OverviewItemActivity) item).isMultiDay()) {
                        secondToLastSchedule.add(lastSchedule.remove(i--));
                    }
                }
            }

            attachTransports();

        } else { // Need to add days
            appendDays(totalDaysRequired - citySchedules.size());
        }
    }

    /**
     * The transports are looked up before the copies are inserted, so the lookup returns the
     * existing items; copies go to the start of day 0 and the end of the last day, then the
     * looked-up items are removed from every day.
     */
    private void attachTransports() {
        final List<OverviewItemTransport> backupTransports = getFirstTwoTransports();
        citySchedules.get(0).schedule.add(0, backupTransports.get(0).copy());
        citySchedules.get(citySchedules.size() - 1).schedule.add(backupTransports.get(1).copy());

        removeItemFromAllDays(backupTransports.get(0));
        removeItemFromAllDays(backupTransports.get(1));
    }

    /**
     * Each day rebuilds its transport-city items with ids from the shared counter, tagged with the
     * parent's key.
     */
    private void assignRunningIds() {
        for (int d = 0; d < citySchedules.size(); d++) {
            citySchedules.get(d).rebuildTransportCities(mRunningItemId, parentPin.getKey());
        }
    }

    /**
     * With an accommodation set, the current last day gets the accommodation appended, each new
     * day but the final one gets a pin pair, and the final new day gets a single appended pin;
     * adding 3 days gives pair, pair, appended.
     */
    private void appendDays(int numberOfDays) {

        if (accommodationPinId != 0 && numberOfDays > 0) {
            final CityDayData lastDay = citySchedules.get(citySchedules.size() - 1); // Update last day
            lastDay.appendPin(findCityPin(accommodationPinId), mRunningItemId);
        }

        for (int j = 0; j < numberOfDays; j++) { // Append new days
            final CityDayData newDay = new CityDayData();
            if (accommodationPinId != 0) {
                if (numberOfDays == 1) { // It's the last day
                    newDay.appendPin(findCityPin(accommodationPinId), mRunningItemId);
                } else if (j == numberOfDays - 1) {
                    newDay.appendPin(findCityPin(accommodationPinId), mRunningItemId); // It's the last day
                } else {
                    newDay.addPinPair(findCityPin(accommodationPinId), mRunningItemId);
                }
            }

            citySchedules.add(newDay);
        }

        // New days change which day is last, so the transports are moved to the new outer ends.
        attachTransports();
    }

    private void applyTimeMode() {

        for (int d = 0; d < citySchedules.size(); d++) {
            citySchedules.get(d).recalculateTimes(getParentKey());
        }
    }

    // Copies the times between a multi-day activity and its virtual continuation,
    // taking them from whichever of the two lies on the given day
    private void syncVirtualActivities(int dayIndex) {

        final List<OverviewItemActivity> activities = getActivities();

        // Stopping at size() - 1 keeps i + 1 in range; an empty list gives a bound of -1 and the
        // loop does not run.
        for (int i = 0; i < activities.size() - 1; i++) {
            final OverviewItemActivity activity = activities.get(i);
            final OverviewItemActivity potentialVirtual = activities.get(i + 1);

            if (activity.isMultiDay() && potentialVirtual.isVirtual) {
                if (getDayIndex(activity) == dayIndex) {
                    potentialVirtual.setStartTime(activity.getStartTime());
                    potentialVirtual.setEndTime(activity.getEndTime());
                    potentialVirtual.setDuration(activity.getDuration());
                } else if (getDayIndex(potentialVirtual) == dayIndex) {
                    activity.setStartTime(potentialVirtual.getStartTime());
                    activity.setEndTime(potentialVirtual.getEndTime());
                    activity.setDuration(potentialVirtual.getDuration());
                }
            }
        }
    }

    /**
     * Returns a read-only snapshot of the list, so reordering it cannot change the day, though the
     * items are the same objects.
     */
    public List<OverviewItem> getDaySchedule(int dayIndex) {
        return Collections.unmodifiableList(new ArrayList<>(citySchedules.get(dayIndex).schedule));
    }

    public List<CityDayData> getDays() {
        return Collections.unmodifiableList(new ArrayList<>(citySchedules));
    }

    /**
     * One inner list per day, in the same order as the day indices.
     */
    public List<List<OverviewItemTransportCity>> getTransportCitiesByDay() {
        final List<List<OverviewItemTransportCity>> list = new ArrayList<>();
        for (CityDayData c : citySchedules) {
            list.add(c.getTransportCities());
        }
        return list;
    }

    public List<String> getDayHeaders() {
        final List<String> headers = new ArrayList<>();
        for (CityDayData c : this.citySchedules) {
            headers.add(c.header);
        }
        return headers;
    }

    public int getParentKey() {
        return parentPin.key;
    }

    /**
     * Matches first by equals and only then by id, so a copy with a shared id is found when no
     * equal item exists. If neither matches, the day count is returned, one past the last valid
     * index.
     */
    public int getDayIndex(OverviewItem item) {

        // Match by equality first
        int position = 0;
        for (CityDayData day : citySchedules) {
            for (OverviewItem i : day.schedule) {
                if (item.equals(i)) return position;
            }
            position++;
        }
        // Fall back to matching by id
        position = 0;
        for (CityDayData day : this.citySchedules) {
            for (OverviewItem i : day.schedule) {
                if (item.getId() == i.getId()) return position;
            }
            position++;
        }

        return position;
    }

    public LocalTime getItemStartTime(int dayIndex, int itemIndex) {
        return citySchedules.get(dayIndex).getNextTransportTime(itemIndex);
    }

    public LocalTime getItemEndTime(int dayIndex, int itemIndex) {
        return citySchedules.get(dayIndex).getPreviousTime(itemIndex);
    }

    public LocalTime getItemTime(int dayIndex, int itemIndex) {
        return citySchedules.get(dayIndex).getLastKnownTime(itemIndex);
    }

    /**
     * Scans days in order and keeps the first two transports by position; the result always has
     * two slots, and a slot stays null when fewer transports exist.
     */
    public List<OverviewItemTransport> getFirstTwoTransports() {
        OverviewItemTransport firstCityTransport = null;
        OverviewItemTransport lastCityTransport = null;

        for (CityDayData s : citySchedules) {
            for (OverviewItem i : s.schedule) {
                if (i instanceof OverviewItemTransport) {
                    if (firstCityTransport == null) firstCityTransport = (OverviewItemTransport) i;
                    else if (lastCityTransport == null) lastCityTransport = (OverviewItemTransport) i;
                }
            }
        }
        return new ArrayList<>(Arrays.asList(firstCityTransport, lastCityTransport));
    }

    public void reverseDay(int dayIndex) {
        Collections.reverse(citySchedules.get(dayIndex).schedule);
    }

    public void clearItemTimes(int dayIndex, int itemIndex) {
        citySchedules.get(dayIndex).clearItemTimes(itemIndex);
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it by the caller show
     * up in the schedule.
     */
    public void setDaySchedule(int dayIndex, List<OverviewItem> schedule) {
        citySchedules.get(dayIndex).schedule = schedule;
    }

    /**
     * Removes every pin carrying the current accommodation id from each day before resetting the
     * id to the "none" value 0.
     */
    public void clearAccommodation() {
        for (CityDayData d : citySchedules) {
            d.removeCityPin(accommodationPinId);
        }
        accommodationPinId = 0;
    }

    /**
     * Takes a matching activity out of its day; for a multi-day one it also removes the next
     * activity in day order from the following day, which is where its virtual copy is placed. The
     * loop runs over a snapshot, so removals do not disturb it.
     */
    public void repositionActivity(OverviewItemActivity item) {

        final List<OverviewItemActivity> activities = getActivities();

        for (int i = 0; i < activities.size(); i++) {
            final OverviewItemActivity activity = activities.get(i);
            if (item.equals(activity)) {
                if (activity.isMultiDay()) {
                    final OverviewItemActivity virtual = activities.get(i + 1);
                    final int dayIndex = getDayIndex(activity);
                    citySchedules.get(dayIndex).removeItem(activity);
                    citySchedules.get(dayIndex + 1).removeItem(virtual);
                } else {
                    citySchedules.get(getDayIndex(activity)).removeItem(activity);
                }
            }
        }
    }

    public void removeCityPin(int pinId) {
        for (CityDayData day : citySchedules) {
            day.removeCityPin(pinId);
        }
    }

    /**
     * Compares each pair once (j > i); a pair counts as a duplicate when latitudes match and
     * either longitudes or ids match, and the later pin is removed from every day. The list is a
     * snapshot, so a removed pin can still be compared afterwards.
     */
    public void removeDuplicatePins() {
        final List<OverviewItemCityPin> pins = getAllCityPins();

        for (int i = 0; i < pins.size(); i++) {
            final OverviewItemCityPin pin1 = pins.get(i);
            for (int j = i + 1; j < pins.size(); j++) {
                final OverviewItemCityPin pin2 = pins.get(j);
                if (pin1.position.getLatitude() == pin2.position.getLatitude()
                        && (pin1.position.getLongitude() == pin2.position.getLongitude()
                        || (pin1.getId() == pin2.getId()))) {
                    removeItemFromAllDays(pin2);
                }
            }
        }
    }

    public void removeItemFromAllDays(OverviewItem item) {
        for (CityDayData day : this.citySchedules) {
            day.removeItem(item);
        }
    }

    public void resetAllDays() {
        for (CityDayData day : citySchedules) {
            day.removeDates();
        }
    }

    /**
     * Same stripping of time items as turning time mode off, but mIsTimeMode is left unchanged.
     */
    public void applyDurationMode() {
        for (CityDayData day : this.citySchedules) {
            day.removeTimeItems();
        }
    }

    public void addItemToDay(OverviewItem item, int dayIndex) {
        citySchedules.get(dayIndex).schedule.add(item);
    }

    public void insertItemAt(OverviewItem item, int dayIndex, int position) {
        citySchedules.get(dayIndex).schedule.add(position, item);
    }

    public void addPinToFirstDay(OverviewItemCityPin pin) {
        addItemToDay(pin, 0);
    }

    /**
     * Every day's items are refreshed first; an itemIndex of -1 only does that and returns null.
     */
    public OverviewItem selectItem(int dayIndex, int itemIndex) {

        for (CityDayData d : citySchedules) {

            d.refreshItems();
        }

        OverviewItem item = null;
        if (itemIndex != -1) {
            item = citySchedules.get(dayIndex).schedule.get(itemIndex);
            item.select();
        }

        return item;
    }

    /**
     * Finds the first day holding the id, then the item within that day; null when the id is
     * absent.
     */
    public OverviewItem findItem(long id) {
        OverviewItem item = null;
        CityDayData day = findDayOf(id);
        if (day != null) {
            item = day.findItemById(id);
        }
        return item;
    }

    /**
     * Returns the first match in day order, or null when no day holds the pin.
     */
    public OverviewItemCityPin findCityPin(int pinId) {
        OverviewItemCityPin item = null;
        for (CityDayData d : citySchedules) {
            item = d.findCityPinById(pinId);
            if (item != null) {
                return item;
            }
        }
        return item;
    }

    public OverviewItem findItemByPin(Pin pin) {
        OverviewItem item = null;
        for (CityDayData d : citySchedules) {
            item = d.findItemByPin(pin);
            if (item != null) {
                return item;
            }
        }
        return item;
    }

    public void addItemToLastDay(OverviewItem item) {
        citySchedules.get(citySchedules.size() - 1).schedule.add(item);
    }

    public void swapDays(int dayOne, int dayTwo) {
        Collections.swap(citySchedules, dayOne, dayTwo);
    }

    /**
     * Never returns null: with no matching pin a new empty pin is returned.
     */
    public OverviewItemCityPin getAccommodationPin() {
        final OverviewItemCityPin item = findCityPin(this.accommodationPinId);
        if (item != null) return item;
        return new OverviewItemCityPin();
    }

    /**
     * Collects every pin whose id equals the accommodation id, one entry per occurrence, so a pin
     * repeated on several days appears several times.
     */
    public List<OverviewItemCityPin> getAccommodationPins() {
        final List<OverviewItemCityPin> nonAccommodationItems = new ArrayList<>();
        for (final OverviewItem item : getAllItems()) {
            if (item instanceof OverviewItemCityPin
                    && ((OverviewItemCityPin) item).pinId == accommodationPinId) {
                nonAccommodationItems.add(((OverviewItemCityPin) item));
            }
        }
        return nonAccommodationItems;
    }

    /**
     * Includes virtual copies, in day order; callers that want only real activities filter on
     * isVirtual.
     */
    public List<OverviewItemActivity> getActivities() {
        final List<OverviewItemActivity> activities = new ArrayList<>();
        for (final OverviewItem item : getAllItems()) {
            if (item instanceof OverviewItemActivity) {
                activities.add(((OverviewItemActivity) item));
            }
        }
        return activities;
    }

    public List<OverviewItemCityPin> getDayCityPins() {
        final List<OverviewItemCityPin> pins = new ArrayList<>();
        for (final CityDayData data : this.citySchedules) {
            pins.addAll(data.getCityPins());
        }
        return pins;
    }

    public List<OverviewItemCityPin> getAllCityPins() {
        final List<OverviewItemCityPin> pins = new ArrayList<>();
        for (final OverviewItem item : getAllItems()) {
            if (item instanceof OverviewItemCityPin) {
                pins.add(((OverviewItemCityPin) item));
            }
        }
        return pins;
    }

    public List<OverviewItemCityPin> getNonAccommodationPins() {
        final List<OverviewItemCityPin> pins = new ArrayList<>();
        for (final OverviewItem item : getAllItems()) {
            if (item instanceof OverviewItemCityPin
                    && ((OverviewItemCityPin) item).pinId != accommodationPinId) {
                pins.add(((OverviewItemCityPin) item));
            }
        }
        return pins;
    }

    public CityDayData findDayOf(long id) {
        for (CityDayData d : this.citySchedules) {
            for (OverviewItem i : d.schedule) {
                if (id == i.getId()) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * A new flat list on each call, in day order; the items in it are the schedule's own objects.
     */
    public List<OverviewItem> getAllItems() {
        final List<OverviewItem> allItems = new ArrayList<>();
        for (CityDayData d : this.citySchedules) {
            allItems.addAll(d.schedule);
        }
        return allItems;
    }

    private static boolean isVirtualItem(OverviewItem item) {
        return (item instanceof OverviewItemActivity && ((OverviewItemActivity) item).isVirtual);
    }

    private static boolean isVirtualActivity(OverviewItemActivity item) {
        return item.isVirtual;
    }

    /**
     * An out-of-range day index falls back to day 0, so index 5 on a 3-day stay returns day 0's
     * pins.
     */
    public List<OverviewItemCityPin> getCityPinsOfDay(int dayIndex) {
        try {
            return this.citySchedules.get(dayIndex).getCityPins();
        } catch (IndexOutOfBoundsException e) {
            return getCityPinsOfDay(0);
        }
    }

    /**
     * The id must belong to a city pin: the cast fails for other item types, and a missing id
     * gives null.
     */
    public void setDate(long id, LocalDate date) {
        final OverviewItemCityPin item = (OverviewItemCityPin) findItem(id);
        item.date = date;
    }

    /**
     * A window shorter than the current duration shrinks the duration to fit, so 10:00–11:00 with
     * 90 minutes leaves 60 minutes; a null start skips that check.
     */
    public void setTimeWindow(long id, LocalTime startTime, LocalTime endTime) {
        final OverviewItemCityPin item = (OverviewItemCityPin) findItem(id);
        item.timeWindow = new Pair<>(startTime, endTime);
        if (startTime != null && java.time.Duration.between(startTime, endTime).getSeconds() < item.getDuration().getSeconds()) {
            item.setDuration(java.time.Duration.between(startTime, endTime));
        }
    }

    /**
     * Refills the parent's category list from the real activities only, one entry per activity, so
     * repeated categories stay.
     */
    public void updateActivityCategories() {
        final List<OverviewItemActivity> activities = getActivities();
        activities.removeIf(a -> isVirtualActivity(a));
        parentPin.activities.clear();

        for (OverviewItemActivity activity : activities) {
            parentPin.activities.add(activity.category);
        }
    }

    /**
     * Turning the mode on recalculates times on each day, and turning it off strips the time
     * items; the flag is stored after either step.
     */
    public void setTimeMode(boolean shouldEnableTimeMode) {
        if (shouldEnableTimeMode) {
            for (int d = 0; d < citySchedules.size(); d++) {
                citySchedules.get(d).recalculateTimes(getParentKey());
            }
        } else {
            for (CityDayData d: citySchedules) {
                d.removeTimeItems();
            }
        }

        mIsTimeMode = shouldEnableTimeMode;
    }

    /**
     * Copies of the given transports replace all existing ones, the origin at the start of day 0
     * and the return at the end of the last day.
     */
    public void replaceTransports(OverviewItemTransport originTransport,
                                  OverviewItemTransport returnTransport) {
        final OverviewItemTransport first = originTransport.copy();
        final OverviewItemTransport last = returnTransport.copy();

        for (CityDayData d : this.citySchedules) {
            d.removeTransports();
        }

        citySchedules.get(0).schedule.add(0, first);
        citySchedules.get(citySchedules.size() - 1).schedule.add(last);
    }

    /**
     * Sums item budgets into three totals: real activities, city pins together with transport
     * cities, and transports. The totals are written to the parent pin before it recalculates its
     * own budget.
     */
    public void updateBudget() {
        BigDecimal totalActivitiesBudget = BigDecimal.ZERO;
        BigDecimal totalPinsBudget = BigDecimal.ZERO;
        BigDecimal totalTransportBudget = BigDecimal.ZERO;

        for (CityDayData day : citySchedules) {
            for (OverviewItem item : day.schedule) {

                if (item instanceof OverviewItemActivity && !((OverviewItemActivity) item).isVirtual) {
                    totalActivitiesBudget = totalActivitiesBudget.add(item.getBudget());
                } else if (item instanceof OverviewItemCityPin | item instanceof OverviewItemTransportCity) {
                    totalPinsBudget = totalPinsBudget.add(item.getBudget());
                } else if (item instanceof OverviewItemTransport) {
                    totalTransportBudget = totalTransportBudget.add(item.getBudget());
                }
            }
        }

        parentPin.budgetPins = totalPinsBudget;
        parentPin.budgetActivities = totalActivitiesBudget;
        parentPin.budgetTransport = totalTransportBudget;
        parentPin.recalculateBudget();
    }

    /**
     * Every accommodation copy on every day gets the same name and position.
     */
    public void renameCityPins(String accommodationName, LatLng accommodationPosition) {
        final List<OverviewItemCityPin> cityPins = getAccommodationPins();

        for (OverviewItemCityPin c : cityPins) {
            c.name = accommodationName;
            c.position = accommodationPosition;
        }
    }

    /**
     * Time mode is switched on for the update and turned back off if it was off. A window narrower
     * than the current duration is stretched to start + new duration, so 10:00–11:00 with 90
     * minutes set to 2 hours becomes 10:00–12:00. The index is looked up after time mode is on, so
     * it matches the list setItemDurationAt works on.
     */
    public void setItemDuration(long itemId, Duration duration) {
        final OverviewItemCityPin item = (OverviewItemCityPin) findItem(itemId);
        final int dayIndex = getDayIndex(item);
        final boolean revertTimeMode = !mIsTimeMode;
        if (revertTimeMode) setTimeMode(true);

        if (item.timeWindow.first != null
                && java.time.Duration.between(item.timeWindow.first, item.timeWindow.second).getSeconds()
                < item.getDuration().getSeconds()) {
            item.timeWindow = new Pair<>(item.timeWindow.first, item.timeWindow.first.plus(duration));
        }
        setItemDurationAt(dayIndex, getDaySchedule(dayIndex).indexOf(item), duration);

        if (revertTimeMode) setTimeMode(false);
    }

    /**
     * After the day updates the duration, the virtual copy and its original are synced from
     * whichever of them lies on this day.
     */
    public void setItemDurationAt(int dayIndex, int itemIndex, Duration duration) {
        final boolean revertTimeMode = !mIsTimeMode;
        if (revertTimeMode) setTimeMode(true);

        citySchedules.get(dayIndex).updateDuration(itemIndex, duration);
        syncVirtualActivities(dayIndex);

        if (revertTimeMode) setTimeMode(false);
    }

    /**
     * Same temporary time mode and virtual sync as setItemDurationAt, but propagates a new start
     * time from the given item.
     */
    public void setItemStartTimeAt(int dayIndex, int itemIndex, LocalTime time) {
        final boolean revertTimeMode = !mIsTimeMode;
        if (revertTimeMode) setTimeMode(true);

        citySchedules.get(dayIndex).propagateTime(itemIndex, time);
        syncVirtualActivities(dayIndex);

        if (revertTimeMode) setTimeMode(false);
    }

    public void applyCurrency(final boolean convert, final Currency currency) {
        for (CityDayData d : this.citySchedules) {
            d.convertCurrency(convert, currency);
        }
    }

    /**
     * The first day gets the pin near its start, the last day gets it appended, and the days
     * between get a pin pair; a single-day stay takes only the first-day branch.
     */
    public void setAccommodation(OverviewItemCityPin accommodation) {

        accommodationPinId = accommodation.pinId;

        for (final CityDayData day : citySchedules) {
            if (citySchedules.indexOf(day) == 0) {
                day.insertPinNearStart(accommodation, mRunningItemId);
            } else if (citySchedules.indexOf(day) == citySchedules.size() - 1) {
                day.appendPin(accommodation, mRunningItemId);
            } else {
                day.addPinPair(accommodation, mRunningItemId);
            }
        }
    }

    /**
     * The second transport is the return leg; the rebuild that follows updates days and dates from
     * its new times.
     */
    public void setLastTransportTimes(LocalTime startTime, LocalTime endTime) {
        getFirstTwoTransports().get(1).setStartTime(startTime);
        getFirstTwoTransports().get(1).setEndTime(endTime);
        rebuildSchedule();
    }

    public void setFirstTransportTimes(LocalTime startTime, LocalTime endTime) {
        getFirstTwoTransports().get(0).setStartTime(startTime);
        getFirstTwoTransports().get(0).setEndTime(endTime);
        rebuildSchedule();
    }

    /**
     * In each day the first item with the pin's id gets a copy with a fresh id right after it;
     * break stops iterating that day's list once it is modified, and the outer loop goes on to the
     * other days.
     */
    public void duplicatePin(OverviewItemCityPin pin) {
        for (CityDayData day : this.citySchedules) {
            for (OverviewItem item : day.schedule) {
                if (item.getId() == pin.getId()) {
                    final int position = day.schedule.indexOf(item);
                    final OverviewItem newCopy = pin.withId(mRunningItemId.getAndIncrement());
                    day.schedule.add(position + 1, newCopy);
                    break;
                }
            }
        }
    }

    /**
     * The copy shares the parent pin, the id counter and the default time list with this instance;
     * days are copied through CityDayData.copy, while endDate, time mode and the multi-day flag
     * keep the constructor defaults.
     */
    public CityData copy() {
        final CityData cityData = new CityData(this.parentPin, mRunningItemId);
        cityData.startDate = LocalDate.ofEpochDay(startDate.toEpochDay());
        cityData.accommodationPinId = accommodationPinId;
        cityData.defaultTimeAtSites = defaultTimeAtSites;
        cityData.defaultStartAndEndTime = defaultStartAndEndTime;

        final List<CityDayData> datas = new ArrayList<>();

        for (CityDayData data : new ArrayList<>(citySchedules)) {
            datas.add(data.copy());
        }

        cityData.citySchedules = datas;

        return cityData;
    }
}
