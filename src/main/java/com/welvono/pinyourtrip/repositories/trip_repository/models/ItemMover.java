/*
 * Reorders selected overview items, either within one list or between the days of a city, and
 * reports which swipe actions the current selection allows. It runs in one of two modes set by the
 * constructor: a country list or a city's days, with the other holder left as an empty
 * placeholder. getAvailableActions takes the day path only when the country list is empty. Each
 * move finds the selection through isSelected, and each item it moves has its start and end times
 * cleared and its duration set to zero. The day-to-day moves then call resetAllDays on the city
 * data.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import app.overview.OverviewState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemMover {
    /**
     * Only one of these two holders carries real data; whichever one the constructor is not given
     * is filled with an empty placeholder.
     */
    CountryData mCountryData;
    CityData mCityData;

    public ItemMover(CountryData countryData) {
        mCountryData = countryData;
        mCityData = new CityData();
    }

    public ItemMover(CityData cityData) {
        mCountryData = new CountryData(null, new ArrayList<>());
        mCityData = cityData;
    }

    /**
     * Collects the selected items in list order into a new list, so reversing or iterating the
     * result leaves the source untouched; an empty input gives an empty list.
     */
    private List<OverviewItem> selectedItems(List<OverviewItem> items) {
        List<OverviewItem> newItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OverviewItem item = items.get(i);
            if (item.isSelected()) {
                newItems.add(item);
            }
        }
        return newItems;
    }

    /**
     * Returns the first day, in day order, whose schedule has a selected item. With no selection
     * it returns a new CityDayData that is not in the days list, so indexOf on it gives -1.
     */
    private CityDayData findDayWithSelection() {
        for (CityDayData day : mCityData.getDays()) {
            if (!selectedItems(day.schedule).isEmpty()) {
                return day;
            }
        }
        return new CityDayData();
    }

    /**
     * Moves all selected overview items down in the list
     *
     * @return the index the last moved item was swapped to, or -1 if nothing moved
     */
    private int moveSelectedDownInList(List<OverviewItem> items) {
        int newIndex = -1;
        List<OverviewItem> selectedItems = selectedItems(items);
        // Reversing lets later selected items move first, which keeps the selection in order: [S1,
        // S2, P] becomes [S1, P, S2] and then [P, S1, S2]. Without the reverse, S1 would swap with
        // P directly and give [P, S2, S1].
        Collections.reverse(selectedItems);

        for (OverviewItem selectedItem : selectedItems) {
            // The scan starts just past the selected item and stops at the first unselected pin,
            // city pin or single-day activity. It jumps over dates, multi-day activities and other
            // selected items, and a swap leaves everything in between in place.
            for(int i = items.indexOf(selectedItem) + 1; i < items.size(); i++) {
                OverviewItem current = items.get(i);
                if(!current.isSelected() &&
                        (current instanceof OverviewItemPin
                                | current instanceof OverviewItemCityPin
                                | (current instanceof OverviewItemActivity && !((OverviewItemActivity) current).isMultiDay()))) {
                    Collections.swap(items, items.indexOf(selectedItem), i);
                    newIndex = i;
                    // Both swapped items lose their times and get a zero duration; zero passes the
                    // non-negative check in the setDuration implementations shown.
                    current.setStartTime(null);
                    current.setEndTime(null);
                    current.setDuration(Duration.ZERO);
                    selectedItem.setStartTime(null);
                    selectedItem.setEndTime(null);
                    selectedItem.setDuration(Duration.ZERO);
                    break;
                }
            }
        }
        return newIndex;
    }

    /**
     * Mirrors moveSelectedDownInList toward index 0, walking the selection in list order so
     * earlier items move first: [P, S1, S2] becomes [S1, P, S2], then [S1, S2, P]. Returns the
     * target index of the last swap, or -1 when nothing moved.
     */
    private int moveSelectedUpInList(List<OverviewItem> items) {
        int newIndex = -1;
        List<OverviewItem> selectedItems = selectedItems(items);
        for (OverviewItem selectedItem : selectedItems) {
            for(int i = items.indexOf(selectedItem) - 1; i >= 0; i--) {
                OverviewItem current = items.get(i);
                if(!current.isSelected() &&
                        (current instanceof OverviewItemPin
                                | current instanceof OverviewItemCityPin
                                | (current instanceof OverviewItemActivity && !((OverviewItemActivity) current).isMultiDay()))) {
                    Collections.swap(items, items.indexOf(selectedItem), i);
                    newIndex = i;
                    current.setStartTime(null);
                    current.setEndTime(null);
                    current.setDuration(Duration.ZERO);
                    selectedItem.setStartTime(null);
                    selectedItem.setEndTime(null);
                    selectedItem.setDuration(Duration.ZERO);
                    break;
                }
            }
        }
        return newIndex;
    }

    /**
     * Moves each selected item of curDay to newDay, keeping their order; a null newDay does
     * nothing.
     */
    private void moveSelectedToDay(CityDayData curDay, CityDayData newDay) {
        if(newDay != null) {
            for(int i = 0; i < curDay.schedule.size(); i++) {
                OverviewItem item = curDay.schedule.get(i);
                if(item.isSelected()) {
                    // remove from old position
                    curDay.removeItem(item);
                    item.setStartTime(null);
                    item.setEndTime(null);
                    item.setDuration(Duration.ZERO);
                    // If newDay ends with a multi-day activity, the item goes in front of it so
                    // that activity stays last: [A, B, M] plus X gives [A, B, X, M].
                    if(newDay.schedule.size() > 0) {
                        OverviewItem lastItem = newDay.schedule.get(newDay.schedule.size() - 1);
                        if (lastItem instanceof OverviewItemActivity && ((OverviewItemActivity) lastItem).isMultiDay()) {
                            // add to the new day, but before the last multi-day activity
                            newDay.schedule.add(newDay.schedule.indexOf(lastItem), item);
                        } else {
                            // add to the new day
                            newDay.schedule.add(item);
                        }
                    } else {
                        // add to the new day
                        newDay.schedule.add(item);
                    }
                    // Steps back because removing the item shifts the following items down one
                    // slot; without this, the item right after a removed one would be skipped.
                    i--;
                }
            }
        }
    }

    /**
     * In day mode, ACTION_DAYS appears when the city has more than one day, ACTION_LEFT unless the
     * selected day is first, and ACTION_RIGHT unless it is last. With no selection indexOf is -1,
     * which counts as neither first nor last.
     */
    public List<OverviewState.SwipeAction> getAvailableActions() {
        List<OverviewState.SwipeAction> availableActions = new ArrayList<>();
        List<OverviewItem> items = new ArrayList<>();
        List<OverviewItem> selectedItems = new ArrayList<>();
        if(mCountryData.mCountryData.isEmpty()) {
            CityDayData day = findDayWithSelection();
            items = findDayWithSelection().schedule;
            selectedItems = selectedItems(findDayWithSelection().schedule);
            if(mCityData.getDays().size() > 1) {
                availableActions.add(OverviewState.SwipeAction.ACTION_DAYS);
                if(mCityData.getDays().indexOf(day) != 0) {
                    availableActions.add(OverviewState.SwipeAction.ACTION_LEFT);
                }
                if(mCityData.getDays().indexOf(day) != mCityData.getDays().size() - 1) {
                    availableActions.add(OverviewState.SwipeAction.ACTION_RIGHT);
                }
            }
        }
        else {
            items = mCountryData.mCountryData;
            selectedItems = selectedItems(items);
        }

        if(!selectedItems.isEmpty()) {
            // Adds ACTION_UP once for every unselected pin, city pin or single-day activity at or
            // before the last selected item, so the result can hold the action several times.
            for (int i = items.indexOf(selectedItems.get(selectedItems.size() - 1)); i >= 0; i--) {
                OverviewItem item = items.get(i);
                if (!item.isSelected()) {
                    if (item instanceof OverviewItemPin |
                            item instanceof OverviewItemCityPin |
                            (item instanceof OverviewItemActivity && !((OverviewItemActivity) item).isMultiDay())) {
                        availableActions.add(OverviewState.SwipeAction.ACTION_UP);
                    }
                }
            }

            // Adds ACTION_DOWN in the same way, once for every eligible unselected item at or
            // after the first selected one.
            for (int i = items.indexOf(selectedItems.get(0)); i < items.size(); i++) {
                OverviewItem item = items.get(i);
                if (!item.isSelected()) {
                    if (item instanceof OverviewItemPin |
                            item instanceof OverviewItemCityPin |
                            (item instanceof OverviewItemActivity && !((OverviewItemActivity) item).isMultiDay())) {
                        availableActions.add(OverviewState.SwipeAction.ACTION_DOWN);
                    }
                }
            }
        }
        return availableActions;
    }

    /**
     * Moves the selection of the day that holds it toward the end of its schedule through
     * moveSelectedDownInList, and returns that method's index.
     */
    public int moveUpInDay() {
        return moveSelectedDownInList(findDayWithSelection().schedule);
    }

    /**
     * Moves the selection of the day that holds it toward the start of its schedule through
     * moveSelectedUpInList.
     */
    public int moveDownInDay() {
        return moveSelectedUpInList(findDayWithSelection().schedule);
    }

    /**
     * Moves the selection toward the end of the country list.
     */
    public int moveDownInCountry() {
        return moveSelectedDownInList(mCountryData.mCountryData);
    }

    /**
     * Moves the selection toward the start of the country list.
     */
    public int moveUpInCountry() {
        return moveSelectedUpInList(mCountryData.mCountryData);
    }

    /**
     * Moves the selection to the day before the one that holds it, then resets all days.
     */
    public void moveSelectedToPreviousDay() {
        try {
            CityDayData curDay = findDayWithSelection();
            CityDayData newDay = mCityData.getDays().get(mCityData.getDays().indexOf(curDay) - 1);
            moveSelectedToDay(curDay, newDay);
            mCityData.resetAllDays();
        }
        catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void moveSelectedToNextDay() {
        try {
            CityDayData curDay = findDayWithSelection();
            // With no selection indexOf gives -1, so this reads the first day.
            CityDayData newDay = mCityData.getDays().get(mCityData.getDays().indexOf(curDay) + 1);
            moveSelectedToDay(curDay, newDay);
            mCityData.resetAllDays();
        }
        catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * An index outside the days list throws, since nothing here catches it. Choosing the day that
     * already holds the selection moves nothing, but resetAllDays still runs.
     */
    public void moveSelectedToDayIndex(int index) {
        CityDayData curDay = findDayWithSelection();
        CityDayData newDay = mCityData.getDays().get(index);
        if (newDay != curDay) {
            moveSelectedToDay(curDay, newDay);
        }
        mCityData.resetAllDays();
    }
}
