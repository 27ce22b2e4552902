/*
 * Keeps one day of a city's itinerary as an ordered schedule of overview items (city pins,
 * activities, transports, transport-city links, date entries and time markers) and edits that list
 * in place. Pin methods put start and end copies of a pin around the day, and
 * rebuildTransportCities then inserts, retitles or drops links between consecutive places.
 * recalculateTimes inserts time markers after timed items, and adjustTimes copies each marker's
 * time into its neighbours and recomputes durations. updateDuration and propagateTime later shift
 * the markers when one of them changes. Removed links are cached by title so that a later rebuild
 * can reuse them along with their ids.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CityDayData {
    /**
     * Cache of transport-city items taken out of the schedule, keyed by their "A - B" title.
     * createOrReuseTransportCity hands a cached item back when the same pair of places reappears,
     * so its id is kept and no new one is drawn. Being transient, the cache is skipped by
     * serialization, and copy() gives the new instance an empty map.
     */
    private transient Map<String, OverviewItemTransportCity> mRemovedTransportItems = new HashMap<>();

    /**
     * Transient, so the header is left out of serialization; an instance built by the no-argument
     * constructor starts with an empty header.
     */
    transient String header = "";
    /**
     * Ordered items of the day. Most methods address entries by position and look at the
     * neighbours at index - 1 and index + 1, so any insert or removal shifts what those methods
     * see.
     */
    List<OverviewItem> schedule = new ArrayList<>();

    CityDayData() {
    }

    /**
     * Stores the given list itself rather than a copy, so later edits made through this object
     * also change the caller's list.
     */
    public CityDayData(String header, List<OverviewItem> schedule) {
        this();
        this.header = header;
        this.schedule = schedule;
    }

    /**
     * The item is cached before it is removed so a later rebuild can reuse it; removal is by
     * equality and takes out the first equal entry.
     */
    private void removeTransportCity(OverviewItemTransportCity transport) {
        mRemovedTransportItems.put(transport.getTitle(), transport);
        schedule.remove(transport);
    }

    /**
     * Copies each given marker's time into its neighbours, then recomputes every item's duration
     * from its own start and end. A marker at the head sets the next item's start, and one at the
     * tail sets the previous item's end. In between, a transport neighbour is left alone so only
     * the other side takes the time, and when both neighbours are transports nothing is written.
     * Each marker must be in the schedule and have a neighbour on the side that is written.
     */
    private void adjustTimes(List<OverviewItemTime> timedItems) {
        for (int i = 0; i < timedItems.size(); i++) {
            OverviewItemTime timeItem = timedItems.get(i);
            int index = schedule.indexOf(timeItem);

            if (index == 0) {
                schedule.get(index + 1).setStartTime(timeItem.getStartTime());
            } else if (index == schedule.size() - 1) {
                schedule.get(index - 1).setEndTime(timeItem.getEndTime());
            } else {
                OverviewItem prev = schedule.get(index - 1);
                OverviewItem next = schedule.get(index + 1);

                if (prev instanceof OverviewItemTransport) {
                    if (!(next instanceof OverviewItemTransport)) {
                        next.setStartTime(timeItem.getStartTime());
                    }
                } else if (next instanceof OverviewItemTransport) {
                    prev.setEndTime(timeItem.getEndTime());
                } else {
                    prev.setEndTime(timeItem.getEndTime());
                    next.setStartTime(timeItem.getStartTime());
                }
            }
        }

        // Covers every item, not only those next to a marker, so durations also follow times set
        // elsewhere.
        for (int i = 0; i < schedule.size(); i++) {
            OverviewItem item = schedule.get(i);
            Duration newDuration = computeDuration(item, item);

            item.setDuration(newDuration);
        }
    }

    /**
     * Titles a link "<current name> - <next name>". A cached item with that title is returned as
     * it is, with its old endpoints and without being taken out of the cache. Otherwise a new item
     * is built and takes the next id from the shared counter, so the counter only advances for new
     * links.
     */
    private OverviewItemTransportCity createOrReuseTransportCity(int cityId, Pin current, Pin next, AtomicLong overviewItemId) {
        String title = current.name + " - " + next.name;
        OverviewItemTransportCity newTransport;

        if (mRemovedTransportItems.containsKey(title)) {
            newTransport = mRemovedTransportItems.get(title);
        } else {
            newTransport = new OverviewItemTransportCity(overviewItemId.getAndIncrement(), cityId, current, next);
        }

        return newTransport;
    }

    /**
     * Turns an item's start and end into a duration. When either one is unset, an activity keeps
     * its stored duration and any other item gets zero. Otherwise the span is measured within a
     * day and the whole days of the stored duration are added back, so multi-day items keep their
     * day count. Example: 22:00 to 02:00 gives -20 h, plus one day gives 4 h, and a stored 2 days
     * 3 h turns that into 2 days 4 h.
     */
    private Duration computeDuration(OverviewItem start, OverviewItem end) {
        Duration duration;

        if (start.getStartTime() == null || end.getEndTime() == null) {
            duration = start instanceof OverviewItemActivity ? start.getDuration() : Duration.ZERO;
        } else {
            duration = Duration.between(start.getStartTime(), end.getEndTime());

            // the range wraps past midnight
            if (duration.isNegative()) {
                duration = duration.plusDays(1);
            }

            duration = duration.plusDays(start.getDuration().toDays());
        }

        return duration;
    }

    /**
     * Looks forward from currentIndex for the next place, which is either a city pin itself or a
     * transport's location when it has one. Entries such as time markers are stepped over, but an
     * activity or a transport-city item that gives no place ends the search with null, so a place
     * is not paired across an activity or an existing link.
     */
    private Pin findNextPin(int currentIndex) {
        for (int i = currentIndex + 1; i < schedule.size(); i++) {
            OverviewItem nextItem = schedule.get(i);

            if (nextItem instanceof OverviewItemCityPin) {
                return ((OverviewItemCityPin) nextItem);
            } else if (nextItem instanceof OverviewItemTransport) {
                Pin location = ((OverviewItemTransport) nextItem).location;

                if (location != null) {
                    return location;
                }
            }

            if ((nextItem instanceof OverviewItemActivity) | (nextItem instanceof OverviewItemTransportCity)) {
                break;
            }
        }

        return null;
    }

    /**
     * Returns the places an item links, in schedule order. A city pin, or a transport with a
     * location, yields itself and the next place found ahead. Otherwise a transport-city item
     * yields the places before and after it. A side with no reachable place gives a shorter list,
     * so callers test for size 2 to find a complete link. Example: [pin A, time marker, pin B] at
     * index 0 gives [A, B].
     */
    private List<Pin> getConnectingPins(int transportCityIndex) {
        List<Pin> connectedPins = new ArrayList<>();
        OverviewItem transportCity = schedule.get(transportCityIndex);

        if ((transportCity instanceof OverviewItemCityPin) | (transportCity instanceof OverviewItemTransport && ((OverviewItemTransport) transportCity).location != null)) {
            // With a single entry there is nothing to link, so the list stays empty.
            if (schedule.size() > 1) {
                if (transportCity instanceof OverviewItemCityPin) {
                    connectedPins.add((Pin) transportCity);
                } else {
                    connectedPins.add(((OverviewItemTransport) transportCity).location);
                }

                Pin next = findNextPin(transportCityIndex);

                if (next != null) {
                    connectedPins.add(next);
                }
            }
        } else if (transportCity instanceof OverviewItemTransportCity) {
            Pin previous = findPreviousPin(transportCityIndex);

            if (previous != null) {
                connectedPins.add(previous);
            }

            Pin next = findNextPin(transportCityIndex);

            if (next != null) {
                connectedPins.add(next);
            }
        }

        return connectedPins;
    }

    /**
     * Mirror of findNextPin that scans backward from the entry before currentIndex, with the same
     * stop rule for activities and transport-city items.
     */
    private Pin findPreviousPin(int currentIndex) {
        for (int i = currentIndex - 1; i >= 0; i--) {
            OverviewItem nextItem = schedule.get(i);

            if (nextItem instanceof OverviewItemCityPin) {
                return ((OverviewItemCityPin) nextItem);
            } else if (nextItem instanceof OverviewItemTransport) {
                Pin location = ((OverviewItemTransport) nextItem).location;

                if (location != null) {
                    return location;
                }
            }

            if ((nextItem instanceof OverviewItemActivity) | (nextItem instanceof OverviewItemTransportCity)) {
                break;
            }
        }

        return null;
    }

    /**
     * Unsets the time marker at index and undoes what adjustTimes wrote from it: each neighbour
     * that took its time loses that start or end and gets a zero duration. Every marker that still
     * has a time is then applied again, which also recomputes all durations. The marker needs an
     * item after it at index 0 and an item before it at the last index.
     */
    void clearItemTimes(int index) {
        if (index == 0) {
            schedule.get(index).setStartTime(null);
            schedule.get(index + 1).setStartTime(null);
            schedule.get(index + 1).setDuration(Duration.ZERO);
        } else if (index == schedule.size() - 1) {
            schedule.get(index).setStartTime(null);
            schedule.get(index - 1).setEndTime(null);
            schedule.get(index - 1).setDuration(Duration.ZERO);
        } else {
            // When the item before is a transport, only the item after is cleared. When only the
            // item after is a transport, only the item before is cleared.
            if (schedule.get(index - 1) instanceof OverviewItemTransport) {
                schedule.get(index).setStartTime(null);
                schedule.get(index + 1).setStartTime(null);
                schedule.get(index + 1).setDuration(Duration.ZERO);
            } else if (schedule.get(index + 1) instanceof OverviewItemTransport) {
                schedule.get(index - 1).setEndTime(null);
                schedule.get(index - 1).setDuration(Duration.ZERO);
                schedule.get(index).setStartTime(null);
            } else {
                schedule.get(index - 1).setEndTime(null);
                schedule.get(index - 1).setDuration(Duration.ZERO);
                schedule.get(index).setStartTime(null);
                schedule.get(index + 1).setStartTime(null);
                schedule.get(index + 1).setDuration(Duration.ZERO);
            }
        }

        List<OverviewItemTime> times = getTimedItems();
        adjustTimes(times);
    }

    /**
     * Removal goes through the iterator so the list can shrink during the scan. recalculateTimes
     * adds markers without looking for existing ones.
     */
    void removeTimeItems() {
        Iterator<OverviewItem> iterator = schedule.iterator();

        while (iterator.hasNext()) {
            if (iterator.next() instanceof OverviewItemTime) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every OverviewItemTransport entry, again through the iterator so the scan survives
     * the removals.
     */
    void removeTransports() {
        Iterator<OverviewItem> iterator = schedule.iterator();

        while (iterator.hasNext()) {
            if (iterator.next() instanceof OverviewItemTransport) {
                iterator.remove();
            }
        }
    }

    /**
     * Brings transport-city links into line with the places in the schedule. The first pass moves
     * into the cache every link that no longer sits between two places. The second pass retitles
     * links whose places changed and inserts a link after each place that reaches a next place.
     * Example: [pin A, time marker, pin B] becomes [pin A, "A - B", time marker, pin B].
     */
    void rebuildTransportCities(AtomicLong overviewItemId, int cityId) {
        for (int i = 0; i < schedule.size(); i++) {
            OverviewItem item = schedule.get(i);

            if (item instanceof OverviewItemTransportCity && getConnectingPins(i).size() != 2) {
                removeTransportCity(((OverviewItemTransportCity) item));
                // Steps back so that the entry which moved into this slot after the removal is
                // checked too.
                i--;
            }
        }

        // The last entry is skipped because nothing can follow it. The bound is re-read on each
        // step, so a link inserted here is visited next and, since its title matches, only has its
        // endpoints refreshed.
        for (int i = 0; i < schedule.size() - 1; i++) {
            OverviewItem item = schedule.get(i);
            List<Pin> connectedPins = getConnectingPins(i);

            if (connectedPins.size() == 2) {
                Pin current = connectedPins.get(0);
                Pin next = connectedPins.get(1);

                if (item instanceof OverviewItemTransportCity) {
                    String title = current.name + " - " + next.name;

                    // A changed title means the places around this link changed. The link is
                    // swapped for a cached or new one for the new pair, and the old one is cached
                    // under its own title.
                    if (!title.equals(item.getTitle())) {
                        schedule.set(i, createOrReuseTransportCity(cityId, current, next, overviewItemId));

                        mRemovedTransportItems.put(item.getTitle(), (OverviewItemTransportCity) item);
                    } else {
                        ((OverviewItemTransportCity) item).setEndpoints(current, next);
                    }
                } else {
                    // findNextPin stops at a following transport-city item, so a place that
                    // already has a link after it yields one pin and gets nothing inserted here.
                    schedule.add(i + 1, createOrReuseTransportCity(cityId, current, next, overviewItemId));
                }
            }
        }
    }

    /**
     * Rebuilds time markers around timed items and then applies them. Each city pin,
     * transport-city item and single-day activity gets a marker after it that holds its end. A
     * leading transport gets a marker holding the next item's start, or its own end when that
     * start is unset, and a trailing transport only fills an unset start of the item before it.
     * The first and last entries are then handled, the markers applied, and markers that fall
     * outside the surrounding transports unset.
     */
    void recalculateTimes(int cityId) {
        for (int i = 0; i < schedule.size(); i++) {
            boolean isCityElement;
            boolean isSingleDayActivity;

            OverviewItem item = schedule.get(i);

            if (item instanceof OverviewItemTransport) {
                // The size checks keep the lookups at index 1 and at size - 2 inside the list.
                if (schedule.size() > 1 && i == 0) {
                    OverviewItem nextItem = schedule.get(1);

                    if (nextItem.getStartTime() != null) {
                        schedule.add(i + 1, new OverviewItemTime(nextItem.getStartTime(), cityId));
                    } else {
                        schedule.add(i + 1, new OverviewItemTime(item.getEndTime(), cityId));
                    }
                } else if (schedule.size() > 2 && i == schedule.size() - 1) {
                    if (schedule.get(schedule.size() - 2).getStartTime() == null && item.getStartTime() != null) {
                        schedule.get(schedule.size() - 2).setStartTime(item.getStartTime());
                    }
                }
            } else {
                isCityElement = (item instanceof OverviewItemCityPin) | (item instanceof OverviewItemTransportCity);
                isSingleDayActivity = item instanceof OverviewItemActivity && !((OverviewItemActivity) item).isMultiDay();

                // Inserting at i + 1 puts the marker directly after its item, and because the
                // bound is re-read the marker itself is reached on the next step.
                if (isCityElement | isSingleDayActivity) {
                    OverviewItemTime timeItem = new OverviewItemTime(item.getEndTime(), cityId);
                    schedule.add(i + 1, timeItem);
                }
            }
        }

        if (schedule.size() > 0) {
            // first and last are read before the insert at index 0, so they still refer to the
            // original end entries.
            OverviewItem first = schedule.get(0);
            OverviewItem last = schedule.get(schedule.size() - 1);

            // A leading city pin or non-virtual activity gets a marker before it holding its
            // start. A virtual multi-day activity at the head instead gets its end right after it,
            // since the loop above adds no marker for multi-day activities.
            if ((first instanceof OverviewItemCityPin) | (first instanceof OverviewItemActivity && !((OverviewItemActivity) first).isVirtual)) {
                schedule.add(0, new OverviewItemTime(first.getStartTime(), cityId));
            } else if (first instanceof OverviewItemActivity) {
                OverviewItemActivity firstActivity = ((OverviewItemActivity) first);

                if (firstActivity.isMultiDay() && firstActivity.isVirtual) {
                    schedule.add(1, new OverviewItemTime(first.getEndTime(), cityId));
                }
            }

            if (last instanceof OverviewItemActivity) {
                OverviewItemActivity lastActivity = ((OverviewItemActivity) last);

                if (lastActivity.isMultiDay() && !lastActivity.isVirtual) {
                    // Replaces the time item just before a trailing non-virtual multi-day activity
                    // with a time holding its start, or inserts one when no time item is there.
                    if (schedule.get(schedule.size() - 2) instanceof OverviewItemTime) {
                        schedule.set(schedule.size() - 2, new OverviewItemTime(last.getStartTime(), cityId));
                    } else {
                        schedule.add(schedule.size() - 1, new OverviewItemTime(last.getStartTime(), cityId));
                    }
                }
            }
        }

        // Only markers that have a start are applied here, and the same list is checked against
        // the transports below.
        List<OverviewItemTime> timedItems = getTimedItems();
        adjustTimes(timedItems);

        // drop times that fall outside the surrounding transports
        for (int i = 0; i < timedItems.size(); i++) {
            OverviewItemTime timeItem = timedItems.get(i);
            int index = schedule.indexOf(timeItem);

            // getPreviousTime falls back to LocalTime.MIN and getNextTransportTime to
            // LocalTime.MAX, so a side without a bound never unsets the marker. Example: a marker
            // at 07:30 after a transport ending 08:00 is unset.
            boolean conflictsPrevTransport = timeItem.getStartTime().isBefore(getPreviousTime(index));
            boolean conflictsNextTransport = timeItem.getStartTime().isAfter(getNextTransportTime(index));

            if (conflictsNextTransport | conflictsPrevTransport) {
                timeItem.setStartTime(null);
            }
        }
    }

    /**
     * Sets a new duration on the item at index and moves the time marker after it to the new end,
     * and propagateTime then shifts the later markers. An item without a start first takes the
     * last known time before it, and the entry just before it gets the same start, so that entry
     * must exist. When any markers exist, the entry after the item must be a time marker because
     * propagateTime casts it.
     */
    void updateDuration(int index, Duration newDuration) {
        OverviewItem item = schedule.get(index);
        item.setDuration(newDuration);

        LocalTime newEndTime;

        if (item.getStartTime() == null) {
            item.setStartTime(getLastKnownTime(index));
            schedule.get(index - 1).setStartTime(getLastKnownTime(index));

            newEndTime = item.getStartTime().plus(newDuration);
        } else {
            newEndTime = item.getStartTime().plus(newDuration);
        }

        // an item starting just after midnight keeps its start as end when the end lands late in the day
        if (newEndTime.isAfter(LocalTime.of(23, 00)) && !newEndTime.isAfter(LocalTime.MAX) &&
                !item.getStartTime().isBefore(LocalTime.MIN) && item.getStartTime().isBefore(LocalTime.of(1, 00))) {
            // Example: a start of 00:30 with 23 h gives 23:30, so the end stays at 00:30.
            newEndTime = item.getStartTime();
        }

        // LocalTime arithmetic wraps at midnight, so an end that lands before the start is clamped
        // to the start. Example: 22:00 plus 3 h gives 01:00, so the end becomes 22:00.
        if (newEndTime.isBefore(item.getStartTime())) {
            newEndTime = item.getStartTime();
        }

        propagateTime(index + 1, newEndTime);
    }

    /**
     * Sets the marker at index to refTime and shifts the other markers so their order holds.
     * Offsets are seconds of the day kept modulo 24 h: diff is old minus new, so subtracting it
     * moves a later marker by the same amount the reference moved. Earlier markers that now lie
     * after the reference are pulled back. A null refTime shifts nothing and only reruns
     * adjustTimes on an empty list, which recomputes durations. With no markers at all the method
     * returns at once.
     */
    void propagateTime(int index, LocalTime refTime) {
        int diff = 0;
        List<OverviewItemTime> times = new ArrayList<>();

        if (refTime != null) {
            times = getAllTimes();

            if (times.isEmpty()) {
                return;
            }

            OverviewItemTime refTimeItem = ((OverviewItemTime) schedule.get(index));
            // Position of the reference among the markers only; the passes below walk this marker
            // list, not the schedule.
            int refTimeItemPartialIndex = times.indexOf(refTimeItem);

            // An unset reference has no old time to compare with. diff stays 0 unless the next set
            // marker now lies before it, and then that marker and the ones after it move up by the
            // gap. Example: reference 10:00 and next marker 09:00 give diff 23 h, and 09:00 minus
            // 23 h wraps to 10:00.
            if (refTimeItem.getStartTime() == null) {
                refTimeItem.setStartTime(refTime);
                OverviewItemTime nextItem = null;

                for (int i = refTimeItemPartialIndex + 1; i < times.size(); i++) {
                    if (times.get(i).getStartTime() != null) {
                        nextItem = times.get(i);
                        break;
                    }
                }

                if (nextItem != null && refTimeItem.getStartTime().isAfter(nextItem.getStartTime())) {
                    diff = nextItem.getStartTime().minusSeconds(refTimeItem.getStartTime().toSecondOfDay()).toSecondOfDay();
                }
            } else {
                // Example: a reference moved from 10:00 to 11:00 gives diff 10:00 - 11:00 = 23 h,
                // so a later 12:00 marker minus 23 h becomes 13:00.
                diff = refTimeItem.getStartTime().minusSeconds(refTime.toSecondOfDay()).toSecondOfDay();

                refTimeItem.setStartTime(refTime);
            }

            // Set markers before the reference whose time now lies after it are collected nearest
            // first and then reversed into schedule order, so the last one is the nearest.
            if (refTimeItemPartialIndex != 0) {
                List<OverviewItemTime> inFront = new ArrayList<>();

                for (int i = refTimeItemPartialIndex - 1; i >= 0; i--) {
                    OverviewItemTime overviewItemTime = times.get(i);

                    if (overviewItemTime.getStartTime() != null && overviewItemTime.getStartTime().isAfter(refTimeItem.getStartTime())) {
                        inFront.add(overviewItemTime);
                    }
                }

                Collections.reverse(inFront);

                if (!inFront.isEmpty()) {
                    // freePadding is how far the nearest collected marker lies after the
                    // reference. It and every collected marker move back by that amount, and so
                    // does each set marker before the first collected one. Example: markers 08:00,
                    // 09:00 and 09:30 with a reference set to 09:15 collect only 09:30, a padding
                    // of 15 min, giving 07:45, 08:45 and 09:15.
                    int freePadding = inFront.get(inFront.size() - 1).getStartTime().minusSeconds(refTimeItem.getStartTime().toSecondOfDay()).toSecondOfDay();

                    for (OverviewItemTime inFrontItem : inFront) {
                        inFrontItem.setStartTime(inFrontItem.getStartTime().minusSeconds(freePadding));
                    }

                    for (int i = times.indexOf(inFront.get(0)) - 1; i >= 0; i--) {
                        OverviewItemTime overviewItemTime = times.get(i);

                        if (overviewItemTime.getStartTime() != null) {
                            overviewItemTime.setStartTime(overviewItemTime.getStartTime().minusSeconds(freePadding));
                        }
                    }
                }
            }

            // Forward pass. Each set item's following time shifts by diff. After a run of unset
            // times, the next set time is moved only if it is earlier than the current one, up to
            // it. diff becomes that move, so the set times after it keep their spans, and continue
            // skips the diff shift for it.
            for (int i = refTimeItemPartialIndex; i < times.size() - 1; i++) {
                OverviewItemTime item = times.get(i);
                OverviewItemTime next = times.get(i + 1);

                if (item.getStartTime() != null) {
                    if (next.getStartTime() == null) {
                        for (int j = i + 1; j < times.size(); j++) {
                            if (times.get(j).getStartTime() != null) {
                                next = times.get(j);
                                break;
                            }
                        }

                        if (next.getStartTime() != null) {
                            LocalTime moved = item.getStartTime().isAfter(next.getStartTime()) ? item.getStartTime() : next.getStartTime();
                            diff = next.getStartTime().minusSeconds(moved.toSecondOfDay()).toSecondOfDay();
                            next.setStartTime(moved);
                        }

                        continue;
                    }

                    next.setStartTime(next.getStartTime().minusSeconds(diff));
                }
            }
        }

        // Unlike recalculateTimes, this passes every marker, including unset ones, to adjustTimes.
        adjustTimes(times);
    }

    /**
     * Puts a pin at both ends of the day as two copies that take fresh ids from the shared
     * counter. On a non-empty schedule the start copy goes first and the end copy last, unless the
     * last entry is a multi-day activity. In that case the activity keeps the last slot and the
     * end copy is dropped, though its id has already been drawn.
     */
    void addPinPair(OverviewItemCityPin pin, AtomicLong overviewItemId) {
        OverviewItemCityPin start = pin.withId(overviewItemId.getAndIncrement());
        OverviewItemCityPin end = pin.withId(overviewItemId.getAndIncrement());

        if (schedule.isEmpty()) {
            schedule.add(start);
            schedule.add(end);
        } else {
            schedule.add(0, start);

            OverviewItem last = schedule.get(schedule.size() - 1);

            if (!(last instanceof OverviewItemActivity) || !((OverviewItemActivity) last).isMultiDay()) {
                schedule.add(end);
            }
        }
    }

    /**
     * Inserts a copy of the pin right after the first entry, and also appends a closing copy when
     * the schedule already held a city pin before the insert. Nothing is added once the pin
     * appears twice, but the id for the first copy is drawn before that check. The schedule must
     * not be empty, because index 1 has to be a valid insert position.
     */
    void insertPinNearStart(OverviewItemCityPin pin, AtomicLong overviewItemId) {
        OverviewItemCityPin start = pin.withId(overviewItemId.getAndIncrement());

        boolean containsEnd = false;

        for (OverviewItem item : schedule) {
            if (item instanceof OverviewItemCityPin) {
                containsEnd = true;
                break;
            }
        }

        int count = 0;

        for (OverviewItem overviewItem : schedule) {
            if (overviewItem instanceof OverviewItemCityPin && ((OverviewItemCityPin) overviewItem).pinId == pin.pinId) {
                count++;
            }
        }

        if (count < 2) {
            schedule.add(1, start);

            if (containsEnd) {
                schedule.add(pin.withId(overviewItemId.getAndIncrement()));
            }
        }
    }

    /**
     * Appends a copy of the pin as the day's end. A second copy goes to the head only when a city
     * pin with a different pinId is present, so a day holding this pin alone gets just the end
     * copy. As in insertPinNearStart, a pin that already appears twice is not added again.
     */
    void appendPin(OverviewItemCityPin pin, AtomicLong overviewItemId) {
        OverviewItemCityPin end = pin.withId(overviewItemId.getAndIncrement());

        boolean containsStart = false;

        for (OverviewItem overviewItem : schedule) {
            if (overviewItem instanceof OverviewItemCityPin && ((OverviewItemCityPin) overviewItem).pinId != pin.pinId) {
                containsStart = true;
                break;
            }
        }

        int count = 0;

        for (OverviewItem overviewItem : schedule) {
            if (overviewItem instanceof OverviewItemCityPin && ((OverviewItemCityPin) overviewItem).pinId == pin.pinId) {
                count++;
            }
        }

        if (count < 2) {
            schedule.add(end);

            if (containsStart) {
                schedule.add(0, pin.withId(overviewItemId.getAndIncrement()));
            }
        }
    }

    /**
     * Rewrites the budget of every activity, city pin and transport in place using currencyRate:
     * convertToHome when toHome is set, convertToLocal otherwise. Other entries such as time
     * markers are left alone, and calling this twice in the same direction converts twice.
     */
    void convertCurrency(boolean toHome, Currency currencyRate) {
        if (!toHome) {
            for (OverviewItem overviewItem : schedule) {
                if (overviewItem instanceof OverviewItemActivity | overviewItem instanceof OverviewItemCityPin | overviewItem instanceof OverviewItemTransport) {
                    BigDecimal budget = overviewItem.getBudget();
                    BigDecimal newBudget = currencyRate.convertToLocal(budget);

                    overviewItem.setBudget(newBudget);
                }
            }
        } else {
            for (OverviewItem overviewItem : schedule) {
                if (overviewItem instanceof OverviewItemActivity | overviewItem instanceof OverviewItemCityPin | overviewItem instanceof OverviewItemTransport) {
                    BigDecimal budget = overviewItem.getBudget();
                    BigDecimal newBudget = currencyRate.convertToHome(budget);

                    overviewItem.setBudget(newBudget);
                }
            }
        }
    }

    /**
     * Returns an instance whose schedule is a new list holding item.copy() of each entry. The
     * header string is shared, and the removed-link cache starts empty. The snapshot is taken
     * while holding the list's monitor, which only orders it against other code that locks the
     * same list.
     */
    public CityDayData copy() {
        CityDayData newCityDayData = new CityDayData(header, schedule);
        List<OverviewItem> copiedSchedule = new ArrayList<>();

        synchronized (schedule) {
            List<OverviewItem> auxSchedule = new ArrayList<>(schedule);

            for (OverviewItem item : auxSchedule) {
                copiedSchedule.add(item.copy());
            }
        }

        newCityDayData.schedule = copiedSchedule;

        return newCityDayData;
    }

    void refreshItems() {
        for (OverviewItem item : schedule) {
            item.deselect();
        }
    }

    /**
     * Linear scan that returns the first entry with that id, or null.
     */
    OverviewItem findItemById(long id) {
        for (int i = 0; i < schedule.size(); i++) {
            OverviewItem item = schedule.get(i);

            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the first city-pin entry for pinId in schedule order, or null.
     */
    OverviewItemCityPin findCityPinById(int pinId) {
        for (int i = 0; i < schedule.size(); i++) {
            OverviewItem item = schedule.get(i);

            if (item instanceof OverviewItemCityPin) {
                if (((OverviewItemCityPin) item).pinId == pinId) {
                    return ((OverviewItemCityPin) item);
                }
            }
        }

        return null;
    }

    /**
     * Matches a city pin directly or a transport through its location, using Pin.isEquals with the
     * argument 800f. The first match in schedule order wins, and the result is null if nothing
     * matches. The scan runs over a copy of the list.
     */
    OverviewItem findItemByPin(Pin pin) {
        for (OverviewItem item : new ArrayList<>(schedule)) {
            if (item instanceof OverviewItemCityPin) {
                if (pin.isEquals((OverviewItemCityPin) item, 800f)) {
                    return item;
                }
            } else if (item instanceof OverviewItemTransport) {
                Pin location = ((OverviewItemTransport) item).location;

                if (location != null && pin.isEquals(location, 800f)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns the day's places in order. City pins are returned as they are, while a transport's
     * location is wrapped in a new OverviewItemCityPin that is not a schedule entry.
     */
    public List<OverviewItemCityPin> getCityPins() {
        List<OverviewItemCityPin> elements = new ArrayList<>();

        for (OverviewItem item : schedule) {
            if (item instanceof OverviewItemTransport) {
                Pin pin = ((OverviewItemTransport) item).location;

                if (pin != null) {
                    elements.add(new OverviewItemCityPin(pin));
                }
            } else if (item instanceof OverviewItemCityPin) {
                elements.add(((OverviewItemCityPin) item));
            }
        }

        return elements;
    }

    /**
     * Start time of the first transport after fromIndex that has one. LocalTime.MAX when there is
     * none, so isAfter checks against it never pass.
     */
    LocalTime getNextTransportTime(int fromIndex) {
        for (int i = fromIndex + 1; i < schedule.size(); i++) {
            OverviewItem item = schedule.get(i);

            if (item instanceof OverviewItemTransport && item.getStartTime() != null) {
                return item.getStartTime();
            }
        }

        return LocalTime.MAX;
    }

    /**
     * Scans back from fromIndex itself. A transport counts only when its end is set, whereas a
     * date entry ends the scan with its end as it is. Returns LocalTime.MIN when nothing is found.
     */
    LocalTime getPreviousTime(int fromIndex) {
        for (int i = fromIndex; i >= 0; i--) {
            OverviewItem item = schedule.get(i);

            if (item instanceof OverviewItemTransport) {
                if (item.getEndTime() != null) {
                    return item.getEndTime();
                }
            } else if (item instanceof OverviewItemDate) {
                return item.getEndTime();
            }
        }

        return LocalTime.MIN;
    }

    /**
     * Latest set end time before toIndex from a time marker or transport; entries of other types
     * are skipped. Falls back to LocalTime.MIN, midnight, which is also the result when toIndex is
     * 0.
     */
    LocalTime getLastKnownTime(int toIndex) {
        if (toIndex != 0) {
            for (int i = toIndex - 1; i >= 0; i--) {
                OverviewItem item = schedule.get(i);

                if (item instanceof OverviewItemTime) {
                    if (item.getEndTime() != null) {
                        return item.getEndTime();
                    }
                } else if (item instanceof OverviewItemTransport) {
                    if (item.getEndTime() != null) {
                        return item.getEndTime();
                    }
                }
            }
        }

        return LocalTime.MIN;
    }

    /**
     * Only markers with a start; getAllTimes below keeps the unset ones as well.
     */
    List<OverviewItemTime> getTimedItems() {
        List<OverviewItemTime> times = new ArrayList<>();

        for (OverviewItem item : schedule) {
            if (item instanceof OverviewItemTime && item.getStartTime() != null) {
                times.add(((OverviewItemTime) item));
            }
        }

        return times;
    }

    List<OverviewItemTime> getAllTimes() {
        List<OverviewItemTime> times = new ArrayList<>();

        for (OverviewItem item : schedule) {
            if (item instanceof OverviewItemTime) {
                times.add(((OverviewItemTime) item));
            }
        }

        return times;
    }

    public List<OverviewItemTransportCity> getTransportCities() {
        List<OverviewItemTransportCity> transportCities = new ArrayList<>();

        for (OverviewItem item : schedule) {
            if (item instanceof OverviewItemTransportCity) {
                transportCities.add(((OverviewItemTransportCity) item));
            }
        }

        return transportCities;
    }

    /**
     * Removes every entry for pinId, so both the start and the end copies go.
     */
    void removeCityPin(int pinId) {
        Iterator<OverviewItem> iterator = schedule.iterator();

        while (iterator.hasNext()) {
            OverviewItem item = iterator.next();

            if (item instanceof OverviewItemCityPin && pinId == ((OverviewItemCityPin) item).pinId) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes only the first entry equal to the argument and reports whether one was found. The
     * item is not cached, even when it is a transport-city link.
     */
    boolean removeItem(OverviewItem removableOverviewItem) {
        Iterator<OverviewItem> iterator = schedule.iterator();

        while (iterator.hasNext()) {
            OverviewItem overviewItem = iterator.next();

            if (removableOverviewItem.equals(overviewItem)) {
                iterator.remove();

                return true;
            }
        }

        return false;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Returns a read-only snapshot that does not reflect later schedule changes, though its
     * entries are the same objects as in the schedule.
     */
    public List<OverviewItem> getSchedule() {
        return Collections.unmodifiableList(new ArrayList<>(schedule));
    }

    /**
     * Removes every OverviewItemDate entry through the iterator.
     */
    void removeDates() {
        Iterator<OverviewItem> iterator = schedule.iterator();

        while (iterator.hasNext()) {
            if (iterator.next() instanceof OverviewItemDate) {
                iterator.remove();
            }
        }
    }
}
